/*
 * Gson-mapped user account record: each annotated field takes its value from the snake_case JSON
 * key named in its @SerializedName. fbAccessToken, userName, isLogined and loginType carry no
 * annotation, so they are matched under Gson's field naming policy instead. Only first name, last
 * name and access token have accessors here.
 */
package com.galberia.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

public class User extends BusinessObject {

    private static final long serialVersionUID = -5653977660142345896L;
    @SerializedName("id")
    private String userId;
    @SerializedName("email")
    private String emailId;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("avatar_remote_url")
    private String profileImageUrl;
    @SerializedName("phone")
    private String phoneNumber;
    @SerializedName("city")
    private String city;
    @SerializedName("zip_code")
    private String zipCode;
    @SerializedName("gender")
    private String gender;
    @SerializedName("preferred_locale")
    private String preferredLocale;
    @SerializedName("authentication_token")
    private String authToken;
    /**
     * Separate from authToken, which maps authentication_token; getAccessToken and setAccessToken
     * touch only this field.
     */
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("user_as_barcode")
    private String barcodeValidator;
    @SerializedName("user_as_qrcode")
    private String qrcodeValidator;
    @SerializedName("profile_field_answers")
    private HashMap<String, String> profileFieldAnswers;
    @SerializedName("email_verified")
    private boolean emailVerified;
    @SerializedName("user_code")
    private String userCode;
    @SerializedName("created_at")
    private String createdAt;

    private String fbAccessToken;


    @SerializedName("user_relations")
    private ArrayList<UserRelation> userRelationList;
    @SerializedName("wants_menu_notifications")
    private boolean wantsMenuNotifications;
    @SerializedName("facebook_signup")
    private boolean isNewFacebookSignUp;
    @SerializedName("referral_code")
    private String referralCode;
    @SerializedName("referral_path")
    private String referralPath;
    @SerializedName("passcode_configured")
    private boolean isPasscodeConfigured;
    @SerializedName("terms_and_conditions")
    private boolean isTermsAndConditionsEnabled;

    @SerializedName("address_line1")
    private String address;
    @SerializedName("state")
    private String state;

    @SerializedName("mindbody_client_id")
    private String mindBodyClientId;

    private String userName;
    @SerializedName("secondary_email")
    private String secondaryEmail;


    @SerializedName("allow_multiple")
    private boolean allowMultiple;

    @SerializedName("membership_program_id")
    private int membershipProgramId;

    private Boolean isLogined = false;


    public enum LoginType {
        FB, GALBERIA, DEVICE, FB_UPGRADED, UPDATE
    }

    private LoginType loginType;

    @SerializedName("migrate_status")
    private Boolean hasMigrated;

    @SerializedName("title")
    private String title;
    @SerializedName("anniversary")
    private String weddingAnniversary;
    @SerializedName("birthday")
    private String birthday;

    @SerializedName("marketing_email_subscription")
    private boolean emailSubscription;
    @SerializedName("marketing_pn_subscription")
    private boolean marketingPnSubscription;

    @SerializedName("fb_uid")
    private String fbUserId = null;


    @SerializedName("preferred_menu_items")
    private String[] preferredMenuItems;

    @SerializedName("favourite_locations")
    private String favouriteLocations = null;


    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
