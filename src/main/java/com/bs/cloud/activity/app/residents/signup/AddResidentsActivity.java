/*
 * Lets a user choose a nationality and a certificate type, type a certificate number and look up
 * that resident's signing state, or scan a code to jump straight to a resident detail screen.
 * Picker and scanner screens are opened with startActivityForResult, and their answers come back
 * through onActivityResult, which updates the two ChoiceItem fields and the visible labels; the
 * chosen nationality also fixes or unlocks the certificate type. The next button checks the number
 * and calls taskQuery, whose response either opens SignPersonInfoActivity with a server or
 * form-built person, or shows a dialog for a resident who is already signed. Both forward paths
 * finish this activity.
 */
package com.bs.cloud.activity.app.residents.signup;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bs.cloud.AppApplication;
import com.bs.cloud.R;
import com.bs.cloud.activity.app.residents.scan.ResidentDetailScanActivity;
import com.bs.cloud.activity.base.BaseActivity;
import com.bs.cloud.activity.common.CaptureActivity;
import com.bs.cloud.activity.common.DicActivity;
import com.bs.cloud.cache.ModelCache;
import com.bs.cloud.model.barcode.ResidentVerVo;
import com.bs.cloud.model.choice.ChoiceItem;
import com.bs.cloud.model.resident.sign.QuerySignStateVo;
import com.bs.cloud.model.user.CertificateVo;
import com.bs.cloud.model.user.UserInfoVo;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.FilterEmoji;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.util.EffectUtil;
import com.bsoft.baselib.util.IDCard;
import com.bsoft.baselib.util.StringUtil;
import com.bsoft.baselib.widget.BsoftActionBar;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * 添加居民
 */
public class AddResidentsActivity extends BaseActivity {

    /**
     * Request codes tell the three child screens apart when their results arrive in
     * onActivityResult, so they must stay distinct.
     */
    private static final int REQUEST_NATIONALITY = 1;
    private static final int REQUEST_CARDTYPE = 2;
    private static final int REQUEST_CODE = 3;//扫描二维码

    private RelativeLayout rl_country;
    private TextView tv_country;
    private RelativeLayout rl_cardtype;
    private TextView tv_cardtype;
    private RelativeLayout rl_cardnumber;
    private EditText et_cardnumber;
    private Button bt_next;

