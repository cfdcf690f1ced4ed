package com.example.nzkjcdz.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限:检查是否已授予,未授予时向系统申请
 */
public class EasyPermissions {

    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param object    申请权限的Fragment或Activity
     * @param rationale 需要权限的原因
     */
    public static void requestPermissions(Object object, String rationale, int requestCode, String... perms) {
        Utils.out("申请权限", rationale);
        if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(perms, requestCode);
        } else {
            ActivityCompat.requestPermissions((Activity) object, perms, requestCode);
        }
    }
}
