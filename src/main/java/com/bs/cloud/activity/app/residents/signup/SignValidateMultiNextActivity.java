/*
 * Collects the remaining sign-up details for one or more residents signing together and sends them
 * as one batch request. The member list, the signing person and the chosen service packages come
 * from SignData, while this screen adds the confirmation way, the effective date, the optional
 * city and district hospitals, crowd-management labels and a note. onCreate binds views, reads the
 * intent extras, installs the listeners, seeds default labels and the default confirmation way,
 * and then asks the server how many days back the effective date may go. Labels are kept in
 * labelMap, under the shared ALL key or under each member's gainId(). validate gates both the
 * protocol preview and getParams_2/taskSubmit, which build the request from that map and the
 * fields.
 */
package com.bs.cloud.activity.app.residents.signup;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bs.cloud.Constants;
import com.bs.cloud.R;
import com.bs.cloud.activity.app.home.confirmsign.Org3OneActivity;
import com.bs.cloud.activity.app.home.confirmsign.Sign3OneInfoActivity;
import com.bs.cloud.activity.app.residents.managementtype.ResidentLabelActivity;
import com.bs.cloud.activity.base.BaseActivity;
import com.bs.cloud.activity.common.DicActivity;
import com.bs.cloud.cache.ModelCache;
import com.bs.cloud.model.OrgBaseVo;
import com.bs.cloud.model.choice.ChoiceItem;
import com.bs.cloud.model.confirmsign.SignPersonVo;
import com.bs.cloud.model.event.SignDocSuccessEvent;
import com.bs.cloud.model.resident.label.ResidentLabelVo;
import com.bs.cloud.model.service.ServiceTimeVo;
import com.bs.cloud.model.servicepackage.ServicePackageVo;
import com.bs.cloud.model.team.TeamVo;
import com.bs.cloud.model.user.CertificateVo;
import com.bs.cloud.model.user.UserInfoVo;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.DateUtil;
import com.bs.cloud.util.FilterEmoji;
import com.bs.cloud.util.ImageSizeUtil;
import com.bs.cloud.util.ImageUrlUtil;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.util.EffectUtil;
import com.bsoft.baselib.util.ImageUtil;
import com.bsoft.baselib.util.StringUtil;
import com.bsoft.baselib.widget.BsoftActionBar;
import com.bsoft.baselib.widget.LinearLineWrapLayout;
import com.facebook.drawee.view.SimpleDraweeView;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 多人批量下单填写信息-有效期模式
 */

