package com.galberia.app;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.galberia.AppResources;
import com.galberia.config.ServerConfig;
import com.galberia.models.Card;
import com.galberia.models.User;
import com.galberia.services.SerializationUtil;
import com.galberia.services.SharedPrefs;
import com.google.gson.Gson;

public class GalberiaApplication extends MultiDexApplication {

    /***************** Static Fields and Methods **********************/

    private static GalberiaApplication instance;

    public static GalberiaApplication getInstance() {
        return instance;
    }

    public static void setInstance(GalberiaApplication instance) {
        GalberiaApplication.instance = instance;
    }

    /***************** End Static Fields  and Methods **********************/

    private SharedPrefs preferences;

    private Card card;
    private User user;

    private String sessionToken = null;
    private String sessionReference = null;
    private boolean active = true;

    @Override
    public void onCreate() {
        super.onCreate();

        setInstance(this);

        if (TextUtils.isEmpty(SharedPrefs.getInstance(this).getString("GALBERIA_ADMIN_URL"))
                && !TextUtils.isEmpty(SharedPrefs.getInstance(this).getString("SP_CACHE_SERVER"))
                && !SharedPrefs.getInstance(this).getString("SP_CACHE_SERVER")
                .equalsIgnoreCase(getString(AppResources.StringKey.BASE_PRODUCTION_API))) {
            getPreferences().remove("SP_CACHE_IS_SERVER_SAVED");
            getPreferences().remove("SP_CACHE_SERVER");
        }

        ServerConfig.init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public SharedPrefs getPreferences() {
        if (preferences == null) {
            preferences = SharedPrefs.getInstance(this);
        }
        return preferences;
    }

    public Card getCard() {
        if (card == null)
            card = (Card) SerializationUtil.deserialize(getPreferences().getString("last_card"));
        return card;
    }

    /**
     * Not named getUser: the framework's ContextWrapper has a getUser() that answers a UserHandle.
     */
    public User getCurrentUser() {
        if (user == null)
            user = new Gson().fromJson(getPreferences().getString("userData"), User.class);

        return user;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getSessionReference() {
        return sessionReference;
    }

    public void setSessionReference(String sessionReference) {
        this.sessionReference = sessionReference;
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void clearCachedData() {
        card = null;
        user = null;

        SharedPrefs.getInstance(this).remove("last_card");
        SharedPrefs.getInstance(this).remove("userData");
    }
}
