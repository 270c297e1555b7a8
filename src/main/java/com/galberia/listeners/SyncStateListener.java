package com.galberia.listeners;

public interface SyncStateListener {

    void onCheckFailed(String failedState, String message);

    void onDeviceChecked(String message, boolean isRootedDevice);

    void onDeviceVerified();

    void onNoInternet();
}
