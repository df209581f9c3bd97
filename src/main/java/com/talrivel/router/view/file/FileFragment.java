/*
 * Shows four entries and opens a screen for each tap. Game and video acceleration check isShow,
 * which initData reads from SharedPreferencesUtils, and open only when it is true. Otherwise they
 * show a dialog asking whether to bind a router, and a positive answer starts BindRouterActivity.
 * Video recommendations and the flow centre open without that check. initView and setListener stay
 * empty because clicks arrive through the @Event annotation.
 */
package com.talrivel.router.view.file;

import android.content.Intent;
import android.view.View;

import com.talrivel.router.R;
import com.talrivel.router.app.BaseFragment;
import com.talrivel.router.utils.AlertDialog;
import com.talrivel.router.utils.SharedPreferencesUtils;
import com.talrivel.router.view.user.BindRouterActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.fragment_resource)
public class FileFragment extends BaseFragment {
    /**
     * Loaded only in initData, so binding a router later is not seen until initData runs again.
     */
    private boolean isShow;

    @Override
    protected void initView(View rootView) {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
        isShow = SharedPreferencesUtils.readIsShow(context);
    }

    /**
     * xUtils sends clicks on these four ids to onclick. A new entry needs its id both in this list
     * and as a case in the switch; otherwise the tap is never delivered, or it arrives and does
     * nothing.
     */
    @Event({R.id.layout_game_accel, R.id.layout_video_accel, R.id.layout_video_remand, R.id.layout_flow_center})
    private void onclick(final View view) {
        switch (view.getId()) {
            //游戏加速
            case R.id.layout_game_accel:
                if (isShow) {
                    startActivity(new Intent(context, GameAccelActivity.class));
                } else {
                    new AlertDialog(context, "提示", "未绑定路由器是否绑定？", new AlertDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClick(int requestCode, boolean isPositive) {
                            // requestCode is ignored. A negative answer starts nothing, and the
                            // user stays on this screen.
                            if (isPositive) {
                                Intent intent = new Intent(context, BindRouterActivity.class);
                                // CLEAR_TASK only works together with NEW_TASK. Together they
                                // clear the current task and make the binding screen its new root,
                                // so back from there does not return here.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }

                    }).show();
                }
                break;
            //视频加速
            case R.id.layout_video_accel:
                if (isShow) {
                    startActivity(new Intent(context, VideoAccelActivity.class));
                } else {
                    // Same prompt and binding route as the game branch; keep the two in step.
                    new AlertDialog(context, "提示", "未绑定路由器是否绑定？", new AlertDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClick(int requestCode, boolean isPositive) {
                            if (isPositive) {
                                Intent intent = new Intent(context, BindRouterActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }

                    }).show();
                }
                break;
            //视频推荐
            case R.id.layout_video_remand:
                startActivity(new Intent(context, VideoRemandActivity.class));
                break;
            //流量中心
            case R.id.layout_flow_center:
                startActivity(new Intent(context, FlowCenterActivity.class));
                break;
        }
    }

}
