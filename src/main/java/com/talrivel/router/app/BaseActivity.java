package com.talrivel.router.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.talrivel.router.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

/**
 * 所有页面的基类：注入 xUtils 注解后依次调用 findViews、setEvent、initDate
 */
public abstract class BaseActivity extends FragmentActivity {
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        x.view().inject(this);
        findViews();
        setEvent();
        initDate();
    }

    /**
     * 没有 @ContentView 的页面在 findViews 里自己 setContentView，布局就位后再注入
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if (getClass().getAnnotation(ContentView.class) == null) {
            x.view().inject(this);
        }
    }

    protected abstract void findViews();

    protected abstract void setEvent();

    protected abstract void initDate();

    protected void initTitle(String title) {
        ((TextView) findViewById(R.id.et_column_name)).setText(title);
        findViewById(R.id.iv_btn_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void startActivity(Class<?> cls, boolean finishThis) {
        startActivity(new Intent(this, cls));
        if (finishThis) {
            finish();
        }
    }
}
