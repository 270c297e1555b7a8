package com.galberia.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.galberia.AppResources;
import com.galberia.util.DeviceIdentifier;

public class PhonePermissionHelper implements PermissionDialogFragment.PermissionDialogListener {

    protected final int requestCode = 1234;
    protected String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
    protected PermissionDialogFragment rationaleDialog;
    protected Activity activity;
    protected PermissionCallback callback;

    protected boolean runtimeRequired;

    public PhonePermissionHelper(PermissionCallback callback, boolean runtimeRequired) {
        this.activity = (Activity) callback;
        this.callback = callback;
        this.runtimeRequired = runtimeRequired;
        if (runtimeRequired) {
            requestPermission();
        } else {
            proceed();
        }
    }

    public void requestPermission() {
        // before requesting permission check if we already have stored device id
        // if we retrieved valid one previously - ignore request
        if (!TextUtils.isEmpty(DeviceIdentifier.getStoredDeviceId(activity))
                || hasPermission()) {
            proceed();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    public boolean hasPermission() {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                (runtimeRequired && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED));
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (runtimeRequired && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestCode == this.requestCode) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    proceed();
                } else {
                    boolean retry = activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE);
                    showRationaleDialog(!retry);
                }
            }
        }
    }

    public void recheckPermission() {
        if (hasPermission() && TextUtils.isEmpty(DeviceIdentifier.getStoredDeviceId(activity))) {
            dismissAndProceed();
        }
    }

    protected void proceed() {
        if (TextUtils.isEmpty(DeviceIdentifier.getStoredDeviceId(activity))) {
            DeviceIdentifier.resolveDeviceId(activity);
            callback.onPermissionGranted();
        }
    }

    protected void dismissAndProceed() {
        if (rationaleDialog != null && rationaleDialog.isVisible()) {
            rationaleDialog.dismissAllowingStateLoss();
        }
        proceed();
    }

    protected PermissionDialogFragment showRationaleDialog(boolean settings) {
        Activity activity = this.activity;
        rationaleDialog = PermissionDialogFragment.newInstance(
                activity.getString(AppResources.StringKey.permission_phone),
                activity.getString(settings ? AppResources.StringKey.rationale_ask_phone_state_again : AppResources.StringKey.rationale_ask_phone_state_request),
                activity.getString(settings ? AppResources.StringKey.str_settings : AppResources.StringKey.str_allow_permission),
                activity.getString(AppResources.StringKey.str_Cancel),
                AppResources.DrawableKey.phone_permission_icon,
                settings
        );

        rationaleDialog.setListener(this);
        rationaleDialog.setStyle(DialogFragment.STYLE_NO_TITLE, AppResources.StyleKey.MaterialDialogSheet);
        rationaleDialog.setCancelable(false);

        FragmentTransaction ft = this.activity.getFragmentManager().beginTransaction();
        ft.add(rationaleDialog, null).addToBackStack(null);
        ft.commitAllowingStateLoss();
        this.activity.getFragmentManager().executePendingTransactions();

        return rationaleDialog;
    }

    @Override
    public void onRetry() {
        requestPermission();
    }

    @Override
    public void onCancel() {
        closeActivity();
    }

    @Override
    public void onOpenSettings() {
        openAppSettings();
    }

    protected void openAppSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    protected void closeActivity() {
        activity.finish();
    }

    public interface PermissionCallback {
        public void onPermissionGranted();
    }
}
