/*
 * Builds the settings screen. A switch is bound to the download-only-on-Wi-Fi preference, and
 * turning it off also asks the download controller to start. The feedback and disclaimer rows
 * share one click handler that opens their screens.
 */
package com.milavia.tv.vsmart.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.DisclaimerActivity;
import com.milavia.tv.vsmart.activity.FeedbackActivity;
import com.milavia.tv.vsmart.download.PersonDownloadCtl;

/** Settings: download only on Wi-Fi, feedback and disclaimer. */
public class SettingsFragment extends Fragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        Switch wifiOnly = (Switch) view.findViewById(R.id.settings_wifi_only);
        // The stored value is set before the listener is attached, so restoring it neither writes
        // the preference back nor starts downloads.
        wifiOnly.setChecked(FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_UNDER_WIFI));
        wifiOnly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FSPreference.instance().putBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_UNDER_WIFI, isChecked);
                // Only switching off starts downloads, since every network is then allowed;
                // switching on just stores the flag here.
                if (!isChecked) {
                    PersonDownloadCtl.getInstance().startDownload();
                }
            }
        });
        view.findViewById(R.id.settings_feedback).setOnClickListener(this);
        view.findViewById(R.id.settings_disclaimer).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.settings_feedback) {
            FeedbackActivity.start(getActivity());
        } else {
            DisclaimerActivity.start(getActivity());
        }
    }
}
