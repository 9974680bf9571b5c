// Stand-in for the RxPermissions library (com.github.tbruyelle:rxpermissions, RxJava 2 version),
// which is not served. It checks permissions with ContextCompat.checkSelfPermission, asks for the
// missing ones with ActivityCompat.requestPermissions, and delivers the answer when the Activity
// passes its onRequestPermissionsResult on to onRequestPermissionsResult here.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    // Request codes must fit in the low 16 bits (FragmentActivity checks this).
    private static final int FIRST_REQUEST_CODE = 0x5200;

    private final Activity mActivity;
    private final SparseArray<PublishSubject<Boolean>> mPending = new SparseArray<>();
    private int mNextRequestCode = FIRST_REQUEST_CODE;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    /**
     * Emits true once if every permission is granted, false otherwise. Missing permissions are
     * requested when the Observable is subscribed.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(new Callable<ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> call() {
                List<String> missing = new ArrayList<>();
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
                if (missing.isEmpty()) {
                    return Observable.just(true);
                }
                int requestCode = mNextRequestCode++;
                if (mNextRequestCode > 0xffff) {
                    mNextRequestCode = FIRST_REQUEST_CODE;
                }
                PublishSubject<Boolean> subject = PublishSubject.create();
                mPending.put(requestCode, subject);
                ActivityCompat.requestPermissions(mActivity, missing.toArray(new String[missing.size()]), requestCode);
                return subject;
            }
        });
    }

    /**
     * Called by the Activity with its onRequestPermissionsResult arguments. Codes this instance did
     * not send are ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PublishSubject<Boolean> subject = mPending.get(requestCode);
        if (subject == null) {
            return;
        }
        mPending.remove(requestCode);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        subject.onNext(granted);
        subject.onComplete();
    }
}
