package com.talrivel.router.utils;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.talrivel.router.entity.CommandEntity;
import com.talrivel.router.entity.GiveServiceEntity;

/**
 * 服务器要求重新注册时，按MainActivity的方式再注册一次；回复以what 2交给handler
 */
public class SocketRegisterAgain {
    private Context context;
    private Handler handler;

    public SocketRegisterAgain(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void startRegister() {
        String userName = SharedPreferencesUtils.readUserName(context);
        CommandEntity commandEntity = new CommandEntity();
        commandEntity.setAppKey(StringUtil.md5(userName + StringUtil.DateFormatKey(System.currentTimeMillis())));
        GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
        giveServiceEntity.setCommand(commandEntity);
        giveServiceEntity.setAPPAccount(userName);
        giveServiceEntity.setCommandType("Register");
        giveServiceEntity.setRouterUUID(SharedPreferencesUtils.readRouterUuid(context));
        giveServiceEntity.setSourceType("App");
        final String giveServiceStr = JSON.toJSONString(giveServiceEntity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                SocketUtils.connect(giveServiceStr, handler, 2);
            }
        }).start();
    }
}