public class SignValidateMultiNextActivity extends BaseActivity {
    /**
     * Binds the action bar and most fields; it runs after initView, and setListener and setView
     * rely on both having run first.
     */
    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("签约确认");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                // The back button calls back(), so leaving this screen goes through the shared
                // BaseActivity handling.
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
        dvPatient = (SimpleDraweeView) findViewById(R.id.dvPatient);
        tvPatient = (TextView) findViewById(R.id.tvPatient);
        dvDoc = (SimpleDraweeView) findViewById(R.id.dvDoc);
        tvDoc = (TextView) findViewById(R.id.tvDoc);
        tvWay = (TextView) findViewById(R.id.tvWay);
        layWay = (LinearLayout) findViewById(R.id.layWay);
        tvDate = (TextView) findViewById(R.id.tvDate);
        layDate = (LinearLayout) findViewById(R.id.layDate);
        layManage = (LinearLayout) findViewById(R.id.layManage);
        lineManage = (LinearLineWrapLayout) findViewById(R.id.lineManage);
        tvCount = (TextView) findViewById(R.id.tvCount);
        tvDistrict = (TextView) findViewById(R.id.tvDistrict);
        layDistrict = (LinearLayout) findViewById(R.id.layDistrict);
        tvCity = (TextView) findViewById(R.id.tvCity);
        layCity = (LinearLayout) findViewById(R.id.layCity);
        tv3One = (TextView) findViewById(R.id.tv3One);
        lay3One = (LinearLayout) findViewById(R.id.lay3One);
        layYes = (LinearLayout) findViewById(R.id.layYes);
        tvSubmit = (TextView) findViewById(R.id.tvSubmit);
        etAdvice = (EditText) findViewById(R.id.etAdvice);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        cbAgree = (CheckBox) findViewById(R.id.cbAgree);
        tvSignProtocol = (TextView) findViewById(R.id.tvSignProtocol);
    }

    /**
     * Fills the header with the signing person's avatar and name and the logged-in doctor's avatar
     * and name. The hospital row (lay3One) is shown only when is3one is true, which matches
     * validate requiring cityOrg and districtOrg only in that case.
     */
    private void setView() {
        SignPersonVo member = SignData.getSelf();
        // Builds the avatar URL from the image host and the file id, then scales it to the view's
        // layout width; if the image cannot be shown, avatar_none is used instead.
        ImageUtil.showNetWorkImage(dvPatient, ImageSizeUtil.getHeaderUrl(ImageUrlUtil.getUrl(Constants.HttpImgUrl, member.avatar), dvPatient.getLayoutParams().width), R.drawable.avatar_none);
        ImageUtil.showNetWorkImage(dvDoc, ImageSizeUtil.getHeaderUrl(ImageUrlUtil.getUrl(Constants.HttpImgUrl, application.getDocInfo().avatarFileId), dvDoc.getLayoutParams().width), R.drawable.avatar_none);
        tvPatient.setText(member.personName);
        tvDoc.setText(StringUtil.notNull(application.getDocInfo().doctorName));
        if (is3one) {
            lay3One.setVisibility(View.VISIBLE);
        } else {
            lay3One.setVisibility(View.GONE);
        }

    }

    /**
     * Request codes for the label picker: 6 is the single-member list, 5 is one row in multi
     * "different" mode and 7 is the shared multi "same" list. onActivityResult stores each result
     * in labelMap under a different key.
     */
    protected static final int REQUEST_SINGLE = 6;
    protected static final int REQUEST_MULTI_DIFF = 5;
    protected static final int REQUEST_MULTI_SAME = 7;

    /**
     * Request codes for the confirmation-way dictionary and the district and city hospital
     * pickers.
     */
    private static final int REQUEST_WAY = 4;
    private static final int REQUEST_DISTRICT = 1;
    private static final int REQUEST_CITY = 2;

    SimpleDraweeView dvPatient, dvDoc;
    TextView tvPatient, tvDoc, tvWay, tvDate, tvCount, tvDistrict, tvCity, tv3One;
    EditText etAdvice;
    LinearLayout layWay, layDate, layManage, layDistrict, layCity, lay3One, layYes;
    NestedScrollView scrollView;
    LinearLineWrapLayout lineManage;
    TextView tvSubmit, tvSignProtocol;
    CheckBox cbAgree;

    /**
     * Optional contact details from the intent; getParams_2 sends each one only when it is
     * non-empty.
     */
    String contactName;
    String contactPhone;

    /**
     * Address fields sent with the batch and used for the protocol preview; both paths read it, so
     * it must be set in the intent.
     */
    UserInfoVo userAddress;
    OrgBaseVo cityOrg, districtOrg;
    /**
     * True when city and district hospitals must be chosen; it also sets openOneFlag to 1 in the
     * request.
     */
    boolean is3one;

    TeamVo teamVo;
    /**
     * Selected packages per member gainId(), or under ALL when every member shares one set
     * (samePack).
     */
    ArrayMap<String, ArrayList<ServicePackageVo>> packageMap;
    boolean samePack;
    ArrayList<ResidentLabelVo> manageList;
    /**
     * Current confirmation way; setDefultWayType gives it a default before any pick, so
     * getParams_2 can read its index.
     */
    ChoiceItem resultWay;

    private LinearLayout layMultiSame;
    private LinearLayout layProtocol;
    private LinearLayout laySingle;
    private RadioButton btnDiff;
    private LinearLineWrapLayout lineSingle;
    private LinearLineWrapLayout lineMultiSame;

    private SegmentedGroup segmented;
    private TextView tvMultiSame;
    private LinearLayout layMulti;
    private LinearLayout layMultiDiff;
    private LinearLayout layMulitSameS;
    private RadioButton btnSame;
    private TextView tvPackage;
    private ImageView ivPackageArrow;

    /**
     * Key used in both labelMap and packageMap for the selection shared by all members, as opposed
     * to a per-member gainId() key.
     */
    final String ALL = "ALL";
    /**
     * Crowd-management labels, keyed by ALL for the single and multi "same" modes or by member
     * gainId() for the multi "different" mode.
     */
    ArrayMap<String, ArrayList<ResidentLabelVo>> labelMap = new ArrayMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signdoc_multi_next);
        // initView must run before findView and setListener, because setListener attaches
        // listeners to segmented and layMulitSameS, which only initView looks up.
        initView();
        contactName = getIntent().getStringExtra("contactName");
        contactPhone = getIntent().getStringExtra("contactPhone");
        userAddress = (UserInfoVo) getIntent().getSerializableExtra("userAddress");
        teamVo = (TeamVo) getIntent().getSerializableExtra("teamVo");
        is3one = getIntent().getBooleanExtra("is3one", false);
        samePack = getIntent().getBooleanExtra("samePack", false);
        // The package map is shared through SignData, so this screen reads the selections made on
        // an earlier screen instead of getting them from the intent.
        packageMap = SignData.getPackageMap();

        findView();
        setListener();
        setView();
        // Default labels are seeded before setLabelView, so the first render already shows them.
        setDefultManage(SignData.getUserList());
        setLabelView(SignData.getUserList());
        setDefultWayType();

        // The effective date starts as today in yyyy-MM-dd, which is the same format
        // showDatePicker parses and getParams_2 sends as signValidDate.
        tvDate.setText(DateUtil.getDateTime("yyyy-MM-dd", System.currentTimeMillis()));
        // Loads the allowed look-back in days into mValidateDay; until the reply arrives the date
        // picker has no minimum date.
        taskTime();
    }

    /**
     * Installs every click, touch and text listener; each row opens another screen and writes its
     * result back through onActivityResult.
     */
    private void setListener() {
        EffectUtil.addClickEffect(tv3One);
        tv3One.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, Sign3OneInfoActivity.class);
                startActivity(intent);
            }
        });
        EffectUtil.addClickEffect(layDate);
        layDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(tvDate);
            }
        });

        EffectUtil.addClickEffect(layWay);
        layWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the shared dictionary picker with the cached list of confirmation ways and
                // the current choice, so the current choice can be shown as already selected.
                Intent intent = new Intent(baseContext, DicActivity.class);
                intent.putExtra("title", "确认方式");
                intent.putExtra("dataList", ModelCache.getInstance().getSignConfirmWayList());
                intent.putExtra("result", resultWay);
                startActivityForResult(intent, REQUEST_WAY);
            }
        });
        EffectUtil.addClickEffect(layDistrict);
        layDistrict.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The district and city pickers are both Org3OneActivity; only regionLevel ("2"
                // for district, "3" for city) and the request code tell them apart.
                Intent intent = new Intent(baseContext, Org3OneActivity.class);
                intent.putExtra("orgId", teamVo.orgId);
                intent.putExtra("regionLevel", "2");
                startActivityForResult(intent, REQUEST_DISTRICT);
            }
        });
        EffectUtil.addClickEffect(layCity);
        layCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, Org3OneActivity.class);
                intent.putExtra("orgId", teamVo.orgId);
                intent.putExtra("regionLevel", "3");
                startActivityForResult(intent, REQUEST_CITY);
            }
        });
        EffectUtil.addClickEffect(layManage);
        layManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single-member label picker: passes the current ALL labels as the existing
                // selection and, when there is one, the first member; the result is stored back
                // under ALL.
                Intent intent = new Intent(baseContext, ResidentLabelActivity.class);
                intent.putExtra("hisData", labelMap.get(ALL));
                if (SignData.getUserList() != null && !SignData.getUserList().isEmpty()) {
                    intent.putExtra("member", SignData.getUserList().get(0));
                }
                startActivityForResult(intent, REQUEST_SINGLE);
            }
        });
        EffectUtil.addClickEffect(layMulitSameS);
        layMulitSameS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In multi "same" mode no member is passed, because the chosen labels apply to
                // everyone under the ALL key.
                Intent intent = new Intent(baseContext, ResidentLabelActivity.class);
                intent.putExtra("hisData", labelMap.get(ALL));
                startActivityForResult(intent, REQUEST_MULTI_SAME);
            }
        });
        // Switching between "same" and "different" only swaps which panel is visible and redraws
        // it; labelMap is kept, so selections in the other mode survive a switch back.
        segmented.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.btnSame:
                        layMultiSame.setVisibility(View.VISIBLE);
                        layMultiDiff.setVisibility(View.GONE);
                        setMultiSameView();
                        break;
                    case R.id.btnDiff:
                        layMultiSame.setVisibility(View.GONE);
                        layMultiDiff.setVisibility(View.VISIBLE);
                        setMultiDiffView(SignData.getUserList());
                        break;
                }
            }
        });
        EffectUtil.addClickEffect(tvSignProtocol);
        tvSignProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate(1) skips the agreement-checkbox check, so the protocol can be previewed
                // before the user agrees to it.
                if (validate(1)) {
                    Intent intent = new Intent(baseContext, SignProtocolPreActivity.class);
                    intent.putExtra("param", getProtocolParam());
                    startActivity(intent);
                }
            }
        });
        EffectUtil.addClickEffect(tvSubmit);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate(2) also requires the agreement checkbox before the request is built and
                // sent.
                if (validate(2)) {
                    taskSubmit(getParams_2());
                }
            }
        });

        // Touching the scroll area moves focus onto the scroll view and hides the keyboard;
        // returning false leaves the touch unconsumed, so scrolling still works.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //获得焦点
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                v.requestFocus();

                hideKeyboard();
                return false;
            }
        });

        // The emoji filter is added first, so it runs before the counter watcher on each edit.
        etAdvice.addTextChangedListener(new FilterEmoji(etAdvice, baseContext));
        etAdvice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String sss = s.toString();
                // Shows the current length against 200; for example, a 15-character note shows
                // "15/200".
                tvCount.setText(sss.length() + "/200");
            }
        });
    }

    /**
     * Builds the one request object for batchAddSignPerson: address, contact, team and hospital
     * data, the residents array from getParamMember, and the sign settings. validate must have
     * passed first, and userAddress, teamVo and resultWay must be non-null.
     */
    private ArrayMap<String, Object> getParams_2() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("province", userAddress.province);
        params.put("city", userAddress.city);
        params.put("district", userAddress.district);
        params.put("street", userAddress.street);
        params.put("address", userAddress.address);
        if (!TextUtils.isEmpty(contactName)) {
            params.put("contactName", contactName);
        }
        if (!TextUtils.isEmpty(contactPhone)) {
            params.put("contactPhone", contactPhone);
        }
        params.put("openOneFlag", is3one ? 1 : 0);

        params.put("orgId", teamVo.orgId);
        params.put("orgName", teamVo.orgFullName);
        params.put("teamId", teamVo.teamId);

        // With samePack, the shared ALL packages are sent once at top level; otherwise
        // getParamMember attaches each member's own packages.
        if (samePack) {
            params.put("packages", getParamPackage(packageMap.get(ALL)));
        }
        params.put("residents", getParamMember());
        params.put("samePack", samePack);
        // signCycle is always 1 in this flow, and signValidDate is the picker text in yyyy-MM-dd.
        params.put("signCycle", 1);
        params.put("signValidDate", tvDate.getText().toString());

        params.put("signState", "13");
        // Sends the confirmation way's index, not its display name; the default set in
        // setDefultWayType is "2".
        params.put("checkWay", resultWay.index);
        params.put("operInfo", etAdvice.getText().toString().trim());
        // The hospital fields are sent only when a hospital was picked; with is3one, validate has
        // already required both.
        if (cityOrg != null) {
            params.put("cityOrgId", cityOrg.orgId);
            params.put("cityOrgName", cityOrg.orgFullName);
        }
        if (districtOrg != null) {
            params.put("districtOrgId", districtOrg.orgId);
            params.put("districtOrgName", districtOrg.orgFullName);
        }
        params.put("signModelType", SignData.getSignMode());
        return params;
    }

    /**
     * Turns each SignData member into a map with identity, contact and relation fields, plus
     * certificate fields only when a certificate is present. Packages and the comma-joined label
     * codes are added per member.
     */
    private ArrayList getParamMember() {
        ArrayList<Map> params = new ArrayList<>();
        for (SignPersonVo member : SignData.getUserList()) {
            ArrayMap<String, Object> map = new ArrayMap<>();
            map.put("mpiId", member.mpiId);
            map.put("personName", member.personName);
            map.put("dob", member.dob);
            map.put("sex", member.sex);
            map.put("tel", member.phoneNo);
            map.put("familyRepresentRelation", member.relation);
            CertificateVo certificate = member.certificate;
            if (certificate != null) {
                map.put("domain", certificate.source);
                map.put("idCard", certificate.certificateNo);
                map.put("idCardType", certificate.certificateType);
            }
            if (!samePack) {
                // Without samePack, each member's packages are looked up by gainId(); a member
                // with no entry gets an empty list from getParamPackage.
                map.put("packages", getParamPackage(packageMap.get(member.gainId())));
            }

            // A member without labels of their own, and every member in multi "same" mode, gets the
            // shared ALL labels. In "different" mode
            // isSelectedLabel has already required per-member labels, so this fallback only
            // matters in the single and "same" cases.
            ArrayList<ResidentLabelVo> labels = labelMap.get(member.gainId());
            if (labels == null || labels.isEmpty() || (SignData.getUserList().size() > 1 && btnSame.isChecked())) {
                labels = labelMap.get(ALL);
            }
            map.put("personGroup", getManagerGroup(labels));
            params.add(map);
        }
        return params;
    }

    /**
     * Reduces each package to its id and name; a null list gives an empty list, not null, so the
     * request always carries an array.
     */
    private ArrayList getParamPackage(ArrayList<ServicePackageVo> packageVos) {
        ArrayList<Map> data = new ArrayList<>();
        if (packageVos != null) {
            for (ServicePackageVo packageVo : packageVos) {
                ArrayMap<String, Object> map = new ArrayMap<>();
                map.put("spPackId", packageVo.spPackId);
                map.put("spPackName", packageVo.spPackName);
                data.add(map);
            }
        }
        return data;
    }

    /**
     * Builds the one-element list passed to SignProtocolPreActivity, which is filled from the
     * team, the address and the signing person's certificate and phone.
     */
    private ArrayList getProtocolParam() {
        ArrayList<Map> data = new ArrayList<>();
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("orgId", teamVo.orgId);
        params.put("teamId", teamVo.teamId);
        params.put("peopleAddress", userAddress.getAddress());

        SignPersonVo self = SignData.getSelf();
        params.put("peopleCardNum", self.getCerNo());
        params.put("peopleCardType", self.getCerTypeStr());
        params.put("peoplePhone", self.phoneNo);
        params.put("signPeopleName", self.personName);
        // The signing person's own name and phone are also sent as the family representative's.
        params.put("familyRepresentPersonName", self.personName);
        params.put("familyRepresentTelNo", self.phoneNo);

        for (SignPersonVo member : SignData.getUserList()) {
            ArrayMap<String, Object> map = new ArrayMap<>();
            map.put("personName", member.personName);
            map.put("dob", member.dob);
            map.put("sex", member.sex);
            map.put("familyRepresentRelation", member.relation);

            ArrayList<String> packageNames = new ArrayList<>();
            ArrayList<ServicePackageVo> packages = packageMap.get(member.gainId());
            if (packages == null || packages.isEmpty()) {
                packages = packageMap.get(ALL);
            }
            if (packages != null) {
                for (ServicePackageVo servicePackageVo : packages) {
                    packageNames.add(servicePackageVo.spPackName);
                }
            }
            map.put("packageNames", packageNames);
        }
        data.add(params);
        return data;
    }

    /**
     * Seeds default labels from the members' ages. With one member, a baby or older member gets a
     * label under ALL. With several, each such member gets it under their own gainId(), and null
     * members and members for which isOutAge() is true are skipped. Other members start with no
     * labels and must be picked by hand.
     */
    private void setDefultManage(ArrayList<SignPersonVo> userList) {
        if (userList.size() == 1) {
            SignPersonVo user = userList.get(0);
            if (user.isBaby()) {
                ArrayList<ResidentLabelVo> tmp = new ArrayList<>();
                tmp.add(new ResidentLabelVo("02", "0-6岁儿童", 1));
                labelMap.put(ALL, tmp);
            } else if (user.isOlder()) {
                ArrayList<ResidentLabelVo> tmp = new ArrayList<>();
                tmp.add(new ResidentLabelVo("03", "65岁以上老年人", 1));
                labelMap.put(ALL, tmp);
            }
        } else {
            for (SignPersonVo user : userList) {
                if (user == null) {
                    continue;
                }
                if (user.isOutAge()) {
                    continue;
                }
                if (user.isBaby()) {
                    ArrayList<ResidentLabelVo> tmp = new ArrayList<>();
                    tmp.add(new ResidentLabelVo("02", "0-6岁儿童", 1));
                    labelMap.put(user.gainId(), tmp);
                } else if (user.isOlder()) {
                    ArrayList<ResidentLabelVo> tmp = new ArrayList<>();
                    tmp.add(new ResidentLabelVo("03", "65岁以上老年人", 1));
                    labelMap.put(user.gainId(), tmp);
                }
            }
        }
    }

    /**
     * The default confirmation way, item "2" named "家庭", is shown at once, so the way check in
     * validate passes without a pick.
     */
    private void setDefultWayType() {
        resultWay = new ChoiceItem("2", "家庭");
        tvWay.setText(resultWay.itemName);
    }

    /**
     * Joins the label group codes with commas for personGroup; for example, labels with codes "02"
     * and "03" give "02,03". The trailing comma is removed with deleteCharAt, and the early return
     * for null or empty lists keeps that from running on an empty builder.
     */
    private String getManagerGroup(ArrayList<ResidentLabelVo> manageList) {
        if (manageList == null || manageList.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (ResidentLabelVo labelVo : manageList) {
            builder.append(labelVo.groupCode);
            builder.append(",");
        }
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * Opens a date picker that starts at the date already in textView, or today if the text is
     * empty or cannot be parsed. Parse errors are swallowed on purpose, so the picker always
     * opens.
     */
    private void showDatePicker(final TextView textView) {
        final Calendar calendar = Calendar.getInstance();
        try {
            String s = textView.getText().toString();
            if (!TextUtils.isEmpty(s)) {
                Date date = DateUtil.getDateTime(s, "yyyy-MM-dd");
                if (date != null) {
                    calendar.setTime(date);
                }
            }
        } catch (Exception e) {
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog pickerDialog = new DatePickerDialog(baseContext, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                calendar.set(year, month, day);
                // A date more than 90 days after now (7,776,000,000 ms) is rejected with a toast,
                // and the text keeps its old value; for example, today plus 91 days is refused and
                // today plus 89 days is accepted.
                if (calendar.getTimeInMillis() - System.currentTimeMillis() > 90 * 24 * 3600 * 1000L) {
                    showToast("签约生效日期不能超过3个月");
                } else {
                    textView.setText(DateUtil.getDateTime("yyyy-MM-dd", calendar.getTimeInMillis()));
                }
            }
        }, year, month, day);
        // Only a positive mValidateDay from the server sets a minimum date; for example, 3 sets it
        // to now minus 259,200,000 ms, three days back. With the default of -1, earlier dates are
        // not blocked.
        if (mValidateDay > 0) {
            pickerDialog.getDatePicker().setMinDate(new Date().getTime() - mValidateDay * 24 * 3600 * 1000L);
        }
        pickerDialog.show();
    }

    /**
     * Allowed look-back in days, loaded by taskTime; -1 means not loaded or not given, and in that
     * case showDatePicker sets no minimum date.
     */
    int mValidateDay = -1;

    /**
     * Runs the checks in order and shows the toast for the first one that fails: confirmation way,
     * labels, the city then district hospital when is3one, and the agreement checkbox only for
     * validateType 2.
     */
    private boolean validate(int validateType) {
        if (TextUtils.isEmpty(tvWay.getText())) {
            showToast("请先选择确认方式");
            return false;
        }
        if (!isSelectedLabel()) {
            showToast("请先选择人群管理");
            return false;
        }

        if (is3one) {
            if (cityOrg == null) {
                showToast("请先选择市级医院");
                return false;
            }
            if (districtOrg == null) {
                showToast("请先选择区级医院");
                return false;
            }
        }
        if (2 == validateType) {
            if (!cbAgree.isChecked()) {
                showToast("请先勾选同意协议");
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers return early, so the earlier selection and its display stay as they
        // were.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_WAY:
                resultWay = (ChoiceItem) data.getSerializableExtra("result");
                tvWay.setText(resultWay.itemName);
                break;
            case REQUEST_DISTRICT:
                districtOrg = (OrgBaseVo) data.getSerializableExtra("data");
                tvDistrict.setText(StringUtil.notNull(districtOrg.orgFullName));
                break;
            case REQUEST_CITY:
                cityOrg = (OrgBaseVo) data.getSerializableExtra("data");
                tvCity.setText(StringUtil.notNull(cityOrg.orgFullName));
                break;

            // The single-mode result replaces the ALL labels and redraws the single list.
            case REQUEST_SINGLE: {
                ArrayList<ResidentLabelVo> result = (ArrayList<ResidentLabelVo>) data.getSerializableExtra("result");
                labelMap.put(ALL, result);
                setSingleView(result);
                break;
            }
            case REQUEST_MULTI_SAME: {
                ArrayList<ResidentLabelVo> result = (ArrayList<ResidentLabelVo>) data.getSerializableExtra("result");
                labelMap.put(ALL, result);
                setMultiSameView();
                break;
            }
            // The returned member decides which labelMap key is updated. curMultiDiffView is set
            // when a row is tapped in setMultiDiffView, and that row is redrawn in place instead
            // of the whole list being rebuilt.
            case REQUEST_MULTI_DIFF: {
                ArrayList<ResidentLabelVo> result = (ArrayList<ResidentLabelVo>) data.getSerializableExtra("result");
                SignPersonVo member = (SignPersonVo) data.getSerializableExtra("member");
                if (curMultiDiffView != null) {
                    labelMap.put(member.gainId(), result);
                    setMultiDiffOneView(curMultiDiffView, member, result);
                }
                break;
            }
        }
    }

    /**
     * The multi "different" row whose label picker is open; the row click sets it before starting
     * the picker.
     */
    View curMultiDiffView;

    private void setManageView(LinearLineWrapLayout lineContent, ArrayList<ResidentLabelVo> result) {

    }

    /**
     * Replaces lineContent's children with one tag per label, using the same item layout and
     * margins as addPackageView.
     */
    private void addManageView(LinearLineWrapLayout lineContent, ArrayList<ResidentLabelVo> result) {
        lineContent.removeAllViews();
        if (result != null) {
            TextView item;
            LinearLineWrapLayout.LayoutParams params;
            for (ResidentLabelVo item1 : result) {
                item = (TextView) LayoutInflater.from(baseContext).inflate(R.layout.item_service_package_simple, null);
                params = new LinearLineWrapLayout.LayoutParams(LinearLineWrapLayout.LayoutParams.WRAP_CONTENT, LinearLineWrapLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(getResources().getDimensionPixelSize(R.dimen.dp15), getResources().getDimensionPixelSize(R.dimen.dp5), getResources().getDimensionPixelSize(R.dimen.dp0), getResources().getDimensionPixelSize(R.dimen.dp5));
                item.setLayoutParams(params);
                item.setText(item1.groupName);
                lineContent.addView(item);
            }
        }
    }

    /**
     * Sends the built params as a one-element list to cas.residentService / batchAddSignPerson,
     * with the access token in the headers. On success it posts SignDocSuccessEvent, opens
     * SignSuccessActivity with the signing person's name and finishes this screen. On a failed
     * result it shows the server message and goes through onFaile to close the loading dialog.
     */
    private void taskSubmit(ArrayMap<String, Object> params) {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.residentService");
        headers.put("X-Service-Method", "batchAddSignPerson");
        headers.put("X-Access-Token", application.getAccessToken());

        ArrayList paramsList = new ArrayList();
        paramsList.add(params);

        NetClient.post(baseActivity, "*.jsonRequest", headers, paramsList, String.class,
                new NetClient.Listener<ArrayList<String>>() {
                    @Override
                    public void onPrepare() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(ResultModel<ArrayList<String>> resultModel) {
                        dismissLoadingDialog();
                        if (resultModel.isSuccess()) {
                            // The event is posted before the success screen opens, so subscribers
                            // such as submitSuccess can close the earlier screens in the flow.
                            EventBus.getDefault().post(new SignDocSuccessEvent());

                            Intent intent = new Intent(baseContext, SignSuccessActivity.class);
                            intent.putExtra("resName", SignData.getSelf().personName);
                            startActivity(intent);
                            finish();
                        } else {
                            showToast(resultModel.getToast());
                            onFaile(null);
                        }
                    }

                    @Override
                    public void onFaile(Throwable e) {
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Asks cas.signParamService / getsignAdditionalTimeLimit for the allowed look-back with an
     * empty body. mValidateDay changes only when the reply is successful and non-empty; on failure
     * it stays -1.
     */
    private void taskTime() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.signParamService");
        headers.put("X-Service-Method", "getsignAdditionalTimeLimit");
        headers.put("X-Access-Token", application.getAccessToken());

        ArrayList paramsList = new ArrayList();

        NetClient.post(baseActivity, "*.jsonRequest", headers, paramsList, ServiceTimeVo.class,
                new NetClient.Listener<ServiceTimeVo>() {
                    @Override
                    public void onPrepare() {

                    }

                    @Override
                    public void onSuccess(ResultModel<ServiceTimeVo> resultModel) {
                        dismissLoadingDialog();
                        if (resultModel.isSuccess() && !resultModel.isEmpty()) {
                            mValidateDay = resultModel.data.gainValue();
                        }
                    }

                    @Override
                    public void onFaile(Throwable e) {
                    }
                });
    }

    /**
     * Looks up the package/label header and the single and multi panels; it runs before findView
     * in onCreate.
     */
    private void initView() {
        tvPackage = (TextView) findViewById(R.id.tvPackage);
        ivPackageArrow = (ImageView) findViewById(R.id.ivPackageArrow);
        btnSame = (RadioButton) findViewById(R.id.btnSame);
        btnDiff = (RadioButton) findViewById(R.id.btnDiff);
        segmented = (SegmentedGroup) findViewById(R.id.segmented);

        lineSingle = (LinearLineWrapLayout) findViewById(R.id.lineSingle);
        laySingle = (LinearLayout) findViewById(R.id.laySingle);
        layMultiDiff = (LinearLayout) findViewById(R.id.layMultiDiff);
        tvMultiSame = (TextView) findViewById(R.id.tvMultiSame);
        layMulitSameS = (LinearLayout) findViewById(R.id.layMulitSameS);
        lineMultiSame = (LinearLineWrapLayout) findViewById(R.id.lineMultiSame);
        layMultiSame = (LinearLayout) findViewById(R.id.layMultiSame);
        layMulti = (LinearLayout) findViewById(R.id.layMulti);
        layProtocol = (LinearLayout) findViewById(R.id.layProtocol);
    }

    /**
     * Decides whether labels are complete. With one member or in "same" mode the ALL list must be
     * non-empty; in "different" mode every member needs a non-empty list under their gainId(). An
     * empty or null member list counts as not selected.
     */
    private boolean isSelectedLabel() {
        if (SignData.getUserList() == null || SignData.getUserList().isEmpty()) {
            return false;
        }
        if (SignData.getUserList().size() == 1) {
            ArrayList<ResidentLabelVo> result = labelMap.get(ALL);
            return result != null && !result.isEmpty();
        } else if (btnSame.isChecked()) {
            ArrayList<ResidentLabelVo> result = labelMap.get(ALL);
            return result != null && !result.isEmpty();
        } else {
            for (SignPersonVo user : SignData.getUserList()) {
                ArrayList<ResidentLabelVo> result = labelMap.get(user.gainId());
                if (result == null || result.isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Sets up the single-member layout (label row clickable, package summary shown) or the multi
     * layout with the same/different switch. In multi mode the row itself is made non-clickable,
     * and the panel drawn depends on whichever segment is checked at that point.
     */
    private void setLabelView(ArrayList<SignPersonVo> userList) {
        if (userList.isEmpty() || userList.size() == 1) {
            laySingle.setVisibility(View.VISIBLE);
            ivPackageArrow.setVisibility(View.VISIBLE);
            tvPackage.setVisibility(View.VISIBLE);
            EffectUtil.addClickEffect(layManage);
            layManage.setClickable(true);

            layMulti.setVisibility(View.GONE);
            segmented.setVisibility(View.GONE);
            setSingleViewByMember(userList);
        } else {
            laySingle.setVisibility(View.GONE);
            ivPackageArrow.setVisibility(View.GONE);
            tvPackage.setVisibility(View.INVISIBLE);
            // Clearing the touch listener removes the click effect added in setListener, so the
            // disabled row no longer reacts to touches.
            layManage.setOnTouchListener(null);
            layManage.setClickable(false);

            layMulti.setVisibility(View.VISIBLE);
            segmented.setVisibility(View.VISIBLE);
            int id = segmented.getCheckedRadioButtonId();
            switch (id) {
                case R.id.btnSame:
                    layMultiSame.setVisibility(View.VISIBLE);
                    layMultiDiff.setVisibility(View.GONE);
                    setMultiSameView();
                    break;
                case R.id.btnDiff:
                    layMultiSame.setVisibility(View.GONE);
                    layMultiDiff.setVisibility(View.VISIBLE);
                    setMultiDiffView(SignData.getUserList());
                    break;
            }
        }
    }

    /**
     * Redraws one multi "different" row for a member: name, "请选择" when there are no labels or
     * "已选N" with N tags, where N is the label count.
     */
    private void setMultiDiffOneView(View child, SignPersonVo member, ArrayList<ResidentLabelVo> packageVos) {
        View layTop = child.findViewById(R.id.layTop);
        TextView tvInfo = (TextView) child.findViewById(R.id.tvInfo);
        TextView tvName = (TextView) child.findViewById(R.id.tvName);
        LinearLineWrapLayout lineContent = (LinearLineWrapLayout) child.findViewById(R.id.lineContent);

        tvName.setText(StringUtil.notNull(member.personName));
        lineContent.removeAllViews();
        if (packageVos == null || packageVos.isEmpty()) {
            tvInfo.setText("请选择");
        } else {
            tvInfo.setText("已选" + packageVos.size());
            addPackageView(lineContent, packageVos);
        }
    }

    /**
     * Rebuilds every member row from labelMap and gives each row a click that remembers the row in
     * curMultiDiffView and opens the label picker with that member's current labels. The final
     * child and member are captured so each click refers to its own row.
     */
    private void setMultiDiffView(ArrayList<SignPersonVo> userList) {
        layMultiDiff.removeAllViews();
        for (final SignPersonVo member : userList) {
            final View child;
            child = LayoutInflater.from(baseContext).inflate(R.layout.item_signdoc_multi_package, null);
            View layTop = child.findViewById(R.id.layTop);
            TextView tvInfo = (TextView) child.findViewById(R.id.tvInfo);
            TextView tvName = (TextView) child.findViewById(R.id.tvName);
            LinearLineWrapLayout lineContent = (LinearLineWrapLayout) child.findViewById(R.id.lineContent);

            tvName.setText(StringUtil.notNull(member.personName));
            final ArrayList<ResidentLabelVo> packageVos = labelMap.get(member.gainId());
            lineContent.removeAllViews();
            if (packageVos == null || packageVos.isEmpty()) {
                tvInfo.setText("请选择");
            } else {
                tvInfo.setText("已选" + packageVos.size());
                addPackageView(lineContent, packageVos);
            }

            EffectUtil.addClickEffect(layTop);
            layTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    curMultiDiffView = child;
                    Intent intent = new Intent(baseContext, ResidentLabelActivity.class);
                    intent.putExtra("hisData", labelMap.get(member.gainId()));
                    intent.putExtra("member", member);
                    startActivityForResult(intent, REQUEST_MULTI_DIFF);
                }
            });
            layMultiDiff.addView(child);
        }
    }

    /**
     * Prefers labels stored under the single member's gainId() and falls back to the ALL list;
     * since setDefultManage stores a single member's defaults under ALL, the fallback is the usual
     * case.
     */
    private void setSingleViewByMember(ArrayList<SignPersonVo> userList) {
        SignPersonVo member = userList.get(0);
        ArrayList<ResidentLabelVo> result = labelMap.get(ALL);
        setSingleView(labelMap.get(member.gainId()) != null ? labelMap.get(member.gainId()) : result);
    }

    /**
     * Shows "已选N" and N tags for the given labels, or clears the summary when there are none; the
     * old tags are removed first, so repeated calls never stack.
     */
    private void setSingleView(ArrayList<ResidentLabelVo> result) {
        lineSingle.removeAllViews();
        if (result == null || result.isEmpty()) {
            tvPackage.setText("");
        } else {
            tvPackage.setText("已选" + result.size());
            addPackageView(lineSingle, result);
        }
    }

    /**
     * Draws the shared ALL labels in the "same" panel, in the same way as setSingleView.
     */
    private void setMultiSameView() {
        final ArrayList<ResidentLabelVo> packageVos = labelMap.get(ALL);
        lineMultiSame.removeAllViews();
        if (packageVos == null || packageVos.isEmpty()) {
            tvMultiSame.setText("");
        } else {
            tvMultiSame.setText("已选" + packageVos.size());
            addPackageView(lineMultiSame, packageVos);
        }
    }

    /**
     * Appends one tag per label to lineContent without clearing it; every caller removes the old
     * views first.
     */
    private void addPackageView(LinearLineWrapLayout lineContent, ArrayList<ResidentLabelVo> packageVos) {
        for (ResidentLabelVo servicePackageVo : packageVos) {
            TextView item = (TextView) LayoutInflater.from(baseContext).inflate(R.layout.item_service_package_simple, null);
            LinearLineWrapLayout.LayoutParams params = new LinearLineWrapLayout.LayoutParams(LinearLineWrapLayout.LayoutParams.WRAP_CONTENT, LinearLineWrapLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(getResources().getDimensionPixelSize(R.dimen.dp15), getResources().getDimensionPixelSize(R.dimen.dp5), getResources().getDimensionPixelSize(R.dimen.dp0), getResources().getDimensionPixelSize(R.dimen.dp5));
            item.setLayoutParams(params);
            item.setText(servicePackageVo.groupName);
            lineContent.addView(item);
        }
    }

    /**
     * Closes this screen on the main thread when a SignDocSuccessEvent is received.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void submitSuccess(SignDocSuccessEvent event) {
        finish();
    }

    /**
     * Drops all label selections, clears the single and "same" displays, and rebuilds the
     * "different" rows, which then all show "请选择".
     */
    private void rebuildPackageView() {
        labelMap.clear();
        tvPackage.setText("");
        lineSingle.removeAllViews();

        tvMultiSame.setText("");
        lineMultiSame.removeAllViews();
        layMultiDiff.removeAllViews();
        setMultiDiffView(SignData.getUserList());
    }
}
