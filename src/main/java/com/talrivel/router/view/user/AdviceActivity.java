/*
 * Collects a feedback text plus up to two pictures and submits them. Tapping an item in the
 * horizontal picture list hands off to Api23WriteUtils with the storage permission and
 * REQUEST_CODE. A granted result for request 321 opens a photo picker capped at two photos. Picked
 * paths are merged into photosAll, and each file is JPEG-compressed and Base64-encoded, then the
 * whole set is uploaded as a JSON array. The upload reply replaces loadEntityArrayList, whose JSON
 * form is appended to the typed text when the commit button sends insertSuggestion. All server
 * replies return through the one Handler keyed on msg.what.
 */
package com.talrivel.router.view.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.talrivel.router.R;
import com.talrivel.router.adapter.BitmapAdapter;
import com.talrivel.router.app.BaseActivity;
import com.talrivel.router.app.Constans;
import com.talrivel.router.entity.ImageLoadEntity;
import com.talrivel.router.http.UserController;
import com.talrivel.router.interfaces.OnitemLister;
import com.talrivel.router.utils.AlertDialog;
import com.talrivel.router.utils.Api23WriteUtils;
import com.talrivel.router.utils.HorizontalListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_advice)
public class AdviceActivity extends BaseActivity
{
    @ViewInject(R.id.et_myAdvice)
    EditText mEt;

    private AlertDialog dialog;

    private static final int REQUEST_CODE = 100;
    private HorizontalListView llShow;

    private BitmapAdapter bitmapAdapter;
    /**
     * photos holds only the latest picker result; photosAll is the list the adapter displays and
     * the one that gets uploaded.
     */
    private ArrayList<String> photos = new ArrayList<String>();
    private ArrayList<String> photosAll = new ArrayList<String>();
    /**
     * Server descriptions of the uploaded images; while empty, commit sends the text alone.
     */
    private ArrayList<ImageLoadEntity> loadEntityArrayList = new ArrayList<ImageLoadEntity>();
    private ArrayList<Bitmap> images;

    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case Constans.UploadImage_CODE:
                    // Cleared first so each upload reply replaces the previous set rather than
                    // adding to it, matching that every upload resends all of photosAll.
                    loadEntityArrayList.clear();
                    loadEntityArrayList.addAll(JSON.parseArray((String) msg.obj,ImageLoadEntity.class));
                    break;
                case Constans.InsertSuggestion_CODE:
                    // Submission accepted: the dialog's button callback closes the activity
                    // whichever button is pressed.
                    new AlertDialog(context, "提示", "您已经成功提交意见！", new AlertDialog.OnDialogButtonClickListener()
                    {
                        @Override
                        public void onDialogButtonClick(int requestCode, boolean isPositive)
                        {
                            finish();
                        }
                    }).show();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews()
    {
        initTitle("意见反馈");
        llShow = (HorizontalListView) findViewById(R.id.ll_show);
    }

    @Override
    protected void setEvent()
    {
    }

    /**
     * Only one permission is listed, which is why grantResults[0] and permissions[0] below are
     * read as the whole answer.
     */
    @NonNull
    private String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE };

    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            // Only request code 321 is handled here; results for any other code do nothing beyond
            // the super call.
            case 321:
                // Below API 23 this branch does nothing, so the picker is not opened from here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED)
                    {
                        boolean showRationale = shouldShowRequestPermissionRationale(permissions[0]);
                        if (!showRationale)
                        {
                            new AlertDialog(context, "提示", "权限获取失败，请在设置->应用管理里开启相关权限").show();
                        }
                        else
                        {
                            new AlertDialog(context, "提示", "权限获取失败，请在设置->应用管理里开启相关权限").show();
                        }
                    }
                    else
                        {
                        PhotoPickerIntent intent = new PhotoPickerIntent(this);
                        // Two photos at most, matching the two-slot rule applied in
                        // onActivityResult.
                        intent.setPhotoCount(2);
                        intent.setShowCamera(true);
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                }
                break;
        }
    }

    @Override
    protected void initDate()
    {
        bitmapAdapter = new BitmapAdapter(photosAll,context);
        llShow.setAdapter(bitmapAdapter);
        bitmapAdapter.setOnitemLister(new OnitemLister()
        {
            @Override
            public void itemClick(int position, View view)
            {
                // Picture selection is started from an adapter item click, not from setEvent.
                Api23WriteUtils api23WriteUtils = new  Api23WriteUtils(context,permissions,AdviceActivity.this,REQUEST_CODE,2);
                api23WriteUtils.Write();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE)
        {
            if (data != null)
            {
                // The picker returns the chosen file paths under the "SELECTED_PHOTOS" extra.
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (photos.size() > 0)
                {
                    // Keeps at most two pictures: the old list is dropped when it already holds
                    // two or when two new ones arrive. Example: 1 held + 1 new gives 2, 2 held + 1
                    // new gives 1, and 1 held + 2 new gives 2.
                    if(photosAll.size() > 1||photos.size() == 2){
                        photosAll.clear();
                    }
                    photosAll.addAll(photos);
                    Log.i("AdviceActivity","====photo==>"+photos);

                    // Uploads the full list, not just the new picks, so the reply can replace
                    // loadEntityArrayList wholesale.
                    loadImage(photosAll);
                    bitmapAdapter.notifyDataSetChanged();

                }
            }
        }
    }

    /**
     * Builds one JSON object per path, with the Base64 image, the fixed type "Suggestion" and
     * extension "JPG", at the same index as its path. Any exception skips the upload and only
     * prints the stack trace.
     */
    private void loadImage(ArrayList<String> photosAll)
    {
        try
        {
            JSONArray jsonArray = new JSONArray();
            for(int i = 0; i < photosAll.size(); i++){
                // Null when the file cannot be decoded; org.json's put with a null value leaves
                // the key out of that object.
                String photoBase64 = getBase64(photosAll.get(i));
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Image_String",photoBase64);
                jsonObject.put("Image_Type","Suggestion");
                jsonObject.put("FileExtensionName", "JPG");
                jsonArray.put(i,jsonObject);
            }
            UserController.getInstance().loadImage(context,handler,jsonArray);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Decodes the file to a Bitmap, compresses it as JPEG at quality 50 into memory and
     * Base64-encodes the bytes. It returns null if decoding fails or compression throws.
     */
    private String getBase64(String photoPath){
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
        String result = null;
        ByteArrayOutputStream baos = null;
        if (bitmap != null)
        {
            try
            {
                baos = new ByteArrayOutputStream();

                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                baos.flush();
                // Closing a ByteArrayOutputStream leaves its buffer intact, so toByteArray still
                // works afterwards.
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                // Base64.DEFAULT wraps the output with line breaks, and those stay inside the JSON
                // string value.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    if (baos != null)
                    {
                        baos.flush();
                        baos.close();
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }



    /**
     * xUtils binds this to the commit button; empty text shows an alert and nothing is sent.
     */
    @Event(R.id.btn_commit)
    private void onclick(View view) {
        switch (view.getId()){
            case  R.id.btn_commit:
                String content = mEt.getText().toString();
                if(TextUtils.isEmpty(content)){
                    new AlertDialog(context,"提示","输入不可为空!").show();
                }else{
                    if(loadEntityArrayList.size()>0){
                        // The images' JSON array is appended directly after the text with no
                        // separator, so the server receives one combined string.
                        content = content+JSON.toJSONString(loadEntityArrayList);
                    }
                    UserController.getInstance().insertSuggestion(context,handler,content);
                }
                break;
        }
    }

}
