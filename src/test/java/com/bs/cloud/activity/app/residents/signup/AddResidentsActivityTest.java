/*
 * Exercises the add-residents screen: its card-number step refusing a bad ID number, stopping on
 * an already-signed certificate, scanning a resident's code, and a full signing flow that ends
 * with the new resident in the team's search list. Each test gets a fresh server, a signed-in
 * doctor and granted camera and storage permissions before the screen is built. Follow-on screens
 * are built by the test from the intents the shadows record. Results are handed back with
 * receiveResult. tearDown clears the code the camera source shows.
 */
package com.bs.cloud.activity.app.residents.signup;

import static com.bs.cloud.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bs.cloud.AppTestSupport;
import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseSearchActivity;
import com.bs.cloud.activity.app.residents.ResidentDetailsActivity;
import com.bs.cloud.activity.app.residents.ResidentsTestSupport;
import com.bs.cloud.activity.app.residents.SearchResidentsActivity;
import com.bs.cloud.activity.app.residents.scan.ResidentDetailScanActivity;
import com.bs.cloud.activity.common.CaptureActivity;
import com.bs.cloud.activity.common.DeviceCameraSource;
import com.bs.cloud.model.barcode.ResidentVerVo;
import com.bs.cloud.model.resident.ResidentRecordVo;
import com.bs.cloud.server.Server;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddResidentsActivityTest {
    private Server server;
    /**
     * Built anew for each test in setUp, already set up.
     */
    private AddResidentsActivity add;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        ResidentsTestSupport.signInDoctor();
        // Granted before the screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        add = Robolectric.buildActivity(AddResidentsActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // showCode is static, so it is reset after every test; otherwise a later scan would see
        // this test's code.
        DeviceCameraSource.showCode(null);
    }

    /**
     * Enters the card number and taps next, which runs the number check and then the lookup.
     */
    private void next(String cardNumber) {
        ((EditText) add.findViewById(R.id.et_cardnumber)).setText(cardNumber);
        add.findViewById(R.id.bt_next).performClick();
    }

    @Test
    public void theIdCardCheckRefusesABadNumber() {
        // Differs from the signed certificate in the next test only in its last character. The
        // refusal is a toast, and no screen is started.
        next("110105194803121028");
        assertEquals("证件号错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void anAlreadySignedCertificateIsShownNotSigned() {
        next("110105194803121027");
        // The dialog and its info text appear only after the lookup, so the test waits for both.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_info) != null);
        TextView info = ShadowDialog.getLatestDialog().findViewById(R.id.tv_info);
        assertEquals("该居民已经签约【北京市朝阳区潘家园社区卫生服务中心   潘家园家庭医生一队】,不能再签", info.getText().toString());
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void aScanOpensTheScannedResident() {
        // The scan action is the first title-bar action, shown as an icon.
        View scan = ((ViewGroup) add.findViewById(R.id.baselib_actionbar_actions)).getChildAt(0)
                .findViewById(R.id.baselib_action_icon);
        scan.performClick();
        Intent captureIntent = shadowOf(add).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), captureIntent.getComponent().getClassName());

        ResidentVerVo code = new ResidentVerVo();
        code.mpiId = "mpi0000000001";
        // The camera source shows a URL whose data parameter is the Base64 form of a code holding
        // only the resident's mpiId.
        DeviceCameraSource.showCode("http://localhost/resident?data=" + code.toBase64());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, captureIntent).setup().get();
        idleUntil(capture::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // The capture screen's result is handed to the add screen as if returned from the scan,
        // and the add screen then opens the scanned resident.
        shadowOf(add).receiveResult(captureIntent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());

        Intent scanned = shadowOf(add).getNextStartedActivity();
        assertEquals("mpi0000000001", scanned.getStringExtra("mpiId"));
        ResidentDetailScanActivity detail = Robolectric.buildActivity(ResidentDetailScanActivity.class, scanned).setup().get();
        // The scan detail screen looks the resident up and then forwards to the resident details,
        // carrying the sign id.
        idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(ResidentDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("30001", opened.getStringExtra("signId"));
    }

    @Test
    public void aResidentIsSignedAndAppearsInTheTeamsList() {
        next("110105195001011234");
        idleUntil(() -> shadowOf(add).peekNextStartedActivity() != null);
        Intent infoIntent = shadowOf(add).getNextStartedActivity();
        SignPersonInfoActivity info = Robolectric.buildActivity(SignPersonInfoActivity.class, infoIntent).setup().get();
        LinearLayout packs = info.findViewById(R.id.layPackage);
        // Two package checkboxes are loaded. The first is ticked below, and the form cannot be
        // filled before they arrive.
        idleUntil(() -> packs.getChildCount() == 2);
        ((EditText) info.findViewById(R.id.etName)).setText("钱振华");
        info.findViewById(R.id.rbMan).performClick();
        ((EditText) info.findViewById(R.id.etDob)).setText("1950-01-01");
        ((EditText) info.findViewById(R.id.etPhone)).setText("13910000020");
        ((EditText) info.findViewById(R.id.etAddress)).setText("北京市朝阳区潘家园南里9号楼1单元101");
        ((CheckBox) packs.getChildAt(0)).setChecked(true);
        info.findViewById(R.id.tvNext).performClick();

        Intent confirmIntent = shadowOf(info).getNextStartedActivity();
        SignValidateMultiNextActivity confirm = Robolectric.buildActivity(SignValidateMultiNextActivity.class, confirmIntent).setup().get();
        ((CheckBox) confirm.findViewById(R.id.cbAgree)).setChecked(true);
        confirm.findViewById(R.id.tvSubmit).performClick();
        idleUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        // Submitting with the agreement ticked leads to the success screen, and the store then
        // holds the resident with signState "13".
        assertEquals(SignSuccessActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        JSONObject signed = server.store().find("residents", "idCard", "110105195001011234");
        assertEquals("13", signed.getString("signState"));
        // The info screen has already finished by the time the success screen opens.
        assertTrue(info.isFinishing());

        Intent searchIntent = new Intent(RuntimeEnvironment.getApplication(), SearchResidentsActivity.class);
        // The team id is passed as the string "11".
        searchIntent.putExtra(SearchResidentsActivity.TEAMID, "11");
        SearchResidentsActivity search = Robolectric.buildActivity(SearchResidentsActivity.class, searchIntent).setup().get();
        // Cast to the base search screen to reach its recyclerview field.
        RecyclerView list = ((BaseSearchActivity) search).recyclerview;
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        boolean listed = false;
        // Scans the adapter data for the new name; any match passes.
        for (ResidentRecordVo vo : ((CommonAdapter<ResidentRecordVo>) list.getAdapter()).getDatas()) {
            listed |= "钱振华".equals(vo.personName);
        }
        assertTrue(listed);
    }
}
