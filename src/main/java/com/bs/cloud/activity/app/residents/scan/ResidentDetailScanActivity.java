/*
 * Shows a scanned resident, looked up by the mpiId intent extra, and decides what to do from that
 * resident's signing state. taskGetData posts a getIMPISignInfo request. On success, handleData
 * forwards signed or waiting residents of the user's teams to the details or validation screens
 * and closes this one; any other resident is drawn on a card by setView. The text that setView
 * gives the bottom button picks the button's action. Tapping the phone number asks for
 * confirmation, then the CALL_PHONE permission, then dials.
 */
package com.bs.cloud.activity.app.residents.scan;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bs.cloud.Constants;
import com.bs.cloud.R;
import com.bs.cloud.activity.app.home.confirmsign.ValidateActivity1;
import com.bs.cloud.activity.app.residents.ResidentDetailsActivity;
import com.bs.cloud.activity.app.residents.signup.SignPersonInfoActivity;
import com.bs.cloud.activity.base.BaseFrameActivity;
import com.bs.cloud.model.confirmsign.SignDetailVo;
import com.bs.cloud.model.home.IndexVo;
import com.bs.cloud.model.resident.sign.SignScanVo;
import com.bs.cloud.model.user.UserInfoVo;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.CommonUtil;
import com.bs.cloud.util.ImageSizeUtil;
import com.bs.cloud.util.ImageUrlUtil;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.util.EffectUtil;
import com.bsoft.baselib.util.ImageUtil;
import com.bsoft.baselib.util.StringUtil;
import com.bsoft.baselib.widget.BsoftActionBar;
import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * 详情（扫一扫
 */

public class ResidentDetailScanActivity extends BaseFrameActivity {
	SimpleDraweeView ivAvatar;
	TextView tvName, tvInfo, tvCertificateType, tvCertificateNo, tvPhone, tvAdress, tvMsg, tvOk;

