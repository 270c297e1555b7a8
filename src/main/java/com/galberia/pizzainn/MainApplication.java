/*
 * Application entry point that sets up networking, crash reporting and native library loading,
 * then hosts React Native with a fixed package list and the bundled JS entry module. It owns the
 * Facebook callback manager shared by the FBSDK package and MainActivity. It also reads the push
 * notification backlog that the messaging service appends to.
 */
package com.galberia.pizzainn;

import android.text.TextUtils;

import com.BV.LinearGradient.LinearGradientPackage;
import com.RNFetchBlob.RNFetchBlobPackage;
import com.airbnb.android.react.lottie.LottiePackage;
import com.airbnb.android.react.maps.MapsPackage;
import com.brentvatne.react.ReactVideoPackage;
import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.reactnative.androidsdk.FBSDKPackage;
import com.facebook.soloader.SoLoader;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.galberia.app.GalberiaApplication;
import com.galberia.pizzainn.react.APIGuardPackage;
import com.galberia.pizzainn.react.GalberiaReactPackage;
import com.galberia.services.AppOkHttpClientFactory;
import com.oblador.vectoricons.VectorIconsPackage;
import com.react.rnspinkit.RNSpinkitPackage;
import com.reactNativeQuickActions.AppShortcutsPackage;
import com.reactnative.ivpusic.imagepicker.PickerPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;

import io.fabric.sdk.android.Fabric;

import org.reactnative.camera.RNCameraPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends GalberiaApplication implements ReactApplication {

    /**
     * Static so the same instance is given to FBSDKPackage and returned to MainActivity for
     * onActivityResult forwarding.
     */
    private static final CallbackManager callbackManager = CallbackManager.Factory.create();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before React's network module builds its client, so React requests go through this
        // factory.
        OkHttpClientProvider.setOkHttpClientFactory(new AppOkHttpClientFactory());
        /**
         * Crashlytics
         */
        Fabric.with(this, new Crashlytics());
        // Native library loading must be initialised before React Native loads its shared
        // libraries.
        SoLoader.init(this, false);

        setSessionToken("YOUR_SESSION_TOKEN");
        setSessionReference("YOUR_SESSION_REFERENCE");

        /*###########    MODIFY ACTIVE STATUS OF SDK     #################*/
        setActive(true);
    }

    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {

        @Override
        protected List<ReactPackage> getPackages() {

            // Each package's native modules and views become available to JavaScript; the list is
            // built anew on each call.
            return Arrays.asList(
                    new APIGuardPackage(),
                    new MainReactPackage(),
                    new RNCameraPackage(),
                    new RNSpinkitPackage(),
                    new RNFetchBlobPackage(),
                    new GalberiaReactPackage(),
                    new VectorIconsPackage(),
                    new LinearGradientPackage(),
                    new LottiePackage(),
                    new PickerPackage(),
                    new MapsPackage(),
                    new AppShortcutsPackage(),
                    new FBSDKPackage(callbackManager),
                    new ReactVideoPackage(),
                    new com.gds.quickfirebase.a_2(),
                    new RNGestureHandlerPackage()
            );
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }

        @Override
        public boolean getUseDeveloperSupport() {
            // False means JS is loaded from the bundled index module, not from a development
            // server.
            return false;
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost(){
        return reactNativeHost;
    }

    public static JsonArray getPushNotificationData() {
        JsonArray backingArray = new JsonArray();
        // With nothing stored, a new empty array is returned; stored text that is not a JSON array
        // makes getAsJsonArray throw. Callers get a fresh copy and must write it back, as
        // storeNotificationData does.
        String storedPNData = GalberiaApplication.getInstance().getPreferences().getString("pn_data");

        if(!TextUtils.isEmpty(storedPNData)) {
            JsonElement rootElement = new JsonParser().parse(storedPNData);
            backingArray = rootElement.getAsJsonArray();
        }
        return backingArray;
    }


    protected static CallbackManager getCallbackManager() { return callbackManager; }
}
