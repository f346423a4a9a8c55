/*
 * Builds Universal Image Loader display options and shows images through its singleton. Both
 * option builders use one drawable for the loading, empty-URI and failure states, cache in memory
 * and on disk, and honour EXIF orientation. The circle variant also adds a CircleBitmapDisplayer.
 * displayImage replaces an empty URI with the default drawable, resolves it through
 * HttpUtil.getImageUrl and hands it to ImageLoader, which must already be initialised. The photo
 * helpers only put a drawable URI for each role in place of an empty photo.
 */
package com.bradelor.util;

import android.widget.ImageView;

import com.bradelor.R;
import com.bradelor.net.HttpUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

public class ImageLoaderUtil {

    /**
     * 返回一个用于显示圆形图片的初始化配置
     *
     * @param defaultpic
     *            加载中、地址为空或显示错误时显示的默认图片
     */
    public static DisplayImageOptions getCircleOption(final int defaultpic) {
        // Each call builds a new options object, so callers can cache it if they need the same one
        // repeatedly.
        final DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultpic)
                .showImageForEmptyUri(defaultpic)
                .showImageOnFail(defaultpic)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new CircleBitmapDisplayer())
                .build();
        return options;
    }

    public static DisplayImageOptions getDefaultOptionCustom() {
        // This shares getOptionCustom's settings and uses img_defaultimg as the placeholder.
        return getOptionCustom(R.drawable.img_defaultimg);
    }

    /**
     * 返回一个自定义默认图片的图片初始化配置
     *
     * @param defaultpic
     *            加载中、地址为空或显示错误时显示的默认图片
     */
    public static DisplayImageOptions getOptionCustom(final int defaultpic) {
        final DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultpic)
                .showImageForEmptyUri(defaultpic)
                .showImageOnFail(defaultpic)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        return options;
    }

    /**
     * 显示图片，自行设置配置选项
     *
     * @param uri       图片uri
     * @param imageView 图片显示控件
     * @param options   图片显示配置
     */
    public static void displayImage(String uri, final ImageView imageView, final DisplayImageOptions options) {
        if (StringUtil.isEmpty(uri)) {
            uri = "drawable://" + R.drawable.img_defaultimg;
        }
        final String newuri = HttpUtil.getImageUrl(uri);

        ImageLoader.getInstance().displayImage(newuri, imageView, options);
    }



    /**
     * 使用默认配置来显示图片
     *
     * @param uri       图片uri
     * @param imageView 图片显示控件
     */
    public static void displayImage(final String uri, final ImageView imageView) {
        // This builds new default options on every call.
        displayImage(uri, imageView, getDefaultOptionCustom());
    }

    public static String getSellerPhoto(String photo) {
        if (StringUtil.isEmpty(photo)) {
            // Non-empty values are returned unchanged, without passing through
            // HttpUtil.getImageUrl.
            photo = "drawable://" + R.drawable.img_seller;
        }
        return photo;
    }

    public static String getBuyerPhoto(String photo) {
        if (StringUtil.isEmpty(photo)) {
            photo = "drawable://" + R.drawable.userphoto;
        }
        return photo;
    }

    public static String getBradelorPhoto(String photo) {
        if (StringUtil.isEmpty(photo)) {
            photo = "drawable://" + R.drawable.img_bradelor;
        }
        return photo;
    }
}
