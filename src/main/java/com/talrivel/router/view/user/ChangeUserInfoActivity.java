/*
 * Lets the user edit a nickname and profile picture, starting from the profile cached in shared
 * preferences under the key userInfo. Picking a picture goes through a storage-permission step and
 * a one-photo picker. The chosen image is then shown as a thumbnail and uploaded at once as Base64
 * JPEG inside a JSON array. The upload reply and the save reply both arrive on one Handler, told
 * apart by message code. The upload reply fills loadEntityArrayList and sets isChangeHead; the
 * save reply writes the edited profile back to preferences and closes the screen with result code
 * 100.
 */
package com.talrivel.router.view.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talrivel.router.R;
import com.talrivel.router.app.BaseActivity;
import com.talrivel.router.app.Constans;
import com.talrivel.router.entity.ImageLoadEntity;
import com.talrivel.router.entity.UserInfoEntity;
import com.talrivel.router.http.ImageController;
import com.talrivel.router.http.UserController;
import com.talrivel.router.utils.AlertDialog;
import com.talrivel.router.utils.Api23WriteUtils;
import com.talrivel.router.utils.BitmapUtils;
import com.talrivel.router.utils.SharedPreferencesUtils;
import com.talrivel.router.utils.Utils;
import com.talrivel.router.utils.viewutils.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_change_user_info)
public class ChangeUserInfoActivity extends BaseActivity {
    @ViewInject(R.id.iv_btn_finish)
    LinearLayout iv_btn_finish;
    @ViewInject(R.id.tv_more)
    TextView tvMore;
    @ViewInject(R.id.cimg_user_head)
    CircleImageView cimg_user_head;
    @ViewInject(R.id.rl_update_img)
    RelativeLayout rlUpdateImg;
    @ViewInject(R.id.et_user_nickName)
    EditText et_user_nickName;
    /**
     * Profile read from preferences in initDate; the save handler edits and re-stores this same
     * object, so its other fields keep their loaded values.
     */
    private UserInfoEntity userInfo;
    private static final int REQUEST_CODE=100;
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Entries from the upload reply; only the first entry's URL is used, both when sending the
     * save request and when updating the cached profile.
     */
    private ArrayList<ImageLoadEntity> loadEntityArrayList = new ArrayList<>();
    private boolean isChangeHead = false;
    @Override
    protected void findViews() {
        // The title bar's extra text view doubles as the save button, whose click is wired in
        // setEvent.
        tvMore.setText("保存");
    }

