/*
 * Passes connectivity changes on to registered observers. Adding an observer registers one
 * receiver for the connectivity action on the current application, once per application object. On
 * each broadcast the receiver checks whether the active network is connected and hands every
 * observer a new NetAction with that flag. The list is copied under its lock before the observers
 * are notified, so an observer may add or remove observers from inside notify.
 */
package com.milavia.tv.fscommon.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.vsmart.FSVPlusApp;

import java.util.ArrayList;
import java.util.List;

/** Listens to connectivity changes on the application context and tells the observers. */
public class FSNetMonitor {
    private static final String TAG = "FSNetMonitor";
    private static FSNetMonitor sInstance;
    private final List<FSNetObserver> mObservers = new ArrayList<FSNetObserver>();
    /**
     * This is the application the receiver was last registered on; when FSVPlusApp.mFSVPlusApp is
     * a different object, register() registers the receiver again on it.
     */
    private Context mRegisteredContext;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean available = FSDevice.Network.isAvailable(context);
            FSLogcat.d(TAG, "connectivity changed, available=" + available);
            List<FSNetObserver> observers;
            synchronized (mObservers) {
                observers = new ArrayList<FSNetObserver>(mObservers);
            }
            for (FSNetObserver observer : observers) {
                observer.notify(new FSNetObserver.NetAction(available));
            }
        }
    };

    public static synchronized FSNetMonitor getInstance() {
        if (sInstance == null) {
            sInstance = new FSNetMonitor();
        }
        return sInstance;
    }

    public void addObserver(FSNetObserver observer) {
        // Registration runs before the duplicate check, so even adding an observer already in the
        // list makes sure the receiver is on the current application.
        register();
        synchronized (mObservers) {
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    public void delObserver(FSNetObserver observer) {
        synchronized (mObservers) {
            mObservers.remove(observer);
        }
    }

    /** Registers the receiver once on the current application. */
    private synchronized void register() {
        Context app = FSVPlusApp.mFSVPlusApp;
        if (mRegisteredContext == app) {
            return;
        }
        app.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        mRegisteredContext = app;
    }
}
