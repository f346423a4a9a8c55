/*
 * Republishes HttpUtil's base, socket, image, pavilion and update-version addresses as constants,
 * so app code can read them from this one class.
 */
package com.bradelor;

import com.bradelor.net.HttpUtil;

public class EnvConstant {
     public static final String BASE_URL = HttpUtil.BASE_URL;

    public static final String SOCKET_URL = HttpUtil.SOCKET_URL;

    public static final String IMAGE_HOME = HttpUtil.IMAGE_HOME;

    //馆位图
    public static final String PAVILION_URL = HttpUtil.PAVILION_URL;

    public static final String UPDATE_VERSION_URL = HttpUtil.UPDATE_VERSION_URL;

}
