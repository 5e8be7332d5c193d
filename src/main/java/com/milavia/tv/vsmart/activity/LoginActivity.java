/*
 * Handles sign-in with an account name and password, or through three third-party providers, and
 * finishes with a result once a login succeeds. Third-party clicks go through auth, which
 * rate-limits attempts and passes this activity to the provider as the callback. onAuthSuccess
 * then sends the provider's user id and token into loginFunSo, the same path that password login
 * uses. loginFunSo shows a progress dialog and turns each outcome into success, an error toast, or
 * the mobile H5 page. onActivityResult passes results back to the H5 flow or the provider SDKs,
 * and integer toasts go through a weakly referencing handler that onDestroy clears.
 */
package com.milavia.tv.vsmart.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.Utils;
import com.milavia.tv.fsnet.entity.FSUserInfoEntity;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.BaseActivity;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.login.UserException;
import com.milavia.tv.vsmart.login.UserSubscriber;
import com.milavia.tv.vsmart.login.auth.FSAuthLogin;
import com.milavia.tv.vsmart.login.auth.FSAuthSina;
import com.milavia.tv.vsmart.login.auth.FSAuthTencent;
import com.milavia.tv.vsmart.login.auth.FSAuthWeiXin;
import com.milavia.tv.vsmart.utils.FSPageReporter;
import com.milavia.tv.vsmart.widget.TopBar;
import com.milavia.tv.vsmart.widget.VipPromptDialog;
import com.tencent.tauth.Tencent;

import java.lang.ref.WeakReference;

