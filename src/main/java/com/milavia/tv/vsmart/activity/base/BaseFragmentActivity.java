package com.milavia.tv.vsmart.activity.base;

/** Root of the activities that host fragments. */
public class BaseFragmentActivity extends BaseActivity {
}
