package com.lorvolia.playaroundsdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-app broadcast bus between the SDK components. Intents never leave the application: each is
 * delivered later, on the main looper, to every receiver with a matching filter.
 */
public class LocalBroadcastManager {

    private static final String TAG = "LocalBroadcastManager";

    private static LocalBroadcastManager instance;

    private final Context applicationContext;
    private final Handler mainHandler;
    private final Map<BroadcastReceiver, List<IntentFilter>> receivers = new LinkedHashMap<>();

    private LocalBroadcastManager(Context applicationContext) {
        this.applicationContext = applicationContext;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * One instance per application
     * @param context any context of the application
     * @return the application's instance
     */
    public static synchronized LocalBroadcastManager getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (instance == null || instance.applicationContext != applicationContext) {
            instance = new LocalBroadcastManager(applicationContext);
        }
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        List<IntentFilter> filters = receivers.get(receiver);
        if (filters == null) {
            filters = new ArrayList<>();
            receivers.put(receiver, filters);
        }
        filters.add(filter);
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        receivers.remove(receiver);
    }

    /**
     * May be called from any thread.
     * @param intent intent to deliver
     */
    public synchronized void sendBroadcast(final Intent intent) {
        for (final BroadcastReceiver receiver : receivers.keySet()) {
            if (matches(receiver, intent)) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped if the receiver was unregistered in the meantime.
                        if (matches(receiver, intent)) {
                            receiver.onReceive(applicationContext, intent);
                        }
                    }
                });
            }
        }
    }

    private synchronized boolean matches(BroadcastReceiver receiver, Intent intent) {
        List<IntentFilter> filters = receivers.get(receiver);
        if (filters != null) {
            for (IntentFilter filter : filters) {
                if (filter.match(applicationContext.getContentResolver(), intent, false, TAG) >= 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
