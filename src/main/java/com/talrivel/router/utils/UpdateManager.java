package com.talrivel.router.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.talrivel.router.entity.VersionEntity;

/**
 * 服务器版本（SV_Major.SV_Minor.SV_Revision，按数字比较）高于本机 versionName 时提示下载
 */
public class UpdateManager {

    public UpdateManager(final Context context, final VersionEntity version) {
        String localVersion;
        try {
            localVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        String[] localParts = localVersion.split("\\.");
        String[] server = {version.getSV_Major(), version.getSV_Minor(), version.getSV_Revision()};
        for (int i = 0; i < server.length; i++) {
            int serverPart = number(server[i]);
            int localPart = i < localParts.length ? number(localParts[i]) : 0;
            if (serverPart < localPart) {
                return;
            }
            if (serverPart > localPart) {
                String text = version.getSV_Major() + "." + version.getSV_Minor() + "." + version.getSV_Revision();
                new AlertDialog(context, "提示", "发现新版本" + text + "，是否下载？", new AlertDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onDialogButtonClick(int requestCode, boolean isPositive) {
                        if (isPositive) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getSV_URL())));
                        }
                    }
                }).show();
                return;
            }
        }
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
