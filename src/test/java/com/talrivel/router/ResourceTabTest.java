/*
 * Checks the resource tab and the acceleration and video screens it opens, against the API and
 * router kept by Hosts. Tests set up an account with Hosts.signUp, Hosts.loggedIn and direct
 * Hosts.post calls to the API, then open a screen and wait for its RecyclerView or GridView rows
 * to be laid out. They then tap the rows and compare the switch image with the API's own record,
 * read by accelerated. The row and image helpers return null and -1 until a row is laid out, so
 * they can be polled before the list is filled.
 */
package com.talrivel.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talrivel.router.view.file.FlowCenterActivity;
import com.talrivel.router.view.file.GameAccelActivity;
import com.talrivel.router.view.file.VideoAccelActivity;
import com.talrivel.router.view.file.VideoRemandActivity;
import com.talrivel.router.view.user.BindRouterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ResourceTabTest {

    @Before
    public void hosts() throws Exception {
        Hosts.start();
    }

    @Test
    public void resourceTabRowsOpenTheirScreens() throws Exception {
        // Without a login the screen is unbound: video acceleration asks to bind first, while the
        // video recommendation and flow centre rows open directly.
        MainActivity unbound = resourceTab();
        Hosts.tap(unbound.findViewById(R.id.layout_video_accel));
        assertEquals("未绑定路由器是否绑定？", Hosts.alertMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(BindRouterActivity.class.getName(), Hosts.started(unbound).getComponent().getClassName());
        Hosts.tap(unbound.findViewById(R.id.layout_video_remand));
        assertEquals(VideoRemandActivity.class.getName(), Hosts.started(unbound).getComponent().getClassName());
        Hosts.tap(unbound.findViewById(R.id.layout_flow_center));
        // The flow centre is built from the started intent so that its title can be checked.
        Activity flow = Robolectric.buildActivity(FlowCenterActivity.class, Hosts.started(unbound)).setup().get();
        assertEquals("流量中心", Hosts.text(flow, R.id.et_column_name));

        // After Hosts.loggedIn with true, a fresh tab opens the game and video screens directly,
        // with no bind dialog.
        Hosts.loggedIn("13900020001", true);
        MainActivity bound = resourceTab();
        Hosts.tap(bound.findViewById(R.id.layout_game_accel));
        assertEquals(GameAccelActivity.class.getName(), Hosts.started(bound).getComponent().getClassName());
        Hosts.tap(bound.findViewById(R.id.layout_video_accel));
        assertEquals(VideoAccelActivity.class.getName(), Hosts.started(bound).getComponent().getClassName());
    }

    @Test
    public void gameSwitchTurnsAccelerationOnAndOff() throws Exception {
        // App 101 starts switched off at the API, so the first tap must turn it on.
        String mobile = boundUser("13900020002", "101");
        GameAccelActivity activity = Robolectric.setupActivity(GameAccelActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycle);
        // Waiting for position 3 makes sure all rows are laid out.
        assertTrue(Hosts.until(() -> row(list, 3) != null));
        assertEquals("游戏加速", Hosts.text(activity, R.id.et_column_name));
        // Four adapter items, with the first game at position 1.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("峡谷对决", Hosts.text(row(list, 1), R.id.item_game_title));
        // button_6 is the image for off and button_9 for on; the API's Accelerated value confirms
        // each tap.
        assertEquals(R.mipmap.button_6, image(list, 1));

        // The image changes only after the API's reply, so it is polled.
        row(list, 1).findViewById(R.id.accel_app).performClick();
        assertTrue(Hosts.until(() -> image(list, 1) == R.mipmap.button_9));
        assertEquals("ON", accelerated(mobile, "G", 101));
        row(list, 1).findViewById(R.id.accel_app).performClick();
        assertTrue(Hosts.until(() -> image(list, 1) == R.mipmap.button_6));
        assertEquals("OFF", accelerated(mobile, "G", 101));
    }

    @Test
    public void refusedSwitchShowsServerMessageAndKeepsState() throws Exception {
        Hosts.signUp("13900020003", "secret1");
        // Bound locally but never at the API, so the switch request is refused; the server's
        // message is shown and the row keeps its old image resource.
        Hosts.loggedIn("13900020003", true); // not bound at the API
        GameAccelActivity activity = Robolectric.setupActivity(GameAccelActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycle);
        assertTrue(Hosts.until(() -> row(list, 1) != null));
        int before = image(list, 1);
        row(list, 1).findViewById(R.id.accel_app).performClick();
        assertTrue(Hosts.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals("未绑定该路由器", Hosts.alertMessage());
        assertEquals(before, image(list, 1));
    }

    @Test
    public void pullingTheListDownReloadsIt() throws Exception {
        String mobile = boundUser("13900020004", "102");
        GameAccelActivity activity = Robolectric.setupActivity(GameAccelActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycle);
        assertTrue(Hosts.until(() -> row(list, 2) != null));
        assertEquals(R.mipmap.button_6, image(list, 2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the header closes
        // switched on elsewhere: only a reload shows it
        Hosts.post("AccelerateApp", "AppKey", Hosts.appKey(mobile), "Mobile", mobile, "Router", Hosts.router.uuid(),
                "AppID", "102", "Action", "ON");
        long t = SystemClock.uptimeMillis();
        // The drag is 3 × 60 = 180 dp converted to pixels; at density 1.0 it is 180 px, so the
        // moves reach y = 55, 100, 145 and 190.
        float pull = 3 * 60 * activity.getResources().getDisplayMetrics().density;
        // A down, four evenly spaced moves 10 ms apart and an up make a steady downward drag from
        // y = 10 for the list's pull-to-refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int i = 1; i <= 4; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 10 + pull * i / 4, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 10 + pull, 0));
        // Only a reload can show the state changed at the API, so the on image for app 102 proves
        // the list was read again.
        assertTrue(Hosts.until(() -> image(list, 2) == R.mipmap.button_9));
    }

    @Test
    public void videoAccelerationListsVideoAppsAndSwitchesOne() throws Exception {
        // App 201 starts switched off; the first video app at position 1 must turn on at the API
        // under type V.
        String mobile = boundUser("13900020005", "201");
        VideoAccelActivity activity = Robolectric.setupActivity(VideoAccelActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycle);
        assertTrue(Hosts.until(() -> row(list, 3) != null));
        assertEquals("星河视频", Hosts.text(row(list, 1), R.id.item_game_title));
        row(list, 1).findViewById(R.id.accel_app).performClick();
        assertTrue(Hosts.until(() -> image(list, 1) == R.mipmap.button_9));
        assertEquals("ON", accelerated(mobile, "V", 201));
    }

    @Test
    public void videoTapPlaysItsAddressAndEmptyAddressIsRefused() throws Exception {
        Hosts.loggedIn("13900020006", true);
        VideoRemandActivity activity = Robolectric.setupActivity(VideoRemandActivity.class);
        GridView grid = activity.findViewById(R.id.gridview_video_remand);
        // Six videos in the adapter and more than three children laid out, so the child at
        // position 3 exists.
        assertTrue(Hosts.until(() -> grid.getCount() == 6 && grid.getChildCount() > 3));
        assertEquals("山间晨雾", Hosts.text(grid.getChildAt(0), R.id.tv_video_title));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Tapping a video starts ACTION_VIEW on its address, which is served on the API's port.
        Intent play = Hosts.started(activity);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("http://127.0.0.1:" + Hosts.api.port() + "/video/v1.mp4", play.getDataString());
        grid.performItemClick(grid.getChildAt(3), 3, 0); // 星空延时 has no address
        assertEquals("无效的播放地址！", Hosts.alertMessage());
        // Runs any posted work before checking that nothing was started for the empty address.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity()); // nothing started
    }

    private static MainActivity resourceTab() {
        // Switches the FragmentTabHost to index 1; idling lets the fragment transaction finish
        // before rows are looked up.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((FragmentTabHost) activity.findViewById(R.id.main_tabhost)).setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A registered user, logged in with the stand-in router bound at the API, with this app switched off. */
    private static String boundUser(String mobile, String appId) throws Exception {
        // Binding and the OFF switch go straight to the API with the account's app key, so the
        // screen opens in a known state.
        Hosts.signUp(mobile, "secret1");
        Hosts.loggedIn(mobile, true);
        String key = Hosts.appKey(mobile), router = Hosts.router.uuid();
        Hosts.post("BindRouter", "AppKey", key, "Mobile", mobile, "Router", router);
        Hosts.post("AccelerateApp", "AppKey", key, "Mobile", mobile, "Router", router, "AppID", appId, "Action", "OFF");
        return mobile;
    }

    /**
     * Reads the API's accelerate list for one type alias (G for games or V for video in these
     * tests) and returns Accelerated for the entry whose AppID matches, or null when none does.
     */
    private static String accelerated(String mobile, String type, int appId) throws Exception {
        String reply = Hosts.post("GetRouterAccelerateList", "AppKey", Hosts.appKey(mobile), "Mobile", mobile,
                "Router", Hosts.router.uuid(), "TypeAlias", type);
        for (Object app : JSON.parseObject(reply).getJSONObject("Body").getJSONArray("Data")) {
            if (((JSONObject) app).getIntValue("AppID") == appId) {
                return ((JSONObject) app).getString("Accelerated");
            }
        }
        return null;
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null while the position is not laid out.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static int image(RecyclerView list, int position) {
        View row = row(list, position);
        // Returns -1 for a missing row; otherwise returns the resource id the switch drawable was
        // created from, such as R.mipmap.button_9.
        return row == null ? -1 : shadowOf(((ImageView) row.findViewById(R.id.accel_app)).getDrawable()).getCreatedFromResId();
    }
}
