package com.configureit.citapp;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amplitude.api.Amplitude;
import com.amplitude.api.AmplitudeClient;
import com.configureit.screennavigation.CITCoreActivity;
import com.torvalin.spinthewheel.Home;
import com.torvalin.spinthewheel.Language;
import com.torvalin.spinthewheel.Sidepanel;
import com.torvalin.spinthewheel.Spinhistoryscreen;
import com.torvalin.spinthewheel.Webview;
import com.torvalin.spinthewheel.Welcome;
import com.torvalin.spinthewheel.Wheelscreen;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import standin.Ads;
import standin.Billing;

/**
 * The app's activity: names its screens, opens Welcome until a language is chosen, else Home, in
 * that language, and holds the ad, analytics and billing calls the screens make.
 */
public class CITScreen extends CITCoreActivity {

    /** Shows the screens in the session's language once one is chosen. */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        String language = getSessionValue(base, "language");
        if (!language.isEmpty()) {
            Configuration config = new Configuration();
            config.setLocale(new Locale(language));
            applyOverrideConfiguration(config);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("Clicked".equals(getIntent().getStringExtra("Notification"))) {
            saveSessionValue(this, "notification_click", "1", true);
        }
        setCenterScreen(getFragmentFromLayout(getSessionValue(this, "language").isEmpty() ? "welcome" : "home"));
    }

    @Override
    public Fragment getFragmentFromLayout(String layout) {
        switch (layout) {
            case "home":
                return new Home();
            case "wheelscreen":
                return new Wheelscreen();
            case "spinhistoryscreen":
                return new Spinhistoryscreen();
            case "sidepanel":
                return new Sidepanel();
            case "language":
                return new Language();
            case "webview":
                return new Webview();
            default:
                return new Welcome();
        }
    }

    public void adMobConsent() {
        Ads.request("Consent");
    }

    /** The key and the server are settings (system properties amplitude.api.key, amplitude.server.url). */
    public void initAmplitude() {
        initAmplitude(getApplication());
    }

    /** Run by the Application too, so every process logs: activity, reminder worker, share receivers. */
    public static void initAmplitude(Application app) {
        AmplitudeClient amplitude = Amplitude.getInstance().initialize(app, System.getProperty("amplitude.api.key", ""));
        String serverUrl = System.getProperty("amplitude.server.url");
        if (serverUrl != null) {
            amplitude.setServerUrl(serverUrl);
        }
        amplitude.enableForegroundTracking(app);
    }

    public void showInterstitialAd(String placement) {
        Ads.request(placement);
    }

    public void showExitInterstitialAd() {
        Ads.request("Exit");
    }

    /** Writes the store's prices into the session and reports the premium state to the screens. */
    public void fetchPurchases() {
        DecimalFormat units = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        saveSessionValue(this, "premium_currency", Billing.CURRENCY, true);
        saveSessionValue(this, "premium_monthly_price_micros", String.valueOf(Billing.MONTHLY_MICROS), true);
        saveSessionValue(this, "premium_lifetime_price_micros", String.valueOf(Billing.LIFETIME_MICROS), true);
        saveSessionValue(this, "premium_yearly_price_micros2", String.valueOf(Billing.YEARLY_MICROS), true);
        // The yearly plan's price a month, in currency units, as the paywall compares it.
        saveSessionValue(this, "premium_yearly_price_micros", units.format(Billing.YEARLY_MICROS / 12 / 1e6), true);
        saveSessionValue(this, "premium_monthly_price", Billing.CURRENCY + units.format(Billing.MONTHLY_MICROS / 1e6), true);
        saveSessionValue(this, "premium_yearly_price", Billing.CURRENCY + units.format(Billing.YEARLY_MICROS / 1e6), true);
        saveSessionValue(this, "trial_eligible", Billing.isTrialEligible() ? "1" : "0", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent("YOUR_CUSTOM_ACTION").putExtra("PRO", Billing.isPremium() ? "1" : "0"));
    }

    public void startPurchaseFlowSub(String plan) {
        Billing.launchPurchaseFlow(plan);
        fetchPurchases();
    }

    public void startPurchaseFlowInApp() {
        Billing.launchPurchaseFlow("lifetime");
        fetchPurchases();
    }
}
