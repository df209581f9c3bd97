/*
 * Lists frequently asked questions grouped by type. initDate requests the FAQ list from
 * UserController. The handler parses the JSON reply into qaEntities, and initQA folds it into
 * results, the list of groups the adapter was given in findViews, so notifying the adapter redraws
 * that same object. Tapping a row sends that group, serialized back to JSON, to QAActivity under
 * the extra "result".
 */
package com.talrivel.router.view.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.talrivel.router.R;
import com.talrivel.router.app.BaseActivity;
import com.talrivel.router.app.Constans;
import com.talrivel.router.entity.QAEntity;
import com.talrivel.router.http.UserController;
import com.talrivel.router.view.user.adapter.UsuallyQAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/*
 * @description:常见问题页面
 * @FileName:UsuallyQuestionActivity.java
 */
@ContentView(R.layout.activity_usually_question)
public class UsuallyQuestionActivity extends BaseActivity {
    @ViewInject(R.id.listview)
    private ListView mListView;
    private UsuallyQAdapter mAdapter;

    /**
     * Flat list from the latest reply, cleared before each refill.
     */
    ArrayList<QAEntity> qaEntities = new  ArrayList<QAEntity>();
    /**
     * One inner list per type name, in first-seen order. The adapter holds this same instance, so
     * it must be changed in place, never reassigned.
     */
    ArrayList<ArrayList<QAEntity>> results = new ArrayList<ArrayList<QAEntity>>();

    @Override
    protected void findViews() {
        initTitle("常见问题");
        // Binds the adapter to results while the list is still empty; rows appear once initQA
        // fills it.
        mAdapter =new UsuallyQAdapter(results,context);
        mListView.setAdapter(mAdapter);

    }

    @Override
    protected void setEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes results, which has one row per group, so the whole group for
                // that type goes across as one JSON string.
                startActivity(new Intent(context, QAActivity.class)
                        .putExtra("result", JSON.toJSON(results.get(position)).toString()));
            }
        });
    }

    @Override
    protected void initDate() {
        // The reply reaches the handler as a GetFAQ_CODE message with the JSON text in msg.obj.
        UserController.getInstance().getFQA(context,handler,"0","200","0");
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case Constans.GetFAQ_CODE:
                    qaEntities.clear();
                    // Expects a JSON array of QAEntity objects, which initQA then groups.
                    qaEntities.addAll(JSON.parseArray((String)msg.obj,QAEntity.class));
                    initQA(qaEntities);
                    break;
            }
        }
    };

    /**
     * Groups entries by type name in first-seen order, for example types A, B, A give [[A1, A2],
     * [B1]]. Each group is non-empty, so get(0) is safe. A null type name on any entry but the first
     * throws here. An empty list leaves results unchanged but still notifies.
     */
    private void initQA(ArrayList<QAEntity> qas) {
        for (int i = 0; i < qas.size(); i++) {
            if (i != 0) {
                boolean found = false;
                for (int j = 0; j < results.size(); j++) {
                    // Compares against each group's first entry, which carries that group's type
                    // name.
                    if (qas.get(i).getTypeName().equals(results.get(j).get(0).getTypeName())) {
                        results.get(j).add(qas.get(i));
                        found = true;
                        break;
                    }
                }
                if (found == false) {
                    ArrayList<QAEntity> group = new ArrayList<QAEntity>();
                    group.add(qas.get(i));
                    results.add(group);
                }
            } else {
                ArrayList<QAEntity> group = new ArrayList<QAEntity>();
                group.add(qas.get(0));
                results.add(group);
            }
        }
        mAdapter.notifyDataSetChanged();
    }
}
