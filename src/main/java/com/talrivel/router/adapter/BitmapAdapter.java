package com.talrivel.router.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talrivel.router.R;
import com.talrivel.router.interfaces.OnitemLister;
import com.talrivel.router.utils.BitmapUtils;

import java.util.ArrayList;

/**
 * One thumbnail per chosen picture path, then an "add" cell while fewer than two are chosen;
 * tapping the add cell calls the listener.
 */
public class BitmapAdapter extends BaseAdapter {

    private static final int MAX_PICTURES = 2;
    private final ArrayList<String> paths;
    private final Context context;
    private OnitemLister onitemLister;

    public BitmapAdapter(ArrayList<String> paths, Context context) {
        this.paths = paths;
        this.context = context;
    }

    public void setOnitemLister(OnitemLister onitemLister) {
        this.onitemLister = onitemLister;
    }

    @Override
    public int getCount() {
        return paths.size() < MAX_PICTURES ? paths.size() + 1 : paths.size();
    }

    @Override
    public Object getItem(int position) {
        return position < paths.size() ? paths.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bitmap_adapter, parent, false);
        ImageView image = (ImageView) view.findViewById(R.id.iv_bitmap);
        if (position < paths.size()) {
            int size = (int) (80 * context.getResources().getDisplayMetrics().density);
            image.setImageBitmap(BitmapUtils.getImageThumbnail(paths.get(position), size, size));
            view.findViewById(R.id.tv_add).setVisibility(View.GONE);
        } else {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onitemLister != null) {
                        onitemLister.itemClick(position, v);
                    }
                }
            });
        }
        return view;
    }
}
