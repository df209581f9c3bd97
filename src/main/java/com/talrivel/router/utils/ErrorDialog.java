/*
 * Turns a numeric ubus error code into a Chinese message and shows it in a prompt dialog titled
 * "提示".
 */
package com.talrivel.router.utils;

import android.content.Context;

public class ErrorDialog {
    Context context;
    int errorCode;

    public ErrorDialog(Context context, int errorCode) {
        this.context = context;
        this.errorCode = errorCode;
    }

    /**
     * Codes 1 to 10 each map to one message, for example 7 gives the request-timeout text and 10
     * the connection-error text; any other code leaves errorContent as an empty string, so the
     * dialog appears with an empty message.
     */
    public void errorDialog() {
        String errorContent = "";
        switch (errorCode) {
            case 1:
                errorContent = "非法命令";
                break;
            case 2:
                errorContent = "方法参数错误";
                break;
            case 3:
                errorContent = "未找到ubus方法";
                break;
            case 4:
                errorContent = "未找到ubus对象";
                break;
            case 5:
                errorContent = "没有数据";
                break;
            case 6:
                errorContent = "权限不足，请求被拒绝";
                break;
            case 7:
                errorContent = "请求超时";
                break;
            case 8:
                errorContent = "不支持";
                break;
            case 9:
                errorContent = "未知错误";
                break;
            case 10:
                errorContent = "连接错误";
                break;
        }
        new AlertDialog(context, "提示", errorContent).show();
    }
}
