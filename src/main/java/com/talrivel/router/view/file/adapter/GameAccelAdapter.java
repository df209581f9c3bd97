/*
 * Shows a list of AccelerateBean rows in a RecyclerView, each with a title, an accelerate toggle
 * image, a description and a picture, and passes taps on the toggle image to an OnitemLister.
 * onCreateViewHolder hands each new ViewHolder the listener held at that moment, so
 * setOnitemLister has to run before holders are created. Holders built earlier keep the listener
 * they were given. Binding reads the row's AccelerateBean afresh on every call, so the view
 * follows whatever the list holds when it is rebound.
 */
package com.talrivel.router.view.file.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivel.router.R;
import com.talrivel.router.entity.AccelerateBean;
import com.talrivel.router.http.ImageController;
import com.talrivel.router.interfaces.OnitemLister;

import java.util.ArrayList;

public class GameAccelAdapter extends RecyclerView.Adapter<GameAccelAdapter.ViewHolder> {

    /**
     * Starts as an empty list, so with the no-argument constructor getItemCount returns 0. The
     * other constructor stores the caller's list reference, so changes the caller makes to that
     * list show up after a notify.
     */
    private ArrayList<AccelerateBean> results = new ArrayList<AccelerateBean>();
    private OnitemLister onitemLister;

    public GameAccelAdapter() {
    }

    public GameAccelAdapter(final ArrayList<AccelerateBean> results) {
        this.results = results;
    }

    public void setOnitemLister(OnitemLister onitemLister) {
        this.onitemLister = onitemLister;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_game_accel, null);
        return new ViewHolder(view, onitemLister);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The empty-string concatenation turns a null name into the text "null" instead of passing
        // null to setText.
        holder.gameTitle.setText("" + results.get(position).getAppName());
        // Only the exact string "ON" picks button_9. Every other value, including "on", picks
        // button_6.
        if (results.get(position).getAccelerated().equals("ON")) {
            holder.accelApp.setImageResource(R.mipmap.button_9);
        } else {
            holder.accelApp.setImageResource(R.mipmap.button_6);
        }
        holder.description.setText("" + results.get(position).getDescription());

        // Loads only the first picture; with no pictures the recycled ImageView is cleared.
        if (results.get(position).getPictureList() != null && results.get(position).getPictureList().size()>0){
            ImageController.getInstance().ImgLoader(holder.img, results.get(position).getPictureList().get(0).getURL());
        } else {
            holder.img.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the current size of the list, so adding to the shared list needs a
        // notify to take effect.
        return results.size();
    }

    /**
     * Looks up the four row views once, so binding reuses them without searching the tree again.
     * Only the toggle image gets a click listener, so taps elsewhere on the row are not reported.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView gameTitle;
        private ImageView accelApp;
        private ImageView img;
        private TextView description;
        private OnitemLister onitemLister;

        public ViewHolder(View itemView, OnitemLister onitemLister) {
            super(itemView);
            gameTitle = (TextView) itemView.findViewById(R.id.item_game_title);
            accelApp = (ImageView) itemView.findViewById(R.id.accel_app);
            img = (ImageView) itemView.findViewById(R.id.img);
            description = (TextView) itemView.findViewById(R.id.description);
            accelApp.setOnClickListener(this);
            this.onitemLister = onitemLister;
        }

        @Override
        public void onClick(View v) {
            // Reports the adapter position minus one: the XRecyclerView's header is position 0, so the first row reaches the listener as 0.
            onitemLister.itemClick(getPosition()-1, v);
        }
    }
}
