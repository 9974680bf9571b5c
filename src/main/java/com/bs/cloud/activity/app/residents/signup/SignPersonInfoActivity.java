/*
 * Collects a resident's signing details and hands them on to SignValidateMultiNextActivity.
 * onCreate fills the form from the UserInfoVo extra and builds one radio button per team from the
 * index info, with the first one preselected. It also requests the service packages, which appear
 * as checkboxes when they arrive. next() validates in form order, stops at the first problem with
 * a toast, then rewrites SignData in single mode with one person and one package list. Contact,
 * address, team and the "三个一" flag travel by intent. The page finishes when a SignDocSuccessEvent
 * arrives on the main thread.
 */
package com.bs.cloud.activity.app.residents.signup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseActivity;
import com.bs.cloud.model.confirmsign.SignPersonVo;
import com.bs.cloud.model.event.SignDocSuccessEvent;
import com.bs.cloud.model.servicepackage.ServicePackageVo;
import com.bs.cloud.model.team.TeamVo;
import com.bs.cloud.model.user.UserInfoVo;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.DateUtil;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.util.StringUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * 签约居民信息：补全居民的姓名、性别、出生日期、电话、地址，选签约团队、服务包和是否"三个一"，
 * 再到签约确认（SignValidateMultiNextActivity）
 */
public class SignPersonInfoActivity extends BaseActivity {
    /**
     * This is the sign mode that next() passes to SignData for this one-person flow.
     */
    private static final int MODE_SINGLE = 1;
    /**
     * This key holds the one package list used for every signed person, matching samePack being
     * true.
     */
    private static final String ALL = "ALL";

    private TextView tvCertificate;
    private EditText etName, etDob, etPhone, etAddress, etContactName, etContactPhone;
    private RadioGroup rgSex, rgTeam;
    private CheckBox cb3One;
    private LinearLayout layPackage;
    private TextView tvNext;

