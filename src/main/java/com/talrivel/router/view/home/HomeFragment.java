/*
 * Builds the router app's home screen, which has two horizontal lists of game and video
 * acceleration items, a grid of recommended videos, and the current Wi-Fi name. initData asks
 * HomeController for the three lists and passes in the fragment's handler. Each reply comes back
 * as a message whose what code (0 for game, 1 for video, Constans.GetVideo_CODE for
 * recommendations) selects which backing list is refilled in place from JSON, and then that list's
 * adapter is notified. Every list tap and every shortcut except the recommendations shortcut first
 * checks the isShow flag read from SharedPreferences, then either opens its screen or offers to
 * bind a router. The Wi-Fi label is set once from WifiManager and afterwards updated by a receiver
 * for net_change broadcasts, which is registered in initData and unregistered in onDestroy.
 */
package com.talrivel.router.view.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talrivel.router.R;
import com.talrivel.router.app.BaseFragment;
import com.talrivel.router.app.Constans;
import com.talrivel.router.entity.AccelerateBean;
import com.talrivel.router.entity.VideoListEntity;
import com.talrivel.router.http.HomeController;
import com.talrivel.router.interfaces.OnitemLister;
import com.talrivel.router.utils.AlertDialog;
import com.talrivel.router.utils.SharedPreferencesUtils;
import com.talrivel.router.utils.viewutils.NonScrollGridView;
import com.talrivel.router.view.file.GameAccelActivity;
import com.talrivel.router.view.file.VideoAccelActivity;
import com.talrivel.router.view.file.VideoRemandActivity;
import com.talrivel.router.view.home.adapter.HomeGameAccelAdapter;
import com.talrivel.router.view.home.adapter.HomeVideoAccelAdapter;
import com.talrivel.router.view.home.adapter.HomeVideoRemandAdapter;
import com.talrivel.router.view.routersetting.RouterInfoActivity;
import com.talrivel.router.view.routersetting.WiFiSettingActivity;
import com.talrivel.router.view.user.BindRouterActivity;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_main)
public class HomeFragment extends BaseFragment {
    @ViewInject(R.id.wifi_name)
    TextView wifiName;
    @ViewInject(R.id.list_game_accel)
    RecyclerView gameAccelRecycleView;
    @ViewInject(R.id.list_video_accel)
    RecyclerView videoAccelRecycleView;
    @ViewInject(R.id.gridview_video_remand)
    NonScrollGridView mGridView;
    /**
     * Made visible unconditionally in initData, whether or not a router is bound.
     */
    @ViewInject(R.id.show_layout)
    LinearLayout showLayout;
    /**
     * Backing lists for the two acceleration adapters. They are never reassigned, only cleared and
     * refilled by the handler, so each adapter keeps pointing at the same list object it was built
     * with.
     */
    private ArrayList<AccelerateBean> accelerateBeensGame = new ArrayList<>();
    private ArrayList<AccelerateBean> accelerateBeensVideo = new ArrayList<>();
    private HomeGameAccelAdapter homeGameAccelAdapter;
    private HomeVideoAccelAdapter homeVideoAccelAdapter;
    private LinearLayoutManager layoutManagerGame;//游戏加速效果布局管理
    private LinearLayoutManager layoutManagerVideo;//视频加速效果布局管理
    /**
     * Backing list for the recommendation grid, filled by the handler's Constans.GetVideo_CODE
     * case. The grid click listener indexes into it by grid position, so its order must match what
     * the adapter shows.
     */
    private ArrayList<VideoListEntity> videoListEntities = new ArrayList<>();
    private HomeVideoRemandAdapter mVideoRemandAdapter;
    /**
     * Binding flag read from SharedPreferences in initData. It is read again at click time, so
     * every gated click uses the value from the most recent initData.
     */
    private boolean isShow;

