/*
 * A start screen whose main button does first-launch setup and then opens the language screen.
 * That button asks for ad consent, starts analytics, records the user's identity and a launch
 * event, and asks for notification permission on Android 13 and later. It then schedules a daily
 * notification worker and presents the language screen. Two other buttons save which document to
 * show in session values and push the webview screen. The view is cached with getV/setV and reused
 * across view recreation. mContext is stored on attach and read by the scheduling and permission
 * code, so those calls need the fragment attached.
 */
package com.torvalin.spinthewheel;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.airbnb.lottie.LottieAnimationView;
import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;
import com.configureit.citapp.BaseFragment;
import com.configureit.citapp.CITScreen;
import com.configureit.screennavigation.CITCoreActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.hiddenbrains.lib.uicontrols.CITControl;
import com.hiddenbrains.lib.utils.common.ConfigTags;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class Welcome extends BaseFragment {

public  TextInputLayout editText2;
    public     View mainView;
    public LottieAnimationView lottieAnimationView;
    private DatePickerDialog.OnDateSetListener mDateSetListener;
    private TextView mDisplayDate;

    /**
     * Set by _onAttach from both onAttach overloads and read by setLocalNotifications and the
     * permission check in the start button branch.
     */
    private Context mContext;







    public final String TAG = getClass().getName();
    private final String TAG1 = "Welcome";



    public Welcome() { }

    /**
     * Enqueues the ShowNotification worker to repeat once a day, with the first run 24 hours after
     * the call. The unique name "notification" with REPLACE means each call cancels any earlier
     * schedule and restarts that 24-hour wait.
     */
    private void setLocalNotifications()
    {
        long delay = 24;
        Log.d("Delay", String.valueOf(delay));
        PeriodicWorkRequest saveRequest = new PeriodicWorkRequest.Builder(ShowNotification.class, 1, TimeUnit.DAYS).addTag("notification").setInitialDelay(delay, TimeUnit.HOURS).build();
        WorkManager.getInstance(mContext).enqueueUniquePeriodicWork("notification", ExistingPeriodicWorkPolicy.REPLACE, saveRequest);
        Log.d("Notification", "set");
    }

    /**
     * The Activity overload stores the context the same way, so mContext is set whichever overload
     * the platform calls.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        _onAttach(activity);
    }

    @Override
    public void onClickEvent(CITControl citControl, int nControlID, View v,
                             ArrayList<Object> parameters) {
        // Parameters are stored before the switch so the analytics calls in the privacy and terms
        // branches can read them through getInputParams.
        setInputParams(parameters);

        hideSoftKeyboard(v);

        switch (nControlID) {




            // The start button's steps run in order: consent, analytics setup, identity and launch
            // event, permission request, notification schedule, then navigation.
            case R.id.BUTTON5:
                if (getActivity() != null) {

                    ((CITScreen) getActivity()).adMobConsent();
                }

                // Only a NumberFormatException from initialization is caught and printed; any
                // other exception leaves the click handler.
                try {
                    if(getActivity() != null)
                    {
                        ((CITScreen) getActivity()).initAmplitude();
                    }
                }catch (NumberFormatException exception) {
                    exception.printStackTrace();
                }





                try {
                    Context context = getContext();
                    // A null context throws NullPointerException here, which the
                    // NameNotFoundException catch below does not handle.
                    Objects.requireNonNull(context);
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
                    // Holds the integer versionCode as text, so a build number of 12 is sent as
                    // "12".
                    String versionName = packageInfo.versionCode+"";

                    // USER IDENTITY
                    Identify identify = new Identify()
                            .set("UserType", "New")
                            .add("SessionNumber", 1)
                            .set("AppLanguage", getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "language"))
                            .setOnce("Case",getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "ratingdummy"));
                    // In the identity above, add raises SessionNumber by 1 on each call, while
                    // setOnce writes Case only when the user has no value for it yet.
                    Amplitude.getInstance().identify(identify);

                    // APP LAUNCH
                    JSONObject eventProperties = new JSONObject();
                    // If a put fails, the error is only printed and the event is still logged with
                    // whatever properties were added before the failure.
                    try {
                        eventProperties.put("Type", "New")
                                .put("ForceDarkMode",getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "force_dark_mode"))
                                .put("Version", versionName);
                    } catch (JSONException exception) {
                        System.err.println("Invalid JSON");
                        exception.printStackTrace();
                    }
                    Amplitude.getInstance().logEvent("Splash - Screen Loaded", eventProperties);
                } catch (PackageManager.NameNotFoundException exception) {
                    exception.printStackTrace();
                }





                // POST_NOTIFICATIONS is a runtime permission only from API 33. The request is
                // asynchronous, so scheduling below goes ahead before the user answers.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                        ContextCompat.checkSelfPermission(mContext, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 101);
                }
                setLocalNotifications();

                redirect("language", getCitCoreActivity().getFragmentFromLayout("language"), "present", true, false, false, false);

                break;

           // Saves "privacy" under the "webview" key and "Language" as the previous screen before
           // the redirect, so both values are in the session when the webview screen is pushed.
           case R.id.BUTTON27:
               addGoogleAnalyticsEvent("Language","Privacy Policy","",getInputParams());
               CITCoreActivity.saveSessionValue(getCitCoreActivity(), "webview", "privacy", true);
               CITCoreActivity.saveSessionValue(getCitCoreActivity(), "previousscreen", "Language", true);
               redirect("webview", getCitCoreActivity().getFragmentFromLayout("webview"), "push", true, false, false, false);
               break;

            // Same steps as the privacy button, but the "webview" session value is "terms".
            case R.id.BUTTON28:
                addGoogleAnalyticsEvent("Language","Term of Use","",getInputParams());
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "webview", "terms", true);
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "previousscreen", "Language", true);
                redirect("webview", getCitCoreActivity().getFragmentFromLayout("webview"), "push", true, false, false, false);
                break;


        }
    }




    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The superclass result is discarded; this method returns its own cached or newly inflated
        // view.
        super.onCreateView(inflater, container, savedInstanceState);


        // A cached view is reused. A view can have only one parent, so it is first detached from
        // its old container, or adding it again would throw IllegalStateException.
        mainView = getV();
        if (mainView == null) {
            mainView = inflater.inflate(R.layout.welcome, container,
                    false);
            setV(mainView);
        } else {
            ViewGroup parent = (ViewGroup) mainView.getParent();
            if (parent != null)
                parent.removeView(mainView);
        }

        return mainView;

    }

    @Override
    public void onDestroyView() {
        // Refreshes the field from the cache, then removes every child of the view's container,
        // not only mainView.
        this.mainView = getV();
        super.onDestroyView();
        if (mainView != null) {
            ViewGroup parent = (ViewGroup) mainView.getParent();
            if (parent != null)

                parent.removeAllViews();
        }


    }

    @Override
    public void onLoad(String sControlId, int nControlID,
                       ArrayList<Object> parameters) {
        super.onLoad(sControlId, nControlID, parameters);
        // Load events for controls that are not visible are ignored and store no parameters.
        boolean bIsVisible = ((View)findControlByID(sControlId).getControlAsObject()).getVisibility() == View.VISIBLE;
        if(bIsVisible) {
            setInputParams(parameters);

            // Only the MAIN_VIEW_home control is dispatched, and its handler below does nothing.
            if(nControlID == R.id.MAIN_VIEW_home) {
                handleMainViewLoadevent();
            }

        }
    }


    @Override
    public void onScreenLoad() {
        super.onScreenLoad();
        android.util.Log.d(TAG, "Welcome" +" -Screen Loaded" );
    }

    public void handleMainViewLoadevent() {

    }

    @Override
    public boolean isControlLoadEventConfigured(String sControlId) {
        // The id is compared ignoring case, so "main_view_home" also returns true; every other id
        // returns false.
        if("MAIN_VIEW_home".equalsIgnoreCase(sControlId)) {
            return true;
        }
        return false;
    }

    @Override
    public void onViewDidAppear() {
        super.onViewDidAppear();
    }

    @Override
    public void onViewWillAppear() {
        super.onViewWillAppear();

    }

    @Override
    public void onViewWillDisAppear() {
        super.onViewWillDisAppear();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        _onAttach(context);
    }

    /**
     * Shared by both onAttach overloads so the context is stored in one place.
     */
    private void _onAttach(Context context) {
        this.mContext = context;
    }



}
