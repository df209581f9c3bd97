/*
 * Turns a connectivity change into one "net_change" app broadcast. onReceive asks
 * ConnectivityManager for the mobile and Wi-Fi NetworkInfo and sorts the result into three states.
 * It sends net_type 0 when neither network is connected and 2 when only mobile is connected. In
 * every other case it sends 1 and adds the current Wi-Fi SSID under net_name. Receivers register
 * for the NET_CHANGE action and read the extras through the three constants.
 */
package com.talrivel.router.board;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 描述:net_change 广播接收器 add Action
 */
public class NetWorkChangeBroadcastReceiver extends BroadcastReceiver {

    /**
     * Int extra key. Its value is 0, 1 or 2, as chosen by the branches in onReceive.
     */
    public static final String NET_TYPE = "net_type";
    public static final String NET_CHANGE = "net_change";
    public static final String NET_NAME = "net_name";

    /* 收到广播
     param: context 广播的上下文，收到广播后，需要context发送其他的广播，获取一些系统服务
            intent  意图，用于获取广播中需要的一些数据
    */
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connManager= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // A null mobNetInfo counts as "not connected", so a device with no mobile network can
        // still reach this branch.
        if(!(mobNetInfo != null && mobNetInfo.isConnected()) && !wifiNetInfo.isConnected()){
            Intent changeIntent = new Intent(NET_CHANGE);
            changeIntent.putExtra(NET_TYPE, 0);//无网络
            context.sendBroadcast(changeIntent);
        }
        else if(mobNetInfo != null && mobNetInfo.isConnected() && !wifiNetInfo.isConnected()){
            Intent changeIntent = new Intent(NET_CHANGE);
            changeIntent.putExtra(NET_TYPE, 2);//3G 4G网络
            context.sendBroadcast(changeIntent);
        }
        else {
            Intent changeIntent = new Intent(NET_CHANGE);
            changeIntent.putExtra(NET_TYPE, 1);//WIFI，用intent传递一个参数，用来表示当前网络状态
            WifiManager wifiManager=(WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo=wifiManager.getConnectionInfo();
            if (wifiInfo!=null){
                // The SSID is passed on exactly as WifiInfo returns it, with no trimming or
                // unquoting.
                changeIntent.putExtra(NET_NAME, wifiInfo.getSSID());//WIFI名字
            }else {
                // The cast selects the putExtra(String, String) overload, so getStringExtra
                // returns null on the other side; a bare null would be an ambiguous call.
                changeIntent.putExtra(NET_NAME, (String)null);//WIFI名字
            }
            context.sendBroadcast(changeIntent);
        }

    }

}
