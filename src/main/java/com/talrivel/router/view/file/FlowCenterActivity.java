/*
 * Shows the flow centre layout with its title set; it registers no events and loads no data.
 */
package com.talrivel.router.view.file;

import com.talrivel.router.R;
import com.talrivel.router.app.BaseActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_flow_center)
public class FlowCenterActivity extends BaseActivity {

    @Override
    protected void findViews() {
        initTitle("流量中心");
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void initDate() {

    }
}
