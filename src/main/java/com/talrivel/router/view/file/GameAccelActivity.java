/*
 * Lists accelerable game apps and lets each row toggle acceleration through HomeController.
 * setEvent configures the XRecyclerView and starts a refresh. onRefresh requests the type "G"
 * list, and handler clears accelerateBeens and refills it from the JSON reply. initDate builds the
 * adapter over that same list and routes row taps to itemClick, which sends the opposite state
 * with the row position. handler flips the stored state for that row only on a success reply;
 * otherwise it shows the server message.
 */
package com.talrivel.router.view.file;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.talrivel.router.R;
import com.talrivel.router.app.BaseActivity;
import com.talrivel.router.app.Constans;
import com.talrivel.router.entity.AccelerateBean;
import com.talrivel.router.entity.RequestReturnDataEntity;
import com.talrivel.router.http.HomeController;
import com.talrivel.router.interfaces.OnitemLister;
import com.talrivel.router.utils.AlertDialog;
import com.talrivel.router.utils.xrecyclerview.XRecyclerView;
import com.talrivel.router.view.file.adapter.GameAccelAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Handler codes: 1 is a toggle reply with the row in arg1; LISTVIEW_REFRESH is a list reply whose obj is a
 * JSON string.
 */
@ContentView(R.layout.activity_game_accel)
public class GameAccelActivity extends BaseActivity implements XRecyclerView.LoadingListener, OnitemLister {
    private LinearLayoutManager layoutManager;
    private GameAccelAdapter mAdapter;
    @ViewInject(R.id.recycle)
    private XRecyclerView mRecyclerView;
    /**
     * mAdapter is built with this instance, and handler clears and refills it in place rather than
     * assigning a new list.
     */
    private ArrayList<AccelerateBean> accelerateBeens = new ArrayList<>();


    @Override
    protected void findViews() {
        initTitle("游戏加速");
    }

    @Override
    protected void setEvent() {
        // Tells the RecyclerView its own size does not change with adapter content, so item
        // changes do not force it to re-measure.
        mRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        //设置刷新样式
        mRecyclerView.setRefreshProgressStyle(25);
        //设置加载更多样式
        mRecyclerView.setLoadingMoreProgressStyle(7);
        //设置下拉图片
        mRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        //设置刷新加载更多的监听
        mRecyclerView.setLoadingListener(this);
        //开始刷新数据
        mRecyclerView.refresh();
    }

    @Override
    protected void initDate() {
        mAdapter = new GameAccelAdapter(accelerateBeens);
        mRecyclerView.setAdapter(mAdapter);
        // Row taps reach itemClick through this listener.
        mAdapter.setOnitemLister(this);

    }

    @Override
    public void onRefresh() {
        // Requests the list for type "G". LISTVIEW_REFRESH must match the refresh case in handler.
        HomeController.getInstance().getRouterAccelerateList(context, handler, "G", Constans.LISTVIEW_REFRESH);
    }

    /**
     * Left empty, so a load-more gesture fetches nothing; the list changes only through refresh
     * replies.
     */
    @Override
    public void onLoadMore() {

    }

    //应用加速开关
    @Override
    public void itemClick(int position, View view) {
        // Sends the opposite of the current state; any value other than "ON" requests "ON". position
        // goes with the request and is read back as arg1 in handler.
        if (accelerateBeens.get(position).getAccelerated().equals("ON")) {
            HomeController.getInstance().accelerateApp(context, handler, "OFF", "" + accelerateBeens.get(position).getAppID(), position);
        } else {
            HomeController.getInstance().accelerateApp(context, handler, "ON", "" + accelerateBeens.get(position).getAppID(), position);
        }
    }

    /**
     * Created with no Looper argument while the activity is constructed. It is therefore bound to
     * the main thread, and all list and adapter updates run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int position = msg.arg1;
                    RequestReturnDataEntity requestReturnDataEntity = (RequestReturnDataEntity) msg.obj;
                    String accelerated = accelerateBeens.get(position).getAccelerated();
                    // Result type 1 means the server applied the change. Only then is the row
                    // flipped, so a failed request leaves the row showing its old state.
                    if (requestReturnDataEntity.getHeader().getResultType() == 1) {
                        // A stored "OFF" becomes "ON", and any other value becomes "OFF".
                        if (accelerated.equals("OFF")) {
                            accelerateBeens.get(position).setAccelerated("ON");
                        } else {
                            accelerateBeens.get(position).setAccelerated("OFF");
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        new AlertDialog(context, "提示", requestReturnDataEntity.getHeader().getMsg()).show();
                    }
                    break;

                case Constans.LISTVIEW_REFRESH:
                    //数据刷新成功调用
                    accelerateBeens.clear();
                    // Called before parsing, so the pull indicator stops whether or not the JSON
                    // below parses.
                    mRecyclerView.refreshComplete();

                    String result = (String) msg.obj;
                    // fastjson turns the JSON array into AccelerateBean objects; an empty array
                    // leaves the list empty.
                    accelerateBeens.addAll(JSON.parseArray(result, AccelerateBean.class));
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
}
