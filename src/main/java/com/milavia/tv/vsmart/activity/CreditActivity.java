/*
 * Hosts the app's credit pages in a WebView and connects page scripts to native screens. onCreate
 * reads the launch extras, and initWebView loads either the detail URL or BASE_URL, each passed
 * through getAccessUrl to add app parameters. Link clicks go through shouldOverrideUrlLoading. It
 * keeps the app's own hosts in the WebView, records them in mCurrentUrlStack and sets currentUrl.
 * doUpdateVisitedHistory then moves those entries into mUrlHistoryStack, which onBackPressed
 * walks. Script calls reach login and invoke, which post to the view. The getPageSkin action
 * stores a callback name that getPageSkin later calls with button colours.
 */
package com.milavia.tv.vsmart.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milavia.tv.fscommon.config.FSApp;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.fsnet.entity.FSUserInfoEntity;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.BaseActivity;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.utils.FunJsBridge;
import com.milavia.tv.vsmart.widget.FSErrorView;
import com.google.gson.Gson;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Stack;

public class CreditActivity extends BaseActivity {
    private static final String TAG = CreditActivity.class.getSimpleName();
    /**
     * Used both as a prefix test in getAccessUrl and as the source of an allowed host in
     * shouldOverrideUrlLoading.
     */
    public static final String FUN_PREFIX = "https://m.example";
    public static final String BASE_URL = "https://pc.example/v1/credit/login?";
    public static final String DETAIL_BASE_URL = "https://m.example/point/?";
    public static final String CREDIT_RECORD_URL = "https://m.example/point?";
    public static final String DUIBA_VERSION = "1.0.7";

    private static final String JUMP_URL = "jump_url";
    /**
     * Serves as the intent extra key and as the literal query fragment that getAccessUrl appends
     * before the commodity id.
     */
    private static final String COMMODITY_ID = "&commodity_id=";
    private static final String DETAIL_URL = "detail_url";

    private ProgressBar mProgress;
    private WebView mWebView;
    private FSErrorView mErrorView;
    private ImageView mBackView;
    private TextView commonTitle;


    /**
     * Appended as the redirect target by getAccessUrl on its first use only, after which it is
     * reset to an empty string.
     */
    private String jumpUrl;

    private String commodity_id;
    /**
     * Last in-app URL loaded or failed. getAccessUrl appends it, URL-encoded, only when it
     * rebuilds exactly BASE_URL.
     */
    private String currentUrl;
    /**
     * Chooses CREDIT_RECORD_URL over BASE_URL when request 101 returns result 1.
     */
    private boolean mToFunM5 = false;
    private String detailUrl;

    public static void start(Context context) {
        Intent intent = new Intent(context, CreditActivity.class);
        context.startActivity(intent);
    }

    /**
     * Both values ride on the intent and shape the first URL that getAccessUrl builds: one as the
     * redirect parameter, the other as the commodity parameter.
     */
    public static void start(Context context, String jumpUrl, String commodity_id) {
        Intent intent = new Intent(context, CreditActivity.class);
        intent.putExtra(JUMP_URL, jumpUrl);
        intent.putExtra(COMMODITY_ID, commodity_id);
        context.startActivity(intent);
    }

