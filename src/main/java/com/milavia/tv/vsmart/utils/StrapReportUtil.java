package com.milavia.tv.vsmart.utils;

/** Launch state: set once the launch screen has started. */
public class StrapReportUtil {
    public static boolean mBootComplete = false;
}
