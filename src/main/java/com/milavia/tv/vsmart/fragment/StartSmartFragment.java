package com.milavia.tv.vsmart.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.StartActivity;

/**
 * Splash of the "aphone_v_smart" app: shows the app's name, then after SPLASH_DELAY opens the
 * main screen and closes the launch screen. The other start fragments only change the name.
 */
public class StartSmartFragment extends Fragment {
    static final long SPLASH_DELAY = 1500;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mOpenMain = new Runnable() {
        @Override
        public void run() {
            Activity activity = getActivity();
            if (activity != null) {
                StartActivity.start(activity);
                activity.finish();
            }
        }
    };

    /** The name shown. */
    protected int getLabel() {
        return R.string.pages_start_smart;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView view = (TextView) inflater.inflate(R.layout.fragment_start, container, false);
        view.setText(getLabel());
        mHandler.postDelayed(mOpenMain, SPLASH_DELAY);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandler.removeCallbacks(mOpenMain);
    }
}
