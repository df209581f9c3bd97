/*
 * Shows the "about us" screen and checks for an app update. When data is initialised it asks
 * UserController for the about-us text and for version info. Both replies come back through the
 * same Handler. The about-us JSON string becomes an AboutUsEntity whose three fields fill the
 * injected text views. The version JSON becomes a VersionEntity that is handed to a new
 * UpdateManager.
 */
package com.talrivel.router.view.user;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talrivel.router.R;
import com.talrivel.router.app.BaseActivity;
import com.talrivel.router.app.Constans;
import com.talrivel.router.entity.AboutUsEntity;
import com.talrivel.router.entity.VersionEntity;
import com.talrivel.router.http.UserController;
import com.talrivel.router.utils.UpdateManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_about_us)
public class AboutUsActivity extends BaseActivity
{
    @ViewInject(R.id.tv_content)
    TextView tvContent;

    @ViewInject(R.id.tv_phone)
    TextView tvPhone;

    @ViewInject(R.id.tv_website)
    TextView tvWebSite;

    private AboutUsEntity aboutUsEntity = new AboutUsEntity();

    private VersionEntity versionEntity = new VersionEntity();

    /**
     * Both requests share this handler, so msg.what alone tells the two replies apart; msg.obj is
     * cast to String and parsed as JSON in either case.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case Constans.GetAboutUs_CODE:
                    aboutUsEntity = JSON.parseObject((String) msg.obj,AboutUsEntity.class);
                    showAboutUs(aboutUsEntity);
                    break;
                case Constans.GetVersion_CODE:
                    versionEntity = JSON.parseObject((String) msg.obj,VersionEntity.class);
                    new UpdateManager(context,versionEntity);
                    break;
            }
        }
    };

    private void showAboutUs(AboutUsEntity aboutUsEntity)
    {
        // Concatenating with "" turns a null field into the visible text "null" instead of passing
        // null to setText.
        tvContent.setText(""+aboutUsEntity.getSA_Content());
        tvPhone.setText(""+aboutUsEntity.getSA_Telephone());
        tvWebSite.setText(""+aboutUsEntity.getSA_WebSite());
    }

    @Override
    protected void findViews()
    {
        initTitle("关于我们");
    }

    @Override
    protected void setEvent()
    {

    }

    @Override
    protected void initDate()
    {
        // The two requests go out back to back with no order between their replies, so each
        // handler case must work on its own.
        UserController.getInstance().getAboutUs_CODE(context,handler);
        UserController.getInstance().getVersion(context,handler);

    }

    /**
     * Reads versionCode from the installed package info for this app's own package name. It
     * returns 0 if that lookup throws NameNotFoundException.
     */
    private int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }



}
