/*
 * Feeds a RecyclerView with AccelerateBean entries, one row per list item, showing the app name,
 * the description and the first picture inside a square picture area sized from the screen width.
 * The adapter keeps the caller's list itself rather than a copy, so the caller's later edits show
 * once the adapter is notified. A tap on a row goes to the OnitemLister each holder captured when
 * it was created, with the row's position and the tapped view.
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

public class HomeGameAccelAdapter extends RecyclerView.Adapter<HomeGameAccelAdapter.ViewHolder>{


    private ArrayList<AccelerateBean> results = new ArrayList<>();
    private OnitemLister onitemLister;
    private Context context;

    public HomeGameAccelAdapter() {

    }

    public HomeGameAccelAdapter(ArrayList<AccelerateBean> results,Context context){
        this.results = results;
        this.context = context;
    }

    /**
     * Holders copy the listener when they are created, so this must be called before rows are
     * first created for their taps to reach it.
     */
    public void setOnItemListener(OnitemLister onitemLister) {
        this.onitemLister = onitemLister;
    }

    @Override
    public HomeGameAccelAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_home_video_accel,null);
        return new ViewHolder(view,onitemLister);
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView only rebinds a
     * holder at the same position it was made for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(HomeGameAccelAdapter.ViewHolder holder, int position) {
        ViewGroup.LayoutParams layoutParams =  holder.imgLayout.getLayoutParams();
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        // Four tiles share the width left after 150 px are set aside: a 1080 px screen gives (1080
        // - 150) / 4 = 232 px, with any remainder dropped by integer division, and the height
        // copies the width so the tile stays square.
        layoutParams.width = (widthPixels - 150) / 4;
        layoutParams.height = layoutParams.width;
        holder.imgLayout.setLayoutParams(layoutParams);


        // Only the first row turns this view visible; the other rows keep the layout's own
        // setting.
        if(position ==0){
            holder.view.setVisibility(View.VISIBLE);
        }
        // Prefixing "" turns a null app name into the text "null" instead of an empty label.
        holder.gameTitle.setText("" + results.get(position).getAppName());

        // Only the first picture is ever loaded; with no pictures the image view keeps what the
        // layout gives it.
        if(results.get(position).getPictureList() != null&& results.get(position).getPictureList().size()>0){
            ImageController.getInstance().ImgLoader(holder.img,results.get(position).getPictureList().get(0).getURL());
        }

        holder.description.setText("" + results.get(position).getDescription());
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RelativeLayout imgLayout;
        private TextView gameTitle;
        private TextView description;
        private ImageView img;
        private View view;
        private OnitemLister onitemLister;

        public ViewHolder(View itemView,OnitemLister onitemLister) {
            super(itemView);
            this.gameTitle = ((TextView) itemView.findViewById(R.id.item_game_title));
            this.description = ((TextView) itemView.findViewById(R.id.description));
            this.img = ((ImageView) itemView.findViewById(R.id.img));
            this.view = itemView.findViewById(R.id.view);
            this.imgLayout = ((RelativeLayout) itemView.findViewById(R.id.img_layout));
            itemView.setOnClickListener(this);
            this.onitemLister = onitemLister;
        }

        @Override
        public void onClick(View v) {
            onitemLister.itemClick(getPosition(),v);
        }
    }
}
