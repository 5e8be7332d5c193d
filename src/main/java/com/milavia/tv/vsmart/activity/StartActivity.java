/*
 * Launch screen activity: it fills its container with one start fragment chosen by the app type
 * name, starts auto-login, measures the screen and reports a launch-time statistic. It then
 * requests the credit task list, with the user's id and token when logged in. On success it copies
 * each task item's unit value into preferences under a key matched by task id, and the open task
 * also triggers an "open" credit report. A nested TypedObject holder and a reflective helper call
 * a method by name with explicit parameter types, ignoring every error.
 */
package com.milavia.tv.vsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milavia.tv.fscommon.appinfo.FSAppType;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fsnet.entity.EntityBase;
import com.milavia.tv.fsnet.entity.PC.CreditList;
import com.milavia.tv.fsnet.entity.PC.CreditListItem;
import com.milavia.tv.fsnet.entity.PC.CreditTask;
import com.milavia.tv.fsnet.rest.FSCreditUtils;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.BaseActivity;
import com.milavia.tv.vsmart.fragment.StartCarFragment;
import com.milavia.tv.vsmart.fragment.StartGameFragment;
import com.milavia.tv.vsmart.fragment.StartLiftFragment;
import com.milavia.tv.vsmart.fragment.StartPopularFragment;
import com.milavia.tv.vsmart.fragment.StartSmartFragment;
import com.milavia.tv.vsmart.fragment.StartSportFragment;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.utils.FSMediaScreen;
import com.milavia.tv.vsmart.utils.StrapReportUtil;

import cxcc.hhsd.awr.ufeap;

import java.lang.reflect.Method;
import java.util.List;

