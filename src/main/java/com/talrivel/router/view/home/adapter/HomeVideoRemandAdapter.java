/*
 * Supplies grid cells for a list of VideoListEntity items, each showing the entry's name in two
 * text views and its first picture, which ImageController loads when that picture has a URL. The
 * list passed to the two-argument constructor is held as is, and getView indexes it directly by
 * position. Any exception while building a cell is printed and does not reach the grid.
 */
package com.talrivel.router.view.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivel.router.R;
import com.talrivel.router.entity.VideoListEntity;
import com.talrivel.router.http.ImageController;
import com.talrivel.router.utils.ScreenUtil;
import com.talrivel.router.utils.ViewHolder;

import java.util.ArrayList;

/**
 * GridView adapter for recommended videos, inflating a fresh row for every call and sizing the
 * thumbnail to 16:9.
 */
public class HomeVideoRemandAdapter extends BaseAdapter {

    private ArrayList<VideoListEntity> result = new ArrayList<>();
    private Context context;

    public HomeVideoRemandAdapter(Context context) {
        this.context = context;
    }

    public HomeVideoRemandAdapter(ArrayList<VideoListEntity> result,Context context) {
        this.result = result;
        this.context = context;
    }

    @Override
    public int getCount() {
        return result.size();
    }

    /**
     * Always null, and getItemId is always 0, so code that needs the entry has to index the list
     * by position itself.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // If inflating throws, convertView still holds the view the grid passed in, and that view,
        // possibly null, is returned; a failure after inflating returns the new cell partly
        // filled.
        try {
            convertView = LayoutInflater.from(context).inflate(R.layout.viewholder_home_video_remand,null);
            TextView tv_video_title = ViewHolder.get(convertView,R.id.tv_video_title);
            ImageView iv_video_img = ViewHolder.get(convertView, R.id.iv_video_img);
            TextView tv_video_info = ViewHolder.get(convertView, R.id.tv_video_info);
            RelativeLayout relativeLayout = ViewHolder.get(convertView, R.id.relativelayout);
            ViewGroup.LayoutParams layoutParams =  relativeLayout.getLayoutParams();
            int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
            // Width is half of (screen width minus 30 dp), found in dp and turned back to px; a 360 dp
            // screen gives (360 - 30) / 2 = 165 dp.
            layoutParams.width = widthPixels;
            float screenWidthDp = ScreenUtil.pxToDp(context,layoutParams.width);
            float tileWidthDp = (screenWidthDp - 30) / 2;
            layoutParams.width = ScreenUtil.dpToPxInt(context, tileWidthDp);
            // Integer division runs before the multiply, so the height rounds down to a multiple
            // of 9: a 495 px width gives 495 / 16 = 30, then 270 px rather than 278.
            layoutParams.height = (layoutParams.width/16)*9;
            relativeLayout.setLayoutParams(layoutParams);

            tv_video_title.setText(result.get(position).getSV_Name());
            tv_video_info.setText(result.get(position).getSV_Name());


            // Because each call inflates a new cell, a cell without a usable URL shows the
            // layout's own image, never one left from another entry.
            if(result.get(position).getPictureList().size()>0 &&
                    !TextUtils.isEmpty(result.get(position).getPictureList().get(0).getURL())){
                String url = result.get(position).getPictureList().get(0).getURL();
                ImageController.getInstance().ImgLoader2(iv_video_img,url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
