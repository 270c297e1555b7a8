package com.galberia.permissions;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galberia.AppResources;

public class PermissionDialogFragment extends DialogFragment {

    protected static String LABEL_KEY = "label";
    protected static String DESCRIPTION_KEY = "description";
    protected static String BACKGROUND_KEY = "backgroundResource";
    protected static String SETTINGS_ACTION_KEY = "settingsAction";
    protected static String POSITIVE_BUTTON_KEY = "positiveButton";
    protected static String NEGATIVE_BUTTON_KEY = "negativeButton";

    protected TextView labelView;
    protected TextView descriptionView;
    protected ImageView iconView;
    protected Button positiveButton;
    protected Button negativeButton;

    protected PermissionDialogListener listener;

    public static PermissionDialogFragment newInstance(String label, String description, String positive, String negative, int icon, boolean openSettings) {
        PermissionDialogFragment instance = new PermissionDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString(LABEL_KEY, label);
        arguments.putString(DESCRIPTION_KEY, description);
        arguments.putString(POSITIVE_BUTTON_KEY, positive);
        arguments.putString(NEGATIVE_BUTTON_KEY, negative);
        arguments.putInt(BACKGROUND_KEY, icon);
        arguments.putBoolean(SETTINGS_ACTION_KEY, openSettings);
        instance.setArguments(arguments);
        return instance;
    }

    public void setListener(PermissionDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(AppResources.LayoutKey.permission_dialog_layout, container);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return rootView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    protected void bindViews(View view) {
        labelView = view.findViewById(AppResources.IdKey.txt_label_permission);
        descriptionView = view.findViewById(AppResources.IdKey.txt_description_permission);
        descriptionView.setText(getArguments().getString(DESCRIPTION_KEY));
        labelView.setText(getArguments().getString(LABEL_KEY));
        iconView = view.findViewById(AppResources.IdKey.img_permission_icon);
        positiveButton = view.findViewById(AppResources.IdKey.btn_ok);
        negativeButton = view.findViewById(AppResources.IdKey.btn_cancel);
        positiveButton.setText(getArguments().getString(POSITIVE_BUTTON_KEY));
        negativeButton.setText(getArguments().getString(NEGATIVE_BUTTON_KEY));
        iconView.setBackgroundResource(getArguments().getInt(BACKGROUND_KEY));
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    if (getArguments().getBoolean(SETTINGS_ACTION_KEY)) {
                        // open settings
                        listener.onOpenSettings();
                        if (isCancelable()) {
                            dismissAllowingStateLoss();
                        }
                    } else {
                        listener.onRetry();
                        dismissAllowingStateLoss();
                    }
                }
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancel();
                    dismissAllowingStateLoss();
                }
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dismissAllowingStateLoss();
    }

    public interface PermissionDialogListener {
        public void onRetry();

        public void onCancel();

        public void onOpenSettings();
    }
}
