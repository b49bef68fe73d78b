package com.lorvolia.playaroundsdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lorvolia.playaroundsdk.constant.PlayAroundConstant;

/**
 * User agent sent to PlayAround by the web service and the overlay's page
 */
public class UserAgentUtil {

    /**
     * @param context any context of the host application
     * @return for example "com.example.game/1.2 (Android 15; Pixel) PlayAroundSDK/0.3.2"
     */
    public static String getAppAgent(Context context) {
        String packageName = context.getPackageName();
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = null;
        }
        return String.format("%s/%s (Android %s; %s) PlayAroundSDK/%s",
                packageName, versionName, Build.VERSION.RELEASE, Build.MODEL, PlayAroundConstant.VERSION);
    }
}
