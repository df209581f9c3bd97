package com.talrivel.router.utils;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示框：无监听时只有一个“确定”关闭；有监听时“确定”“取消”分别回调 true、false
 */
public class AlertDialog {
    private final android.app.AlertDialog dialog;

    public interface OnDialogButtonClickListener {
        void onDialogButtonClick(int requestCode, boolean isPositive);
    }

    public AlertDialog(Context context, String title, String message) {
        this(context, title, message, null);
    }

    public AlertDialog(Context context, String title, String message, final OnDialogButtonClickListener listener) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context)
                .setTitle(title).setMessage(message);
        if (listener == null) {
            builder.setPositiveButton("确定", null);
        } else {
            builder.setCancelable(false);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    listener.onDialogButtonClick(0, true);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    listener.onDialogButtonClick(0, false);
                }
            });
        }
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }
}