    @Override
    protected void initView(View v) {
        // Both rows scroll sideways, and each RecyclerView gets its own manager because a
        // LayoutManager cannot be shared between two RecyclerViews.
        layoutManagerGame = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        layoutManagerVideo = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        gameAccelRecycleView.setLayoutManager(layoutManagerGame);
        videoAccelRecycleView.setLayoutManager(layoutManagerVideo);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
        // 本地判断是否已绑定路由器
        isShow = SharedPreferencesUtils.readIsShow(context);
        showLayout.setVisibility(View.VISIBLE);

        /**
         * 游戏加速列表
         */
        HomeController.getInstance().getRouterAccelerateList(context, handler, "G", 0);
        // The request above for type "G" uses what code 0, which the handler's case 0 routes into
        // accelerateBeensGame and this adapter. The adapter must already exist when that reply is
        // handled, because case 0 calls notifyDataSetChanged on it.
        homeGameAccelAdapter = new HomeGameAccelAdapter(accelerateBeensGame, context);
        gameAccelRecycleView.setAdapter(homeGameAccelAdapter);
        homeGameAccelAdapter.setOnItemListener(new OnitemLister() {
            @Override
            public void itemClick(int point, View view) {
                // Item position is ignored, so any tapped game item opens the same screen.
                if (isShow) {
                    Intent intent = new Intent(context, GameAccelActivity.class);
                    startActivity(intent);
                } else {
                    // On a positive answer the bind screen is started; a negative answer only
                    // closes the dialog.
                    AlertDialog alertDialog = new AlertDialog(context, "提示", "未绑定路由器是否绑定？", new AlertDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClick(int requestCode, boolean isPositive) {
                            if (isPositive) {
                                Intent intent = new Intent(context, BindRouterActivity.class);
                                // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with
                                // FLAG_ACTIVITY_NEW_TASK, so the pair wipes the current task and
                                // the bind screen becomes its new root.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                    });
                    alertDialog.show();

                }
            }
        });

        /**
         * 视频加速列表
         */
        HomeController.getInstance().getRouterAccelerateList(context, handler, "V", 1);
        // The request above for type "V" uses what code 1, which the handler's case 1 routes into
        // accelerateBeensVideo and this adapter.
        homeVideoAccelAdapter = new HomeVideoAccelAdapter(accelerateBeensVideo, context);
        videoAccelRecycleView.setAdapter(homeVideoAccelAdapter);
        homeVideoAccelAdapter.setOnItemLister(new OnitemLister() {
            @Override
            public void itemClick(int point, View view) {
                // Same gate as the game list: bound users go to the video acceleration screen, and
                // unbound users get the bind prompt.
                if (isShow) {
                    Intent intent = new Intent(context, VideoAccelActivity.class);
                    startActivity(intent);
                } else {
                    AlertDialog alertDialog = new AlertDialog(context, "提示", "未绑定路由器是否绑定？", new AlertDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClick(int requestCode, boolean isPositive) {
                            if (isPositive) {
                                Intent intent = new Intent(context, BindRouterActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                    });
                    alertDialog.show();
                }
            }
        });


        /**
         * 首页视频推荐
         */
        HomeController.getInstance().getVideoList(context, handler, "0", "10");
        // The reply to getVideoList is handled under Constans.GetVideo_CODE, which refills
        // videoListEntities and notifies this adapter.
        mVideoRemandAdapter = new HomeVideoRemandAdapter(videoListEntities, context);
        mGridView.setAdapter(mVideoRemandAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // TextUtils.isEmpty treats both null and "" as empty, so an entry without a usable
                // SV_URL shows an error dialog instead of launching anything.
                if (TextUtils.isEmpty(videoListEntities.get(position).getSV_URL())) {
                    AlertDialog alertDialog = new AlertDialog(context, "提示", "无效的播放地址！");
                    alertDialog.show();
                } else {
                    Intent it = new Intent();
                    // An ACTION_VIEW intent with the parsed URL lets the system pick whichever
                    // installed app handles that scheme.
                    Uri uri = Uri.parse(videoListEntities.get(position).getSV_URL());
                    it.setAction(Intent.ACTION_VIEW);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//在新Task中打开
                    it.setData(uri);
                    getContext().startActivity(it);
                }
            }
        });
        // The receiver is registered before the initial Wi-Fi read, so net_change broadcasts can
        // overwrite the label set below.
        initReceiver();
        /*初始化wifi 名称*/
        WifiManager wifiMgr = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        wifiMgr.getWifiState();
        // getConnectionInfo may return null, so the SSID falls back to null. An empty or null SSID,
        // or the placeholder reported while Wi-Fi is on but not connected, is shown as not connected.
        WifiInfo info = wifiMgr.getConnectionInfo();
        String ssid = info != null ? info.getSSID() : null;
        if (TextUtils.isEmpty(ssid) || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            wifiName.setText("未连接wifi");
        } else {
            // WifiInfo.getSSID wraps a name that decodes as UTF-8 in double quotes, and those
            // quotes are displayed as they are.
            wifiName.setText("" + ssid);
        }
    }

    /**
     * xUtils routes clicks on these six layouts to onclick, which picks the branch by view id.
     */
    @Event(value = {R.id.layout_main_game_accel, R.id.layout_main_video_accel,
            R.id.layout_device_management, R.id.layout_router_info, R.id.layout_wifi_setting
            , R.id.layout_main_video_remand})
    private void onclick(View v) {
        // Five of the six branches repeat the bind check and dialog used by the list items; only
        // the recommendations shortcut opens its screen unconditionally.
        switch (v.getId()) {
            case R.id.layout_main_game_accel: {
                if (isShow) {
                    Intent intent = new Intent(context, GameAccelActivity.class);
                    startActivity(intent);
                } else {
                    AlertDialog alertDialog = new AlertDialog(context, "提示", "未绑定路由器是否绑定？", new AlertDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClick(int requestCode, boolean isPositive) {
                            if (isPositive) {
                                Intent intent = new Intent(context, BindRouterActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                    });
                    alertDialog.show();
                }
            }
            break;
            case R.id.layout_main_video_accel: {
                if (isShow) {
                    Intent intent = new Intent(context, VideoAccelActivity.class);
                    startActivity(intent);
                } else {
                    AlertDialog alertDialog = new AlertDialog(context, "提示", "未绑定路由器是否绑定？", new AlertDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClick(int requestCode, boolean isPositive) {
                            if (isPositive) {
                                Intent intent = new Intent(context, BindRouterActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                    });
                    alertDialog.show();
                }
            }
            break;
            // Opens device management when a router is bound, otherwise offers to bind one.
            case R.id.layout_device_management: {
                if (isShow) {
                    Intent intent = new Intent(context, DeviceManagerActivity.class);
                    startActivity(intent);
                } else {
                    AlertDialog alertDialog = new AlertDialog(context, "提示", "未绑定路由器是否绑定？", new AlertDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClick(int requestCode, boolean isPositive) {
                            if (isPositive) {
                                Intent intent = new Intent(context, BindRouterActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                    });
                    alertDialog.show();
                }
            }
            break;
            // Opens router info when a router is bound, otherwise offers to bind one.
            case R.id.layout_router_info: {
                if (isShow) {
                    Intent intent = new Intent(context, RouterInfoActivity.class);
                    startActivity(intent);
                } else {
                    AlertDialog alertDialog = new AlertDialog(context, "提示", "未绑定路由器是否绑定？", new AlertDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClick(int requestCode, boolean isPositive) {
                            if (isPositive) {
                                Intent intent = new Intent(context, BindRouterActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                    });
                    alertDialog.show();
                }
            }
            break;
            // Opens Wi-Fi settings when a router is bound, otherwise offers to bind one.
            case R.id.layout_wifi_setting: {
                if (isShow) {
                    Intent intent = new Intent(context, WiFiSettingActivity.class);
                    startActivity(intent);
                } else {
                    AlertDialog alertDialog = new AlertDialog(context, "提示", "未绑定路由器是否绑定？", new AlertDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClick(int requestCode, boolean isPositive) {
                            if (isPositive) {
                                Intent intent = new Intent(context, BindRouterActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                    });
                    alertDialog.show();
                }
            }
            break;
            // Not gated by isShow, so the full recommendation list opens even with no router
            // bound.
            case R.id.layout_main_video_remand: {
                Intent intent = new Intent(context, VideoRemandActivity.class);
                startActivity(intent);
            }
            break;
        }
    }

    /**
     * Kept in a field so onDestroy can unregister the same instance that initReceiver registered.
     */
    private BroadcastReceiver netReceiver;

    private void initReceiver() {
        netReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing net_type extra defaults to 0. For example, type 1 with net_name set to
                // a network name shows that name, while type 0, type 2 or no extra at all falls to
                // the default branch.
                int type = intent.getIntExtra("net_type", 0);
                switch (type) {
                    case 1:
                        /**wifi*/
                        String name = intent.getStringExtra("net_name");
                        // Concatenating with the empty string turns a missing net_name extra into
                        // the text null.
                        wifiName.setText("" + name);
                        break;
                    default:
                        wifiName.setText("未链接到wifi");
                }
            }
        };
        // Only broadcasts whose action is exactly net_change reach the receiver, and it reads only
        // the net_type and net_name extras from them.
        IntentFilter filter = new IntentFilter("net_change");
        context.registerReceiver(netReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initReceiver on the same context.
        context.unregisterReceiver(netReceiver);
    }

    /**
     * A Handler built without a Looper argument binds to the creating thread's looper, so messages
     * that HomeController posts here are handled on that thread, where adapters and views can be
     * touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String msgStr;
            // The what code tells the three reply kinds apart, and any other code is ignored.
            switch (msg.what) {
                case 0:
                    // Clearing before addAll replaces the contents rather than appending, so a
                    // repeated request does not duplicate items, and a reply of "[]" leaves the
                    // row empty.
                    accelerateBeensGame.clear();
                    msgStr = (String) msg.obj;
                    // msg.obj must be a JSON array string whose objects fastjson can map onto
                    // AccelerateBean.
                    accelerateBeensGame.addAll(JSON.parseArray(msgStr, AccelerateBean.class));
                    homeGameAccelAdapter.notifyDataSetChanged();

                    break;
                case 1:
                    // Same replace-then-notify steps as case 0, applied to the video acceleration
                    // row.
                    accelerateBeensVideo.clear();
                    msgStr = (String) msg.obj;
                    accelerateBeensVideo.addAll(JSON.parseArray(msgStr, AccelerateBean.class));
                    homeVideoAccelAdapter.notifyDataSetChanged();

                    break;
                case Constans.GetVideo_CODE://点播
                    // The recommendation reply is parsed into VideoListEntity objects, and the
                    // grid click listener reads their SV_URL by position.
                    videoListEntities.clear();
                    msgStr = (String) msg.obj;
                    videoListEntities.addAll(JSON.parseArray(msgStr, VideoListEntity.class));
                    mVideoRemandAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
}
