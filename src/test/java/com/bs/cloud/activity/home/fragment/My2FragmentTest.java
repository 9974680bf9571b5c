/*
 * Drives the avatar change from my tab. It opens the photo dialog, then answers the camera intent
 * by writing a file at the path the app reads and returning RESULT_OK, and answers the crop intent
 * the same way. It then waits for the uploaded file id to appear in the application's index info.
 * The id is checked against the doctor record in the server's store, and the stored file's bytes
 * against what was written.
 */
package com.bs.cloud.activity.home.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import com.bs.cloud.AppApplication;
import com.bs.cloud.AppTestSupport;
import com.bs.cloud.R;
import com.bs.cloud.activity.home.MainTabActivity;
import com.bs.cloud.server.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;

/** My tab: a photo taken for the avatar is cropped, uploaded, and its file id lands in the stored doctor info. */
@RunWith(RobolectricTestRunner.class)
public class My2FragmentTest {

    @Test
    public void avatarUploadChangesStoredDoctorInfo() throws Exception {
        Server server = AppTestSupport.server();
        AppTestSupport.signInWithIndex("13800000001");
        AppApplication app = AppApplication.appApplication;
        // Camera and storage permissions are granted and external storage is mounted up front, so
        // checks along the capture, crop and upload steps pass.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        AppTestSupport.idleUntil(() -> app.getDocInfo() != null);
        // lay5 selects my tab, where the avatar view lives.
        activity.findViewById(R.id.lay5).performClick();

        activity.findViewById(R.id.iv_avatar).performClick();
        // The avatar click opens a choice dialog, and its photo button starts the camera.
        ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera writes the photo, the crop keeps it in place
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};
        // Both result intents are empty, so the photo can only reach the upload through this file,
        // getStoreDir() plus header.jpg.
        try (FileOutputStream out = new FileOutputStream(app.getStoreDir() + "header.jpg")) {
            out.write(photo);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(activity).getNextStartedActivity();
        // Once the capture result arrives, the next started activity is the crop action.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());

        // Polls until the upload's file id shows up in the index info, then reads the id through
        // getIndexInfo(true).
        AppTestSupport.idleUntil(() -> app.getIndexInfo().doctor.avatarFileId != null);
        String fileId = app.getIndexInfo(true).doctor.avatarFileId;
        // The id must equal the avatarFileId now stored on doctor 2001's record.
        assertEquals(server.store().find("doctors", "doctorId", "2001").getString("avatarFileId"), fileId);
        // Checks the stored file exists before comparing, so a missing upload fails here rather
        // than inside the array comparison.
        assertNotNull(server.store().file(Integer.parseInt(fileId)));
        assertArrayEquals(photo, server.store().file(Integer.parseInt(fileId)));
    }
}
