package com.galberia.pizzainn;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galberia.listeners.SyncStateListener;
import com.galberia.services.RootDetector;

/*
 * This Activity will verify if the user's device is rooted or not.
 * On successful verification, it will launch the main Native Activity.
 * Failure in the intermediate steps(internet connection, device verification, etc) will show
 * alerts accordingly to the user advising them on the action to be taken.
 */
public class RootDetectionActivity extends AppCompatActivity implements SyncStateListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Results arrive through the SyncStateListener callbacks below; the detector instance is
        // not kept here.
        new RootDetector(this, this);
    }

    /*
     * If all validations passes, the main Activity will be launched.
     */
    @Override
    public void onDeviceVerified() {
        // Runs when checks pass. finish() removes this screen from the back stack, and the zero
        // transition hides the switch.
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        overridePendingTransition(0, 0);
        finish();
    }

    /*
     * If the device validation fails, show a user friendly message to exit.
     */
    @Override
    public void onDeviceChecked(String message, boolean isRootedDevice) {
        // Showing a dialog on a finishing activity can throw, so this is skipped once finishing
        // has begun.
        if(!isFinishing()) {
            // The dialog is shown only when isRootedDevice is true; false shows nothing here.
            if (isRootedDevice) {
                new AlertDialog.Builder(this)
                        .setTitle("Device Verification Failed")
                        .setCancelable(false)
                        .setMessage(message)
                        .setPositiveButton("Exit", (dialog, which) -> exitAfterVerificationFailure(dialog, which))
                        .create()
                        .show();
            }
        }
    }

    /**
     * Finishing leaves this screen with no way forward.
     */
    private void exitAfterVerificationFailure(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.finish();
    }

    /*
     * If internet connection fails, show a user friendly message to exit.
     */
    @Override
    public void onNoInternet() {
        if(!isFinishing()) {
            new AlertDialog.Builder(this)
                    .setTitle("No Internet")
                    .setCancelable(false)
                    .setMessage("Please check your internet connection.")
                    .setPositiveButton("Exit", (dialog, which) -> exitAfterNoInternet(dialog, which))
                    .create()
                    .show();
        }

    }

    private void exitAfterNoInternet(DialogInterface dialog, int which) { // this will remove and leave
        dialog.dismiss();
        this.finish();
    }

    /*
     * This is used for logging the failure reason in Firebase Analytics
     */
    @Override
    public void onCheckFailed(String failedState, String message) {
        // Analytics failures are caught so that logging never breaks the flow. failedState is the
        // event name, so it must meet Firebase event-name rules or the event is dropped.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("root_failed_error", message);
            FirebaseAnalytics analytics =
                    FirebaseAnalytics.getInstance(this);
            analytics.logEvent(failedState, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
