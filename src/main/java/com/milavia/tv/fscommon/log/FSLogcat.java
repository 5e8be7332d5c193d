package com.milavia.tv.fscommon.log;

import android.util.Log;

import java.util.ArrayList;

/** App log over android.util.Log, plus the hot issue types the feedback page shows. */
public class FSLogcat {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable t) {
        Log.d(tag, msg, t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    /** A hot issue: its title and the prompt that asks how to reproduce it. */
    public static class Issue {
        private String title;
        private String reproduce_prompt;

        public String getTitle() {
            return title;
        }

        public String getReproducePrompt() {
            return reproduce_prompt;
        }
    }

    public interface IssuesCallback {
        void onSuccess(ArrayList<Issue> issues);

        void onFailed(String msg);
    }
}