    /**
     * @param context
     * @param detailUrl
     */
    public static void start(Context context, String detailUrl) {
        // A non-empty detail URL replaces BASE_URL as the first page that initWebView loads.
        Intent intent = new Intent(context, CreditActivity.class);
        intent.putExtra(DETAIL_URL, detailUrl);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_credit);
        // Any extra that was not supplied reads as null, and the TextUtils.isEmpty checks in
        // getAccessUrl and initWebView treat null as absent.
        jumpUrl = getIntent().getStringExtra(JUMP_URL);
        detailUrl = getIntent().getStringExtra(DETAIL_URL);
        commodity_id = getIntent().getStringExtra(COMMODITY_ID);
        initViews();
    }

    private void initViews() {

        mProgress = (ProgressBar) findViewById(R.id.load_progressbar);
        mProgress.setVisibility(View.GONE);
        mWebView = (WebView) findViewById(R.id.userh5_content);
        mErrorView = (FSErrorView) findViewById(R.id.no_data_errorview);
        mBackView = (ImageView) findViewById(R.id.left_img);
        commonTitle = (TextView) findViewById(R.id.title_view);
        findViewById(R.id.right_img).setVisibility(View.GONE);
        ImageView leftCloseBt = (ImageView) findViewById(R.id.left_close_img);
        leftCloseBt.setVisibility(View.VISIBLE);
        leftCloseBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The WebView must be configured and its first page requested before listeners are
        // attached, because the retry listener reloads whatever page is current.
        initWebView();
        initListeners();
    }


    private void initWebView() {
        initWebSetting();
        // The same activity object is registered under two script names, so pages can reach login
        // and invoke through either name.
        mWebView.addJavascriptInterface(this, "duiba_app");
        mWebView.addJavascriptInterface(this, "FunJSBridge");
        // The suffix is added only while the field is still null, so the base agent string gets it
        // once.
        if (null == userAgent) {
            userAgent = mWebView.getSettings().getUserAgentString() + " Duiba/" + DUIBA_VERSION;
        }
        mWebView.getSettings().setUserAgentString(userAgent);
        mWebView.setWebChromeClient(new CreditWebChromeClient(mProgress));
        mWebView.setWebViewClient(new CreditWebViewClient(mProgress));
        if (!TextUtils.isEmpty(detailUrl)) {
            mWebView.loadUrl(getAccessUrl(detailUrl));
        } else {
            mWebView.loadUrl(getAccessUrl(BASE_URL));
        }
    }


    private static final String JUMP_JAVA_BRIDGE_TYPE = "toPageInnerWeb";

    @JavascriptInterface
    public void login() {
        // Script-interface methods are called off the UI thread, so the login screen is started
        // from the WebView's message queue.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                LoginActivity.start(CreditActivity.this);
            }
        });
    }


    private String userAgent;

    @JavascriptInterface
    public void invoke(final String action, final String json) {

        // An empty JSON payload drops the call entirely, whatever the action. Parsing and dispatch
        // run on the UI thread, and any exception there is logged rather than thrown.
        if(!TextUtils.isEmpty(json)){
            FSLogcat.d(TAG,json);
            mWebView.post(new Runnable() {
                @Override
                public void run() {

                    try {
                        if (TextUtils.equals(action, JUMP_JAVA_BRIDGE_TYPE)) {
                            FunJsBridge.InnerWeb inner = new Gson().fromJson(json, FunJsBridge.InnerWeb.class);
                            // An inner-page request without a URL ends the runnable before the
                            // skin handling below is reached.
                            if (TextUtils.isEmpty(inner.url)) {
                                return;
                            }
                            if (TextUtils.equals("vip", inner.type)) {
                                FSUserH5Activity.start(CreditActivity.this, FSUserH5Activity.Model.UNKNOWN, inner.url);
                            } else {
                                mWebView.loadUrl(inner.url);
                            }
                        }

                        // There is no return after an inner-page jump, so the action is still
                        // looked up. The skin branch runs only when the action text is exactly
                        // getPageSkin.
                        FSUserH5Activity.H5Action h5Action = FSUserH5Activity.H5Action.find(action);
                        if (TextUtils.equals(action, "getPageSkin")) {
                            GetPageSkin getPageSkin = parseObject(GetPageSkin.class, json);
                            if (getPageSkin != null) {
                                String getPageSkinCallback = getPageSkin.getCallback();
                                // The callback is stored under the key returned by find.
                                // getPageSkin reads the GET_PAGE_SKIN key, so if find returns
                                // null, nothing is stored and no script runs.
                                putJSMethod(h5Action, getPageSkinCallback);
                            }
                            getPageSkin();
                        }
                    } catch (Exception e) {
                        FSLogcat.e(TAG, "toPageInnerWeb->error:" + e.getMessage());
                    }
                }

            });
        }
    }

    private HashMap<FSUserH5Activity.H5Action, String> mLoadJSMethods;

    /**
     * Rejects a null action or an empty method name and returns false. A repeated action replaces
     * its earlier callback, and the map is created only on the first successful put.
     */
    public boolean putJSMethod(FSUserH5Activity.H5Action h5Action, String method) {
        if (h5Action == null || TextUtils.isEmpty(method)) {
            return false;
        }
        if (mLoadJSMethods == null) {
            mLoadJSMethods = new HashMap<FSUserH5Activity.H5Action, String>();
        }
        mLoadJSMethods.put(h5Action, method);
        return mLoadJSMethods.containsKey(h5Action);
    }

    private <T> T parseObject(Class<T> clazz, String json) {
        // Returns null for null or empty JSON, so callers check for null before they read fields.
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, clazz);
    }


    /**
     * With method cb and a skin object, the result is
     * javascript:cb({"buttonColor":"rgb(...)","buttonTextColor":"rgb(...)"}), which loadUrl runs
     * as a script call.
     */
    private String mLoadJSFormat = "javascript:%1$s(%2$s)";

    private void getPageSkin() {
        if (mLoadJSMethods == null) {
            FSLogcat.d(TAG, "mLoadJSMethods is null");
            return;
        }
        String method = mLoadJSMethods.get(FSUserH5Activity.H5Action.GET_PAGE_SKIN);
        if (TextUtils.isEmpty(method)) {
            FSLogcat.d(TAG, "method is null");
            return;
        }
        // The two colours come from app resources, and PageSkin turns them into rgb() strings that
        // drop alpha.
        int buttonBackGroundColor = ContextCompat.getColor(this, R.color.text_select);
        int buttonTextColor = ContextCompat.getColor(this, R.color.dialog_text);
        PageSkin pageSkin = new PageSkin(buttonBackGroundColor, buttonTextColor);

        FSLogcat.d(TAG, "pageSkin" + new Gson().toJson(pageSkin));
        mWebView.loadUrl(String.format(mLoadJSFormat, method, new Gson().toJson(pageSkin)));
    }

    private void initWebSetting() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setSupportZoom(true);
        CookieManager.getInstance().setAcceptCookie(true);
        // Plugin state is set only on API levels above FROYO.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        }
        settings.setSupportMultipleWindows(true);

        mWebView.setLongClickable(true);
        mWebView.setScrollbarFadingEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setDrawingCacheEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    private void initListeners() {
        mErrorView.setOnRetryClick(new FSErrorView.OnRetryClick() {
            @Override
            public void retry(FSErrorView errorView) {
                // Retry does nothing while the network is unavailable, so the error view stays up.
                if (FSDevice.Network.isAvailable(CreditActivity.this)) {
                    mErrorView.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                    mWebView.reload();
                }
            }
        });

        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back button follows the WebView's own history, while the system back
                // key uses mUrlHistoryStack in onBackPressed.
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Builds the query from baseUrl, which is expected to end in "?" or a parameter. For a
     * logged-in user on BASE_URL or a FUN_PREFIX path, it appends user_id, token, app_code,
     * alliance, version, fudid and business=2. Otherwise it appends the same fields without
     * user_id and token, starting with an ampersand. Commodity, jump and current URLs are then
     * added when set.
     */
    private String getAccessUrl(String baseUrl) {

        StringBuilder builder = new StringBuilder(baseUrl);
        FSUserInfoEntity userInfo = FSUser.getInstance().getUserInfo();
        String APP_CODE = "&app_code=";
        String ALLIANCE = "&alliance=";
        String VERSION = "&version=";
        String FUDID = "&fudid=";
        String BUSINESS = "&business=";
        String URL = "&dbredirect=";
        if (userInfo != null && (baseUrl.startsWith(BASE_URL) || baseUrl.startsWith(FUN_PREFIX + "/"))) {
            String USER_ID = "user_id=";
            String TOKEN = "&token=";
            builder.append(USER_ID).append(userInfo.getUser_id())
                    .append(TOKEN).append(userInfo.getToken())
                    .append(APP_CODE).append(FSApp.getInstance().getType())
                    .append(ALLIANCE).append(FSApp.getInstance().getSid())
                    .append(VERSION).append(FSApp.getInstance().getVersion())
                    .append(FUDID).append(FSApp.getInstance().getFudid())
                    .append(BUSINESS).append("2");
            if (!TextUtils.isEmpty(commodity_id)) {
                builder.append(COMMODITY_ID).append(commodity_id);
            }
            if (!TextUtils.isEmpty(jumpUrl)) {
                builder.append(URL).append(jumpUrl);
                // Clearing it stops later rebuilds, such as those in onActivityResult, from
                // redirecting to the same target again.
                jumpUrl = "";
            }
            if (!TextUtils.isEmpty(currentUrl)) {
                // The current page is passed as a redirect only when baseUrl equals BASE_URL
                // exactly, not merely starts with it.
                if (TextUtils.equals(BASE_URL, baseUrl)) {
                    builder.append(URL).append(URLEncoder.encode(currentUrl));
                }
            }
        } else {
            // not logged in, or not the app's page: same parameters without user id and token
            builder.append(APP_CODE).append(FSApp.getInstance().getType())
                    .append(ALLIANCE).append(FSApp.getInstance().getSid())
                    .append(VERSION).append(FSApp.getInstance().getVersion())
                    .append(FUDID).append(FSApp.getInstance().getFudid())
                    .append(BUSINESS).append("2");
            if (!TextUtils.isEmpty(commodity_id)) {
                builder.append(COMMODITY_ID).append(commodity_id);
            }
            if (!TextUtils.isEmpty(jumpUrl)) {
                builder.append(URL).append(jumpUrl);
                jumpUrl = "";
            }
            if (!TextUtils.isEmpty(currentUrl)) {
                if (TextUtils.equals(BASE_URL, baseUrl)) {
                    builder.append(URL).append(URLEncoder.encode(currentUrl));
                }
            }
        }
        return builder.toString();
    }

    /**
     * Back history of recorded URLs without duplicates. The entry at index 0 is dropped whenever
     * it contains BASE_URL.
     */
    private Stack<String> mUrlHistoryStack = new Stack<>();
    /**
     * URLs pushed by shouldOverrideUrlLoading. doUpdateVisitedHistory drains it and records the
     * earliest pushed entry in place of the URL the WebView reports.
     */
    private Stack<String> mCurrentUrlStack = new Stack<>();

    @Override
    public void onBackPressed() {
        // Both pops are needed because reloading the earlier page pushes it again. With history
        // [A, B, C], popping C and then B and loading B leaves [A, B] once doUpdateVisitedHistory
        // runs.
        if (mUrlHistoryStack.size() <= 1) {
            finish();
        } else {
            mUrlHistoryStack.pop();
            String url = mUrlHistoryStack.pop();
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 has an effect. Request 100 reloads the page as it is, and request 101
        // rebuilds a fresh URL so that it gets the current user's parameters.
        switch (requestCode) {
            case 100:
                if (1 == resultCode) {
                    mWebView.reload();
                }
                break;
            case 101:
                if (1 == resultCode) {
                    if (mToFunM5) {
                        mWebView.loadUrl(getAccessUrl(CREDIT_RECORD_URL));
                    } else {
                        mWebView.loadUrl(getAccessUrl(BASE_URL));
                    }
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // The WebView is detached from its parent before destroy, then nulled so that the null
            // checks elsewhere skip it.
            final ViewParent viewCarry = mWebView.getParent();
            if (viewCarry != null) {
                ((ViewGroup) viewCarry).removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        mUrlHistoryStack.clear();
        mCurrentUrlStack.clear();
        mToFunM5 = false;
    }


    public class CreditWebChromeClient extends WebChromeClient {
        private ProgressBar mLoadingProgressBar;

        public CreditWebChromeClient(ProgressBar viewTools) {
            this.mLoadingProgressBar = viewTools;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // A page whose title contains 404 is handled like a load error: the error view
            // replaces the WebView.
            if (title.contains("404")) {
                mErrorView.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (mLoadingProgressBar != null) {
                mLoadingProgressBar.setProgress(newProgress);
            }
        }
    }

    public class CreditWebViewClient extends WebViewClient {
        private ProgressBar mLoadingProgressBar;
        /**
         * 页面加载完成标志
         */
        boolean mIsPageFinished = true;

        public CreditWebViewClient(ProgressBar viewTools) {
            this.mLoadingProgressBar = viewTools;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return CreditActivity.this.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            FSLogcat.d(TAG, "onPageStarted");
            // Set false when a load starts and true when it finishes.
            mIsPageFinished = false;
            if (mLoadingProgressBar != null) {
                mLoadingProgressBar.setVisibility(View.GONE);
                mLoadingProgressBar.setMax(100);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            FSLogcat.d(TAG, "onPageFinished");

            mIsPageFinished = true;
            if (mLoadingProgressBar != null) {
                mLoadingProgressBar.setVisibility(View.GONE);
            }
            // The toolbar title follows the page title, and an empty title keeps the previous
            // text.
            final String title = view.getTitle();
            if (!TextUtils.isEmpty(title)) {
                commonTitle.setText(title);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Saving the failing URL lets a later getAccessUrl(BASE_URL) pass it as the redirect
            // target.
            CreditActivity.this.currentUrl = failingUrl;
            mErrorView.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            FSLogcat.d(TAG, "doUpdateVisitedHistory \n " + url);
            super.doUpdateVisitedHistory(view, url, isReload);
            String urlHistory = url;
            // After the loop, urlHistory holds the bottom of the stack, the first URL pushed since
            // the last drain. If the stack was empty, it holds the reported url.
            while (mCurrentUrlStack.size() > 0) {
                urlHistory = mCurrentUrlStack.pop();
            }
            // A URL already in history is not pushed again, so the list is never empty at the
            // get(0) below.
            if (!mUrlHistoryStack.contains(urlHistory)) {
                mUrlHistoryStack.push(urlHistory);
            }
            String firstUrl = mUrlHistoryStack.get(0);
            if (!TextUtils.isEmpty(firstUrl) && firstUrl.contains(BASE_URL)) {
                mUrlHistoryStack.remove(0);
            }
        }
    }


    private boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean result = true;
        FSLogcat.d(TAG, "shouldOverrideUrlLoading \n " + url);
        Uri uri = Uri.parse(url);
        // A tel: link opens the dialer, and a missing dialer is logged. The method still returns
        // true, so the WebView does not load the link.
        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                FSLogcat.e(TAG, "no dialer", e);
            }
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            String host = uri.getHost();
            // Only the app's own pages load here, with the bridge; other pages open outside.
            if (url.endsWith(".apk") || url.contains(".apk?")
                    || !(Uri.parse(BASE_URL).getHost().equals(host) || Uri.parse(FUN_PREFIX).getHost().equals(host))) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else {
                // Pushing before loading lets doUpdateVisitedHistory record this URL rather than
                // any redirect the WebView reports.
                mCurrentUrlStack.push(url);
                view.loadUrl(url);
                currentUrl = url;
            }
        } else {
            // Other schemes return false, so the WebView loads them itself.
            result = false;
        }
        return result;
    }

    /**
     * Gson target for the getPageSkin payload. Only the callback name is read.
     */
    public static class GetPageSkin implements Serializable {
        private String callback;

        public String getCallback() {
            return callback;
        }

        public void setCallback(String callback) {
            this.callback = callback;
        }
    }

    /**
     * Serialized by Gson into the script argument, with its private fields named buttonColor and
     * buttonTextColor.
     */
    public static class PageSkin implements Serializable {
        public PageSkin(int backColor, int textColor) {
            setButtonColor(backColor);
            setButtonTextColor(textColor);
        }

        public PageSkin() {

        }

        private String buttonColor;
        private String buttonTextColor;

        public String getButtonColor() {
            return buttonColor;
        }

        /**
         * Alpha is dropped. For example, 0xFF3366CC becomes rgb(51,102,204).
         */
        public void setButtonColor(int color) {
            buttonColor = "rgb(" + Color.red(color) + "," + Color.green(color) + "," + Color.blue(color) + ")";
        }

        public String getButtonTextColor() {
            return buttonTextColor;
        }

        public void setButtonTextColor(int color) {
            buttonTextColor = "rgb(" + Color.red(color) + "," + Color.green(color) + "," + Color.blue(color) + ")";
        }
    }
}