    private UserInfoVo userInfo;
    private ArrayList<TeamVo> teamList = new ArrayList<>();
    /**
     * Its order must match the checkboxes in layPackage, because next() maps the checked box at
     * index i to packageList.get(i).
     */
    private ArrayList<ServicePackageVo> packageList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_person_info);
        // The extra is required, since setView dereferences it immediately.
        userInfo = (UserInfoVo) getIntent().getSerializableExtra("userInfo");
        findView();
        setView();
        taskPackages();
    }

    @Override
    public void findView() {
        findActionBarWithBack("签约居民信息");
        tvCertificate = (TextView) findViewById(R.id.tvCertificate);
        etName = (EditText) findViewById(R.id.etName);
        rgSex = (RadioGroup) findViewById(R.id.rgSex);
        etDob = (EditText) findViewById(R.id.etDob);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etAddress = (EditText) findViewById(R.id.etAddress);
        etContactName = (EditText) findViewById(R.id.etContactName);
        etContactPhone = (EditText) findViewById(R.id.etContactPhone);
        rgTeam = (RadioGroup) findViewById(R.id.rgTeam);
        cb3One = (CheckBox) findViewById(R.id.cb3One);
        layPackage = (LinearLayout) findViewById(R.id.layPackage);
        tvNext = (TextView) findViewById(R.id.tvNext);
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
    }

    private void setView() {
        tvCertificate.setText(userInfo.getCerTypeStr() + "  " + userInfo.getCerNo());
        etName.setText(StringUtil.notNull(userInfo.personName));
        // Sex codes: "2" checks the woman button and "1" the man button. Any other value leaves
        // both unchecked, which next() rejects.
        if ("2".equals(userInfo.sex)) {
            rgSex.check(R.id.rbWoman);
        } else if ("1".equals(userInfo.sex)) {
            rgSex.check(R.id.rbMan);
        }
        etDob.setText(StringUtil.notNull(userInfo.dob));
        etPhone.setText(StringUtil.notNull(userInfo.phoneNo));
        etAddress.setText(userInfo.getAddress());

        // 可签约的团队为当前医生所在的团队
        if (indexInfo != null && indexInfo.teamList != null) {
            teamList.addAll(indexInfo.teamList);
        }
        for (int i = 0; i < teamList.size(); i++) {
            RadioButton rb = new RadioButton(baseContext);
            // A generated id gives each dynamic button a unique id, so the RadioGroup can track
            // which one is checked.
            rb.setId(View.generateViewId());
            rb.setText(teamList.get(i).teamName);
            rgTeam.addView(rb);
            // Preselecting the first team means a team is chosen whenever at least one exists.
            if (i == 0) {
                rgTeam.check(rb.getId());
            }
        }
    }

    /**
     * 可签的服务包
     */
    private void taskPackages() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.servicePackService");
        headers.put("X-Service-Method", "findServicePackList");
        headers.put("X-Access-Token", application.getAccessToken());
        ArrayList<Object> body = new ArrayList<>();
        body.add("hcn.chaoyang");
        NetClient.post(baseActivity, "*.jsonRequest", headers, body, ServicePackageVo.class,
                new NetClient.Listener<ArrayList<ServicePackageVo>>() {
                    // No loading indicator is shown, so the form stays usable while packages load.
                    @Override
                    public void onPrepare() {
                    }

                    @Override
                    public void onSuccess(ResultModel<ArrayList<ServicePackageVo>> result) {
                        if (result.isSuccess()) {
                            if (!result.isEmpty()) {
                                // The reply list replaces packageList, and each entry gets a
                                // checkbox in the same order.
                                packageList = result.data;
                                for (ServicePackageVo vo : packageList) {
                                    CheckBox cb = new CheckBox(baseContext);
                                    cb.setText(vo.spPackName);
                                    layPackage.addView(cb);
                                }
                            }
                        } else {
                            showToast(result.getToast());
                        }
                    }

                    @Override
                    public void onFaile(Throwable throwable) {
                        // After a failure no package checkboxes exist, so next() will stop at the
                        // package check.
                        showToast("获取服务包失败，请稍后重试");
                    }
                });
    }

    private void next() {
        String name = etName.getText().toString().trim();
        String dob = etDob.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String address = etAddress.getText().toString().trim();
        // The first failed check returns with its toast. Contact name and phone are never checked
        // and may be empty.
        if (TextUtils.isEmpty(name)) {
            showToast("请填写姓名");
            return;
        }
        if (rgSex.getCheckedRadioButtonId() == -1) {
            showToast("请选择性别");
            return;
        }
        // isDate requires exactly yyyy-MM-dd, e.g. "1980-5-1" fails.
        if (!isDate(dob)) {
            showToast("请按yyyy-MM-dd填写出生日期");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            showToast("请填写手机号码");
            return;
        }
        if (TextUtils.isEmpty(address)) {
            showToast("请填写居住地址");
            return;
        }
        // With nothing checked the id is -1, no child view matches it, and the index comes out
        // negative.
        int teamIndex = rgTeam.indexOfChild(findViewById(rgTeam.getCheckedRadioButtonId()));
        if (teamIndex < 0) {
            showToast("请选择签约团队");
            return;
        }
        ArrayList<ServicePackageVo> packages = new ArrayList<>();
        // The checkbox at position i stands for packageList.get(i), and at least one must be
        // checked.
        for (int i = 0; i < layPackage.getChildCount(); i++) {
            if (((CheckBox) layPackage.getChildAt(i)).isChecked()) {
                packages.add(packageList.get(i));
            }
        }
        if (packages.isEmpty()) {
            showToast("请选择服务包");
            return;
        }

        // The person is built from the original UserInfoVo, then the edited name, sex, birth date
        // and phone override it. relation is set to "0".
        SignPersonVo person = new SignPersonVo(userInfo);
        person.personName = name;
        // This mirrors setView's codes: the woman button gives "2" and any other checked button
        // gives "1".
        person.sex = rgSex.getCheckedRadioButtonId() == R.id.rbWoman ? "2" : "1";
        person.dob = dob;
        person.phoneNo = phone;
        person.relation = "0";
        // SignData is cleared first, then the mode, the person and the package map are set in that
        // order.
        SignData.clear();
        SignData.setSignMode(MODE_SINGLE);
        SignData.addUser(person);
        ArrayMap<String, ArrayList<ServicePackageVo>> packageMap = new ArrayMap<>();
        packageMap.put(ALL, packages);
        SignData.setPackageMap(packageMap);

        // The address travels separately, in a fresh UserInfoVo with just address set.
        UserInfoVo userAddress = new UserInfoVo();
        userAddress.address = address;

        Intent intent = new Intent(baseContext, SignValidateMultiNextActivity.class);
        intent.putExtra("contactName", etContactName.getText().toString().trim());
        intent.putExtra("contactPhone", etContactPhone.getText().toString().trim());
        intent.putExtra("userAddress", userAddress);
        // teamIndex lines up with teamList because the buttons were added in list order.
        intent.putExtra("teamVo", teamList.get(teamIndex));
        intent.putExtra("is3one", cb3One.isChecked());
        intent.putExtra("samePack", true);
        startActivity(intent);
    }

    private boolean isDate(String s) {
        // The pattern fixes the shape: four, two and two digits joined by hyphens.
        if (!s.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return false;
        }
        try {
            // The text is parsed and formatted back with the same pattern, and the result must be
            // identical, so any date the parser adjusts fails. A parse error also returns false.
            return s.equals(DateUtil.getDateTime("yyyy-MM-dd", DateUtil.getDateTime(s, "yyyy-MM-dd").getTime()));
        } catch (Exception e) {
            return false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void signSuccess(SignDocSuccessEvent event) {
        finish();
    }
}
