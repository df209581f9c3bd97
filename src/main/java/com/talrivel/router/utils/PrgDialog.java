package com.talrivel.router.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 创建即显示的等待框
 */
public class PrgDialog {
    private final ProgressDialog dialog;

    public PrgDialog(Context context) {
        dialog = ProgressDialog.show(context, null, "请稍候...", true, true);
    }

    public void closeDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