public class StartActivity extends BaseActivity {
    /**
     * Task ids compared with CreditListItem.getTask_id() in onSuccess; the string switch matches
     * by equals, so an item whose id has no constant here is skipped.
     */
    private static final String CREDIT_PLAY_ID = "12";
    private static final String CREDIT_OPEN_ID = "13";
    private static final String CREDIT_SHARE_ID = "14";
    private static final String CREDIT_DOWNLOAD_ID = "15";
    private static final String CREDIT_SUBSCRIBE_ID = "16";
    private static final String CREDIT_LIKE_ID = "17";
    private static final String CREDIT_COMMENT_ID = "18";
    private static final String CREDIT_LOGIN_ID = "20";
    private static final String CREDIT_REGISTER_ID = "21";
    private static final String CREDIT_PUSH_ID = "22";
    private static final String CREDIT_PICK_ID = "23";
    @BindView(R.id.start_container)
    LinearLayout container;
    /**
     * Assigned in onCreate before changeFragment runs; changeFragment dereferences it, so it must
     * not be called earlier.
     */
    FragmentManager mFragmentManager;

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ufeap.ll(this);
        super.onCreate(savedInstanceState);
        // Taken after super.onCreate, so the elapsed value reported below covers inflation,
        // binding, queuing the fragment, starting auto-login and screen sizing, e.g. start 1042 ms
        // and report at 1180 ms sends "138".
        long startTime = System.currentTimeMillis();
        StrapReportUtil.mBootComplete = true;
        setContentView(R.layout.activity_start);
        ButterKnife.bind(this);
        mFragmentManager = getSupportFragmentManager();
        // The app type name decides which start fragment is shown; see changeFragment.
        changeFragment(FSAppType.getName());
        //自动登录
        FSUser.getInstance().autoLogin();
        FSMediaScreen.initScreenSize(this);
        //strap上报 yes 启动时间
        STAT.instance().reportStrap("yes", (System.currentTimeMillis() - startTime) + "", "1", getApplicationContext());
        //积分上报
        FSSubscriber subscriber = new FSSubscriber() {
            // Casts the result to CreditList, then walks every task group and every item in it,
            // storing the item's unit string in the preference named for its task id; a later item
            // with the same id overwrites an earlier one.
            @Override
            public void onSuccess(EntityBase base) {
                CreditList creditList = (CreditList) base;
                //所有任务
                List<CreditTask> taskList = creditList.getTypes();
                //具体小项
                for (int i = 0; i < taskList.size(); i++) {
                    CreditTask task = taskList.get(i);
                    List<CreditListItem> creditListItems = task.getTasks();
                    //单项
                    for (int j = 0; j < creditListItems.size(); j++) {
                        // Example: an item with task_id "15" and unit "5" stores "5" under
                        // PREF_CREDIT_DOWNLOAD_NUM.
                        switch (creditListItems.get(j).getTask_id()) {
                            // Besides storing its unit, each open item sends one "open" credit
                            // report, with user id and token when logged in and empty strings
                            // otherwise.
                            case CREDIT_OPEN_ID:
                                FSPreference.instance().putString(FSPreference.PrefID.PREF_CREDIT_OPEN_NUM, creditListItems.get(j).getUnit());

                                //进入app上传
                                if(FSUser.getInstance().getUserInfo()!=null){
                                    FSCreditUtils.instance().reportCredit(StartActivity.this.getApplicationContext(), "open", FSUser.getInstance().getUserInfo().getUser_id(), FSUser.getInstance().getUserInfo().getToken());
                                }else{
                                    FSCreditUtils.instance().reportCredit(StartActivity.this, "open","","");
                                }
                                break;
                            case CREDIT_PLAY_ID:
                                FSPreference.instance().putString(FSPreference.PrefID.PREF_CREDIT_PLAY_NUM, creditListItems.get(j).getUnit());
                                break;
                            case CREDIT_SHARE_ID:
                                FSPreference.instance().putString(FSPreference.PrefID.PREF_CREDIT_SHARE_NUM, creditListItems.get(j).getUnit());
                                break;
                            case CREDIT_DOWNLOAD_ID:
                                FSPreference.instance().putString(FSPreference.PrefID.PREF_CREDIT_DOWNLOAD_NUM, creditListItems.get(j).getUnit());
                                break;
                            case CREDIT_SUBSCRIBE_ID:
                                FSPreference.instance().putString(FSPreference.PrefID.PREF_CREDIT_SUBSCRIBE_NUM, creditListItems.get(j).getUnit());
                                break;
                            case CREDIT_LIKE_ID:
                                FSPreference.instance().putString(FSPreference.PrefID.PREF_CREDIT_LIKE_NUM, creditListItems.get(j).getUnit());
                                break;
                            case CREDIT_COMMENT_ID:
                                FSPreference.instance().putString(FSPreference.PrefID.PREF_CREDIT_COMMENT_NUM, creditListItems.get(j).getUnit());
                                break;
                            case CREDIT_PICK_ID:
                                FSPreference.instance().putString(FSPreference.PrefID.PREF_CREDIT_PICK_NUM, creditListItems.get(j).getUnit());
                                break;
                            case CREDIT_LOGIN_ID:
                                FSPreference.instance().putString(FSPreference.PrefID.PREF_CREDIT_LOGIN_NUM, creditListItems.get(j).getUnit());
                                break;
                            case CREDIT_REGISTER_ID:
                                FSPreference.instance().putString(FSPreference.PrefID.PREF_CREDIT_REGISTER_NUM, creditListItems.get(j).getUnit());
                                break;
                            case CREDIT_PUSH_ID:
                                FSPreference.instance().putString(FSPreference.PrefID.PREF_CREDIT_PUSH_NUM, creditListItems.get(j).getUnit());
                                break;
                        }
                    }
                }
            }

            // Failures are ignored: preferences keep earlier stored values and no open report is
            // sent.
            @Override
            public void onFailed(Throwable throwable) {
            }
        };
        //获取积分任务列表，已登录时带上用户信息
        if(FSUser.getInstance().getUserInfo()!=null){
            // The logged-in branch passes the application context, the anonymous branch the
            // activity itself with empty id and token.
            FSCreditUtils.instance().creditTasks(getApplicationContext(), FSUser.getInstance().getUserInfo().getUser_id(), FSUser.getInstance().getUserInfo().getToken(), subscriber);
        }else{
            FSCreditUtils.instance().creditTasks(this,"","",subscriber);
        }

    }

    /**
     * Replaces the container content with a fresh fragment instance per call. A name matching none
     * of the six cases commits nothing, and a null name throws NullPointerException from the
     * string switch.
     */
    public void changeFragment(String type) {
        switch (type) {
            case "aphone_v_smart":
                mFragmentManager.beginTransaction().replace(R.id.start_container, new StartSmartFragment()).commit();
                break;
            case "aphone_v_life":
                mFragmentManager.beginTransaction().replace(R.id.start_container, new StartLiftFragment()).commit();
                break;
            case "aphone_v_sport":
                mFragmentManager.beginTransaction().replace(R.id.start_container, new StartSportFragment()).commit();
                break;
            case "aphone_v_popular":
                mFragmentManager.beginTransaction().replace(R.id.start_container, new StartPopularFragment()).commit();
                break;
            case "aphone_v_game":
                mFragmentManager.beginTransaction().replace(R.id.start_container, new StartGameFragment()).commit();
                break;
            case "aphone_v_car":
                mFragmentManager.beginTransaction().replace(R.id.start_container, new StartCarFragment()).commit();
                break;
        }
    }

    /**
     * Empty override: the back key never finishes this activity.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Keeps the parameter type apart from the value because getDeclaredMethod matches exact
     * declared parameter types, and a null value has no runtime class to use.
     */
    public static final class TypedObject {
        private final Object object;
        private final Class type;

        public TypedObject(Object object, Class type) {
            this.object = object;
            this.type = type;
        }

        Object getObject() {
            return object;
        }

        Class getType() {
            return type;
        }
    }

    /**
     * Splits the TypedObjects into parallel type and value arrays, e.g. one (token, IBinder.class)
     * looks up windowDismissed(IBinder) and invokes it with token. getDeclaredMethod finds only
     * methods declared on the receiver's own runtime class, and setAccessible lets private ones
     * run. Any Throwable, from a missing method or from inside the call, is dropped. A null
     * receiver does nothing, and a null varargs array looks up a no-argument method.
     */
    public static void invokeMethodExceptionSafe(Object receiver, String methodName, TypedObject... typedObjects) {
        if (receiver != null) {
            Method method;
            try {
                Class[] typeArray = typedObjects == null ? new Class[0] : new Class[typedObjects.length];
                Object[] objectArray = typedObjects == null ? new Object[0] : new Object[typedObjects.length];
                if (typedObjects != null) {
                    int l = typeArray.length;
                    for (int i = 0; i < l; ++i) {
                        typeArray[i] = typedObjects[i].getType();
                        objectArray[i] = typedObjects[i].getObject();
                    }
                }

                method = receiver.getClass().getDeclaredMethod(methodName, typeArray);
                method.setAccessible(true);
                method.invoke(receiver, objectArray);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Passes this window's decor-view token, typed as IBinder, to the input method service's
     * windowDismissed through the helper, so a service class without that method simply does
     * nothing.
     */
    private void fixInputMethodManager() {
        Object inputMethodManager = this.getSystemService(Context.INPUT_METHOD_SERVICE);
        TypedObject o = new TypedObject(this.getWindow().getDecorView().getWindowToken(), IBinder.class);
        invokeMethodExceptionSafe(inputMethodManager, "windowDismissed", o);
    }
}
