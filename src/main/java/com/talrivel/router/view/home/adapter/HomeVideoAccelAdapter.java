/*
 * Feeds a RecyclerView with AccelerateBean entries, showing the app name, the first picture and a
 * marker image whose visibility follows the entry's accelerated flag. It inflates the same row
 * layout as the game list and sizes the square picture area the same way from the screen width.
 * The caller's list is kept as is, and taps go to the OnitemLister each holder captured when it
 * was created, with the row position and the tapped view.
 */
package com.talrivel.router.view.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivel.router.R;
import com.talrivel.router.entity.AccelerateBean;
import com.talrivel.router.http.ImageController;
import com.talrivel.router.interfaces.OnitemLister;

import java.util.ArrayList;

public class HomeVideoAccelAdapter extends RecyclerView.Adapter<HomeVideoAccelAdapter.ViewHolder>{

    private ArrayList<AccelerateBean> results = new ArrayList<>();
    private OnitemLister onitemLister;
    private Context context;

    public HomeVideoAccelAdapter() {

    }

    public HomeVideoAccelAdapter(ArrayList<AccelerateBean> results,Context context) {
        this.results = results;
        this.context = context;
    }

    /**
     * Holders copy the listener when they are created, so set it before the list first lays out
     * rows.
     */
    public void setOnItemLister(OnitemLister onitemLister) {
        this.onitemLister = onitemLister;
    }

    @Override
    public HomeVideoAccelAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_home_video_accel,null);
        return new ViewHolder(view,onitemLister);
    }

    /**
     * With one view type per position, a holder is rebound only at the position it was made for.
     * Whatever an earlier bind left, such as the marker's visibility, therefore belongs to that
     * same entry.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(HomeVideoAccelAdapter.ViewHolder holder, int position) {
        // Only the first row turns this view visible; the other rows keep the layout's setting.
        if(position ==0){
            holder.view.setVisibility(View.VISIBLE);
        }

        ViewGroup.LayoutParams layoutParams =  holder.imgLayout.getLayoutParams();
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        // Same sizing as the game list: a 720 px screen gives (720 - 150) / 4 = 142 px square,
        // with the half pixel dropped.
        layoutParams.width = (widthPixels - 150) / 4;
        layoutParams.height = layoutParams.width;
        holder.imgLayout.setLayoutParams(layoutParams);


        if(position ==0){
            holder.view.setVisibility(View.VISIBLE);
        }
        String accelerated = results.get(position).getAccelerated();

        holder.gameTitle.setText("" + results.get(position).getAppName());

        // Only the exact strings ON and OFF change the marker; any other value leaves its
        // visibility unchanged.
        if(accelerated.equals("ON")){
            holder.ivVideoSp.setVisibility(View.VISIBLE);
        }else if(accelerated.equals("OFF")){
            holder.ivVideoSp.setVisibility(View.GONE);
        }

        // Only the first picture is loaded, and only when the list exists and is non-empty.
        if(results.get(position).getPictureList() != null &&results.get(position).getPictureList().size()>0){
            ImageController.getInstance().ImgLoader(holder.img,results.get(position).getPictureList().get(0).getURL());
        }
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView gameTitle;
        private ImageView img;
        private ImageView ivVideoSp;
        private OnitemLister onitemLister;
        private View view;
        private RelativeLayout itemLayout;
        private RelativeLayout imgLayout;

        public ViewHolder(View itemView,OnitemLister onitemLister) {
            super(itemView);
            this.gameTitle = ((TextView) itemView.findViewById(R.id.item_game_title));
            this.itemLayout = ((RelativeLayout) itemView.findViewById(R.id.item_layout));
            this.imgLayout = ((RelativeLayout) itemView.findViewById(R.id.img_layout));
            this.img = ((ImageView) itemView.findViewById(R.id.img));
            this.ivVideoSp = ((ImageView) itemView.findViewById(R.id.iv_video_sp));
            this.view = itemView.findViewById(R.id.view);
            itemView.setOnClickListener(this);
            this.onitemLister = onitemLister;
        }

        @Override
        public void onClick(View v) {
            onitemLister.itemClick(getPosition(),v);
        }
    }
}
