/*
 * Backs a list of question-and-answer rows, one per QAEntity, showing the title as the question
 * and the content as the answer.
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
import com.talrivel.router.utils.ViewHolder;

import java.util.ArrayList;

/*
 * @description:问答界面列表適配器
 * @FileName:QAAdapter.java
 */
public class QAAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<QAEntity> qaEntities = new ArrayList<QAEntity>();

    public QAAdapter(ArrayList<QAEntity> qaEntities,Context context){
        // Keeps the caller's list itself, so later changes to it show after notifyDataSetChanged;
        // the initial empty list on the field is replaced here.
        this.qaEntities = qaEntities;
        this.context = context;
    }

    @Override
    public int getCount() {
        return qaEntities.size();
    }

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
        // Inflates a new row on every call, with no parent, then fills the q and a views through
        // ViewHolder.get.
        convertView = LayoutInflater.from(context).inflate(
                R.layout.viewholder_user__qa, null);
        TextView q = ViewHolder.get(convertView,R.id.q);
        q.setText(qaEntities.get(position).getTitle());
        TextView a = ViewHolder.get(convertView,R.id.a);
        a.setText(qaEntities.get(position).getContent());
        return convertView;
    }
}
