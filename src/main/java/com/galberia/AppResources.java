/*
 * Gathers the app's generated R ids under the same names, in one nested holder class per resource
 * type. Shared code reads these constants, for example AppResources.StringKey.API_Version when it
 * builds the push token url, instead of reading R directly.
 */
package com.galberia;

import com.galberia.pizzainn.R;

/**
 * The resource ids that the shared Galberia code reads, each the app's R id of the same name.
 */
public final class AppResources {

    /**
     * String ids for request header names and values, API base addresses and version, the hash
     * keys, and the texts and buttons of the phone permission dialog.
     */
    public static final class StringKey {
        public static final int API_HEADER_CHECKER_version = R.string.API_HEADER_CHECKER_version;
        public static final int API_HEADER_KEY_accept_language = R.string.API_HEADER_KEY_accept_language;
        public static final int API_HEADER_KEY_api_version = R.string.API_HEADER_KEY_api_version;
        public static final int API_HEADER_KEY_build = R.string.API_HEADER_KEY_build;
        public static final int API_HEADER_KEY_device_id = R.string.API_HEADER_KEY_device_id;
        public static final int API_HEADER_KEY_model = R.string.API_HEADER_KEY_model;
        public static final int API_HEADER_KEY_os = R.string.API_HEADER_KEY_os;
        public static final int API_HEADER_KEY_user_agent = R.string.API_HEADER_KEY_user_agent;
        public static final int API_HEADER_KEY_version = R.string.API_HEADER_KEY_version;
        public static final int API_HEADER_version = R.string.API_HEADER_version;
        /**
         * Its text goes between the server url and "push_tokens" when the push token is uploaded.
         */
        public static final int API_Version = R.string.API_Version;
        public static final int BASE_DEVELOPMENT_API = R.string.BASE_DEVELOPMENT_API;
        public static final int BASE_PRODUCTION_API = R.string.BASE_PRODUCTION_API;
        /**
         * The test host Base64-encodes this string and passes it as the selection argument of its
         * content provider update.
         */
        public static final int Backdoor_App_HashKey_Debug = R.string.Backdoor_App_HashKey_Debug;
        public static final int Backdoor_App_HashKey_Production = R.string.Backdoor_App_HashKey_Production;
        public static final int permission_phone = R.string.permission_phone;
        /**
         * DeviceIdTest expects this text in the dialog once the system reports that no rationale
         * should be shown.
         */
        public static final int rationale_ask_phone_state_again = R.string.rationale_ask_phone_state_again;
        /**
         * DeviceIdTest expects this text in the dialog while the system reports that a rationale
         * should be shown.
         */
        public static final int rationale_ask_phone_state_request = R.string.rationale_ask_phone_state_request;
        public static final int str_Cancel = R.string.str_Cancel;
        public static final int str_allow_permission = R.string.str_allow_permission;
        public static final int str_settings = R.string.str_settings;
    }

    public static final class BoolKey {
        /**
         * Read from the boolean resources, so its value can differ between build variants.
         */
        public static final int isTesting = R.bool.isTesting;
    }

    public static final class LayoutKey {
        /**
         * The layout of the permission dialog; IdKey names the views inside it.
         */
        public static final int permission_dialog_layout = R.layout.permission_dialog_layout;
    }

    /**
     * Views inside permission_dialog_layout; DeviceIdTest reads btn_ok's text as "Allow" or
     * "Settings" and clicks btn_cancel.
     */
    public static final class IdKey {
        public static final int btn_cancel = R.id.btn_cancel;
        public static final int btn_ok = R.id.btn_ok;
        public static final int img_permission_icon = R.id.img_permission_icon;
        public static final int txt_description_permission = R.id.txt_description_permission;
        public static final int txt_label_permission = R.id.txt_label_permission;
    }

    public static final class DrawableKey {
        public static final int phone_permission_icon = R.drawable.phone_permission_icon;
    }

    public static final class StyleKey {
        public static final int MaterialDialogSheet = R.style.MaterialDialogSheet;
    }
}
