/*
 * Runtime permission helpers: check that every permission is granted, request permissions through
 * a support Fragment or an Activity, and split the result arrays into granted and denied lists for
 * a PermissionCallback. requestPermissions starts the request, and the host has to forward its
 * onRequestPermissionsResult here, passing itself as receiver, for the callbacks to fire.
 */
package com.example.nzkjcdz.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限:检查是否已授予,未授予时向系统申请
 */
public class EasyPermissions {

    /**
     * Returns false at the first missing permission; with no perms at all it returns true.
     */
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
        // rationale is only logged and is not shown to the user.
        Utils.out("申请权限", rationale);
        // Anything that is not a support Fragment is cast to Activity, so any other object type
        // throws ClassCastException.
        if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(perms, requestCode);
        } else {
            ActivityCompat.requestPermissions((Activity) object, perms, requestCode);
        }
    }

    /** 把申请结果分为已授予和被拒绝两组,交给实现了PermissionCallback的receiver */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object receiver) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // The arrays are read pairwise by index, so grantResults must be at least as long as
        // permissions.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Receivers that do not implement PermissionCallback are ignored; each callback fires only
        // when its list is non-empty, so a mixed result triggers both, granted first.
        if (receiver instanceof PermissionCallback) {
            if (!granted.isEmpty()) {
                ((PermissionCallback) receiver).onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty()) {
                ((PermissionCallback) receiver).onPermissionsDenied(requestCode, denied);
            }
        }
    }

    public interface PermissionCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }
}