	/**
	 * Keeps the last loaded response so the bottom button can pass its person to the signing
	 * screen.
	 */
	SignScanVo signScanVo;// 基本数据
	View layLoadBg;
	String mpiId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_residernt_detail_scan);
		mpiId = getIntent().getStringExtra("mpiId");
		findView();
		setListener();
		taskGetData();
	}

	private void setListener() {
		EffectUtil.addClickEffect(tvOk);
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label decides the action: setView sets "确定" for residents who are signing or
				// signed, which just closes, and "立即签约" for unsigned residents, which opens
				// signing.
				if (TextUtils.equals("确定", tvOk.getText().toString())) {
					finish();
				} else {
					Intent intent = new Intent(baseContext, SignPersonInfoActivity.class);

					// Signing needs the person record; without it a toast is shown and the screen
					// stays open.
					if (signScanVo == null || signScanVo.person == null) {
						showToast("数据有误");
					} else {
						intent.putExtra("userInfo", signScanVo.person);
						startActivity(intent);
						finish();
					}

				}

			}
		});
	}

	private void permissionPhone(final String phone) {
		// The call is placed only if the runtime permission is granted; a refusal shows a toast.
		rxPermissions.request(Manifest.permission.CALL_PHONE)
				.subscribe(new Consumer<Boolean>() {
					@Override
					public void accept(Boolean granted) throws Exception {
						if (granted) {
							callPhone(phone);
						} else {
							showToast("获取权限失败");
						}
					}
				});
	}

	private void callPhone(String phone) {
		Intent intent = new Intent();
		// ACTION_CALL dials at once without opening the dialer, which is why CALL_PHONE permission
		// is requested first.
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + phone));
		startActivity(intent);
	}
	@Override
	public void findView() {
		findActionBar();
		// A transparent action bar with a white title; the back button simply finishes.
		actionBar.setBackGround(ContextCompat.getColor(baseContext, R.color.transparent));
		actionBar.setTitleColor(ContextCompat.getColor(baseContext, R.color.white));
		actionBar.setTitle("居民详情");
		actionBar.setBackAction(new BsoftActionBar.Action() {
			@Override
			public void performAction(View view) {
				finish();
			}

			@Override
			public int getDrawable() {
				return R.drawable.back2;
			}

			@Override
			public String getText() {
				return null;
			}
		});
		initPtrFrameLayout();
		ivAvatar = (SimpleDraweeView) findViewById(R.id.iv_avatar);
		tvName = (TextView) findViewById(R.id.tvName);
		tvInfo = (TextView) findViewById(R.id.tvInfo);
		tvCertificateType = (TextView) findViewById(R.id.tvCertificateType);
		tvCertificateNo = (TextView) findViewById(R.id.tvCertificateNo);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		tvAdress = (TextView) findViewById(R.id.tv_adress);
		tvMsg = (TextView) findViewById(R.id.tvMsg);
		tvOk = (TextView) findViewById(R.id.tvOk);

		layLoadBg = findViewById(R.id.layLoadBg);
	}

	@Override
	public void onRefresh() {
		taskGetData();
	}

	@Override
	public boolean isEmpty() {
		return true;
	}

	/**
	 * 	个人基本信息查询
	 */
	private void taskGetData() {
		ArrayMap<String, String> headers = new ArrayMap<>();
		headers.put("X-Service-Id", "cas.residentService");
		headers.put("X-Service-Method", "getIMPISignInfo");
		headers.put("X-Access-Token", application.getAccessToken());
		// Positional template parameters: mpiId, a fixed string, then the team ids only when index
		// info exists, so the list holds 2 or 3 items.
		ArrayList xTemplateParams = new ArrayList<>();
		xTemplateParams.add(mpiId);
		xTemplateParams.add("hcn.chaoyang");
		IndexVo indexInfo = application.getIndexInfo();
		if (indexInfo != null) {
			xTemplateParams.add(indexInfo.getTeamIds());
		}

		NetClient.post(baseActivity, "*.jsonRequest", headers, xTemplateParams, SignScanVo.class, new NetClient.Listener<SignScanVo>() {
			@Override
			public void onPrepare() {
				// The load background is opaque while loading and is hidden once data arrives,
				// before handleData may leave the screen.
				layLoadBg.setAlpha(1f);
				showLoadingView();
			}

			@Override
			public void onSuccess(ResultModel<SignScanVo> result) {
				dismissLoadingDialog();
				if (result.isSuccess()) {
					restoreView();
					if (!result.isEmpty()) {
						signScanVo = result.data;
						layLoadBg.setAlpha(0f);
						handleData(result.data);

					} else {
						showEmptyView();
					}
				} else {
					// A non-success result reuses onFaile, so server errors show the same error
					// view as network failures.
					onFaile(null);
				}
			}

			@Override
			public void onFaile(Throwable _e) {
				showErrorView();
			}
		});
	}

	private void handleData(SignScanVo vo) {
		if (vo == null) {
			return;
		}

		// Checked in order: signed with a sign record in one of the user's teams opens details;
		// waiting in one of the user's teams opens validation; anything else, including a resident
		// signed to another team, shows the card. Both redirects finish, so back skips this
		// screen.
		if (vo.isBigSigned() && vo.sign != null && indexInfo.isInTeam(vo.getTeamId())) {// 已经签过，并且在团队，跳转到详情
			Intent intent = new Intent(baseContext, ResidentDetailsActivity.class);
			if (vo.sign != null) {
				// signId is sent as a String extra.
				intent.putExtra("signId", String.valueOf(vo.sign.signId));
			}
			startActivity(intent);
			finish();
		} else if (vo.isSignWait() && indexInfo.isInTeam(vo.getTeamId())) {
			Intent intent = new Intent(baseContext, ValidateActivity1.class);
			if (vo.sign != null) {
				// If sign is null, the validation screen opens without the item extra.
				intent.putExtra("item", vo.sign.buildPatientVo());
			}
			startActivity(intent);
			finish();
		} else {
			setView(vo);

		}


	}


	private void setView(SignScanVo vo) {
		if (vo == null) {
			return;
		}
		// There are three cases. An unsigned resident with person data shows that data and the
		// sign-up button. A signing or signed resident with a sign record shows the record, a
		// message and "确定". Anything else shows only the error message.
		if (vo.isBigUnsign() && vo.person != null) {// 未签约
			tvOk.setVisibility(View.VISIBLE);
			tvOk.setText("立即签约");
			final UserInfoVo infoVo = vo.person;
			ImageUtil.showNetWorkImage(
					ivAvatar,
					ImageSizeUtil.getHeaderUrl(
							ImageUrlUtil.getUrl(Constants.HttpImgUrl,
									infoVo.avatar),
							ivAvatar.getLayoutParams().width),
					R.drawable.avatar_none);

			tvName.setText(StringUtil.notNull(infoVo.personName));
			// The person branch adds the "岁" suffix to a raw age; the sign branch below uses
			// getAge instead.
			tvInfo.setText(infoVo.getSexValue() + "  " + infoVo.age + "岁");
			tvCertificateType.setText(infoVo.getCerTypeStr());
			tvCertificateNo.setText(infoVo.getCerNo());
			tvPhone.setText(CommonUtil.getPhoneStr(infoVo.phoneNo));
			EffectUtil.addClickEffect(tvPhone);
			tvPhone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// An empty phone number makes the tap do nothing; otherwise the dial path is a
					// dialog, then permission, then the call.
					if (infoVo != null && !TextUtils.isEmpty(infoVo.phoneNo)) {
						showDialog("", "确定拨打" + infoVo.phoneNo, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								permissionPhone(infoVo.phoneNo);
							}
						});
					}
				}
			});
			tvAdress.setText(infoVo.getAddress());
		} else if ((vo.isBigSigning() || vo.isBigSigned()) && vo.sign != null) {

			tvMsg.setVisibility(View.VISIBLE);
			tvOk.setVisibility(View.VISIBLE);
			tvOk.setText("确定");

			final SignDetailVo infoVo = vo.sign;

			ImageUtil.showNetWorkImage(
					ivAvatar,
					ImageSizeUtil.getHeaderUrl(
							ImageUrlUtil.getUrl(Constants.HttpImgUrl,
									infoVo.personHeader),
							ivAvatar.getLayoutParams().width),
					R.drawable.avatar_none);

			tvName.setText(StringUtil.notNull(infoVo.personName));
			tvInfo.setText(infoVo.getSexValue() + "  " + infoVo.getAge());
			tvCertificateType.setText(StringUtil.notNull(infoVo.idCardTypeText));
			tvCertificateNo.setText(CommonUtil.getCardStr(infoVo.idCard));
			tvPhone.setText(CommonUtil.getPhoneStr(infoVo.tel));
			tvAdress.setText(infoVo.getAddress());

			// The branch condition ensures one of the two states below matches, so signStr is
			// never left empty here.
			String signStr = "";

			if (vo.isBigSigning()) {
				signStr = "在申请签约";
			} else if (vo.isBigSigned()) {
				signStr = "已签约";
			}
			// The org and team leader are added only when both are present; for example, org X and
			// leader Y give "该居民已签约【X  Y】不能再签".
			if (TextUtils.isEmpty(infoVo.orgName) || TextUtils.isEmpty(infoVo.teamLeaderName)) {
				tvMsg.setText("该居民" + signStr + "，不能再签");
			} else {
				tvMsg.setText("该居民" + signStr + "【" + infoVo.orgName + "  " + infoVo.teamLeaderName + "】不能再签");
			}
			EffectUtil.addClickEffect(tvPhone);
			tvPhone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					if (infoVo != null && !TextUtils.isEmpty(infoVo.tel)) {
						showDialog("", "确定拨打" + infoVo.tel, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								permissionPhone(infoVo.tel);
							}
						});
					}
				}
			});


		} else {
			// No known state matched, so no button is shown and only this message is displayed.
			tvMsg.setVisibility(View.VISIBLE);
			tvMsg.setText("数据有误");
		}
	}


}
