/*
 * Collects a problem description and optional contact text, then submits them through the shared
 * REST client once a network is available and the description is not blank. Three fixed radio
 * buttons can show up to three hot issues. The issue-query callback fills the issue list in step
 * with the buttons, and choosing a button shows a toast with that issue's reproduce prompt. A
 * successful submit clears the fields, hides the keyboard and closes the screen, and finish plays
 * the reverse slide animation.
 */
package com.milavia.tv.vsmart.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.fsnet.entity.EntityBase;
import com.milavia.tv.fsnet.rest.PU;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.BaseActivity;
import com.milavia.tv.vsmart.utils.FSPageReporter;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class FeedbackActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    public static final String TAG = "FeedbackActivity";
    private EditText mProblemDescription;
    private EditText mContactWay;
    private Button mSubmitButton;
    private ImageView mBackView;
    private RadioGroup mIssueGroup;
    /**
     * Button order is fixed in initView; once issues are loaded, index i here lines up with index
     * i in mIssues.
     */
    private ArrayList<RadioButton> mIssueButtons;
    /**
     * Stays empty until the issue-query callback succeeds, so checking a button before then only
     * logs an error.
     */
    private ArrayList<FSLogcat.Issue> mIssues;

    /**
     * Titles longer than 10 characters and prompts longer than 20 are cut to these lengths before
     * they are shown.
     */
    private static final int MAX_ISSUE_UI_TITLE_LEN = 10;
    private static final int MAX_ISSUE_UI_HINT_LEN = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feedback);
        initView();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        new FSPageReporter().reportPage("feedback", "", FSVPlusApp.mFSVPlusApp);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (mIssueButtons != null) {
            // Finds the position of the checked button so that the issue at the same position
            // supplies the prompt.
            for (int i = 0; i < mIssueButtons.size(); ++i) {
                RadioButton btn = mIssueButtons.get(i);
                if (checkedId == btn.getId()) {
                    /* a button without a matching issue has nothing to show */
                    if (i >= mIssues.size()) {
                        FSLogcat.e(TAG, "issues title num less than radio buttons num");
                        return;
                    }
                    String prompt = mIssues.get(i).getReproducePrompt();
                    // A missing or empty prompt falls back to the generic feedback hint, shown as
                    // a long toast.
                    if (prompt == null || prompt.isEmpty()) {
                        Toast.makeText(this, R.string.feedback_issues_hint, Toast.LENGTH_LONG)
                                .show();
                        return;
                    } else {
                        // For example, a 25-character prompt is shown as its first 20 characters
                        // in a short toast.
                        if (prompt.length() > MAX_ISSUE_UI_HINT_LEN) {
                            prompt = prompt.substring(0, MAX_ISSUE_UI_HINT_LEN);
                        }
                        Toast.makeText(this, prompt, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        }
    }

    private void initView() {
        ((TextView)findViewById(R.id.title_view)).setText(R.string.feedback);
        mProblemDescription = (EditText) findViewById(R.id.feedback_problem_content);
        mContactWay = (EditText) findViewById(R.id.feedback_contact_edit);
        mSubmitButton = (Button) findViewById(R.id.feedback_submit_btn);
        mBackView = (ImageView) findViewById(R.id.left_img);
        findViewById(R.id.right_img).setVisibility(View.GONE);

        mIssueGroup = (RadioGroup) findViewById(R.id.hotissues_options);

        mIssueButtons = new ArrayList<RadioButton>();
        mIssueButtons.add((RadioButton) findViewById(R.id.hotissues_option_1));
        mIssueButtons.add((RadioButton) findViewById(R.id.hotissues_option_2));
        mIssueButtons.add((RadioButton) findViewById(R.id.hotissues_option_3));
        mIssues = new ArrayList<FSLogcat.Issue>();
    }

    private void setListeners() {
        mBackView.setOnClickListener(this);
        mSubmitButton.setOnClickListener(this);
        mIssueGroup.setOnCheckedChangeListener(this);
    }

    private void submitFeedBackContent() {
        // Without a network only a tip is shown; nothing is validated or sent.
        if (!FSDevice.Network.isAvailable(this)) {
            Toast.makeText(this, R.string.check_net_tip, Toast.LENGTH_SHORT).show();
        } else {
            try {
                // A description made only of whitespace is empty after trim and is rejected with a
                // toast, while the contact text may be empty.
                String question = mProblemDescription.getText().toString().trim();
                if (TextUtils.isEmpty(question)) {
                    Toast.makeText(this, R.string.feedbback_question_description, Toast
                            .LENGTH_SHORT).show();
                } else {
                    String contact = mContactWay.getText().toString().trim();
                    // The outcome arrives through this subscriber; exceptions thrown while reading
                    // the fields or starting the request are caught below and logged.
                    PU.instance().reportFeedback(this, contact, question, new FSSubscriber() {

                        @Override
                        public void onSuccess(EntityBase entity) {
                            // On success the typed text is cleared, a success toast is shown, the
                            // keyboard is hidden and the screen closes.
                            clearEditText();
                            Toast.makeText(FeedbackActivity.this, R.string.submitsuccess,
                                    Toast.LENGTH_SHORT).show();
                            dismissSoftInput();
                            finish();
                        }

                        @Override
                        public void onFailed(Throwable e) {
                            // On failure only a toast is shown, and the typed text stays so the
                            // user can submit again.
                            Toast.makeText(FeedbackActivity.this, R.string.submitfail, Toast
                                    .LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (Exception e) {
                FSLogcat.e(TAG, "error:", e);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_submit_btn:
                submitFeedBackContent();
                break;
            case R.id.left_img:
                // The back arrow hides the keyboard before closing, as the success path does.
                dismissSoftInput();
                finish();
                break;
            default:
                break;
        }

    }

    private void dismissSoftInput() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            // If no view has focus, getCurrentFocus returns null and the resulting exception is
            // caught and logged, so hiding the keyboard never throws to the caller.
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            FSLogcat.e(TAG, "error:", e);
        }
    }

    private void clearEditText() {
        mProblemDescription.setText("");
        mContactWay.setText("");
    }

    public static void start(Activity context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
        // Pairs the right-in/left-out entry animation with the reverse pair played in finish.
        context.overridePendingTransition(R.anim.activity_right_in,
                R.anim.activity_left_out);
    }

    @Override
    public void finish() {
        super.finish();
        // Because finish is overridden, every close path that calls it, whether the back arrow or
        // a successful submit, gets the same exit animation.
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }

    /**
     * Receives the hot-issue query result and mirrors it onto the three radio buttons, the prompt
     * text and mIssues.
     */
    private class CallbackIssueQuery implements FSLogcat.IssuesCallback {

        @Override
        public void onSuccess(ArrayList<FSLogcat.Issue> issues) {
            // A null list leaves the UI unchanged; an empty list hides the prompt and the radio
            // group.
            if (issues != null) {
                TextView prompt = (TextView) findViewById(R.id.hotissues_prompt);
                int lenIssues = issues.size();
                if (lenIssues <= 0) {
                    prompt.setVisibility(View.GONE);
                    mIssueGroup.setVisibility(View.GONE);
                } else {
                    prompt.setVisibility(View.VISIBLE);
                    mIssueGroup.setVisibility(View.VISIBLE);
                    // Rebuilt to hold exactly the issues given to visible buttons: with two
                    // issues, buttons one and two show them and button three is hidden; with five
                    // issues, only the first three are used.
                    mIssues.clear();
                    int lenBtns = mIssueButtons.size();
                    for (int i = 0; i < lenBtns; ++i) {
                        RadioButton btn = mIssueButtons.get(i);
                        if (i < lenIssues) {
                            FSLogcat.Issue isu = issues.get(i);
                            String uiTitle = isu.getTitle();
                            if (uiTitle.length() > MAX_ISSUE_UI_TITLE_LEN) {
                                uiTitle = uiTitle.substring(0, MAX_ISSUE_UI_TITLE_LEN);
                            }
                            btn.setText(uiTitle);
                            btn.setVisibility(View.VISIBLE);
                            mIssues.add(isu);
                        } else {
                            btn.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        @Override
        public void onFailed(String reason) {
            /* should hide RadioGroup & Message */
            for (RadioButton btn : mIssueButtons) {
                btn.setVisibility(View.GONE);
            }
            // After every button is hidden, the group and prompt are hidden too and mIssues is
            // cleared, so later checks find no issue.
            mIssueGroup.setVisibility(View.GONE);
            mIssues.clear();

            TextView prompt = (TextView) findViewById(R.id.hotissues_prompt);
            prompt.setVisibility(View.GONE);
        }
    }

}