    @Override
    protected void setEvent() {
        iv_btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rlUpdateImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In this class the picker is started only from onRequestPermissionsResult, after
                // the write permission is granted.
                Api23WriteUtils api23WriteUtils=new Api23WriteUtils(context,permissions,ChangeUserInfoActivity.this,
                        REQUEST_CODE,1);
                api23WriteUtils.Write();
            }
        });
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChangeHead is set only once the upload has answered; before that an empty
                // picture URL is sent.
                if(isChangeHead) {
                    UserController.getInstance().ChangeUserInfo(context, handler,
                            et_user_nickName.getText().toString(),
                            loadEntityArrayList.get(0).getURL());
                }
                else{
                    UserController.getInstance().ChangeUserInfo(context, handler,
                            et_user_nickName.getText().toString(),
                            "");
                }
            }
        });
    }
    /**
     * Both network replies come back here, keyed by msg.what; for an upload, msg.obj carries the
     * reply as a JSON array string.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constans.UploadImage_CODE:
                    loadEntityArrayList.clear();
                    // Clearing first means a later upload replaces rather than appends, so index 0
                    // belongs to the latest reply.
                    loadEntityArrayList.addAll(JSON.parseArray((String)msg.obj, ImageLoadEntity.class));
                    isChangeHead = true;
                    break;
                case Constans.ChangeInfo_CODE:
                    // Save succeeded: the server change is mirrored into the cached profile; the
                    // picture is overwritten only if an upload reply brought entries, otherwise
                    // the old URL stays.
                    userInfo.setUI_NickName(et_user_nickName.getText().toString());
                    if (!loadEntityArrayList.isEmpty()) {
                        userInfo.setUI_Picture(loadEntityArrayList.get(0).getURL());
                    }
                    SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(context,"userInfo");
                    sharedPreferencesUtils.setObject("userInfo",userInfo);
                    new AlertDialog(context, "提示", "您已经成功修改信息！", new AlertDialog
                            .OnDialogButtonClickListener() {
                        public void onDialogButtonClick(int requestCode, boolean isBtnPositive) {
                            // The caller receives result code 100 once the dialog button is
                            // pressed, not when the dialog first appears.
                            setResult(100);
                            finish();
                        }
                    }).show();
                    break;
            }
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && requestCode == REQUEST_CODE){
            if(data!=null){
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if(photos.size()>0){
                    // The picker is set to one photo, so photosAll normally holds one path: a
                    // first pick gives size 1, and a second pick clears that entry before adding,
                    // leaving size 1 with the new path.
                    if(photosAll.size()==1){
                        photosAll.clear();
                    }
                    photosAll.addAll(photos);
                    Log.i("AdviceActivity","====photo==>"+photos);
                    // The upload runs asynchronously; isChangeHead becomes true when message 10006
                    // brings its URL.
                    loadImage(photosAll);
                    // The thumbnail is decoded at 30dp by 30dp converted to pixels for the round
                    // head view, separately from the full image sent in the upload.
                    Bitmap bitMapHead = BitmapUtils.getImageThumbnail(photosAll.get(0), Utils.dp2px(context,30.f), Utils.dp2px
                            (context,30.f));
                    cimg_user_head.setImageBitmap(bitMapHead);
                }
            }
        }
    }
    /**
     * Each path becomes one JSON object with the image as Base64 JPEG; a JSON error is only logged
     * and no upload is sent.
     */
    private void loadImage(ArrayList<String> photosAll){
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < photosAll.size(); i++) {
                String photoString = getBase64(photosAll.get(i));
                JSONObject jsonObject = new JSONObject();
                // getBase64 returns null for a file it cannot decode, and org.json then leaves
                // Image_String out of that object instead of storing a null.
                jsonObject.put("Image_String", photoString);
                jsonObject.put("Image_Type", "Suggestion");
                jsonObject.put("FileExtensionName", "JPG");
                jsonArray.put(i, jsonObject);
            }
            UserController.getInstance().loadImage(context, handler,jsonArray);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    //将图片压缩为JPEG并转成Base64字符串
    private String getBase64(String bitmapPath) {
        // decodeFile yields null when the path cannot be decoded, in which case the method returns
        // null without encoding anything.
        Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath);
        ByteArrayOutputStream baos = null;
        String base64Str = null;
        if(bitmap!=null) {
            try {
                baos = new ByteArrayOutputStream();
                // Quality 50 shrinks the byte count by recompressing the whole image; its pixel
                // dimensions are not changed.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                // Base64.DEFAULT inserts line breaks into the encoded text, so the string sent is
                // multi-line.
                base64Str = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (baos != null) {
                    try {
                        baos.flush();
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return base64Str;
    }
    private ArrayList<String> photos = new ArrayList<>();
    private ArrayList<String> photosAll = new ArrayList<>();
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only requests made with code 321 are handled; granting opens the picker, whose result
        // returns to onActivityResult under REQUEST_CODE.
        if(requestCode == 321){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if(grantResults[0] != PackageManager.PERMISSION_GRANTED){
                    // Whether or not the system would show a rationale, the same dialog points the
                    // user to the app settings to enable the permission.
                    boolean showRationale = shouldShowRequestPermissionRationale(permissions[0]);
                    if(!showRationale){
                        new AlertDialog(context,"提示","权限获取失败，请在设置->应用管理里开启相关权限").show();
                    }
                    else{
                        new AlertDialog(context,"提示","权限获取失败，请在设置->应用管理里开启相关权限").show();
                    }
                }
                else{
                    PhotoPickerIntent intent = new PhotoPickerIntent(context);
                    // One photo, with a camera option, keeps each pick to a single path in
                    // photosAll.
                    intent.setPhotoCount(1);
                    intent.setShowCamera(true);
                    startActivityForResult(intent,REQUEST_CODE);
                }
            }
        }
    }
    @Override
    protected void initDate() {
        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(context,"userInfo");
        userInfo = sharedPreferencesUtils.getObject("userInfo",UserInfoEntity.class);
        // When nothing is stored, userInfo is null and both views keep their layout defaults.
        if(userInfo!=null){
            String nickName = userInfo.getUI_NickName();
            if(nickName!=null){
                et_user_nickName.setText(nickName);
                // The cursor is placed after the last character so typing continues the existing
                // name.
                et_user_nickName.setSelection(nickName.length());
            }
            String picUrl = userInfo.getUI_Picture();
            if(picUrl!=null) {
                // The head view starts from the stored URL; a newly picked picture later replaces
                // it through setImageBitmap in onActivityResult.
                ImageController.getInstance().Icon(cimg_user_head, picUrl);
            }
        }
    }
}
