/*
 * Shows a router's live status. On load and on each swipe-to-refresh it builds a JSON-RPC command
 * for luci2.basic get_system_info. If the stored bind flag is true, the command goes straight to
 * the router. Otherwise it is wrapped in a service envelope and sent over a socket on a background
 * thread. Both replies reach the handler (what 1003 or 2000) and give a result list: element 0 is
 * an error code and element 1 is the system info. On success the text views and the two coloured
 * progress bars are filled, cached base info is read from shared preferences, and a one-second
 * runnable keeps counting the uptime; refresh and onDestroy remove that runnable.
 */
package com.talrivel.router.view.routersetting;

import android.content.BroadcastReceiver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talrivel.router.R;
import com.talrivel.router.app.BaseActivity;
import com.talrivel.router.entity.CommandEntity;
import com.talrivel.router.entity.GivePramsEntity;
import com.talrivel.router.entity.GiveServiceEntity;
import com.talrivel.router.entity.ReouterInfoBean;
import com.talrivel.router.entity.ResultEntity;
import com.talrivel.router.entity.SocketResultEntity;
import com.talrivel.router.http.SocketController;
import com.talrivel.router.utils.AlertDialog;
import com.talrivel.router.utils.ErrorDialog;
import com.talrivel.router.utils.SharedPreferencesUtils;
import com.talrivel.router.utils.SocketRegisterAgain;
import com.talrivel.router.utils.SocketUtils;
import com.talrivel.router.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 路由信息界面
 */

@ContentView(R.layout.activity_router_info)
public class RouterInfoActivity extends BaseActivity {
    @ViewInject(R.id.tv_hostname)
    TextView tvHostName;
    @ViewInject(R.id.tv_status)
    TextView tvStatus;
    @ViewInject(R.id.tv_ip)
    TextView tvIp;
    @ViewInject(R.id.tv_mac)
    TextView tvMac;
    @ViewInject(R.id.tv_cpu)
    TextView tvCpu;
    @ViewInject(R.id.tv_ram)
    TextView tvRam;
    @ViewInject(R.id.tv_hversion)
    TextView tvHversion;
    @ViewInject(R.id.tv_sversion)
    TextView tvSversion;
    @ViewInject(R.id.tv_runtime)
    TextView tvRun;

    @ViewInject(R.id.swipe_layout)
    SwipeRefreshLayout swipeLayout;

