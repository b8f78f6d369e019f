/*
 * Application that exposes itself as a static singleton after onCreate, installs MultiDex first,
 * and registers a ConnectivityReceiver whose single listener activities set through
 * setConnectivityListener.
 */
package id.ac.telvario.ft.jarvis;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.multidex.MultiDex;

import id.ac.telvario.ft.jarvis.network.ConnectivityReceiver;

public class App extends Application {
    private static App instance;
    private static Context appContext;

    /**
     * Returns null until onCreate assigns instance.
     */
    public static synchronized App getInstance() {
        return instance;
    }

    // Used for connectivity check
    public void setConnectivityListener(ConnectivityReceiver.ConnectivityListener listener) {
        // This is a static field on the receiver class, so each call replaces the previous
        // listener for the whole process.
        ConnectivityReceiver.connectivityListener = listener;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext, before any classes from secondary dex files are needed.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = this;
        instance = this;
        // Connectivity changes reach only receivers registered at run time from targetSdk 24.
        registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
