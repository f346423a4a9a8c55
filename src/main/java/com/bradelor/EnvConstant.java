package com.bradelor;

public class EnvConstant {
     /**
      * Ends with a slash, so paths appended to it should not start with one.
      */
     public static final String BASE_URL = "http://app.tradeapp.example/app_center1/";

    public static final String SOCKET_URL = "http://203.0.113.10:3000";

    public static final String IMAGE_HOME = "http://image.tradeapp.example";

    //馆位图
    public static final String PAVILION_URL = "http://m.tradeapp.example/map/#/";

    public static final String UPDATE_VERSION_URL = "http://app.tradeapp.example/update/version.txt";

}
