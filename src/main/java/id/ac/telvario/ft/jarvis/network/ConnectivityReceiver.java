/*
 * On every broadcast it receives, reads the active network state and forwards it to the single
 * static listener, if one is set. isConnected can also be called directly, and it counts a network
 * that is still connecting as online.
 */
package id.ac.telvario.ft.jarvis.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import id.ac.telvario.ft.jarvis.App;

/**
 * Tells the current connectivity listener whether the device is online on every connectivity
 * change.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Static and public, so only the screen that set it last is told; while it is null the
     * broadcasts are ignored.
     */
    public static ConnectivityListener connectivityListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connectivityListener != null) {
            connectivityListener.onConnectivityChanged(isConnected());
        }
    }

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) App.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public interface ConnectivityListener {
        void onConnectivityChanged(boolean isConnected);
    }
}
