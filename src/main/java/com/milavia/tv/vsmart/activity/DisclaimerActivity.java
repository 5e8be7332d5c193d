/*
 * Shows a disclaimer screen whose text is read from the disclaimer.txt asset on a background task.
 * It closes when its button is tapped. onCreate binds the text view and the button, then starts
 * the read, so the view already exists when the result arrives.
 */
package com.milavia.tv.vsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.milavia.tv.fscommon.util.FSFile;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.BaseActivity;

public class DisclaimerActivity extends BaseActivity implements View.OnClickListener {
    private TextView textView;

    public static void start(Context context) {
        Intent intent = new Intent(context, DisclaimerActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_disclaimer);
        textView = (TextView) findViewById(R.id.disclaimer_text);
        findViewById(R.id.disclaimer_btn).setOnClickListener(this);
        execute();
    }

    private void execute() {
        // The asset is read in doInBackground and the text is set in onPostExecute on the UI
        // thread. Any error thrown by setText is swallowed.
        AsyncTask<String, Integer, String> mTask = new AsyncTask<String, Integer, String>() {

            @Override
            protected String doInBackground(String... params) {

                return FSFile.readAssets(DisclaimerActivity.this, "disclaimer.txt");
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    textView.setText(result);
                } catch (Throwable e) {
                }
            }
        };

        mTask.execute();
    }


    @Override
    public void onClick(View v) {
        // Only the disclaimer button is registered, so any click here closes the screen.
        finish();
    }
}
