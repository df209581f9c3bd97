/*
 * Shows the user service agreement. initDate asks UserController for the text and passes it the
 * handler. When the handler receives Constans.GetUserAgreement_CODE, it parses msg.obj as a JSON
 * array of UserAgreementEntity and displays the first entry's content.
 */
package com.talrivel.router.view.user;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talrivel.router.R;
import com.talrivel.router.app.BaseActivity;
import com.talrivel.router.app.Constans;
import com.talrivel.router.entity.UserAgreementEntity;
import com.talrivel.router.http.UserController;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_user_agreement)
public class UserAgreementActivity extends BaseActivity {
    @ViewInject(R.id.tv_content)
    TextView tvContent;
    @Override
    protected void findViews() {
        initTitle("用户服务协议");
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void initDate() {
        // The reply arrives later through handler, so tvContent stays as laid out until then.
        UserController.getInstance().getUserAgreement(context,handler);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case Constans.GetUserAgreement_CODE:
                    // msg.obj is cast to String, so the request must deliver the raw JSON text.
                    String json = (String) msg.obj;
                    List<UserAgreementEntity> userAgreementEntities = JSON.parseArray(json,UserAgreementEntity.class);
                    // An empty array leaves the text unchanged, and only the first entry is ever
                    // shown.
                    if (userAgreementEntities.size()>0)
                        tvContent.setText(userAgreementEntities.get(0).getTUA_Content());
                    break;
                    default:
                        break;
            }
        }
    };
}
