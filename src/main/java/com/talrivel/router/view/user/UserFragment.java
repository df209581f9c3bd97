/*
 * Shows the signed-in user's name and avatar, and sends taps on the profile screen to other
 * screens. initData reads the router-bound flag and asks UserController for user info. The reply
 * comes back to the handler as a JSON string, which is parsed, cached in the "userInfo"
 * preferences store and drawn. Tapping the avatar opens ChangeUserInfoActivity, and when it
 * returns resultCode 100, onActivityResult redraws from that same cached object instead of
 * fetching again. The router-setting entry opens settings only if the flag read in initData was
 * true; otherwise it offers to bind a router.
 */
package com.talrivel.router.view.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talrivel.router.R;
import com.talrivel.router.app.BaseFragment;
import com.talrivel.router.app.Constans;
import com.talrivel.router.entity.UserInfoEntity;
import com.talrivel.router.http.ImageController;
import com.talrivel.router.http.UserController;
import com.talrivel.router.utils.AlertDialog;
import com.talrivel.router.utils.PrefUtils;
import com.talrivel.router.utils.SharedPreferencesUtils;
import com.talrivel.router.utils.viewutils.CircleImageView;
import com.talrivel.router.view.routersetting.RouterSettingActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/*
 * @description:用户页面 fragment
 * @FileName:UserFragment.java
 */
@ContentView(R.layout.fragment_user)
public class UserFragment extends BaseFragment {
    /**
     * Router-bound flag from SharedPreferencesUtils.readIsShow, assigned only in initData, so
     * until then it holds Java's default false and the router-setting tap takes the bind-dialog
     * branch.
     */
    private boolean isShow;
    /**
     * Latest user info, set either by the handler from the server reply or by onActivityResult
     * from the cache; it is null before either has run.
     */
    UserInfoEntity userInfoEntity;
    @ViewInject(R.id.user_icon)
    CircleImageView userIcon;
    @ViewInject(R.id.tv_userName)
    TextView tvUserName;
    @Override
    protected void initView(View v) {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
        isShow = SharedPreferencesUtils.readIsShow(context);
        // The reply goes to the handler below, matched on Constans.GetUserInfo_CODE, with the JSON
        // text in msg.obj.
        UserController.getInstance().getUserInfo(context, handler);

    }

    /**
     * Built without a Looper argument, so it binds to the Looper of the thread that creates the
     * fragment, and its callbacks touch the views on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constans.GetUserInfo_CODE:
                    userInfoEntity = JSON.parseObject((String) msg.obj,UserInfoEntity.class);
                    // Caches the parsed object under file and key "userInfo", which lets
                    // onActivityResult redraw without a new request.
                    SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(context,"userInfo");
                    sharedPreferencesUtils.setObject("userInfo",userInfoEntity);

                    String  nickName = userInfoEntity.getUI_NickName();
                    String  picturePath = userInfoEntity.getUI_Picture();
                    // Because of the ||, the text is set for any non-null name, including an empty
                    // one; a null name leaves the previous text in place.
                    if (nickName!=null || !TextUtils.isEmpty(nickName)){
                        tvUserName.setText(nickName);
                    }

                    // Skips the avatar load only when the name is null or empty and the path is
                    // null. A null path with a non-empty name still reaches ImageController.
                    if (TextUtils.isEmpty(nickName)&&picturePath==null){
                        return;
                    }
                    ImageController.getInstance().Icon(userIcon,userInfoEntity.getUI_Picture());
                    break;
            }
        }
    };

    @Event(value = {R.id.exit, R.id.layout_about_me, R.id.layout_feedback,
            R.id.layout_router_setting, R.id.layout_usually_issue, R.id.user_icon},
            type = View.OnClickListener.class)
    private void onclick(View v) {
        // A default empty intent: the later branches fill it through setClass, while the first two
        // branches replace it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.user_icon:
                intent = new Intent(context, ChangeUserInfoActivity.class);
                // onActivityResult reacts to resultCode 100 (set by ChangeUserInfoActivity), not
                // to this request code.
                startActivityForResult(intent, 100);
                break;
            case R.id.layout_router_setting:
                if (isShow) {
                    intent = new Intent(context, RouterSettingActivity.class);
                    startActivity(intent);
                }
                else {
                    new AlertDialog(context, "提示", "未绑定路由器是否绑定？", new AlertDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClick(int requestCode, boolean isPositive) {

                            if (isPositive) {
                                Intent intent = new Intent(context, BindRouterActivity.class);
                                // CLEAR_TASK paired with NEW_TASK empties the current task, so
                                // BindRouterActivity becomes its root and Back does not return
                                // here.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                    }).show();
                }

                break;
            case R.id.layout_usually_issue:
                intent.setClass(context, UsuallyQuestionActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_feedback:
                intent.setClass(context, AdviceActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_about_me:
                intent.setClass(context, AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.exit:
                PrefUtils.getInstance().setLoggin(true);
                intent.setClass(context, LoginActivity.class);
                // Same flag pair as the bind dialog: the task is cleared, so LoginActivity starts
                // as its only activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode, so any activity started from this fragment that
        // returns 100 triggers the reload.
        switch (resultCode) {
            case 100:
                SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(context,"userInfo");
                // Reads back the object stored under "userInfo", the same store the handler writes
                // to.
                userInfoEntity = sharedPreferencesUtils.getObject("userInfo",UserInfoEntity.class);
                tvUserName.setText(userInfoEntity.getUI_NickName());
                String picturePath = userInfoEntity.getUI_Picture();
                  // Unlike the handler, this path sets the name and the image every time, with no
                  // check for null or empty values.
                  ImageController.getInstance().Icon(userIcon,picturePath);

                break;
        }
    }
}
