package com.milavia.tv.vsmart.activity.base;

import android.support.v4.app.FragmentActivity;

/** Root of the app's activities. */
public class BaseActivity extends FragmentActivity {
}
