package com.milavia.tv.vsmart.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsnet.entity.FSUserInfoEntity;
import com.milavia.tv.fsnet.rest.FSHttp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.BaseActivity;
import com.milavia.tv.vsmart.login.FSUser;

/**
 * Web page of the user centre (register, reset password, bind mobile). The page ends itself through
 * the JS bridge "FunJSBridge".finishPage(user), which returns result 1 with the page's model_name.
 */
public class FSUserH5Activity extends BaseActivity {
    private static final String TAG = "FSUserH5Activity";
    private static final String EXTRA_MODEL = "model_name";
    private static final String EXTRA_URL = "url";

    private Model mModel;

    public enum Model {
        UNKNOWN, SIGNIN, RPASSWORD, MOBILE;

        /** The model of this name, UNKNOWN for any other. */
        public static Model find(String name) {
            for (Model model : values()) {
                if (model.name().equals(name)) {
                    return model;
                }
            }
            return UNKNOWN;
        }
    }

    /** Calls a page makes to the app. */
    public enum H5Action {
        GET_PAGE_SKIN("getPageSkin");

        public final String action;

        H5Action(String action) {
            this.action = action;
        }

        /** The action of this name, null for any other. */
        public static H5Action find(String action) {
            for (H5Action h5Action : values()) {
                if (h5Action.action.equals(action)) {
                    return h5Action;
                }
            }
            return null;
        }
    }

    /** Opens the model's page of the server for result (request code 100). */
    public static void start(Activity activity, Model model) {
        activity.startActivityForResult(newIntent(activity, model,
                FSHttp.sHost + "/h5/" + model.name().toLowerCase()), 100);
    }

    /** Opens the url; for result (request code 100) when started from an activity. */
    public static void start(Context context, Model model, String url) {
        Intent intent = newIntent(context, model, url);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 100);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    private static Intent newIntent(Context context, Model model, String url) {
        return new Intent(context, FSUserH5Activity.class)
                .putExtra(EXTRA_MODEL, model.name())
                .putExtra(EXTRA_URL, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_h5);
        mModel = Model.find(getIntent().getStringExtra(EXTRA_MODEL));
        String url = getIntent().getStringExtra(EXTRA_URL);
        FSLogcat.d(TAG, "model:" + mModel + " url:" + url);
        WebView webView = (WebView) findViewById(R.id.user_h5_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(this, "FunJSBridge");
        webView.loadUrl(url);
    }

    /**
     * Called by the page when it is done: result 1 with the page's model_name, then closes.
     *
     * @param user the server's answer of a registration, which logs that user in; empty for none
     */
    @JavascriptInterface
    public void finishPage(final String user) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(user)) {
                    FSUser.getInstance().keepUser(new Gson().fromJson(user, FSUserInfoEntity.class));
                }
                setResult(1, new Intent().putExtra(EXTRA_MODEL, mModel.name()));
                finish();
            }
        });
    }
}