    /**
     * pbGo shows CPU usage and pbGoRam shows RAM usage; setCpuPro and setRamPro recolour them.
     */
    private ProgressBar pbGo;
    private ProgressBar pbGoRam;
    /**
     * Taken from element 0 of the result list; 0 means success, and any other value is handed to
     * ErrorDialog.
     */
    private int errorCode;
    private ReouterInfoBean reouterInfoBean;
    private CommandEntity commandEntity;
    /**
     * Raw result list from either reply path: index 0 is the error code, index 1 is the system
     * info object, which is re-parsed as ResultEntity.
     */
    private List<Object> reouterInfoBeanResult;
    private BroadcastReceiver netReceiver;
    /**
     * Router uptime in seconds, since the ticker multiplies it by 1000L before formatting; each
     * tick adds one.
     */
    private int uptime;
    /**
     * Reposts itself every second, so it must be removed before a new one is created or the
     * activity ends.
     */
    private Runnable runTimes;
    private SocketResultEntity socketResultEntity;
    private SocketResultEntity.StatusBean status;
    /**
     * Status code of a service reply; only 0 means a response body is present.
     */
    int resultCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews() {
        initTitle("路由信息");
        pbGo = (ProgressBar) findViewById(R.id.pb_go);
        pbGoRam = (ProgressBar) findViewById(R.id.pb_go_ram);
        // Bars start empty until the first successful reply fills them.
        pbGo.setProgress(0);
        pbGoRam.setProgress(0);
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void initDate() {
        // addData serializes commandEntity, so the command has to be built first.
        this.initCommand();
        this.addData();

        swipeLayout.setColorSchemeResources(R.color.colorblue);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stop the running ticker before the new reply installs another one. Otherwise the
                // old runnable keeps reposting, and uptime would climb by more than one per
                // second.
                handler.removeCallbacks(runTimes);
                addData();
            }
        });
    }

    /**
     * Picks the transport from the bind flag. When it is true, the bare command goes through
     * SocketController and the reply comes back as 1003. Otherwise the command is wrapped with
     * type "systeminfo", router UUID, source "App" and account, and sent through SocketUtils on a
     * new thread, replying as 2000.
     */
    private void addData() {
        boolean isBind = SharedPreferencesUtils.readIsBindFirst(context);
        if (isBind) {
            String commStr = JSON.toJSONString(commandEntity);
            SocketController.getInstance().LoginRouter(context, handler, commStr, 1003);
        } else {
            GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
            giveServiceEntity.setCommand(commandEntity);
            giveServiceEntity.setCommandType("systeminfo");
            giveServiceEntity.setRouterUUID(SharedPreferencesUtils.readRouterUuid(context));
            giveServiceEntity.setSourceType("App");
            giveServiceEntity.setAPPAccount(SharedPreferencesUtils.readUserName(context));

            // Declared final so the anonymous Runnable can capture it.
            final String giveServerStr = JSON.toJSONString(giveServiceEntity);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SocketUtils.connect(giveServerStr, handler, 2000);
                }
            }).start();
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may update views directly.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Service reply: a JSON string whose status wraps a ReouterInfoBean response.
                case 2000:
                    // The spinner is stopped before the outcome is checked, so it stops on success
                    // and on failure alike.
                    swipeLayout.setRefreshing(false);

                    String jsonStr = (String) msg.obj;
                    socketResultEntity = JSON.parseObject(jsonStr, SocketResultEntity.class);
                    status = socketResultEntity.getStatus();
                    resultCode = status.getResultCode();
                    if (resultCode == 0) {
                        reouterInfoBean = socketResultEntity.getResponse();
                        reouterInfoBeanResult = reouterInfoBean.getResult();
                        errorCode = (int) reouterInfoBeanResult.get(0);

                        if (errorCode == 0) {
                            initCpuRam();
                        } else {
                            ErrorDialog errorDialog = new ErrorDialog(context, errorCode);
                            errorDialog.errorDialog();
                        }
                    } else {
                        String socketMsg = status.getMessage();
                        // This registration message gets its own dialog; pressing its button
                        // re-registers the socket and closes the page, and return skips the
                        // generic dialog below.
                        if ("尚未通过注册和AppKey验证".equals(socketMsg)) {
                            AlertDialog tintDialog = new AlertDialog(context, "提示", "服务器连接超时，请重试", new AlertDialog.OnDialogButtonClickListener() {
                                @Override
                                public void onDialogButtonClick(int requestCode, boolean isPositive) {
                                    SocketRegisterAgain socketRegisterAgain = new SocketRegisterAgain(context, handler);
                                    socketRegisterAgain.startRegister();
                                    finish();
                                }
                            });
                            tintDialog.show();
                            return;
                        }
                        // Any other service failure shows the server's message and closes the page
                        // when the button is pressed.
                        AlertDialog tintDialog = new AlertDialog(context, "提示", "" + socketMsg, new AlertDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(int requestCode, boolean isPositive) {
                                finish();
                            }
                        });
                        tintDialog.show();
                    }

                    break;
                // Direct reply: the JSON is the ReouterInfoBean itself, with no status wrapper, so
                // only the router error code is checked.
                case 1003:
                    swipeLayout.setRefreshing(false);

                    String routerJson = (String) msg.obj;
                    reouterInfoBean = JSON.parseObject(routerJson, ReouterInfoBean.class);
                    reouterInfoBeanResult = reouterInfoBean.getResult();
                    errorCode = (int) reouterInfoBeanResult.get(0);

                    if (errorCode == 0) {
                        initCpuRam();
                    } else {

                        ErrorDialog errorDialog = new ErrorDialog(context, errorCode);
                        errorDialog.errorDialog();
                    }

                    break;
            }
        }

        private void initCpuRam() {
            // Element 1 is turned back into JSON text and parsed again into a typed ResultEntity.
            String reouterInfoStr = reouterInfoBeanResult.get(1).toString();
            ResultEntity resultEntity = JSON.parseObject(reouterInfoStr, ResultEntity.class);
            uptime = resultEntity.getUptime();
            int total_ram = resultEntity.getTotal_ram();
            int free_ram = resultEntity.getFree_ram();
            int cpu_occupy = resultEntity.getCpu_occupy();
            // This local shadows the status field; only 0 sets the label, and any other value
            // leaves the previous text.
            int status = resultEntity.getStatus();//0 已连接

            // IP, MAC, platform and version come from a separate "routerBaseInfo" preferences
            // file, not from this reply.
            SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(context, "routerBaseInfo");
            routerBaseInfo = sharedPreferencesUtils.getObject("routerBaseInfo", ResultEntity.class);
            String ipaddr = routerBaseInfo.getIpaddr();
            String macaddr = routerBaseInfo.getMacaddr();
            String platform = routerBaseInfo.getPlatform();
            String version = routerBaseInfo.getVersion();

            String routerName = SharedPreferencesUtils.readRouterName(context);
            // An empty stored name shows a placeholder instead of a blank label.
            if ("".equals(routerName)) {
                tvHostName.setText("未获取到");
            } else {
                tvHostName.setText(routerName);
            }

            if (status == 0) {
                tvStatus.setText("已连接");
            }

            tvIp.setText(ipaddr);
            tvMac.setText(macaddr);
            pbGo.setProgress(cpu_occupy);
            tvCpu.setText(cpu_occupy + "%");
            tvHversion.setText(platform);
            tvSversion.setText("V" + version);

            runTimes = new Runnable() {
                @Override
                public void run() {
                    TimeUtils timeUtils = new TimeUtils();
                    uptime += 1;
                    // Long multiplication keeps large uptimes from overflowing int; for example,
                    // 3600 s becomes 3,600,000 ms for stringForTime.
                    String runTime = timeUtils.stringForTime(uptime * 1000L);
                    tvRun.setText(runTime);
                    handler.postDelayed(runTimes, 1000);
                }
            };
            handler.postDelayed(runTimes, 1000);


            // Percentage of RAM in use, computed in double and truncated. For example, total
            // 131072 and free 65536 give 50; any result at or below 1 is raised to 1.
            int ramOccupy = (int) ((((total_ram - free_ram) * 100.0) / total_ram));
            if (ramOccupy <= 1) {
                ramOccupy = 1;
            }
            pbGoRam.setProgress(ramOccupy);
            tvRam.setText(ramOccupy + "%");
            // Colours are set after the progress values, using the same 50/80 thresholds for both
            // bars.
            setRamPro(ramOccupy);
            setCpuPro(cpu_occupy);
        }
    };
    /**
     * Default instance that initCpuRam replaces on every successful reply.
     */
    private ResultEntity routerBaseInfo = new ResultEntity();

    @Override
    protected void onDestroy() {
        // Stops the self-reposting ticker so it no longer posts to the handler once the activity
        // is destroyed.
        handler.removeCallbacks(runTimes);
        super.onDestroy();
    }

    /**
     * Builds a JSON-RPC 2.0 "call" with id 1 and params [sessionId, "luci2.basic",
     * "get_system_info", empty GivePramsEntity]. The session ID is read once here, so every
     * refresh reuses it.
     */
    private void initCommand() {
        commandEntity = new CommandEntity();

        List<Object> params = new ArrayList<Object>();
        GivePramsEntity givePramsEntity = new GivePramsEntity();

        commandEntity.setJsonrpc("2.0");
        commandEntity.setId(1);
        commandEntity.setMethod("call");

        String sessionId = SharedPreferencesUtils.readSessionID(context);
        params.add(0, sessionId);
        params.add(1, "luci2.basic");
        params.add(2, "get_system_info");
        params.add(3, givePramsEntity);
        commandEntity.setParams(params);


    }

    /**
     * Thresholds: 50 or below uses pb_back, above 50 and below 80 uses yellow, and 80 or above
     * uses red. For example, 65 is yellow.
     */
    private void setRamPro(int proRam) {
        if (proRam <= 50) {
            Drawable progressDrawable = getResources().getDrawable(R.drawable.pb_back);
            pbGoRam.setProgressDrawable(progressDrawable);
        } else if (50 < proRam && proRam < 80) {
            Drawable progressDrawable = getResources().getDrawable(R.drawable.pb_back_yellow);
            pbGoRam.setProgressDrawable(progressDrawable);
        } else if (proRam >= 80) {
            Drawable progressDrawable = getResources().getDrawable(R.drawable.pb_back_red);
            pbGoRam.setProgressDrawable(progressDrawable);
        }
    }

    /**
     * Same colour bands as setRamPro, applied to the CPU bar using the value as the router
     * reported it.
     */
    private void setCpuPro(int progress) {
        if (progress <= 50) {
            Drawable progressDrawable = getResources().getDrawable(R.drawable.pb_back);
            pbGo.setProgressDrawable(progressDrawable);
        } else if (50 < progress && progress < 80) {
            Drawable progressDrawable = getResources().getDrawable(R.drawable.pb_back_yellow);
            pbGo.setProgressDrawable(progressDrawable);
        } else if (progress >= 80) {
            Drawable progressDrawable = getResources().getDrawable(R.drawable.pb_back_red);
            pbGo.setProgressDrawable(progressDrawable);
        }
    }
}
