/*
 * Shows recommended videos in a grid and opens a tapped video's address with an ACTION_VIEW
 * intent. initDate asks HomeController for the list with the arguments "0" and "10", sets the
 * adapter over videoListEntities, and registers the tap listener. handler then fills the list from
 * the JSON reply and notifies the adapter. A tap on an entry with no address shows a dialog
 * instead of launching anything.
 */
package com.talrivel.router.view.file;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.talrivel.router.R;
import com.talrivel.router.app.BaseActivity;
import com.talrivel.router.app.Constans;
import com.talrivel.router.entity.VideoListEntity;
import com.talrivel.router.http.HomeController;
import com.talrivel.router.utils.AlertDialog;
import com.talrivel.router.view.home.adapter.HomeVideoRemandAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_video_remand)
public class VideoRemandActivity extends BaseActivity {
    private String url = "http://wx.router-service.example/";
    @ViewInject(R.id.gridview_video_remand)
    GridView mGridView;
    private HomeVideoRemandAdapter mVideoRemandAdapter;
    private ArrayList<VideoListEntity> videoListEntities = new ArrayList<>();

    @Override
    protected void findViews() {
        initTitle("视频推荐");
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void initDate() {
        // The request is sent before the adapter exists. A reply delivered through handler's queue
        // is handled only after initDate returns on the main thread, by which time
        // mVideoRemandAdapter is set.
        HomeController.getInstance().getVideoList(context, handler, "0", "10");
        mVideoRemandAdapter = new HomeVideoRemandAdapter(videoListEntities, context);
        mGridView.setAdapter(mVideoRemandAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // TextUtils.isEmpty is true for both null and zero-length addresses, so either one
                // shows the invalid-address dialog.
                if(TextUtils.isEmpty(videoListEntities.get(position).getSV_URL())){
                    new AlertDialog(context,"提示","无效的播放地址！").show();
                }else {
                    Uri uri = Uri.parse(videoListEntities.get(position).getSV_URL());
                    Intent it = new Intent();
                    // ACTION_VIEW lets the system pick an app for the URI's scheme; if no app
                    // matches, startActivity throws ActivityNotFoundException.
                    it.setAction(Intent.ACTION_VIEW);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.setData(uri);
                    startActivity(it);
                }

            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // GetVideo_CODE is the code for the video list reply; obj is a JSON string. Each reply
                // replaces the whole list.
                case Constans.GetVideo_CODE:
                    videoListEntities.clear();
                    String videoListJson = (String) msg.obj;
                    // fastjson maps each JSON object to a VideoListEntity, whose getSV_URL value
                    // the tap listener later reads.
                    videoListEntities.addAll(JSON.parseArray(videoListJson, VideoListEntity.class));
                    mVideoRemandAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
