/*
 * Lists question-and-answer entries that arrive as a JSON array string in the "result" intent
 * extra. The screen is titled with the first entry's type name. The parsed entities fill
 * qaEntities, which backs the QAAdapter shown in the ListView.
 */
package com.talrivel.router.view.user;

import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.talrivel.router.R;
import com.talrivel.router.app.BaseActivity;
import com.talrivel.router.entity.QAEntity;
import com.talrivel.router.view.user.adapter.QAAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_qa)
public class QAActivity extends BaseActivity{


    private QAAdapter             mAdapter;
    private ArrayList<QAEntity> qaEntities = new ArrayList<>();
    @ViewInject(R.id.listview)
    private ListView mListView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews() {
        initTitle("常见问题");
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void initDate() {
        if (getIntent().hasExtra("result")){
            String result = getIntent().getStringExtra("result");
            // fastjson parses the string into QAEntity objects and appends them, so the adapter
            // created below sees them on first display.
            qaEntities.addAll(JSON.parseArray(result, QAEntity.class));
            // Relies on the array holding at least one entry, because get(0) is read without a
            // size check.
            initTitle(qaEntities.get(0).getTypeName());
        }
        // Without the extra, the adapter gets an empty list and the title set in findViews stays.
        mAdapter = new QAAdapter(qaEntities,context);
        mListView.setAdapter(mAdapter);
    }
}
