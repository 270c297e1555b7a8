package com.galberia.listeners;

public interface SyncStateListener {

    void onStringChanged(String key, String value);

    void onBooleanChanged(String key, boolean value);

    void onSyncStarted();

    void onSyncFinished();
}
