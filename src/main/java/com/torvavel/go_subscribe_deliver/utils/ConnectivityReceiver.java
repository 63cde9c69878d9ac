package com.torvavel.go_subscribe_deliver.utils;

/**
 * Holds the listener that screens implement to hear of network changes.
 */
public class ConnectivityReceiver {
    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
