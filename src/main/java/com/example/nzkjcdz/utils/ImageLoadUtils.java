/*
 * Builds Universal Image Loader display options for square and round images, each with or without
 * one placeholder drawable. The placeholder is used while loading, for an empty URI and on
 * failure. Every variant starts from the shared builder, so all of them cache in memory and on
 * disk and decode as RGB_565.
 */
package com.example.nzkjcdz.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 图片加载的显示选项
 */
public class ImageLoadUtils {

    /** 方形图,加载中、失败时显示占位图 */
    public static DisplayImageOptions getNormalOptions(int placeholder) {
        return builder().showImageOnLoading(placeholder).showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder).build();
    }

    public static DisplayImageOptions getNormalOptions() {
        return builder().build();
    }

    /** 圆形图(头像等) */
    public static DisplayImageOptions getRoundnessOptions(int placeholder) {
        // A corner radius of 1000 pixels is more than half the side of any square image smaller
        // than 2000 pixels, so such an image is drawn as a circle.
        return builder().showImageOnLoading(placeholder).showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder).displayer(new RoundedBitmapDisplayer(1000)).build();
    }

    public static DisplayImageOptions getRoundnessOptions() {
        return builder().displayer(new RoundedBitmapDisplayer(1000)).build();
    }

    /**
     * RGB_565 stores two bytes per pixel instead of four and has no alpha channel, so transparent
     * areas of a source image are not kept.
     */
    private static DisplayImageOptions.Builder builder() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }
}
