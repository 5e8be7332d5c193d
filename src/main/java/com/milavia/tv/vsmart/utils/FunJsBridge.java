package com.milavia.tv.vsmart.utils;

/** Messages that web pages send to the app's JS bridge. */
public class FunJsBridge {

    /** A page to open: its url, and type "vip" for a user centre page. */
    public static class InnerWeb {
        public String url;
        public String type;
    }
}
