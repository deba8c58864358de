/*
 * Holds app-wide state: the parsed configuration, the url navigator and the last push payload. The
 * configuration is loaded lazily from a cached file through TLUtility, or refreshed over the
 * network by app id and URL or by posting credentials. A successful refresh rewrites that cache
 * and rebuilds the navigator. Push payloads stored by the messaging service are later shown as
 * alerts when activities call the show methods under a shared lock.
 */
package com.dalbelio;

import android.app.Application;
import android.content.Context;

import com.dalbelio.configuration.AppInfoFactory;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.configuration.MPConfigurationRecords;
import com.dalbelio.configuration.Theme;
import com.dalbelio.coupon.CouponManager;
import com.dalbelio.request.ConfigurationRequest;
import com.dalbelio.request.TLRequest;
import com.dalbelio.service.PushPayload;
import com.dalbelio.utils.TLUtility;
import com.google.gson.Gson;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

import java.util.concurrent.atomic.AtomicBoolean;

public class MPApplication extends Application {
    public static final String TAG = "MISTERPARK";
    public final int tabbarItemCount = 5;

    private MPConfiguration configuration;
    private MPNavigator navigator;
    private PushPayload pushPayload;
    private boolean payloadLoaded;
    /**
     * Guards setPushPayload and the show methods, so a payload is not replaced while it is being
     * examined or shown.
     */
    private final Object lock = new Object();
    public AtomicBoolean fromNotification = new AtomicBoolean();
    private boolean _fromRoot;

    private String mRecentQRCodeURL;
    public String getRecentQRCodeURL() {
        return mRecentQRCodeURL;
    }

    public void setRecentQRCodeURL(String recentQRCodeURL) {
        mRecentQRCodeURL = recentQRCodeURL;
    }

    /**
     * Casts the application context. It throws ClassCastException if the running Application is
     * not an MPApplication.
     */
    public static MPApplication getApplication(Context context ) {
        return (MPApplication)context.getApplicationContext();

    }

    @Override
    public void onCreate() {
        super.onCreate();
        final PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false) // (Optional) Whether to show thread info or not. Default true
                .tag("APPZONE") // (Optional) Global tag for every log. Default PRETTY_LOGGER
                .build();