/**
 * Realized login module
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, FSAuthLogin.AuthCallback {

	/**
	 * Uses the runtime class's simple name, so a subclass would log under its own name.
	 */
	public final String TAG = getClass()
			.getSimpleName();

    private EditText mUserNameBox;
    private EditText mPassWordBox;
    private Button mLoginButton;

    private Handler mHandler;
    private VipPromptDialog mLoginDialog;
    /**
     * Provider of the most recent auth attempt; onActivityResult checks its type to pass results
     * to the matching SDK.
     */
    private FSAuthLogin<?> mAuthLogin;
    /**
     * Time in ms of the last accepted auth attempt; the starting value 0 lets the first attempt
     * through.
     */
    private long mAuthLast = 0L;

    public static void start(Activity ctx) {
        Intent intent = new Intent(ctx, LoginActivity.class);
        // Callers receive request code 101; loginSuccess answers with result code 1 and a
        // result_status extra.
        ctx.startActivityForResult(intent, 101);
    }

    public static void startNoResult(Activity ctx) {
        Intent intent = new Intent(ctx, LoginActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        initView();
        setListeners();
        initData();
    }

    private void initView() {
        mUserNameBox = (EditText) findViewById(R.id.login_name);
        mPassWordBox = (EditText) findViewById(R.id.login_password);
        mLoginButton = (Button) findViewById(R.id.login_button);
        // Prefills the name saved by the last successful login and puts the cursor after it.
        String lastUserName = FSPreference.instance().getString(FSPreference.PrefID.PREF_USER_NAME_SUCCESS);
        if(!TextUtils.isEmpty(lastUserName)){
            mUserNameBox.setText(lastUserName);
            mUserNameBox.setSelection(lastUserName.length());
        }
    }

    private void initData() {
        // Until this runs, mHandler is null and showMsg(int) drops its messages.
        mHandler = new MessageHandler(this);
    }

    private void setListeners() {
        mLoginButton.setOnClickListener(this);
        findViewById(R.id.login_forget_password).setOnClickListener(this);
        findViewById(R.id.login_register).setOnClickListener(this);
        findViewById(R.id.login_third_party_weixin).setOnClickListener(this);
        findViewById(R.id.login_third_party_weibo).setOnClickListener(this);
        findViewById(R.id.login_third_party_qq).setOnClickListener(this);
        TopBar topBar = (TopBar) findViewById(R.id.common_base_title);
        // Only the left seat reacts: it hides the soft keyboard and closes the screen.
        topBar.setOnClickListener(new TopBar.OnClickListener() {
            @Override
            public void onClick(TopBar.Seat seat) {
                switch (seat) {
                    case LEFT:
                        Utils.hideSoftInputWindow(LoginActivity.this);
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        new FSPageReporter().reportPage("login","",FSVPlusApp.mFSVPlusApp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_button:
                // Password login sends the raw field text with the FUNSHION model; this method
                // does not check for empty fields.
                loginFunSo(FSUser.Model.FUNSHION, mUserNameBox.getText().toString(), mPassWordBox.getText().toString());
                break;
            case R.id.login_register:
                FSUserH5Activity.start(this, FSUserH5Activity.Model.SIGNIN);
                FSLogcat.d(TAG, FSUser.getInstance().isLogin() + "");
                break;
            case R.id.login_forget_password:
                FSUserH5Activity.start(this, FSUserH5Activity.Model.RPASSWORD);
                FSLogcat.d(TAG, FSUser.getInstance().isLogin() + "");
                break;
            case R.id.login_third_party_weixin:
                auth(FSAuthWeiXin.getInstance(), Utils.findMetaAppString(this, "appid_weixin", true));
                break;
            case R.id.login_third_party_qq:
                auth(FSAuthTencent.getInstance(), Utils.findMetaAppString(this, "appid_tencent", true));
                break;
            case R.id.login_third_party_weibo:
                auth(FSAuthSina.getInstance(), Utils.findMetaAppString(this, "appid_sina", true));
                break;
            default:
                break;
        }
    }

    /**
     * Third-party login logic
     */
    private void auth(FSAuthLogin<?> authLogin, String appkey) {
        // Attempts within 2000 ms of the previous one are rejected. The shown count is the time
        // left rounded up to whole seconds: 1500 ms elapsed gives (500 + 999) / 1000 = 1.
        long AUTH_INTERVAL = 2000;
        long time = System.currentTimeMillis() - mAuthLast;
        if (time < AUTH_INTERVAL) {
            showMsg(getString(R.string.auth_waiting, (int) (AUTH_INTERVAL - time + 999) / 1000));
            return;
        }

        // The timestamp is set before login runs, so an attempt that throws still starts a new
        // 2000 ms wait.
        mAuthLast = System.currentTimeMillis();
        mAuthLogin = authLogin;
        try {
            mAuthLogin.login(this, appkey, this);
        } catch (UserException e) {
            FSLogcat.d(TAG, "auth", e);
            showError(e.getCode());
        }
    }

    /**
     * Member service login
     */
    private void loginFunSo(FSUser.Model mode, String userid, String password) {
        // A finishing activity skips the request, so no dialog opens on a window that is closing.
        if (isFinishing()) {
            return;
        }

        FSLogcat.d(TAG, "login by " + mode.name);
        // Each call creates a new dialog and overwrites the field; the callbacks dismiss whichever
        // dialog is current.
        mLoginDialog = new VipPromptDialog(this, VipPromptDialog.VipDialogType.LOGINING);
        mLoginDialog.show();
        FSUser.getInstance().login(mode, userid, password, new UserSubscriber<FSUserInfoEntity>() {
            @Override
            public void onError(int errorcode, String msg) {
                // Every code closes the dialog. Only this code opens the MOBILE H5 page; every
                // other code is mapped through showError.
                if (errorcode == 350005) {
                    if (mLoginDialog != null) {
                        mLoginDialog.dismiss();
                    }
	                FSUserH5Activity.start(LoginActivity.this, FSUserH5Activity.Model.MOBILE);
                } else {
                    FSLogcat.d(TAG, "loginFunSo onError,errorCode:" + errorcode + "msg:" + msg);
                    if (mLoginDialog != null) {
                        mLoginDialog.dismiss();
                    }
                    showError(errorcode);
                }
            }

            @Override
            public void onSuccess(FSUserInfoEntity entity) {
                FSLogcat.d(TAG, "loginFunSo onSuccess,entity:" + entity.toString());
                if (mLoginDialog != null) {
                    mLoginDialog.dismiss();
                }
                // Even a delivered response can fail: a non-OK entity has its code parsed to an
                // int and mapped like an error code.
                if (entity.isOK()) {
                    loginSuccess();
                } else {
                    FSLogcat.e(TAG,"login failed errorcode:" + entity.getCode() + ",mgs" + entity.getMsg());
                    showError(Integer.valueOf(entity.getCode()));
                }
            }

            @Override
            public void onFailed(Throwable e) {
                if (mLoginDialog != null) {
                    mLoginDialog.dismiss();
                }
                FSLogcat.d(TAG, "loginFunSo onFailed,entity:" + e.getMessage());
                // Any transport failure shows the same network error message.
                showMsg(R.string.error_network);
            }
        });
    }

    private void loginSuccess() {
        showMsg(R.string.vip_login_success);
        // Saves the text in the name box so initView can prefill it next time; after a third-party
        // login, this is whatever the box happens to hold.
        FSPreference.instance().putString(FSPreference.PrefID.PREF_USER_NAME_SUCCESS,mUserNameBox.getText().toString());
        Intent intent = new Intent().putExtra("result_status", FSUser.getInstance().isLogin());
        // Result code 1, with result_status holding FSUser's login state at this moment.
        setResult(1, intent);
        finish();
    }

    private void showError(int errorcode) {
        FSLogcat.d(TAG, "loginFunSo showError:" + errorcode);
        // Several codes share one message. Code 340007 shows nothing, and any code not listed
        // shows the unknown-error text.
        switch (errorcode) {
            case 400:
            case 1008:
            case 1301:
                showMsg(R.string.login_error_account_lockout);
                break;
            case 403:
            case 1027:
            case 1304:
                showMsg(R.string.login_error_wrong_password);
                break;
            case 404:
            case 1412:
                showMsg(R.string.login_error_account_lockout);
                break;
            case 405:
            case 1401:
            case 1403:
                showMsg(R.string.login_error_username_not_registered);
                break;
            case 340005:
                showMsg(R.string.weixin_not_install);
                break;
            case 340007:
                break;
            case 350001:
                showMsg(R.string.hint_login_funshion_user);
                break;
            case 350002:
                showMsg(R.string.password_erro);
                break;
            default:
                showMsg(R.string.login_error_unknown);
                break;
        }
    }

    /************************************** Third party log in ***************************************/
    @Override
    public void onAuthSuccess(FSUser.Model mode, String userId, String token) {
        FSLogcat.d(TAG, "userId:" + userId);
        // The provider's user id and token fill loginFunSo's userid and password parameters, along
        // with the provider's model.
        loginFunSo(mode, userId, token);
    }

    /**
     * Third party authentication exception callback
     */
    @Override
    public void onAuthException(UserException e) {
        // Only codes 340001 to 340004 show a message; any other auth error is ignored without
        // feedback.
        switch (e.getCode()) {
            case 340001:
                showMsg(R.string.user_auth_canceled);
                break;
            case 340002:
                showMsg(R.string.user_auth_deny);
                break;
            case 340003:
            case 340004:
                showMsg(R.string.user_auth_failed);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        FSLogcat.d(TAG, "requestCode:" + requestCode + ",resultCode" + resultCode);
        switch (requestCode) {
            // Request code 100 with result code 1 is passed to onH5Result, which decides what the
            // result means.
            case 100:
                if (resultCode == 1) {
                    onH5Result(data);
                }
                break;
            case 10102:
            case 11101:
                // These request codes go to the Tencent SDK only when the latest auth attempt used
                // the Tencent provider.
                if (mAuthLogin != null && mAuthLogin instanceof FSAuthTencent) {
                    Tencent.onActivityResultData(requestCode, resultCode, data, (FSAuthTencent) mAuthLogin);
                }
                break;
            default:
                // Every other request code goes to the Sina API entity, but only if the Sina
                // provider was used last and has an entity.
                if (mAuthLogin != null && mAuthLogin.getApiEntity() != null && mAuthLogin instanceof FSAuthSina) {
                    ((FSAuthSina) mAuthLogin).getApiEntity().authorizeCallBack(requestCode, resultCode, data);
                }
                break;
        }
        // super still runs after the routing above, so the base class sees every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * H5 Login callback
     */
    protected void onH5Result(Intent data) {
        // Only a SIGNIN result counts as a completed login; every other model is ignored.
        FSUserH5Activity.Model model = FSUserH5Activity.Model.find(data.getStringExtra("model_name"));
        switch (model) {
            case SIGNIN:
                loginSuccess();
                break;
            default:
                break;
        }
    }

    /**************************************
     * Error information
     ***************************************/
    private void showMsg(CharSequence text) {
        // Unlike showMsg(int), this shows the toast right away on the calling thread.
        Toast.makeText(this, text, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * The resource id travels as the message's what, so the toast appears on the handler's thread;
     * the message is dropped before initData runs or after onDestroy.
     */
    public void showMsg(int resid) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(resid);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mHandler != null) {
            // Clears pending toasts and nulls the handler, so any showMsg(int) call from a late
            // login callback does nothing.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        FSUser.getInstance().releaseOuterSubscriber();
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the activity alive.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<Activity> ref;

        MessageHandler(Activity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int resId = msg.what;
            Activity activity = ref.get();
            // If the activity has already been collected, the toast is skipped.
            if (activity != null) {
                Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
