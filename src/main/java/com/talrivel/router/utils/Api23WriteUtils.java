/*
 * Opens a photo picker for a set number of photos with a camera option, checking a runtime
 * permission first on Android 6.0 and later. If the first permission is granted, or the device is
 * older, the picker is started for a result with the caller's request code. Otherwise a prompt
 * dialog asks the user, and a positive answer requests every permission in the array.
 */
package com.talrivel.router.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import me.iwf.photopicker.utils.PhotoPickerIntent;

public class Api23WriteUtils {
    private Context context;
    private String[] permissions;
    private int REQUEST_CODE;
    private Activity activity;
    private int photoCount;
    public Api23WriteUtils(Context context, String[] permissions, Activity activity, int REQUEST_CODE, int photoCount) {
        this.context = context;
        this.permissions = permissions;
        this.activity = activity;
        this.REQUEST_CODE = REQUEST_CODE;
        this.photoCount = photoCount;
    }

    public void Write() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Only permissions[0] is checked, so the array must have at least one entry; the other
            // entries are only requested, never checked.
            int permissionState = ContextCompat.checkSelfPermission(context, permissions[0]);
            if (permissionState == PackageManager.PERMISSION_GRANTED) {
                PhotoPickerIntent intent = new PhotoPickerIntent(context);
                intent.setPhotoCount(photoCount);
                intent.setShowCamera(true);
                activity.startActivityForResult(intent, REQUEST_CODE);
            } else {
                showDialogTipUserRequestPermission();
            }
        } else {
            PhotoPickerIntent intent = new PhotoPickerIntent(context);
            intent.setPhotoCount(photoCount);
            intent.setShowCamera(true);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }

    }
    //提示用户开启权限
    private void showDialogTipUserRequestPermission() {
        new AlertDialog(context, "提示",
                "是否允许应用读取手机中的图片？",
                new AlertDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onDialogButtonClick(int requestCode, boolean isPositive) {
                        if (isPositive)
                            startRequestPermission();
                    }
                }).show();
    }

    // 开始提交请求权限
    private void startRequestPermission() {
        // The request code here is 321, not REQUEST_CODE, so the activity's permission-result
        // handler must match 321; after a grant this class does not reopen the picker itself.
        ActivityCompat.requestPermissions(activity, permissions, 321);
    }
}