    /**
     * Current nationality and certificate-type choices; they are set in onCreate and feed the
     * picker intents, the query body and the UserInfoVo built for the next screen.
     */
    private ChoiceItem nationalityResult;
    private ChoiceItem cardTypeResult;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_residents);
        // Defaults are set before findView because findView copies their itemName into the labels;
        // this is the same 01/01 pair that onActivityResult restores when nationality 01 is
        // chosen.
        nationalityResult = new ChoiceItem("01", "中国");
        cardTypeResult = new ChoiceItem("01", "居民身份证");
        findView();
        initListener();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("签约居民");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public String getText() {
                return null;
            }
        });
        actionBar.addAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                showZxing();
            }

            @Override
            public int getDrawable() {
                return R.drawable.scan_blue;
            }

            @Override
            public String getText() {
                return null;
            }
        });

        rl_country = (RelativeLayout) findViewById(R.id.rl_country);
        rl_cardtype = (RelativeLayout) findViewById(R.id.rl_cardtype);
        rl_cardnumber = (RelativeLayout) findViewById(R.id.rl_cardnumber);
        tv_country = (TextView) findViewById(R.id.tv_country);
        tv_cardtype = (TextView) findViewById(R.id.tv_cardtype);
        et_cardnumber = (EditText) findViewById(R.id.et_cardnumber);
        et_cardnumber.addTextChangedListener(new FilterEmoji(et_cardnumber, baseContext));
        bt_next = (Button) findViewById(R.id.bt_next);

        tv_country.setText(nationalityResult.itemName);
        tv_cardtype.setText(cardTypeResult.itemName);


    }

    private void showZxing() {

        // Camera and storage permissions are requested in one call, and RxPermissions reports them
        // as a single Boolean, so scanning starts only when all three are granted; otherwise a
        // toast is shown.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            Intent openCameraIntent = new Intent(baseContext, CaptureActivity.class);
                            startActivityForResult(openCameraIntent, REQUEST_CODE);
                        } else {
                            showToast("获取相机权限失败");
                        }
                    }
                });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled screen or a null intent leaves every field and label unchanged.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_NATIONALITY) {
                // The picker returns the chosen ChoiceItem under "result"; a null value skips the
                // label and card-type updates below.
                nationalityResult = (ChoiceItem) data.getSerializableExtra("result");
                if (nationalityResult != null) {
                    tv_country.setText(nationalityResult.itemName);
                    // Any new nationality clears the typed number and resets its hint, so a number
                    // entered for the old choice is not sent.
                    et_cardnumber.setText("");
                    et_cardnumber.setHint("请输入证件号码");
                    // Nationality 01 restores card type 01 and keeps the card-type row clickable,
                    // returning early so the row is not disabled below. Indexes 02, 03 and 04 each
                    // force one fixed type (06, 07 and 03) and fall through to lock the row; for
                    // example 04 shows 护照, stores ChoiceItem("03", "护照") and disables the row. Any
                    // other index keeps the previous card type but still locks the row.
                    if ("01".equals(nationalityResult.index)) {
                        tv_cardtype.setText("居民身份证");
                        cardTypeResult = new ChoiceItem("01", "居民身份证");
                        rl_cardtype.setEnabled(true);
                        return;
                    } else if ("02".equals(nationalityResult.index)) {
                        tv_cardtype.setText("港澳通行证");
                        cardTypeResult = new ChoiceItem("06", "港澳通行证");

                    } else if ("03".equals(nationalityResult.index)) {
                        tv_cardtype.setText("台胞证");
                        cardTypeResult = new ChoiceItem("07", "台湾居民来往内地通行证");

                    } else if ("04".equals(nationalityResult.index)) {
                        tv_cardtype.setText("护照");
                        cardTypeResult = new ChoiceItem("03", "护照");

                    }
                    rl_cardtype.setEnabled(false);

                }

            } else if (requestCode == REQUEST_CARDTYPE) {
                // A new card type replaces cardTypeResult and clears the number, so the check in
                // the next button always runs against the type now shown.
                cardTypeResult = (ChoiceItem) data.getSerializableExtra("result");
                tv_cardtype.setText(cardTypeResult.itemName);
                et_cardnumber.setHint("请输入证件号码");
                et_cardnumber.setText("");

            } else if (requestCode == REQUEST_CODE) {        //显示扫描到的内容
                // The scanner returns raw text under "result"; ResidentVerVo.getInstance parses
                // it, and handleResident treats a null parse as unreadable data.
                String result = data.getStringExtra("result");
                handleResident(ResidentVerVo.getInstance(result));

            }

        }

    }

    /**
     * Opens the detail screen for the scanned resident, keyed only by mpiId, then finishes so back
     * does not return to this form.
     */
    private void handleResident(final ResidentVerVo residentVerVo) {
        if (residentVerVo == null) {
            showToast("无法识别扫描数据");
            return;
        }
        //跳转页面
        Intent intent = new Intent(baseContext, ResidentDetailScanActivity.class);
        intent.putExtra("mpiId", residentVerVo.mpiId);
        startActivity(intent);
        finish();
    }

    private void initListener() {
        // The nationality picker gets the cached nationality list and the current choice under
        // "result"; its answer returns under REQUEST_NATIONALITY.
        EffectUtil.addClickEffect(rl_country);
        rl_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, DicActivity.class);
                intent.putExtra("title", "国籍");
                intent.putExtra("dataList", ModelCache.getInstance().getNationalityList());
                intent.putExtra("result", nationalityResult);
                startActivityForResult(intent, REQUEST_NATIONALITY);
            }
        });

        EffectUtil.addClickEffect(rl_cardtype);

        rl_cardtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks the card-type picker while the nationality label still shows the
                // placeholder 请选择.
                if ("请选择".equals(tv_country.getText().toString())) {
                    Toast.makeText(baseContext, "请先选择国籍!", Toast.LENGTH_SHORT).show();
                    return;

                }
                Intent intent = new Intent(baseContext, DicActivity.class);
                intent.putExtra("title", "证件类型");
                // The card-type list is fetched from ModelCache for the current nationality index,
                // so the offered types depend on the nationality chosen first.
                intent.putExtra("dataList", ModelCache.getInstance().getMyCardTypeList(nationalityResult.index));
                intent.putExtra("result", cardTypeResult);
                startActivityForResult(intent, REQUEST_CARDTYPE);

            }
        });

        EffectUtil.addClickEffect(bt_next);

        bt_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is trimmed first, so input of only spaces counts as empty.
                final String certificateNo = et_cardnumber.getText().toString().trim();
                if ("".equals(certificateNo)) {
                    showToast("请填写证件号");
                    return;
                }

                // Only card type 01 is checked on the device: IDCard.IDCardValidate returns an
                // empty string for a valid number, and any other return shows an error. Every
                // other type goes straight to the server.
                if (cardTypeResult.index.equals("01")) {//身份证
                    if (IDCard.IDCardValidate(certificateNo).equals("")) {//身份证
                        taskQuery(certificateNo);

                    } else {
                        showToast("证件号错误");
                    }

                } else {
                    taskQuery(certificateNo);
                }

            }
        });

    }

    /**
     * Looks up the signing state of one certificate. The headers name the service and method and
     * carry the access token. The body is a two-element list: first the map of number, type index
     * and nationality index (sent as source), then a fixed string.
     */
    private void taskQuery(final String certificateNo) {

        ArrayMap<String, String> headMap = new ArrayMap<>();
        headMap.put("X-Service-Id", "cas.residentService");
        headMap.put("X-Service-Method", "getIMPIProvider");
        headMap.put("X-Access-Token", application.getAccessToken());

        ArrayList<Object> bodyList = new ArrayList<>();
        ArrayMap<String, String> bodyMap = new ArrayMap<>();
        bodyMap.put("certificateNo", certificateNo);
        bodyMap.put("certificateType", cardTypeResult.index);
        bodyMap.put("source", nationalityResult.index);
        bodyList.add(bodyMap);
        bodyList.add("hcn.chaoyang");

        // onPrepare shows the loading dialog and both onSuccess and onFaile dismiss it; a failed
        // request shows no message.
        NetClient.post(baseActivity, "*.jsonRequest", headMap, bodyList, QuerySignStateVo.class, new NetClient.Listener<QuerySignStateVo>() {

            @Override
            public void onPrepare() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ResultModel<QuerySignStateVo> model) {
                dismissLoadingDialog();
                // A successful response has three outcomes: a returned person who is not signed
                // goes on to signing, a signed one gets the dialog, and an empty result goes on to
                // signing with only the entered certificate data. A failed result shows the
                // server's toast.
                if (model.isSuccess()) {
                    if (!model.isEmpty()) {
                        if (model.data.isNotSign()) {
                            Intent intent = new Intent(baseContext, SignPersonInfoActivity.class);
                            // A person record from the server is passed on as is; without one, a
                            // UserInfoVo is built from the form in the same way as the
                            // empty-result branch below.
                            if (model.data.person != null) {
                                intent.putExtra("userInfo", model.data.person);
                            } else {
                                // Both certificateVo.source and userInfoVo.nationality take the
                                // nationality index, matching the source field sent in the query
                                // body.
                                CertificateVo certificateVo = new CertificateVo();
                                certificateVo.certificateTypeText = cardTypeResult.itemName;
                                certificateVo.certificateType = cardTypeResult.index;
                                certificateVo.certificateNo = certificateNo;
                                certificateVo.source = nationalityResult.index;
                                UserInfoVo userInfoVo = new UserInfoVo();
                                userInfoVo.nationality = nationalityResult.index;
                                userInfoVo.certificate = certificateVo;
                                intent.putExtra("userInfo", userInfoVo);
                            }

                            startActivity(intent);
                            // Finishing removes this form from the back stack once the signing
                            // screen opens.
                            finish();

                        } else {
                            showDialogResident(model.data);

                        }

                    } else {
                        //签约居民信息
                        Intent intent = new Intent(baseContext, SignPersonInfoActivity.class);
                        CertificateVo certificateVo = new CertificateVo();
                        certificateVo.certificateTypeText = cardTypeResult.itemName;
                        certificateVo.certificateType = cardTypeResult.index;
                        certificateVo.certificateNo = certificateNo;
                        certificateVo.source = nationalityResult.index;
                        UserInfoVo userInfoVo = new UserInfoVo();
                        userInfoVo.nationality = nationalityResult.index;
                        userInfoVo.certificate = certificateVo;
                        intent.putExtra("userInfo", userInfoVo);
                        startActivity(intent);
                        finish();

                    }

                } else {
                    showToast(model.getToast());
                }
            }

            @Override
            public void onFaile(Throwable error) {
                dismissLoadingDialog();

            }
        });
    }

    /**
     * Shows the resident who is already signed; without a person record there is nothing to
     * display, so a toast is shown instead.
     */
    private void showDialogResident(QuerySignStateVo residentProviderVo) {
        if (residentProviderVo.person == null) {
            showToast("数据异常");
            return;
        }
        final Dialog alertDialog = new Dialog(baseContext, R.style.alertDialogTheme);
        final View view = LayoutInflater.from(baseContext).inflate(R.layout.dialog_add_residents, null);
        // The dialog is 70% of the screen width from AppApplication, for example 1080 px gives 756
        // px, and its height wraps the content.
        alertDialog.setContentView(view, new LinearLayout.LayoutParams(AppApplication.getWidthPixels() * 70 / 100, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_idnum = view.findViewById(R.id.tv_idnum);
        TextView tv_sex = view.findViewById(R.id.tv_sex);
        TextView tv_age = view.findViewById(R.id.tv_age);
        TextView tv_info = view.findViewById(R.id.tv_info);
        TextView tv_yet = view.findViewById(R.id.tv_yet);

        // Empty names and certificate numbers show as an empty string; the number line is filled
        // only when a certificate object exists.
        tv_name.setText(StringUtil.isEmpty( residentProviderVo.person.personName) ? "" : residentProviderVo.person.personName);
        if (residentProviderVo.person.certificate != null)
            tv_idnum.setText(StringUtil.isEmpty(residentProviderVo.person.certificate.certificateNo) ? "" : residentProviderVo.person.certificate.certificateNo);
        tv_sex.setText(residentProviderVo.person.getSexValue());
        tv_age.setText(residentProviderVo.person.getAge());
        tv_info.setText(residentProviderVo.giveSignInfo());

        // The tv_yet view only closes the dialog, leaving the form open for another number.
        tv_yet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }
}
