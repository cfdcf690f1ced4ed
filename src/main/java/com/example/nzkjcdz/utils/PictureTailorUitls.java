/*
 * Starts the system crop activity on an image URI from a fragment and asks it to write the cropped
 * image to a given output URI. The result comes back to that fragment's onActivityResult under the
 * given request code.
 */
package com.example.nzkjcdz.utils;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

/**
 * 图片裁剪
 */
public class PictureTailorUitls {

    /** 用系统裁剪裁剪src,结果写到out */
    public static void takeCameraCropUri(Fragment fragment, Uri src, Uri out, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(src, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        fragment.startActivityForResult(intent, requestCode);
    }
}