        // Logging is disabled for every priority and tag
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            // Returning false for every priority means every Logger call in the app produces no
            // output.
            @Override public boolean isLoggable(int priority, String tag) {
                return false;
            }
        });

    }

    /**
     * Builds the navigator on first use, then maps the configuration's rootController key to an
     * activity class. The result is null when that key is not registered.
     */
    public Class<?> getHomeActivityClass() {
        if ( navigator == null ) {
            refreshNavigator();
        }
        if ( getConfiguration() != null ) {
            Logger.d("root:" + getConfiguration().rootController);
        }
        return navigator.getUrlClass( getConfiguration().rootController );
    }

    public String getConfigurationRecordString() {
        return (String)TLUtility.readFromFileWithAppId( getApplicationContext(), getString(R.string.mobitle_configuration ));
    }

    /**
     * Writes only when the new string is non-null, a cached string already exists, and the two
     * differ. Clearing configuration makes getConfiguration re-parse the new text. For example,
     * cached "A" with new "A" returns null and writes nothing, while new "B" writes and returns
     * the reparsed configuration. With no cache at all, nothing is written and the result is null.
     */
    public MPConfiguration setConfigurationRecordString( String configurationRecordString ) {
        if ( configurationRecordString != null && getConfigurationRecordString() != null &&
                !getConfigurationRecordString().equals(configurationRecordString) ) {
            TLUtility.writeToFileWithAppId(getApplicationContext(), configurationRecordString,
                    getString(R.string.mobitle_configuration ));
            configuration = null;
            return getConfiguration();
        }
        return null;
    }

    /**
     * Parses the cached JSON with Gson and fills the MPConfiguration singleton and Theme from it.
     * If parsing fails, the field stays null and the next call retries. A failure after
     * getInstance leaves the singleton assigned but possibly only partly filled.
     */
    public MPConfiguration getConfiguration() {
        if (configuration == null) {
            try {
                String configurationString = (String)TLUtility.readFromFileWithAppId( getApplicationContext(), getString(R.string.mobitle_configuration ));
                MPConfigurationRecords records = new Gson().fromJson(configurationString, MPConfigurationRecords.class);
                configuration = MPConfiguration.getInstance();
                configuration.setRecords(this, records);
                Theme.setRecords(configuration, records);
            }
            catch (Exception e) {
                e.printStackTrace();
            }

        }

        return configuration;
    }

    public MPNavigator getNavigator() {
        if ( navigator == null ) {
            refreshNavigator();
        }

        return navigator;
    }

    /**
     * The navigator is rebuilt only when the fetch succeeded, so a failed refresh keeps the old
     * url table.
     */
    public boolean refresh( String appId, String configurationURL ) {
        boolean ret = refreshConfiguration( appId, configurationURL);

        if ( ret ) {
            refreshNavigator();
        }

        return ret;
    }

    /**
     * The records are returned even when they report an error, so the caller can read it. The
     * navigator is rebuilt only for non-null records without an error.
     */
    public MPConfigurationRecords refresh( String configurationPath, String username, String password ) {
        MPConfigurationRecords records = refreshConfiguration( configurationPath, username, password );

        if ( records != null && ! records.isError() ) {
            refreshNavigator();
        }

        return records;
    }

    /**
     * Fetches the configuration for the app id and applies it. The response is written to the
     * cache only after setRecords and Theme.setRecords complete, so a failure there leaves the old
     * cache in place.
     */
    private boolean refreshConfiguration( String appId, String configurationURL ) {
        try {
            String configurationString;
            ConfigurationRequest request = new ConfigurationRequest(this, appId, configurationURL);
            MPConfigurationRecords records = (MPConfigurationRecords) request.request();
            configurationString = request.getResponseString();

            MPConfigurationRecords recs = new Gson().fromJson(configurationString, MPConfigurationRecords.class);

            configuration = MPConfiguration.getInstance();
            configuration.setRecords(this, records);

            Theme.setRecords(configuration, records);

            TLUtility.writeToFileWithAppId(getApplicationContext(), request.getResponseString(), getString(R.string.mobitle_configuration ));

        }
        catch (Exception e) {
            Logger.d("refresh configuration except: " + e.getMessage());
            e.printStackTrace();
            // Falls back to the cached configuration, but this reloads only when the field is
            // still null; an already loaded configuration is left unchanged.
            getConfiguration();
            return false;
        }

        return true;
    }

    private boolean refreshConfiguration( String appId ) {
        return  refreshConfiguration( appId, null );
    }

    /**
     * Posts the credentials to the provider showcase URL with configurationPath appended, and
     * returns the parsed records. Any failure returns null.
     */
    private MPConfigurationRecords refreshConfiguration(String configurationPath, String username, String password) {
        MPConfigurationRecords records = null;

        try {
            // Only empty strings are rejected here; null values pass, because "".equals(null) is
            // false.
            if ( "".equals(configurationPath) || "".equals(username) || "".equals(password) ) {
                return null;
            }

            String configPath = AppInfoFactory.getAppInfo(this).getProviderShowcaseUrl() + configurationPath;

            String configurationString;
            TLRequest request = new TLRequest(this, configPath, "POST");
            request.addPostParameter("username", username);
            request.addPostParameter("password", password);
            request.send();

            configurationString = request.getResponseString();
            records = new Gson().fromJson(configurationString, MPConfigurationRecords.class);

            // Error records are returned without touching the configuration or the cache. An empty
            // response makes Gson return null, and the resulting exception ends in the catch,
            // which returns null.
            if ( records.isError() ) {
                return records;
            }
            configuration = MPConfiguration.getInstance();
            configuration.setRecords(this, records);

            Theme.setRecords(configuration, records);

            TLUtility.writeToFileWithAppId(getApplicationContext(), configurationString, getString(R.string.mobitle_configuration ));

        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return records;
    }

    /**
     * Without a configuration, the navigator is left as it was, which may be null.
     */
    private void refreshNavigator() {
        MPConfiguration configuration = getConfiguration();

        if ( configuration != null ) {
            navigator = MPNavigator.getInstance();
            navigator.refreshUrl(this, configuration);
        }

    }

    /**
     * Setting payloadLoaded marks the payload as fresh, so the next showPushPayload displays it.
     */
    public void setPushPayload(PushPayload payload) {
        synchronized (lock) {
            pushPayload = payload;
            payloadLoaded = true;
        }
    }

    public PushPayload getLastPushPayload() {
        return  pushPayload;
    }

    /**
     * Shows only coupon-type payloads, then clears the payload so the same alert is never shown
     * twice. Payloads of other types are kept.
     */
    public  void showCouponPushPayload(Context context) {
        synchronized (lock) {
            if ( pushPayload != null && pushPayload.pushType != null && pushPayload.pushType.contains("coupon")) {
                TLUtility.simpleAlert(context, pushPayload.title, pushPayload.message);
                pushPayload = null;
            }
        }

    }

    /**
     * Shows the payload without clearing it or its fresh flag. For coupon types, the alert appears
     * only when CouponManager lacks the coupon id, and it then uses the no-coupon text instead of
     * the message.
     */
    public void forceShowPushPayload(Context context ) {
        synchronized (lock) {
            if ( pushPayload != null ) {
                CouponManager manager = CouponManager.getInstance(getApplicationContext());
                Logger.d("payload: " + pushPayload);
                if ( pushPayload.pushType != null && pushPayload.pushType.contains("coupon") ) {
                    boolean hasCoupon = manager.hasCoupon(pushPayload.couponId);
                    if ( hasCoupon ) {
                    }
                    else {
                        TLUtility.simpleAlert(context, pushPayload.title, getString(R.string.no_coupon_message));
                    }
                }
                else {
                    TLUtility.simpleAlert(context, pushPayload.title, pushPayload.message);
                }
            }
        }

    }

    public void showPushPayload(Context context) {
        showPushPayload(context, false);
    }
    /**
     * Shows the payload only when it is fresh and present, and then sets the flag to loaded in
     * either case. After setPushPayload, showPushPayload(ctx) shows the payload once and resets
     * the flag, so a second call shows nothing until the next push. Passing true keeps the payload
     * armed for another display.
     */
    public void showPushPayload(Context context, boolean loaded) {
        if ( payloadLoaded && pushPayload != null ) {
            payloadLoaded = loaded;
            forceShowPushPayload(context);

        }
        payloadLoaded = loaded;
    }

    public boolean fromRoot() {
        return _fromRoot;
    }

    public void setFromRoot( boolean fromRoot ) {
        _fromRoot = fromRoot;
    }

}
