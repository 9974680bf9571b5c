/*
 * Hosts the main three-page screen: a swipeable pager showing ConsultFragment, ContactsFragment
 * and My2Fragment, with a bottom bar whose paired normal and selected icons and labels are
 * cross-faded by alpha as the pages move. onCreate reads the logged-in user, registers a receiver
 * for three actions, builds the views, posts device registration until after layout and starts a
 * version check. It also runs the avatar flow: a camera or gallery dialog targets a fixed header
 * file, a camera result (40120) is sent through a crop step, and a 40110 result uploads that file
 * and stores the returned file id. The back key returns to the first page or exits, and onDestroy
 * sends a close broadcast unless the receiver has already seen Constants.CLOSE_ACTION.
 */
package com.bs.cloud.activity.home;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.ArrayMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ralvomex.xlibs.core.cache.ActivityManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bs.cloud.AppApplication;
import com.bs.cloud.Constants;
import com.bs.cloud.R;
import com.bs.cloud.activity.app.my.info.MyInfoActivity;
import com.bs.cloud.activity.app.residents.scan.ResidentDetailScanActivity;
import com.bs.cloud.activity.base.BaseActivity;
import com.bs.cloud.activity.home.fragment.ConsultFragment;
import com.bs.cloud.activity.home.fragment.ContactsFragment;
import com.bs.cloud.activity.home.fragment.My2Fragment;
import com.bs.cloud.model.NullModel;
import com.bs.cloud.model.barcode.ResidentVerVo;
import com.bs.cloud.model.device.DeviceVo;
import com.bs.cloud.model.user.LoginUser;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.update.CheckVersionCall;
import com.bs.cloud.util.DeviceUtil;
import com.bs.cloud.util.LocalDataUtil;
import com.bsoft.baselib.base.TPreferences;
import com.bsoft.baselib.log.AppLogger;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.util.AppUtil;
import com.bsoft.baselib.util.ExitUtil;
import com.bsoft.baselib.util.FileUriPermissionCompat;
import com.bsoft.baselib.util.StringUtil;
import com.bsoft.baselib.widget.TipsView;
import com.bsoft.baselib.widget.viewpager.LRViewPager;
import com.nineoldandroids.view.ViewHelper;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainTabActivity extends BaseActivity {

	/**
	 * Request code checked in onActivityResult: its result's "result" string extra is parsed into
	 * a ResidentVerVo and handed to handleResident.
	 */
	public static final int REQUEST_CODE = 1;

	AppApplication application;

	public LRViewPager mViewPager;
	/**
	 * Camera-or-gallery dialog; a new one is created on each showCameraDialog call, and onDestroy
	 * dismisses whichever one is held.
	 */
	Dialog builder;
	LoginUser loginUser;
	LayoutInflater mInflater;
	View viewDialog;
	/**
	 * Absolute path of the avatar file, set just before the camera or gallery is launched; the
	 * crop step (40120) and uploadCall later read it.
	 */
	String storeHeader;
	MyPagerAdapter myPagerAdapter;
	/**
	 * Page order is fixed at 0 consult, 1 contacts, 2 my; the footer lists, the tab click ids and
	 * refresh all rely on these same indexes.
	 */
	private List<Fragment> mFragmentList = new ArrayList<>();

	TipsView tipsView;

	RelativeLayout lay1, lay2, lay3, lay5;
	/**
	 * The four footer lists run in parallel and are indexed by page; each index holds an
	 * overlapping normal/selected pair whose alphas are set to add up to 1.
	 */
	ArrayList<ImageView> normalFoots = new ArrayList<>();
	ArrayList<ImageView> selectedFoots = new ArrayList<>();
	ArrayList<TextView> normalFoots2 = new ArrayList<>();
	ArrayList<TextView> selectedFoots2 = new ArrayList<>();

	/**
	 * Set by the receiver on Constants.CLOSE_ACTION; when it is true, onDestroy skips its own
	 * close broadcast.
	 */
	boolean isLogout = false;
	/**
	 * Stays true unless the launching intent carries an "isLoad" extra.
	 */
	public boolean isLoad = true;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Static, so it is shared by every instance; it is set in onResume and reset only in
	 * onDestroy.
	 */
	public static boolean isForeground = false;

	@Override
	public void onResume() {
		super.onResume();
		isForeground = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main_tab);
		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		isLoad = getIntent().getBooleanExtra("isLoad", isLoad);

		application = (AppApplication) getApplication();
		loginUser = application.getLoginUser();
		// Runs before findViews creates the fragments, keyed by the current user's identification.
		LocalDataUtil.init(application.getUserIdentification(""));

		// This registration is paired with the unregister in onDestroy; the receiver must not be
		// registered twice.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.bs.cloud.expert.chaoyang.message.homecount");
		intentFilter.addAction("com.bs.cloud.expert.chaoyang.message.count.clear");
		intentFilter.addAction(Constants.CLOSE_ACTION);
		registerReceiver(broadcastReceiver, intentFilter);

		findViews();
		// Posting to the pager defers the permission request and device registration until after
		// the pending layout pass, still on the main thread.
		mViewPager.post(new Runnable() {
			@Override
			public void run() {
				updateDeviceInfo();
			}
		});
		updateVersion();
	}

	private void updateVersion() {
		CheckVersionCall m = new CheckVersionCall(baseContext, application.getStoreDir());
		m.enqueue(false, false);
	}

	@Override
	public void findView() {

	}

	/**
	 * 初始化组件
	 */
	void findViews() {
		tipsView = (TipsView) findViewById(R.id.tip);
		mViewPager = (LRViewPager) findViewById(R.id.viewPager);
		// With three pages, a limit of 4 keeps every fragment's view alive once it is created, so
		// switching tabs does not rebuild them.
		mViewPager.setOffscreenPageLimit(4);

		lay1 = (RelativeLayout) findViewById(R.id.lay1);
		lay2 = (RelativeLayout) findViewById(R.id.lay2);
		lay5 = (RelativeLayout) findViewById(R.id.lay5);
		TopTabClickListener topTabClickListener = new TopTabClickListener();
		lay1.setOnClickListener(topTabClickListener);
		lay2.setOnClickListener(topTabClickListener);
		lay5.setOnClickListener(topTabClickListener);

		// Each footer list is filled in page order: index 0 is lay1, 1 is lay2, 2 is lay5.
		normalFoots.add((ImageView) findViewById(R.id.f1_n));
		normalFoots.add((ImageView) findViewById(R.id.f2_n));
		normalFoots.add((ImageView) findViewById(R.id.f5_n));
		normalFoots2.add((TextView) findViewById(R.id.f1_t_n));
		normalFoots2.add((TextView) findViewById(R.id.f2_t_n));
		normalFoots2.add((TextView) findViewById(R.id.f5_t_n));

		selectedFoots.add((ImageView) findViewById(R.id.f1_p));
		selectedFoots.add((ImageView) findViewById(R.id.f2_p));
		selectedFoots.add((ImageView) findViewById(R.id.f5_p));

		selectedFoots2.add((TextView) findViewById(R.id.f1_t_p));
		selectedFoots2.add((TextView) findViewById(R.id.f2_t_p));
		selectedFoots2.add((TextView) findViewById(R.id.f5_t_p));

		mFragmentList.add(new ConsultFragment());
		mFragmentList.add(new ContactsFragment());
		mFragmentList.add(new My2Fragment());
		myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), mFragmentList);
		mViewPager.setAdapter(myPagerAdapter);
		mViewPager.setChangeViewCallback(new LRViewPager.ChangeViewCallback() {

			@Override
			public void getCurrentPageIndex(int inddex) {
				changeIndex(inddex);
			}

			@Override
			public void changeView(boolean isLeftOut, boolean isRightOut, int viewIndex, float offset) {
				if (offset > 0) {
					ViewHelper.setAlpha(normalFoots.get(viewIndex), offset);
					ViewHelper.setAlpha(selectedFoots.get(viewIndex), 1.0f - offset);
					ViewHelper.setAlpha(normalFoots.get(viewIndex + 1), 1.0f - offset);
					ViewHelper.setAlpha(selectedFoots.get(viewIndex + 1), offset);
					ViewHelper.setAlpha(normalFoots2.get(viewIndex), offset);
					ViewHelper.setAlpha(selectedFoots2.get(viewIndex), 1.0f - offset);
					ViewHelper.setAlpha(normalFoots2.get(viewIndex + 1), 1.0f - offset);
					ViewHelper.setAlpha(selectedFoots2.get(viewIndex + 1), offset);
				}
			}
		});
	}

	/**
	 * Makes a full pass over all pages. For index 1, page 1 shows only its selected icon and label
	 * (alpha 1/0), and pages 0 and 2 show only their normal ones.
	 */
	private void changeIndex(int index) {
		for (int i = 0; i < mFragmentList.size(); i++) {
			if (index == i) {
				ViewHelper.setAlpha(normalFoots.get(index), 0);
				ViewHelper.setAlpha(selectedFoots.get(index), 1.0f);
				ViewHelper.setAlpha(normalFoots2.get(index), 0);
				ViewHelper.setAlpha(selectedFoots2.get(index), 1.0f);
			} else {
				ViewHelper.setAlpha(normalFoots.get(i), 1.0f);
				ViewHelper.setAlpha(selectedFoots.get(i), 0);
				ViewHelper.setAlpha(normalFoots2.get(i), 1.0f);
				ViewHelper.setAlpha(selectedFoots2.get(i), 0);
			}
		}
	}

	/**
	 * Out-of-range indexes are ignored rather than thrown; the jump is made without animation.
	 */
	public void navIndex(int index) {
		if (index < 0) {
			return;
		}
		if (index >= myPagerAdapter.getCount()) {
			return;
		}
		mViewPager.setCurrentItem(index, false);
	}

	// 顶部标签点击切换
	private class TopTabClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The lay1, lay2 and lay5 ids map to pages 0, 1 and 2. changeIndex is then called
			// directly, so the footer matches the pager's current item.
			if (v.getId() == R.id.lay1) {
				mViewPager.setCurrentItem(0, false);
			} else if (v.getId() == R.id.lay2) {
				mViewPager.setCurrentItem(1, false);
			} else if (v.getId() == R.id.lay5) {
				mViewPager.setCurrentItem(2, false);
			}
			changeIndex(mViewPager.getCurrentItem());
		}
	}

	/**
	 * 更新设备信息
	 */
	void updateDeviceInfo() {
		// Registration goes ahead only when permission is granted; a denial shows a toast and
		// nothing is sent.
		rxPermissions.request(Manifest.permission.READ_PHONE_STATE)
				.subscribe(new Consumer<Boolean>() {
					@Override
					public void accept(Boolean granted) throws Exception {
						if (granted) {
							updateDeviceCall();
						} else {
							showToast("获取权限失败");
						}
					}
				});

	}

	void updateDeviceCall() {
		String pushId = JPushInterface.getRegistrationID(getApplicationContext());
		// Without a push registration id the device is not submitted at all, and no message is
		// shown.
		if (StringUtil.isEmpty(pushId)) return;
		DeviceVo vo = DeviceUtil.getDeviceInfo(getApplicationContext());

		// The service id and method headers route the generic "*.jsonRequest" call; the body is a
		// list holding a single map of device fields.
		ArrayMap<String, String> headers = new ArrayMap<>();
		headers.put("X-Service-Id", "cas.deviceService");
		headers.put("X-Service-Method", "submitDevice");
		headers.put("X-Access-Token", application.getAccessToken());
		ArrayList<Object> list = new ArrayList<>();
		ArrayMap<String, String> m = new ArrayMap<>();
		m.put("productCode", "hcn.chaoyang.expert_android");
		m.put("appVersion", AppUtil.getVersionName(baseContext));
		m.put("pushId", pushId);
		m.put("platform", "ANDROID");
		m.put("manufacturer", vo.manufacturer);
		m.put("model", vo.model);
		m.put("version", vo.version);
		// The uuid comes from the stored "deviceId" preference, not from the DeviceVo.
		m.put("uuid", TPreferences.getInstance().getStringData("deviceId"));
		m.put("imei", vo.imei);
		m.put("operator", vo.operator);
		m.put("network", vo.network);
		list.add(m);
		NetClient.post(baseActivity, "*.jsonRequest", headers, list, NullModel.class, new NetClient.Listener<NullModel>() {
			@Override
			public void onPrepare() {

			}

			@Override
			public void onSuccess(ResultModel<NullModel> result) {
				// A success result is ignored; only a server-side failure shows its toast text,
				// and transport errors in onFaile are dropped.
				if (result.isSuccess()) {
				} else {
					showToast(result.getToast());
				}
			}

			@Override
			public void onFaile(Throwable error) {
			}
		});

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else {
			int a = getResources().getConfiguration().orientation;
			if (a == Configuration.ORIENTATION_PORTRAIT) {

			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on a non-first page jumps to page 0, and on page 0 it exits through ExitUtil;
		// either way the key is consumed. Other keys return false without reaching
		// super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mViewPager.getCurrentItem() != 0) {
				mViewPager.setCurrentItem(0, false);
			} else {
				dialog();
			}
			return true;
		}
		return false;
	}

	protected void dialog() {
		ExitUtil.ExitApp(this);
	}

	@Override
	public void onDestroy() {
		// The receiver is nulled after unregistering, so a later pass skips unregisterReceiver;
		// the dialog is dismissed before the activity goes.
		isForeground = false;
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
		if (builder != null) {
			builder.dismiss();
			builder = null;
		}
		// This broadcast is skipped when the activity is closing because of a received close
		// broadcast.
		if (!isLogout) {
			Intent intent = new Intent();
			intent.setAction("com.bs.cloud.expert.chaoyang.close.action");
			sendBroadcast(intent);
		}
		release();
		System.gc();
		super.onDestroy();
	}

	void release() {

	}

	/**
	 * 界面，操作结果回调方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		// Every non-OK result, such as a cancelled capture or crop, is dropped here before any
		// request code is checked.
		if (resultCode != RESULT_OK) {
			return;
		}
		// Flows: a camera capture returns 40120, which launches a crop that returns 40110; a
		// gallery pick launches with 40110 directly; a 40110 result then uploads storeHeader.
		if (requestCode == REQUEST_CODE) {
			String result = data.getStringExtra("result");
			ResidentVerVo vo = ResidentVerVo.getInstance(result);
			handleResident(vo);
		} else if (requestCode == 40110) {
			if (resultCode == RESULT_OK) {
				uploadCall();
			}
		} else if (requestCode == 40120) {
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent("com.android.camera.action.CROP");
				Uri destinationUri = null;
				// The crop reads from and writes back to the same storeHeader file, as a square
				// (1:1) JPEG of 250x250 pixels.
				destinationUri = FileUriPermissionCompat.adaptUriAndGrantPermission(baseContext, intent, new File(storeHeader));
				intent.setDataAndType(destinationUri, "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 250);
				intent.putExtra("outputY", 250);
				intent.putExtra("output", destinationUri);
				intent.putExtra("outputFormat", "JPEG");// 返回格式
				startActivityForResult(intent, 40110);
			}
		}
	}

	private void handleResident(ResidentVerVo vo) {
		// A null record shows a toast; otherwise only the record's mpiId is passed on to the scan
		// detail screen.
		if (vo == null) {
			showToast("无法识别扫描数据");
			return;
		}
		Intent intent = new Intent(baseContext, ResidentDetailScanActivity.class);
		intent.putExtra("mpiId", vo.mpiId);
		startActivity(intent);
	}

	/**
	 * 拍照或选择图片
	 */
	public void showCamera() {
		// RxPermissions emits a single Boolean that is true only when all three permissions are
		// granted.
		rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA)
				.subscribe(new Consumer<Boolean>() {
					@Override
					public void accept(Boolean granted) throws Exception {
						if (granted) {
							showCameraDialog();
						} else {
							showToast("获取相机权限失败");
						}
					}
				});
	}

	public void showPerfectInfoDialog() {
		showDialog("提示", "请先完善证件信息", "取消", "完善信息", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseContext, MyInfoActivity.class);
				startActivity(intent);
			}
		});
	}

	private void showCameraDialog() {
		// The dialog is shown before its content is set; its width is 85% of the screen, for
		// example 918 px on a screen 1080 px wide.
		builder = new Dialog(this, R.style.alertDialogTheme);// 创建
		builder.show();
		viewDialog = mInflater.inflate(R.layout.dialog_camera_chose, null);
		LinearLayout.LayoutParams paramsSingle = new LinearLayout.LayoutParams(
				AppApplication.getWidthPixels() * 85 / 100,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		builder.setContentView(viewDialog, paramsSingle);
		viewDialog.findViewById(R.id.photo).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (checkSDCard()) {
							// The target path is stored before launching, so the 40120 and 40110
							// result handlers know which file to crop and upload.
							storeHeader = getSDHeaderImageUrl();
							Intent intentFromCapture = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							Uri destinationUri = null;
							destinationUri = FileUriPermissionCompat.adaptUriAndGrantPermission(baseContext, intentFromCapture, new File(storeHeader));
							intentFromCapture.putExtra(
									MediaStore.EXTRA_OUTPUT, destinationUri);
							intentFromCapture.putExtra(
									MediaStore.EXTRA_VIDEO_QUALITY, 0);
							startActivityForResult(intentFromCapture, 40120);
							builder.dismiss();
						} else {
							Toast.makeText(application, "SD卡不可用!", Toast.LENGTH_SHORT).show();
						}
					}
				});
		viewDialog.findViewById(R.id.sd).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (checkSDCard()) {
							storeHeader = getSDHeaderImageUrl();
							Intent intent = null;
							// Below KitKat, ACTION_GET_CONTENT is used with an image type; from
							// KitKat on, ACTION_PICK is used against the external images store.
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
								intent = new Intent(Intent.ACTION_GET_CONTENT);
								intent.setType("image/*");
							} else {
								intent = new Intent(
										Intent.ACTION_PICK,
										android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								intent.setDataAndType(
										android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
							}
							// The crop extras sit on the pick intent itself, so its result comes
							// back as 40110 and goes straight to upload, with no 40120 step.
							Uri cropUri = FileUriPermissionCompat.adaptUriAndGrantPermission(baseContext, intent, new File(storeHeader));
							intent.putExtra("crop", "true");
							intent.putExtra("aspectX", 1);
							intent.putExtra("aspectY", 1);
							intent.putExtra("outputX", 250);
							intent.putExtra("outputY", 250);
							intent.putExtra("output", cropUri);
							intent.putExtra("outputFormat", "JPEG");// 返回格式
							startActivityForResult(
									Intent.createChooser(intent, "选择图片"),
									40110);
							builder.dismiss();
						} else {
							Toast.makeText(application, "SD卡不可用!", Toast.LENGTH_SHORT).show();
						}
					}
				});
		viewDialog.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						builder.dismiss();
					}
				});
	}

	/**
	 * 头像存储地址
	 *
	 * @return
	 */
	public String getSDHeaderImageUrl() {
		// No separator is inserted: a store dir of "/x/" gives "/x/header.jpg".
		StringBuffer sb = new StringBuffer(application.getStoreDir());
		sb.append("header").append(".jpg");
		return sb.toString();
	}

	private boolean checkSDCard() {
		String flag = Environment.getExternalStorageState();
		// MEDIA_MOUNTED means external storage is present with read and write access; any other
		// state makes both dialog options show the "SD卡不可用!" toast.
		if (flag.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	private void uploadCall() {
		ArrayMap<String, String> headers = new ArrayMap<>();
		headers.put("X-Access-Token", application.getAccessToken());
		// Uploads the storeHeader file as the multipart part "file", with only the access token as
		// a header.
		NetClient.uploadHead(baseActivity, Constants.HttpApiUrl + "file/docheader", storeHeader, "file", headers, NullModel.class, "body", new NetClient.Listener<NullModel>() {
			@Override
			public void onPrepare() {

			}

			@Override
			public void onSuccess(ResultModel<NullModel> result) {
				if (result.isSuccess()) {
					// The response's "body" is read as an int file id, for example 1234, which
					// becomes avatarFileId "1234" in the cached index info; a header broadcast is
					// then sent. A reply without "body" changes nothing.
					JSONObject json = JSON.parseObject(result.json);
					if (json.containsKey("body")) {
						int o = json.getIntValue("body");
						AppLogger.d("\nfileId=" + o);
						indexInfo = application.getIndexInfo();
						indexInfo.doctor.avatarFileId = String.valueOf(o);
						application.setIndexInfo(indexInfo);
						sendBroadcast(new Intent("com.bs.cloud.expert.chaoyang.action.header"));
					}
				} else {
					showToast(result.getToast());
				}
			}

			@Override
			public void onFaile(Throwable error) {
			}
		});
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location returns early; otherwise nothing in this listener acts on the
			// location.
			if (location == null)
				return;
			if (StringUtil.isEmpty(location.getAddrStr())) {
			}

		}

		@Override
		public void onConnectHotSpotMessage(String s, int i) {

		}

	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only Constants.CLOSE_ACTION changes any state; the two message-count actions match
			// but do nothing.
			if ("com.bs.cloud.expert.chaoyang.message.homecount".equals(intent.getAction())) {

			} else if ("com.bs.cloud.expert.chaoyang.message.count.clear".equals(intent.getAction())) {

			} else if (Constants.CLOSE_ACTION.equals(intent.getAction())) {
				// 因关闭广播（如退出登录）而关闭时，onDestroy不再发出广播，以免关掉新的登录页
				isLogout = true;
			}
		}
	};

	public void refresh() {
		// Relies on page 0 being a ConsultFragment; the cast fails if the page order changes.
		ConsultFragment f = (ConsultFragment) mFragmentList.get(0);
		f.refresh();
	}


	public static void openIM(Context context) {
		// Pops the activity stack back to MainTabActivity, then takes the first instance found and
		// moves it to page 0. At least one instance must exist, or get(0) throws before the null
		// check.
		ActivityManager.getInstance().popToActivity(context, MainTabActivity.class);
		MainTabActivity mainActy = (MainTabActivity) ActivityManager.getInstance().findActivities(MainTabActivity.class).get(0);
		if (mainActy != null) {
			mainActy.mViewPager.setCurrentItem(0);
		}
	}

	/**
	 * Holds the same list object the activity fills, so getCount and getItem always reflect its
	 * current contents.
	 */
	private static class MyPagerAdapter extends FragmentPagerAdapter {

		private List<Fragment> mFragmentList;

		public MyPagerAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			this.mFragmentList = list;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			// A null or empty list yields a null fragment; otherwise the position indexes the list
			// directly, so it must be below getCount.
			if (this.mFragmentList == null || this.mFragmentList.size() == 0) {
				fragment = null;
			} else {
				fragment = this.mFragmentList.get(position);
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return this.mFragmentList == null ? 0 : this.mFragmentList
					.size();
		}
	}
}
