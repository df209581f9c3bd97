/*
 * Unbinds the signed-in account from the current router. The "解绑" button builds an MD5 sign from
 * the user name and a time-based key, then asks UserController to unbind that user from the stored
 * router UUID. The reply arrives on the handler as message 5000 with a parsed
 * RequestReturnDataEntity. If resultType is 1, local binding state is cleared and MainActivity
 * restarts in a fresh task; otherwise a dialog repeats the server message.
 */
package com.talrivel.router.view.routersetting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivel.router.MainActivity;
import com.talrivel.router.R;
import com.talrivel.router.app.BaseActivity;
import com.talrivel.router.entity.RequestReturnDataEntity;
import com.talrivel.router.http.UserController;
import com.talrivel.router.utils.AlertDialog;
import com.talrivel.router.utils.SharedPreferencesUtils;
import com.talrivel.router.utils.StringUtil;

/**
 * 解绑当前用户
 */

public class UnBindUserNmaeActivity extends BaseActivity {
    private LinearLayout ivBtnFinish;
    private TextView tvMore;
    private TextView tvUserName;
    private RelativeLayout rlNetPlay;

    private RequestReturnDataEntity requestReturnDataEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews() {
        // This class has no @ContentView, so the layout is set here, before any findViewById call.
        setContentView(R.layout.activity_unbind_username);

        ivBtnFinish = (LinearLayout) findViewById(R.id.iv_btn_finish);
        TextView titleName = (TextView) findViewById(R.id.et_column_name);
        tvMore = (TextView) findViewById(R.id.tv_more);
        tvUserName = (TextView) findViewById(R.id.tv_userName);
        titleName.setText("解绑账户");
        tvMore.setText("解绑");
        rlNetPlay = (RelativeLayout) findViewById(R.id.rl_net_play);
    }

    @Override
    protected void setEvent() {
        rlNetPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopWindows();
            }
        });

        ivBtnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sign is the MD5 of the stored user name concatenated with a key derived from
                // the current time.
                String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
                String sign = StringUtil.md5(SharedPreferencesUtils.readUserName(context) + dateKey);
                UserController.getInstance().unBindRouter(context, handler, sign, SharedPreferencesUtils.readUserName(context), SharedPreferencesUtils.readRouterUuid(context));
            }
        });
    }

    private void showPopWindows() {

    }


    @Override
    protected void initDate() {
        // Shows the account that will be unbound, read from shared preferences.
        tvUserName.setText(SharedPreferencesUtils.readUserName(context));
    }

    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 5000:
                    // msg.obj arrives already parsed as RequestReturnDataEntity, so no JSON step
                    // happens here.
                    requestReturnDataEntity = (RequestReturnDataEntity) msg.obj;
                    RequestReturnDataEntity.HeaderBean header = requestReturnDataEntity.getHeader();
                    String message = header.getMsg();
                    int resultType = header.getResultType();
                    // The server message is toasted for both success and failure.
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    if (resultType == 1) {
                        // Clears the local binding: the show flag is set to false and the stored
                        // router UUID is emptied.
                        SharedPreferencesUtils.isShow(context, false);
                        SharedPreferencesUtils.saveRouterUuid(context, "");

                        Intent intent = new Intent(context, MainActivity.class);
                        // CLEAR_TASK together with NEW_TASK drops the whole back stack, so the
                        // user cannot navigate back to pages for the unbound router.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        // On failure the user stays on this page, and the dialog repeats the
                        // message.
                        AlertDialog tintDialog = new AlertDialog(context, "提示", message);
                        tintDialog.show();
                    }
                    break;
            }
        }
    };
}
