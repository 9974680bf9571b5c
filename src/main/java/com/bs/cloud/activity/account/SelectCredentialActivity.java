/*
 * Lets the user pick two credential photos, a front and a back, each from the camera or the photo
 * album, and hands both paths back to the caller. Paths passed in the "credentialList" extra fill
 * the two slots when the screen opens. Tapping a slot records which side it is in curPhotoType,
 * asks for storage and camera permissions, then opens a dialog offering camera or album. The
 * chosen image returns through onActivityResult and is downscaled and saved off the main thread.
 * Its path then goes into imgPath for that side, and Save returns the array under "data" once both
 * entries are non-empty.
 */
package com.bs.cloud.activity.account;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bs.cloud.AppApplication;
import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseActivity;
import com.bsoft.baselib.util.EffectUtil;
import com.bsoft.baselib.util.FileUriPermissionCompat;
import com.bsoft.baselib.util.ImageUtil;
import com.bsoft.baselib.widget.BsoftActionBar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class SelectCredentialActivity extends BaseActivity {

    SimpleDraweeView ivFront;
    ImageView ivDelFront;
    SimpleDraweeView ivVerso;
    ImageView ivDelVerso;

    /**
     * imgCacheDir receives the raw camera output files, while imgDir receives the resampled copies
     * whose paths end up in imgPath.
     */
    String imgCacheDir;
    String imgDir;

    private Dialog builder;
    private View viewDialog;
    /**
     * Request codes let onActivityResult tell a camera result from an album result.
     */
    private final int REQUEST_CAMERA = 0;
    /**
     * Holds the output Uri for the camera capture, because onActivityResult reads the camera image
     * from this field rather than from the returned Intent.
     */
    Uri cameraUri;
    private final int REQUEST_ALBUM = 1;

    private final int TYPE_FRONT = 1;
    private final int TYPE_VERSO = 2;
    /**
     * Set to TYPE_FRONT or TYPE_VERSO when a slot is tapped and read only when image processing
     * completes, so the image goes to the slot tapped last.
     */
    int curPhotoType;

    /**
     * Index 0 is the front and index 1 the back; a null or empty entry means that side has no
     * image.
     */
    String[] imgPath = new String[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_credential);

        imgDir = application.getStoreImageDir("credential");
        imgCacheDir = application.getCacheDir("credential");

        // When the caller supplies an array, it replaces the default two-element one, and initData
        // shows whatever it holds.
        String[] arr = getIntent().getStringArrayExtra("credentialList");
        if (arr != null) {
            imgPath = arr;
        }
        findView();
        setListener();
        initData();
    }

    private void initData() {
        if (!TextUtils.isEmpty(imgPath[0])) {
            if (imgPath[0].startsWith("http")) {
                ImageUtil.showNetWorkImage(ivFront, imgPath[0], R.drawable.ic_page_indicator);
            } else {
                ivFront.setImageURI("file://" + imgPath[0]);
                ivDelFront.setVisibility(View.VISIBLE);
            }
        }
        if (!TextUtils.isEmpty(imgPath[1])) {
            if (imgPath[1].startsWith("http")) {
                ImageUtil.showNetWorkImage(ivVerso, imgPath[1], R.drawable.ic_page_indicator);
            } else {
                ivVerso.setImageURI("file://" + imgPath[1]);
                ivDelVerso.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("资质证书");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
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
                // The result reuses the launching Intent, so its original extras go back to the
                // caller along with the "data" array.
                if (validate()) {
                    Intent intent = getIntent();
                    intent.putExtra("data", imgPath);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public String getText() {
                return "保存";
            }
        });
        ivFront = (SimpleDraweeView) findViewById(R.id.ivFront);
        ivDelFront = (ImageView) findViewById(R.id.ivDelFront);
        ivVerso = (SimpleDraweeView) findViewById(R.id.ivVerso);
        ivDelVerso = (ImageView) findViewById(R.id.ivDelVerso);

        // One Dialog is created here and reused; showCamera replaces its content each time it
        // opens.
        builder = new Dialog(baseContext, R.style.dialog_fullscreen);
    }

    /**
     * The front is checked first, so when both sides are missing only the front message is shown.
     */
    private boolean validate() {
        if (TextUtils.isEmpty(imgPath[0])) {
            showToast("请先选择证书正面");
            return false;
        }
        if (TextUtils.isEmpty(imgPath[1])) {
            showToast("请先选择证书反面");
            return false;
        }
        return true;
    }

    private void setListener() {
        EffectUtil.addClickEffect(ivFront);
        ivFront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                curPhotoType = TYPE_FRONT;
                checkCameraPermission();
            }
        });
        EffectUtil.addClickEffect(ivVerso);
        ivVerso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                curPhotoType = TYPE_VERSO;
                checkCameraPermission();
            }
        });
        EffectUtil.addClickEffect(ivDelFront);
        ivDelFront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing a slot nulls its path, so validate fails again, and passing a null url
                // makes the loader show the placeholder drawable.
                ivDelFront.setVisibility(View.GONE);
                imgPath[0] = null;
                ImageUtil.showNetWorkImage(ivFront, null, R.drawable.ic_page_indicator);
            }
        });
        EffectUtil.addClickEffect(ivDelVerso);
        ivDelVerso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivDelVerso.setVisibility(View.GONE);
                imgPath[1] = null;
                ImageUtil.showNetWorkImage(ivVerso, null, R.drawable.ic_page_indicator);
            }
        });
    }

    //申请 相机权限
    private void checkCameraPermission() {
        // RxPermissions emits a single Boolean for the whole request, which is true only when all
        // three permissions are granted.
        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            showCamera();
                        } else {
                            showToast("获取相机权限失败");
                        }
                    }
                });
    }

    /**
     * 显示拍照/相册选择对话框
     */
    public void showCamera() {
        // The dialog layout is inflated fresh on every call, so its button listeners are always
        // attached to the views currently on screen.
        builder.show();
        viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_photo, null);
        // The dialog content is as wide as the value from AppApplication.getWidthPixels() and only
        // as tall as its contents.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
        builder.setContentView(viewDialog, params);
        Button btn_title = viewDialog.findViewById(R.id.tv_title);
        btn_title.setText("添加照片");
        //单击拍照按钮
        viewDialog.findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkSDCard()) {
                    //没有SD卡不能拍照时，就不能取消隐藏掉框框
                    builder.dismiss();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // A new timestamped file in imgCacheDir becomes the capture target, and its
                    // Uri is kept in cameraUri for onActivityResult.
                    cameraUri = FileUriPermissionCompat.adaptUriAndGrantPermission(baseContext, intent, getFile());
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                    startActivityForResult(intent, REQUEST_CAMERA);
                } else {
                    showToast("SD卡不可用!");
                }
            }
        });
        // 单击 从相册选择
        viewDialog.findViewById(R.id.btn_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the camera button, this one closes the dialog before checking storage, so
                // the dialog is gone even when the storage toast appears.
                builder.dismiss();
                if (checkSDCard()) {
                    Intent intent;
                    if (Build.VERSION.SDK_INT >= 19) {
                        intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    } else {
                        intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                    }
                    startActivityForResult(intent, REQUEST_ALBUM);
                } else {
                    showToast("SD卡不可用!");
                }
            }
        });
        // 单击 取消事件
        viewDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });

    }

    /**
     * 判断sdcard是否被挂载
     */
    private boolean checkSDCard() {
        // Storage counts as usable only when its state string equals MEDIA_MOUNTED; read-only or
        // other states return false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 生成照片存放路径
     */
    public File getFile() {
        // The file is named after the current time in milliseconds plus ".jpeg" inside
        // imgCacheDir.
        long timeStr = System.currentTimeMillis();
        File f = new File(imgCacheDir, timeStr + ".jpeg");
        return f;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 拍照
        Uri uri = null;
        // For camera results the Uri comes from cameraUri; for album results it is the returned
        // Intent's data. Any other request code leaves uri null and nothing happens.
        if (requestCode == REQUEST_CAMERA)
            uri = this.cameraUri;
        else if (requestCode == REQUEST_ALBUM) {
            if (intent == null)
                return;
            uri = intent.getData();
        }
        if (uri == null)
            return;
        handleImage(uri);
    }

    /**
     * Resampling and saving run on the io scheduler while a loading dialog is shown. The saved
     * file path is emitted as a single String and applied to the current slot on the main thread.
     */
    private void handleImage(final Uri uri) {
        Observable
                .create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                        // The image is read through the ContentResolver, so both file Uris from
                        // the camera and content Uris from the album work; 1280 and false are
                        // passed to ImageUtil.resampleImage as given.
                        Bitmap bitmap = ImageUtil.resampleImage(getContentResolver(), uri, 1280, false);
                        // The name is imgDir with the millisecond timestamp appended directly and
                        // then the extension.
                        String imgName = imgDir + System.currentTimeMillis() + ".jepg";
                        ImageUtil.saveBitmap(bitmap, imgName);
                        // The bitmap is recycled once it has been written to disk, because only
                        // its path is passed on.
                        bitmap.recycle();
                        emitter.onNext(imgName);
                        emitter.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoadingDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {

                    Bitmap bitmap;
                    String imgName;

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object value) {
                        // The source emits only the saved path as a String, and that path is what
                        // onComplete writes into imgPath.
                        if (value instanceof Bitmap) {
                            bitmap = (Bitmap) value;
                        }
                        if (value instanceof String) {
                            imgName = (String) value;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the loading dialog is closed; imgPath and both image
                        // views stay as they were.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoadingDialog();
                        // For example, after tapping the back slot curPhotoType is 2, so
                        // imgPath[1] gets the new path, ivVerso shows it and ivDelVerso becomes
                        // visible.
                        if (curPhotoType == TYPE_FRONT) {
                            imgPath[0] = imgName;
                            ivFront.setImageURI("file://" + imgName);
                            ivDelFront.setVisibility(View.VISIBLE);
                        } else if (curPhotoType == TYPE_VERSO) {
                            imgPath[1] = imgName;
                            ivVerso.setImageURI("file://" + imgName);
                            ivDelVerso.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }
}
