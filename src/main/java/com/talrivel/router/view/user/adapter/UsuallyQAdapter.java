/*
 * Adapts a list of FAQ groups to a list or grid view, one row per group, labelling each row with
 * the type name of the group's first entry. Rows are inflated from item_usually_qa, whose root
 * must be a TextView, and are reused when convertView is given.
 */
package com.talrivel.router.view.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrivel.router.R;
import com.talrivel.router.entity.QAEntity;

import java.util.ArrayList;

/**
 * One row per FAQ group, showing the type name the group's entries share.
 */
public class UsuallyQAdapter extends BaseAdapter {

    /**
     * Held as given; every inner list needs at least one entry, since getView reads entry 0.
     */
    private final ArrayList<ArrayList<QAEntity>> groups;
    private final Context context;

    public UsuallyQAdapter(ArrayList<ArrayList<QAEntity>> groups, Context context) {
        this.groups = groups;
        this.context = context;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the whole group, so a click handler receives every entry of that row.
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_usually_qa, parent, false);
        }
        ((TextView) convertView).setText(groups.get(position).get(0).getTypeName());
        return convertView;
    }
}
