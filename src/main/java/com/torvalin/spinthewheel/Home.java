/*
 * Drives the home screen of a wheel-spinning app. It shows saved wheels and template wheels in a
 * grid, plays a click sound, runs an entry animation, and hosts a rating prompt, a template-added
 * popup and a paywall that is inflated on first use. Taps arrive through the base fragment's
 * onClickEvent and alertButtonClicked callbacks or through listeners attached in onScreenLoad and
 * inflatePaywall, and most of them write session values before redirecting to the wheel or web
 * view screens. The popUp flag, wheelID and the paywall fields are shared between these handlers
 * and onDeviceBack, which closes an open popup before any exit handling. Database writes run on
 * single-use background executors, while the grid is refilled from the wheel LiveData observed in
 * onResume.
 */
package com.torvalin.spinthewheel;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;
import com.configureit.citapp.BaseFragment;
import com.configureit.citapp.CITScreen;
import com.configureit.gesture.CITGesture;
import com.configureit.screennavigation.CITCoreActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.hiddenbrains.lib.uicontrols.CITControl;
import com.hiddenbrains.lib.utils.common.ConfigTags;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle order here is onAttach (context stored), onCreateView (view reuse and sound setup),
 * onScreenLoad (listeners and grid), onResume (receiver and data), then onPause, onDestroyView and
 * onDestroy undoing their parts. Helpers such as changeObjectProperty, showAlert, redirect and the
 * session calls are inherited and act on controls by resource id or name.
 */
public class Home extends BaseFragment {
    private final String TAG1 = Home.class.getSimpleName();
    public View mainView;
    public int yourNameTap = 0;
    public int friendNameTap = 0;
    public int hideFriendName = 0;
    public Boolean doorClose = false;
    public final String TAG = getClass().getName();
    public LottieAnimationView lottieAnimationView;
    public TextInputLayout editText2;
    /**
     * Set in _onAttach from either onAttach overload. onCreateView, the alerts, toasts and
     * resource lookups all read it, so they need the fragment to be attached.
     */
    private Context mContext;
    /**
     * Id of the wheel an action targets. onDeleteClick stores it before the delete alert, and the
     * confirm branch reads it and resets it to 0. The template insert in populateWheelTemplate
     * overwrites it from a background thread with the new row id, which spinFromAddedTemplate then
     * puts in the session.
     */
    private int wheelID = 0;
    private MediaPlayer mpDoorClose;

    private MultiTypeAdapter adapter;
    private RecyclerView recyclerView;
    private DatePickerDialog.OnDateSetListener mDateSetListener;
    private TextView mDisplayDate;
    private ListView listView;
    private ViewPager mViewPager;
    private Timer swipeTimer;
    // The paywall page the auto-scroll timer advances; a reopened paywall sets its start page here.
    private int[] pageNumber;
    /**
     * Holds 1 while the paywall or the template-added popup is open and 0 otherwise. onDeviceBack
     * reads it to close the popup instead of starting the exit flow, and every close path shown
     * sets it back to 0.
     */
    private int popUp = 0;
    private String paywallSource;
    /**
     * The pool is built in onCreateView and released through onDestroyView, and soundId is the
     * load result for the click sound. Every play site checks for a non-null pool, a non-zero id
     * and a session is_muted value other than "1" before playing.
     */
    private SoundPool soundPool;
    private int soundId;
    private String billedYearlyAt2;
    /**
     * Null until inflatePaywall inflates the stub the first time. Later openings only make this
     * view visible again, and onDeviceBack and animatePremiumSuccess check it for null.
     */
    private View inflatedViewPaywall;
    /**
     * Shared by the paywall slide-in and the premium success animation. Each use builds a fresh
     * animation and stores it here.
     */
    private TranslateAnimation animate;

    /**
     * Adds 1 to the numeric user property through an identify call, so repeated calls count up
     * rather than overwrite.
     */
    private void addUserProperty(String property) {
        Identify identify = new Identify().add(property, 1);
        Amplitude.getInstance().identify(identify);
    }

    /**
     * Overwrites the user property with the given value, unlike addUserProperty, which increments.
     */
    private void updateUserProperty(String property, String value) {
        Identify identify = new Identify().set(property, value);
        Amplitude.getInstance().identify(identify);
    }

    /**
     * Handles the answer to alerts raised with showAlert, keyed by the name of the control id that
     * was passed to showAlert. setInputParams runs first, and the tapped button index is then read
     * from the RESPONSE source as a string such as "0" or "1".
     */
    @Override
    public void alertButtonClicked(@Nullable CITControl objCITControl, @NonNull String strControlName, String strButtonClick, int iSelectedButtonIndex, ArrayList<Object> aliParameter) {
        setInputParams(aliParameter);
        switch (strControlName) {

            // This is the delete confirmation raised by onDeleteClick. Index "0" deletes the wheel
            // whose id onDeleteClick stored in wheelID.
            case "IMAGE_VIEW2":

                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "selectedButtonIndex").equalsIgnoreCase("0")) {

                    // Delete the corresponding wheel using the Executor
                    final int deleteId = wheelID;
                    // The id is copied into a final local because wheelID is reset to 0 below,
                    // possibly before the background task runs.
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            AppDatabase db = AppDatabaseInstance.getInstance(getContext());
                            WheelDao wheelDao = db.wheelDao();
                            wheelDao.deleteWheelById(deleteId); // Use the ID saved earlier
                        }
                    });
                    // shutdown lets the one queued task finish and then ends the executor's
                    // thread. It does not wait, so the toast and the reset below can run before
                    // the delete happens. The grid's new contents come from the observer set up in
                    // updateRecyclerViewData when its data changes.
                    executor.shutdown();

                    Toast.makeText(mContext, mContext.getResources().getString(R.string.deleted_successfully_1), Toast.LENGTH_SHORT).show();
                    wheelID = 0;
                    adapter.notifyDataSetChanged();
                    Amplitude.getInstance().logEvent("Home - Delete");

                }
                break;
            // This is the exit confirmation, where both answers reset bankselectionexit to "0".
            // Index "1" also finishes every activity in the task through finishAffinity.
            case "MAIN_VIEW_home":

                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "selectedButtonIndex").equalsIgnoreCase("1")) {
                    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "bankselectionexit", "0", true);
                    getActivity().finishAffinity();


                }
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "selectedButtonIndex").equalsIgnoreCase("0")) {
                    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "bankselectionexit", "0", true);


                }
                break;
            // This alert comes from the second rating panel. Index "1" plays the click and opens
            // the web view screen with webview set to feedback, and any other answer hides the
            // IMAGE_VIEW64 overlay.
            case "BUTTON3_2":
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "selectedButtonIndex").equalsIgnoreCase("1")) {
                    if (soundPool != null && soundId != 0 && !getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "is_muted").equalsIgnoreCase("1")) {
                        soundPool.play(soundId, 1, 1, 0, 0, 1);
                    }
                    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "webview", "feedback", true);
                    redirect("webview", getCitCoreActivity().getFragmentFromLayout("webview"), "push", true, false, false, false);
                } else {
                    changeObjectProperty(R.id.IMAGE_VIEW64, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                }

                break;
            // Works like BUTTON3_2 for the first rating panel, except that any other answer
            // changes nothing.
            case "BUTTON3":
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "selectedButtonIndex").equalsIgnoreCase("1")) {
                    if (soundPool != null && soundId != 0 && !getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "is_muted").equalsIgnoreCase("1")) {
                        soundPool.play(soundId, 1, 1, 0, 0, 1);
                    }
                    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "webview", "feedback", true);
                    redirect("webview", getCitCoreActivity().getFragmentFromLayout("webview"), "push", true, false, false, false);
                }

                break;
        }
    }

    /**
     * Both overloads store the context through _onAttach, so mContext is set whichever one the
     * framework calls.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        _onAttach(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        _onAttach(activity);
    }

    /**
     * Handles taps on controls wired through the base framework, keyed by resource id. The soft
     * keyboard is hidden first on every tap.
     */
    @Override
    public void onClickEvent(CITControl control, int _nControlId, View _oView, ArrayList<Object> aliParameter) {
        setInputParams(aliParameter);
        hideSoftKeyboard(_oView);
        switch (_nControlId) {
            case R.id.BUTTON_CREATE_NEW:
                createNew();
                break;
            // GoToPlayStore in the main layout spins the wheel just added from a template. The
            // paywall has its own GoToPlayStore view, with a separate listener that only closes
            // the paywall.
            case R.id.GoToPlayStore:
                if (soundPool != null && soundId != 0 && !getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "is_muted").equalsIgnoreCase("1")) {
                    soundPool.play(soundId, 1, 1, 0, 0, 1);
                }
                spinFromAddedTemplate();
                addUserProperty("Home - Template(Spin)");

                break;
            // Later closes the template-added popup and its overlay without spinning.
            case R.id.Later:
                if (soundPool != null && soundId != 0 && !getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "is_muted").equalsIgnoreCase("1")) {
                    soundPool.play(soundId, 1, 1, 0, 0, 1);
                }
                popUp = 0;
                changeObjectProperty(R.id.TEMPLATE_ADDED, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                changeObjectProperty(R.id.IMAGE_VIEW64, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                break;
            // Opens the paywall only when a lifetime price has been stored in the session; an
            // empty value shows the no-internet toast instead. The Paywall event and the
            // PaywallCount increment are logged in both cases.
            case R.id.BUTTON_Premium:
                if (soundPool != null && soundId != 0 && !getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "is_muted").equalsIgnoreCase("1")) {
                    soundPool.play(soundId, 1, 1, 0, 0, 1);
                }
                paywallSource = "";
                // The source "Home Button" matches none of the source checks in inflatePaywall, so
                // the pager starts at page 0.
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "paywall_source", "Home Button", true);


                if (TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium_lifetime_price_micros"))) {

                    Toast.makeText(mContext, mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                } else {
                    inflatePaywall();
                }

                JSONObject eventProperties = new JSONObject();
                // put only throws here for a null key or a non-finite number, and both values are
                // strings, so the catch just prints. The event is still logged with whatever was
                // added.
                try {
                    eventProperties.put("TrialEligible", getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "trial_eligible")).put("Source", "Pro Button");
                } catch (JSONException e) {
                    System.err.println("Invalid JSON");
                    e.printStackTrace();
                }
                Amplitude.getInstance().logEvent("Paywall", eventProperties);
                Identify identify = new Identify().add("PaywallCount", 1);
                Amplitude.getInstance().identify(identify);

                break;
            // Rating button in the second feedback panel. It records apprating as "1", swaps the
            // panel for the RATING dialog over the overlay and starts its height animation. 750 ms
            // later it switches the dialog to its rating text and buttons and plays the Lottie
            // animation.
            case R.id.BUTTON_2:
                if (soundPool != null && soundId != 0 && !getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "is_muted").equalsIgnoreCase("1")) {
                    soundPool.play(soundId, 1, 1, 0, 0, 1);
                }

                removeSession("apprating");
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "apprating", "1", true);
                changeObjectProperty(R.id.Feedback_2, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                changeObjectProperty(R.id.IMAGE_VIEW64, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                changeObjectProperty(R.id.RATING, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");

                onAddAnimation(R.id.BUTTON_2, "0.1", "RATING", "height", "40,420,240,300", "40,60,240,300", "", "top", "", getInputParams());
                // new Handler() binds to the current thread's looper, which for a click callback
                // is the main thread, so the delayed runnable may touch views.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changeObjectProperty(R.id.ThankYouImage, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                        changeObjectProperty(R.id.RatingText, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                        changeObjectProperty(R.id.GoToPlayStore, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                        changeObjectProperty(R.id.Later, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");

                        mainView.findViewById(R.id.animation_view5).setVisibility(View.VISIBLE);
                        lottieAnimationView = mainView.findViewById(R.id.animation_view5);

                        lottieAnimationView.playAnimation();
                    }
                }, 750);

                break;
            // Same flow as BUTTON_2, for the first feedback panel.
            case R.id.BUTTON:
                if (soundPool != null && soundId != 0 && !getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "is_muted").equalsIgnoreCase("1")) {
                    soundPool.play(soundId, 1, 1, 0, 0, 1);
                }
                removeSession("apprating");
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "apprating", "1", true);
                changeObjectProperty(R.id.Feedback, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                changeObjectProperty(R.id.IMAGE_VIEW64, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                changeObjectProperty(R.id.RATING, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");

                onAddAnimation(R.id.BUTTON, "0.1", "RATING", "height", "40,420,240,300", "40,60,240,300", "", "top", "", getInputParams());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changeObjectProperty(R.id.ThankYouImage, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                        changeObjectProperty(R.id.RatingText, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                        changeObjectProperty(R.id.GoToPlayStore, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                        changeObjectProperty(R.id.Later, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");

                        mainView.findViewById(R.id.animation_view5).setVisibility(View.VISIBLE);
                        lottieAnimationView = mainView.findViewById(R.id.animation_view5);

                        lottieAnimationView.playAnimation();
                    }
                }, 750);

                break;
            // Other button of the second feedback panel. It also records apprating as "1", hides
            // the panel and its overlay, and asks about feedback in an alert. The answer arrives
            // in alertButtonClicked under BUTTON3_2.
            case R.id.BUTTON3_2:
                if (soundPool != null && soundId != 0 && !getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "is_muted").equalsIgnoreCase("1")) {
                    soundPool.play(soundId, 1, 1, 0, 0, 1);
                }
                removeSession("apprating");

                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "apprating", "1", false);
                changeObjectProperty(R.id.Feedback_2, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                changeObjectProperty(R.id.IMAGE_VIEW64, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                showAlert(R.id.BUTTON3_2, "", mContext.getResources().getString(R.string.feedback), mContext.getResources().getString(R.string.Not_Now_Go));
                break;

            // Same as BUTTON3_2 for the first panel; the alert answer arrives under BUTTON3.
            case R.id.BUTTON3:
                if (soundPool != null && soundId != 0 && !getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "is_muted").equalsIgnoreCase("1")) {
                    soundPool.play(soundId, 1, 1, 0, 0, 1);
                }
                removeSession("apprating");

                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "apprating", "1", false);
                changeObjectProperty(R.id.Feedback, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                changeObjectProperty(R.id.IMAGE_VIEW64, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                showAlert(R.id.BUTTON3, "", mContext.getResources().getString(R.string.feedback), mContext.getResources().getString(R.string.Not_Now_Go));


                break;
        }
    }

    /**
     * Reuses the view kept by the base class across view recreations and inflates the home layout
     * only when none is stored yet.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        mainView = getV();
        if (mainView == null) {
            mainView = inflater.inflate(R.layout.home, container, false);
            setV(mainView);
        } else {
            // A reused view may still hang on the container it was last attached to. A view can
            // have only one parent, so it is detached before being returned.
            ViewGroup parent = (ViewGroup) mainView.getParent();
            if (parent != null)
                parent.removeView(mainView);
        }
        // A new pool is built for each view; onDestroyView releases the previous one after a
        // delay.
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        // With a single stream, a click started while another still plays takes over that stream
        // instead of mixing with it.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(1) // Maximum number of streams
                .setAudioAttributes(audioAttributes)
                .build();

        // Load the custom sound resource into SoundPool
        soundId = soundPool.load(mContext, R.raw.button_click, 1);

        return mainView;
    }

    /**
     * Releases the pool and clears the field so that later play guards skip the sound. The null
     * check makes a second call do nothing.
     */
    private void releaseSoundPool() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    @Override
    public void onDestroyView() {
        // mainView is refreshed from the stored view. removeAllViews then empties the whole parent
        // container, not only mainView.
        mainView = getV();
        super.onDestroyView();
        if (mainView != null) {
            ViewGroup parent = (ViewGroup) mainView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
        if (soundPool != null) {
            // Release is deferred 300 ms on the main looper so a click sound started on the way
            // out can still play. Once released, soundPool is null and every play guard in this
            // class skips the sound. A pool that a new view has replaced by then is released
            // alone, and the new one stays.
            final SoundPool pool = soundPool;
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (soundPool == pool) releaseSoundPool(); else pool.release();
            }, 300);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The paywall's auto-scroll timer ends with the screen.
        if (swipeTimer != null) swipeTimer.cancel();
    }

    /**
     * Returns whether the back key was consumed. An open popup is closed first. Otherwise the
     * first back requests the exit interstitial and shows the LABEL_Exit control 750 ms later, and
     * a further back while it is visible is passed on.
     */
    @Override
    public boolean onDeviceBack() {

        if (popUp == 1) {
            popUp = 0;
            // This is null when popUp was set by the template-added dialog and the paywall was
            // never inflated.
            if (inflatedViewPaywall != null) {
                inflatedViewPaywall.setVisibility(View.GONE);

            }
            changeObjectProperty(R.id.TEMPLATE_ADDED, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
            changeObjectProperty(R.id.IMAGE_VIEW64, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
            return true;
        } else if (((View) findControlByID("LABEL_Exit").getControlAsObject()).getVisibility() == View.VISIBLE) {
            // A back while the exit label shows is not consumed, so the app is left.
            return false;
        } else {
            if (getActivity() != null) {
                ((CITScreen) getActivity()).showExitInterstitialAd();
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    changeObjectProperty(R.id.LABEL_Exit, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");

                }
            }, 750);
        }
        // Otherwise the key is consumed here.
        return true;
    }

    /**
     * Load events are acted on only for controls that are visible. MAIN_VIEW_home is the one id
     * handled, matching isControlLoadEventConfigured, and its handler has an empty body.
     */
    @Override
    public void onLoad(String _strControlId, int _nControlId, ArrayList<Object> aliParameter) {
        super.onLoad(_strControlId, _nControlId, aliParameter);

        if (((View) findControlByID(_strControlId).getControlAsObject()).getVisibility() == View.VISIBLE) {
            setInputParams(aliParameter);
            switch (_nControlId) {

                case R.id.MAIN_VIEW_home:
                    handleMainViewLoadevent();
                    break;


                default:
                    break;
            }
        }
    }

    /**
     * Tells the framework that only MAIN_VIEW_home has a load event, compared without case.
     */
    @Override
    public boolean isControlLoadEventConfigured(String _strControlId) {

        if ("MAIN_VIEW_home".equalsIgnoreCase(_strControlId)) {
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // This pairs with the registration in onResume, so broadcasts reach mReceiver only while
        // the screen is resumed.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((CITScreen) requireActivity()).fetchPurchases();
        // Only local broadcasts sent through LocalBroadcastManager with this exact action string
        // reach mReceiver.
        IntentFilter filter = new IntentFilter("YOUR_CUSTOM_ACTION");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, filter);
        // Each resume observes the DAO's wheel list again, with this fragment as the lifecycle
        // owner.
        updateRecyclerViewData();
    }

    @Override
    public void onScreenLoad() {
        super.onScreenLoad();
        // Runs the entry animation for users whose newuser session value is not "1". It then logs
        // the screen load and any pending notification click, and wires the gesture listeners, the
        // two fixed template buttons and the wheel grid.
        if (!getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "newuser").equalsIgnoreCase("1")) {

            changeObjectProperty(R.id.IMAGE_VIEW_BG, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
            changeObjectProperty(R.id.IMAGE_VIEW, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");

            spinEntryWheel();
        }

        JSONObject eventProperties = new JSONObject();
        try {
            // The Home - Screen Loaded event carries the ratingdummy and newuser session values.
            eventProperties.put("Case", getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "ratingdummy")).put("NewUser", getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "newuser"));
        } catch (JSONException e) {
            System.err.println("Invalid JSON");
            e.printStackTrace();
        }
        Amplitude.getInstance().logEvent("Home - Screen Loaded", eventProperties);
        // notification_click is set back to "0" after logging, so one click is reported once.
        // NotificationLanguage joins the language and notification number with no separator.
        if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "notification_click").equalsIgnoreCase("1")) {
            JSONObject notificationProperties = new JSONObject();
            try {
                notificationProperties.put("Notification", getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "notification_number")).put("NotificationLanguage", getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "language") + getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "notification_number")).put("Language", getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "language"));
            } catch (JSONException e) {
                System.err.println("Invalid JSON");
                e.printStackTrace();
            }
            Amplitude.getInstance().logEvent("Notification Click", notificationProperties);
            CITCoreActivity.saveSessionValue(getCitCoreActivity(), "notification_click", "0", true);
        }
        ((View) findControlByID("IMAGE_VIEW2").getControlAsObject()).setOnTouchListener(new CITGesture(getCitCoreActivity()) {
            // A single tap on IMAGE_VIEW2 plays the click and opens the left side panel, with
            // "language" passed as the panel value.
            @Override
            public void singleFingerTap(View view) {
                playButtonTapSound();
                changeSidePanelProperties(ConfigTags.SidePanelProperty.LEFT_PANEL_SHOW, "language", false);


            }

        });
        ((View) findControlByID("IMAGE_VIEW62").getControlAsObject()).setOnTouchListener(new CITGesture(getCitCoreActivity()) {
            // Opens the share sheet with the share_app_2 text, a blank line and the link argument,
            // then logs the share.
            @Override
            public void singleFingerTap(View view) {
                playButtonTapSound();
                openShareActivity(R.id.IMAGE_VIEW62, getResources().getString(R.string.share_app_2) + "\n\n", "https://share-link.example", "");

                Amplitude.getInstance().logEvent("Home - Share App");
            }
        });
        ((View) findControlByID("IMAGE_VIEW_NEW").getControlAsObject()).setOnTouchListener(new CITGesture(getCitCoreActivity()) {
            @Override
            public void singleFingerTap(View view) {
                playButtonTapSound();
                createNew();
            }
        });
        ((View) findControlByID("IMAGE_VIEW64").getControlAsObject()).setOnTouchListener(new CITGesture(getCitCoreActivity()) {
            // IMAGE_VIEW64 is the overlay shown behind the RATING and TEMPLATE_ADDED dialogs.
            // Tapping it closes both and clears popUp.
            @Override
            public void singleFingerTap(View view) {
                popUp = 0;
                changeObjectProperty(R.id.TEMPLATE_ADDED, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                changeObjectProperty(R.id.RATING, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                changeObjectProperty(R.id.IMAGE_VIEW64, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
            }
        });
        WheelView wheelView = mainView.findViewById(R.id.wheelView);


        // Set click listeners for the buttons
        Button spinButton = mainView.findViewById(R.id.spinButton);
        Button spinButton2 = mainView.findViewById(R.id.spinButton2);

        // Each fixed button clears any saved wheel id and pushes the wheel screen with a set
        // template identifier, yes_no or what_to_eat.
        spinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSession("wheel_id");
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "template", "yes_no", true);
                redirect("wheelscreen", getCitCoreActivity().getFragmentFromLayout("wheelscreen"), "push", true, false, false, false);
            }
        });

        spinButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSession("wheel_id");
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "template", "what_to_eat", true);
                redirect("wheelscreen", getCitCoreActivity().getFragmentFromLayout("wheelscreen"), "push", true, false, false, false);
            }
        });
        // Initialize RecyclerView
        recyclerView = mainView.findViewById(R.id.recyclerView);
        adapter = new MultiTypeAdapter(getContext());

        int spanCount;
        boolean isTablet = false;
        Configuration configuration = getResources().getConfiguration();

        // Check if the smallest width in dp is 600 or more (typical for tablets)
        isTablet = configuration.smallestScreenWidthDp >= 600;
        if (isTablet) {
            spanCount = 6; // Tablet layout (6 columns)
        } else {
            // Phone layout
            spanCount = 2; // Phone layout (2 columns)
        }

        GridLayoutManager layoutManager = new GridLayoutManager(mContext, spanCount);
        // A final copy is needed because the anonymous lookup below captures it.
        final boolean finalIsTablet = isTablet;
        // Tablets use 6 columns: titles, the empty state and the intro header fill a row, a saved
        // wheel takes half and a template a third. Phones use 2 columns: every row but a template
        // fills a row. Any other type, including a template on phones, takes one column.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // On a tablet a row holds two saved wheels (3 + 3 = 6) or three templates (2 + 2 +
                // 2 = 6). On a phone two templates share a row (1 + 1 = 2), while each saved wheel
                // takes the full width.
                int viewType = adapter.getItemViewType(position);
                if (finalIsTablet) {

                    // Tablet layout
                    switch (viewType) {
                        case MultiTypeAdapter.TYPE_LIST_TITLE:
                        case MultiTypeAdapter.TYPE_GRID_TITLE:
                        case MultiTypeAdapter.TYPE_EMPTY_STATE:
                        case MultiTypeAdapter.TYPE_INTRO_HEADER:
                            return 6;
                        case MultiTypeAdapter.TYPE_LIST_ITEM:
                            return 3;
                        case MultiTypeAdapter.TYPE_GRID_ITEM:
                            return 2;
                    }
                } else {
                    // Phone layout
                    switch (viewType) {
                        case MultiTypeAdapter.TYPE_LIST_TITLE:
                        case MultiTypeAdapter.TYPE_LIST_ITEM:
                        case MultiTypeAdapter.TYPE_GRID_TITLE:
                        case MultiTypeAdapter.TYPE_EMPTY_STATE:
                        case MultiTypeAdapter.TYPE_INTRO_HEADER:
                            return 2;
                    }
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        adapter.setOnCreateNewClickListener(new CreateAndFailureListener(this));

        adapter.setOnItemClickListener(new MultiTypeAdapter.OnItemClickListener() {
            @Override
            public void onDeleteClick(Wheel wheel) {
                playButtonTapSound();
                Log.d("RecylcerView", wheel.title + "Delete");
                wheelID = wheel.id;
                showAlert(R.id.IMAGE_VIEW2, "", mContext.getResources().getString(R.string.delete_confirmation_1), mContext.getResources().getString(R.string.yes_no));
            }

            @Override
            public void onItemClick(int position, Object item) {
                playButtonTapSound();
                if (item instanceof Wheel) {
                    Wheel wheel = (Wheel) item;
                    Log.d("RecylcerView", wheel.title);
                    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "template", "1", true);
                    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "wheel_id", String.valueOf(wheel.id), true);

                    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "source", "Saved Wheel", true);
                    redirect("wheelscreen", getCitCoreActivity().getFragmentFromLayout("wheelscreen"), "push", true, false, false, false);
                } else if (item instanceof GridItem) {
                    GridItem gridItem = (GridItem) item;

                    Log.d("RecylcerView", gridItem.templateIdentifier + "");
                    removeSession("wheel_id");

                    // populateWheelTemplate reads the template identifier back from the session,
                    // so it must be saved before that call.
                    removeSession("template");
                    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "template", gridItem.templateIdentifier, true);


                    populateWheelTemplate();

                    Identify identify = new Identify().add("WheelCreated", 1).add("WheelCreated(Template)", 1);
                    Amplitude.getInstance().identify(identify);

                }
            }

            @Override
            public void onSettingsClick(Wheel wheel) {
                playButtonTapSound();
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "template", "1", true);
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "open_settings", "1", true);

                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "wheel_id", String.valueOf(wheel.id), true);

                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "source", "Settings Icon", true);
                redirect("wheelscreen", getCitCoreActivity().getFragmentFromLayout("wheelscreen"), "push", true, false, false, false);
            }
        });
        recyclerView.setAdapter(adapter);

    }

    /**
     * Static bridges that let code holding a Home call its private createNew and releaseSoundPool.
     */
    public static void startCreateNew(Home home) {
        home.createNew();
    }

    public static void releaseSoundPool(Home home) {
        home.releaseSoundPool();
    }

    /**
     * Clears template and wheel_id so no earlier choice stays in the session, marks the source as
     * Create New and pushes the wheel screen.
     */
    private void createNew() {
        if (soundPool != null && soundId != 0 && !getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "is_muted").equalsIgnoreCase("1")) {
            soundPool.play(soundId, 1, 1, 0, 0, 1);

        }
        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "source", "Create New", true);

        removeSession("template");
        removeSession("wheel_id");
        redirect("wheelscreen", getCitCoreActivity().getFragmentFromLayout("wheelscreen"), "push", true, false, false, false);
    }

    /**
     * Creates a saved wheel from the template named by the session's template value. The arrays
     * template, template_theme and template_title are parallel, so the template's index in the
     * first picks its theme array name and its title. Section texts come from the array named
     * template_text_ plus the identifier. The insert runs on a background executor, and 500 ms
     * later the template-added popup slides up.
     */
    private void populateWheelTemplate() {

        List<String> sections = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        Resources resources = mContext.getResources();

// Convert string array to list and find the index of the template value
        List<String> templateValues = Arrays.asList(resources.getStringArray(R.array.template));
        // indexOf returns -1 for an identifier missing from the template array, and the lookups
        // below then throw ArrayIndexOutOfBoundsException. The session value must therefore be one
        // of its entries.
        int index = templateValues.indexOf(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "template"));
        String colorTheme = resources.getStringArray(R.array.template_theme)[index];
        String wheelTitle = resources.getStringArray(R.array.template_title)[index];
        changeObjectProperty(R.id.LABEL_Title, ConfigTags.PROPERTY_TYPE.VALUE, wheelTitle);
        String templateKey = "template_text_" + getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "template");
        // getIdentifier returns 0 when no array of that name exists. In that case nothing is
        // inserted and no popup appears, though the title label has already changed.
        int resourceId = resources.getIdentifier(templateKey, "array", mContext.getPackageName());
        if (resourceId != 0) {
            String[] textArray = resources.getStringArray(resourceId);
            sections = new ArrayList<>(Arrays.asList(textArray));

            int themeResourceId = resources.getIdentifier(resources.getStringArray(R.array.template_theme)[index], "array", mContext.getPackageName());

            if (themeResourceId != 0) {
                String[] colorArray = resources.getStringArray(themeResourceId);

                // Assign colors cyclically to each section
                for (int i = 0; i < sections.size(); i++) {
                    // Colors repeat when there are more sections than colors: with 4 colors and 6
                    // sections, sections 4 and 5 get colors 0 and 1.
                    String color = colorArray[i % colorArray.length];
                    colors.add(Color.parseColor(color));
                }
            }

            // sections is reassigned above, so it is not effectively final and cannot be captured
            // by the task; this alias can.
            List<String> texts = sections;
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Insert Wheel and get wheel ID
                    AppDatabase db = AppDatabaseInstance.getInstance(mContext);
                    WheelDao wheelDao = db.wheelDao();

                    Wheel wheel = new Wheel();
                    wheel.title = wheelTitle;
                    wheel.colortheme = colorTheme;
                    wheel.tags = "";
                    wheel.font = "";
                    wheel.fontSize = 0;

                    // insertWheel returns the new row id as a long, which is narrowed to int. The
                    // sections are keyed to this id, and spinFromAddedTemplate later reads it from
                    // wheelID.
                    wheelID = (int) wheelDao.insertWheel(wheel); // Get the inserted wheel ID

                    // Insert Wheel Sections
                    List<WheelSection> wheelSections = new ArrayList<>();
                    for (int i = 0; i < texts.size(); i++) {

                        // The mask drops the alpha byte that Color.parseColor adds, so an opaque
                        // 0xFF33AA55 is stored as "#33AA55". The last argument is 1 for every
                        // section.
                        WheelSection wheelSection = new WheelSection(wheelID, texts.get(i), String.format("#%06X", (0xFFFFFF & colors.get(i))), 1);
                        wheelSections.add(wheelSection);
                    }
                    wheelDao.insertWheelSections(wheelSections);

                }
            });
            executor.shutdown();

            // The grid scrolls back to its top. After 500 ms the TEMPLATE_ADDED dialog slides up,
            // popUp is set, the overlay shows and the message names the template.
            recyclerView.smoothScrollToPosition(0);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    final View dialogView = mainView.findViewById(R.id.TEMPLATE_ADDED);
                    dialogView.setVisibility(View.VISIBLE);

                    // Starting translationY at the screen height plus the dialog height puts the
                    // dialog fully below the visible area; it then moves to 0 in 300 ms.
                    final ObjectAnimator animator = ObjectAnimator.ofFloat(dialogView, "translationY", mainView.getHeight() + dialogView.getHeight(), 0);
                    animator.setDuration(300); // Set your desired duration

                    animator.start();
                    popUp = 1;
                    changeObjectProperty(R.id.IMAGE_VIEW64, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                    // The yyy placeholder in the string resource is replaced with the template
                    // title.
                    changeObjectProperty(R.id.RatingText, ConfigTags.PROPERTY_TYPE.VALUE, mContext.getResources().getString(R.string.yyy_added_to_your_wheels).replace("yyy", wheelTitle));
                }
            }, 500);
        }
    }

    /**
     * Shared guard for the click sound, used by listeners that cannot inline it. It plays at full
     * volume on both sides, with priority 0, no loop and normal rate.
     */
    private void playButtonTapSound() {
        if (soundPool != null && soundId != 0 && !getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "is_muted").equalsIgnoreCase("1")) {
            soundPool.play(soundId, 1, 1, 0, 0, 1);
        }
    }

    /**
     * Opens the wheel just created from a template. It stores template "1" and wheelID, the same
     * keys a saved-wheel tap stores, and closes the popup and overlay before redirecting with
     * source Template.
     */
    private void spinFromAddedTemplate() {

        if (soundPool != null && soundId != 0 && !getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "is_muted").equalsIgnoreCase("1")) {
            soundPool.play(soundId, 1, 1, 0, 0, 1);
        }


        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "template", "1", true);
        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "wheel_id", String.valueOf(wheelID), true);
        popUp = 0;
        changeObjectProperty(R.id.TEMPLATE_ADDED, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
        changeObjectProperty(R.id.IMAGE_VIEW64, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "source", "Template", true);

        redirect("wheelscreen", getCitCoreActivity().getFragmentFromLayout("wheelscreen"), "push", true, false, false, false);

    }

    /**
     * The entry image turns once in 2500 ms at constant speed, and textEntryAnimation starts at
     * 3000 ms. Inside it the interstitial is requested at +1300 ms, and the images hide and the
     * paywall may open at +1500 ms, which is 4300 and 4500 ms from the start.
     */
    private void spinEntryWheel() {
        ImageView wheel = mainView.findViewById(R.id.IMAGE_VIEW);

        ObjectAnimator spinAnimator = ObjectAnimator.ofFloat(wheel, "rotation", 0f, 360f);
        spinAnimator.setDuration(2500);  // Set the duration of the spin
        spinAnimator.setInterpolator(new LinearInterpolator());
        spinAnimator.setRepeatCount(0);
        spinAnimator.start();


        // Show the text once the spin has finished
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                textEntryAnimation();
            }
        }, 3000);
    }

    /**
     * The text is made visible at zero scale and grows to full size on both axes together over 650
     * ms.
     */
    private void textEntryAnimation() {
        ImageView entryText = mainView.findViewById(R.id.IMAGE_VIEW_TEXT);
        entryText.setVisibility(View.VISIBLE);
        // Set the initial scale to 0
        entryText.setScaleX(0f);
        entryText.setScaleY(0f);
        // Create the expanding animation
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(entryText, "scaleX", 0f, 1f);
        scaleAnimatorX.setDuration(650); // Duration in milliseconds
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(entryText, "scaleY", 0f, 1f);
        scaleAnimatorY.setDuration(650); // Duration in milliseconds

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleAnimatorX, scaleAnimatorY);
        animatorSet.start();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                entryText.setVisibility(View.GONE);
                mainView.findViewById(R.id.IMAGE_VIEW).setVisibility(View.GONE);
                mainView.findViewById(R.id.IMAGE_VIEW_BG).setVisibility(View.GONE);
            }
        }, 1500);

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (getActivity() != null) {
                    ((CITScreen) getActivity()).showInterstitialAd("Entry");
                }
            }
        }, 1300);

        new Handler().postDelayed(new Runnable() {


            @Override
            public void run() {

                // The entry paywall opens only for users whose premium value is not "1" and whose
                // ratingdummy session value is "3" or "4".
                if (!getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium").equalsIgnoreCase("1")) {
                    if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "ratingdummy").equalsIgnoreCase("3") || getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "ratingdummy").equalsIgnoreCase("4")) {
                        inflatePaywall();
                    }
                }

            }
        }, 1500);
    }

    /**
     * Shows the paywall. The first call inflates the ViewStub, fills prices from session values in
     * micros, builds the pager with dots and a 5-second auto-scroll, and wires the plan and close
     * buttons. Later calls take the else branch, which only shows the view again and resets the
     * start page.
     */
    private void inflatePaywall() {

        popUp = 1;
        ViewStub viewStubPaywall = mainView.findViewById(R.id.viewStubPaywall);

        // After the first inflation the stub is replaced in the layout, so findViewById returns
        // null and the else branch runs.
        if (viewStubPaywall != null) {
            inflatedViewPaywall = viewStubPaywall.inflate();

            // Prices use at most two decimals, US symbols and truncation: 4.999 becomes "4.99" and
            // 5.0 becomes "5".
            DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
            df.setRoundingMode(RoundingMode.DOWN);


            TextView textViewLifetime = inflatedViewPaywall.findViewById(R.id.LABEL_Lifetime_offer_priceNew);
            if (!TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium_lifetime_price_micros"))) {
                // Micros are divided by 1,000,000, so "4990000" becomes 4.99 before formatting. A
                // non-empty value must parse as a number, or parseDouble throws
                // NumberFormatException.
                double price = Double.parseDouble(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium_lifetime_price_micros")) / 1000000;
                textViewLifetime.setText(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium_currency") + df.format(price));

            }


            TextView textViewMonthly = inflatedViewPaywall.findViewById(R.id.LABEL_Monthly_offer_priceNew);
            TextView textViewYearlyOriginal = inflatedViewPaywall.findViewById(R.id.LABEL_Yearly_original_priceNew);
            TextView textViewYearlyPerMonthNew = inflatedViewPaywall.findViewById(R.id.LABEL_Yearly_highlightNew);

            if (!TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium_monthly_price_micros"))) {
                double price = Double.parseDouble(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium_monthly_price_micros")) / 1000000;
                textViewMonthly.setText(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium_currency") + df.format(price));

                // The struck-through price is twelve monthly payments. With monthly micros of
                // 1990000 it is 23.88, which Math.round shows as 24, followed by the per_year
                // text.
                double originalYearlyPrice = Double.parseDouble(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium_monthly_price_micros")) * 12 / 1000000;

                // savings is the percentage by which subscribedYearlyPrice sits below
                // originalYearlyPrice, rounded to a whole number. This branch also needs
                // premium_yearly_price_micros to parse as a number, because parseDouble throws
                // NumberFormatException on an empty string.
                double subscribedYearlyPrice = Double.parseDouble(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium_yearly_price_micros")) * 12;
                long savings = Math.round((originalYearlyPrice - subscribedYearlyPrice) / originalYearlyPrice * 100);

                String textWithSavingsDollars = mContext.getResources().getString(R.string.savings_new).replace("zzz", String.valueOf(savings));

                textViewYearlyPerMonthNew.setText(textWithSavingsDollars);
                textViewYearlyOriginal.setPaintFlags(textViewYearlyOriginal.getPaintFlags() | android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);
                textViewYearlyOriginal.setText(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium_currency") + Math.round(originalYearlyPrice) + mContext.getResources().getString(R.string.per_year));
                billedYearlyAt2 = mContext.getResources().getString(R.string.then_yyy_per_month).replace("yyy", getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium_currency") + df.format(price));
            }


            TextView textViewYearly = inflatedViewPaywall.findViewById(R.id.LABEL_Yearly_original_priceNew2);
            // The premium_yearly_price_micros session value is shown as stored, between the
            // currency and the per_month_new text, without the micros division used for the other
            // prices.
            var yearlyCost = getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium_currency") + getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium_yearly_price_micros");


            textViewYearly.setText(yearlyCost + mContext.getResources().getString(R.string.per_month_new));
            TextView textViewBuyNow = inflatedViewPaywall.findViewById(R.id.LABEL_BuyNow);
            String billedYearly = null;
            // Without premium_yearly_price_micros2, billedYearly stays null and these labels keep
            // their layout text. The yearly button later sets that null as its text, which a
            // TextView shows as empty.
            if (!TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium_yearly_price_micros2"))) {
                double yearlyPrice = Double.parseDouble(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium_yearly_price_micros2")) / 1000000;
                billedYearly = mContext.getResources().getString(R.string.billed_yearly) + " " + getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium_currency") + df.format(yearlyPrice);
                textViewBuyNow.setText(billedYearly);
                TextView textViewYearlyOffer = inflatedViewPaywall.findViewById(R.id.LABEL_Yearly_offer_priceNew);
                textViewYearlyOffer.setText(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium_currency") + df.format(yearlyPrice));
            }


            // The zzz and yyy placeholders take the preformatted monthly and yearly price strings
            // from the session.
            String disclaimer = mContext.getResources().getString(R.string.disclaimer).replace("zzz", getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium_monthly_price")).replace("yyy", getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium_yearly_price"));
            TextView disclaimerText = inflatedViewPaywall.findViewById(R.id.LABEL_Disclaimer2);
            disclaimerText.setText(disclaimer);
            // A one-element array lets the timer runnable change the page index it captures. The
            // field keeps the array for later openings.
            pageNumber = new int[]{0};

            // The pager's pages come from these two parallel arrays, and the auto-scroll wraps on
            // imagesArray.length.
            int[] imagesArray = {R.drawable.paywall_ad, R.drawable.paywall_wheel, R.drawable.paywall_unlock};
            String[] stringsArray = {mContext.getResources().getString(R.string.paywall_ad), mContext.getResources().getString(R.string.paywall_wheel), mContext.getResources().getString(R.string.paywall_everything)};

            mViewPager = inflatedViewPaywall.findViewById(R.id.viewPager);

            ImageAdapter2 imagePagerAdapter = new ImageAdapter2(mContext, imagesArray, stringsArray);

// Set up ViewPager with the adapter
            mViewPager.setAdapter(imagePagerAdapter);

// Create Indicator Circles
            LinearLayout dotsContainer = inflatedViewPaywall.findViewById(R.id.ll_dots_container);
            // Creates one dot per adapter page, with 4 px margins left and right, and dot 0 starts
            // selected. A start page set below fires onPageSelected, which moves the highlight.
            int dotsCount = imagePagerAdapter.getCount();
            ImageView[] dots = new ImageView[dotsCount];

            for (int i = 0; i < dotsCount; i++) {
                dots[i] = new ImageView(mContext);
                dots[i].setImageDrawable(ContextCompat.getDrawable(mContext.getApplicationContext(), R.drawable.default_dot));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                params.setMargins(4, 0, 4, 0);

                dotsContainer.addView(dots[i], params);
            }

            dots[0].setImageDrawable(ContextCompat.getDrawable(mContext.getApplicationContext(), R.drawable.selected_dot));

// Set up ViewPager Page Change Listener
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Not needed
                }

                @Override
                public void onPageSelected(int position) {
                    // Update indicator dots
                    for (int i = 0; i < dotsCount; i++) {
                        dots[i].setImageDrawable(ContextCompat.getDrawable(mContext.getApplicationContext(), R.drawable.default_dot));
                    }
                    dots[position].setImageDrawable(ContextCompat.getDrawable(mContext.getApplicationContext(), R.drawable.selected_dot));

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Not needed
                }
            });

// Auto-scroll feature
            final Handler handler = new Handler();
            final Runnable Update = new Runnable() {
                public void run() {
                    // Pages advance 0, 1, 2 and then wrap to 0, so a start page of 2 goes back to
                    // 0 on the first tick.
                    if (pageNumber[0] >= (imagesArray.length - 1)) {
                        pageNumber[0] = 0;
                    } else {
                        pageNumber[0]++;
                    }

                    mViewPager.setCurrentItem(pageNumber[0], true);
                }
            };

            // The first tick comes 5 s after opening and then every 5 s. The timer keeps running
            // while the paywall is hidden until onDestroy cancels it.
            swipeTimer = new Timer();
            swipeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(Update);
                }
            }, 5000, 5000); // Set the time period as needed

            // paywall_source picks the start page: Theme gives 1, WP gives 2, and Button, Entry or
            // any other value gives 0. Only Entry shows LABEL_Skip.
            if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "paywall_source").equalsIgnoreCase("Theme")) {
                pageNumber[0] = 1;
            }
            if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "paywall_source").equalsIgnoreCase("WP")) {
                pageNumber[0] = 2;

            }
            if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "paywall_source").equalsIgnoreCase("Button")) {
                pageNumber[0] = 0;

            }
            if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "paywall_source").equalsIgnoreCase("Entry")) {
                pageNumber[0] = 0;
                inflatedViewPaywall.findViewById(R.id.LABEL_Skip).setVisibility(View.VISIBLE);
            } else {
                inflatedViewPaywall.findViewById(R.id.LABEL_Skip).setVisibility(View.GONE);
            }
            // false jumps to the page without the slide animation.
            mViewPager.setCurrentItem(pageNumber[0], false);
            Button monthly = inflatedViewPaywall.findViewById(R.id.BUTTON_MonthlyNew);
            Button yearly = inflatedViewPaywall.findViewById(R.id.BUTTON_YearlyNew);
            Button lifetime = inflatedViewPaywall.findViewById(R.id.BUTTON_LifetimeNew);
            ImageView monthlyRadio = inflatedViewPaywall.findViewById(R.id.IMAGE_VIEW_Radio);
            ImageView yearlyRadio = inflatedViewPaywall.findViewById(R.id.IMAGE_VIEW_Radio2);
            ImageView lifetimeRadio = inflatedViewPaywall.findViewById(R.id.IMAGE_VIEW_Radio3);

            Button buyNow = inflatedViewPaywall.findViewById(R.id.BUTTON_BuyNow);
            // Display density converts the 11.5 dp bottom padding of the buy button into pixels:
            // at density 3 it is 34.5, cast to 34 px.
            var scale = mContext.getResources().getDisplayMetrics().density;
            // Yearly starts selected. selectedPlan holds "Yearly" until a plan is tapped, and
            // buyNow sends both "Yearly" and "Annual" to the yearly subscription.
            yearly.setSelected(true);
            yearlyRadio.setSelected(true);

            final String[] selectedPlan = {"Yearly"};


            // The three plan buttons act as one radio group, each listener selecting its button
            // and radio and clearing the other two. Monthly hides the billed text and drops the
            // buy button's bottom padding, while yearly and lifetime show the text and restore the
            // padding.
            monthly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playButtonTapSound();

                    monthly.setSelected(true);
                    monthlyRadio.setSelected(true);
                    yearly.setSelected(false);
                    yearlyRadio.setSelected(false);
                    lifetime.setSelected(false);
                    lifetimeRadio.setSelected(false);
                    textViewBuyNow.setVisibility(View.GONE);
                    selectedPlan[0] = "Monthly";
                    buyNow.setPadding(0, 0, 0, 0);

                }
            });

            // billedYearly is assigned after its declaration, so it cannot be captured; this final
            // copy can.
            String finalBilledYearly = billedYearly;
            yearly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playButtonTapSound();
                    monthly.setSelected(false);
                    monthlyRadio.setSelected(false);
                    yearly.setSelected(true);
                    yearlyRadio.setSelected(true);
                    lifetime.setSelected(false);
                    lifetimeRadio.setSelected(false);
                    textViewBuyNow.setVisibility(View.VISIBLE);
                    textViewBuyNow.setText(finalBilledYearly);
                    selectedPlan[0] = "Annual";
                    buyNow.setPadding(0, 0, 0, (int) (scale * 11.5));


                }
            });

            lifetime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playButtonTapSound();
                    monthly.setSelected(false);
                    monthlyRadio.setSelected(false);
                    yearly.setSelected(false);
                    yearlyRadio.setSelected(false);
                    lifetime.setSelected(true);
                    lifetimeRadio.setSelected(true);
                    textViewBuyNow.setVisibility(View.VISIBLE);
                    textViewBuyNow.setText(mContext.getResources().getString(R.string.one_time_payment));
                    selectedPlan[0] = "Lifetime";
                    buyNow.setPadding(0, 0, 0, (int) (scale * 11.5));

                }
            });

            // Starts the purchase for the chosen plan, logs Buy Now with the plan and a BuyCount
            // increment, and saves the plan under paywall_plan. The host activity must be a
            // CITScreen, since requireActivity is cast to it.
            buyNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playButtonTapSound();
                    if (selectedPlan[0].equalsIgnoreCase("Monthly")) {
                        ((CITScreen) requireActivity()).startPurchaseFlowSub("monthly");
                    } else if (selectedPlan[0].equalsIgnoreCase("Lifetime")) {
                        ((CITScreen) requireActivity()).startPurchaseFlowInApp();

                    } else {
                        ((CITScreen) requireActivity()).startPurchaseFlowSub("yearly");

                    }
                    JSONObject eventProperties = new JSONObject();
                    try {
                        eventProperties.put("Product", selectedPlan[0]);
                    } catch (JSONException e) {
                        System.err.println("Invalid JSON");
                        e.printStackTrace();
                    }
                    Amplitude.getInstance().logEvent("Buy Now", eventProperties);
                    Identify identify = new Identify().add("BuyCount", 1);
                    Amplitude.getInstance().identify(identify);
                    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "paywall_plan", selectedPlan[0], true);

                }
            });

            // Close, Skip and GoToPlayStore each hide the paywall and clear popUp without removing
            // it, so the next opening reuses the same view.
            inflatedViewPaywall.findViewById(R.id.IMAGE_VIEW_Close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playButtonTapSound();
                    popUp = 0;
                    inflatedViewPaywall.setVisibility(View.GONE);


                }
            });
            inflatedViewPaywall.findViewById(R.id.LABEL_Skip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playButtonTapSound();
                    popUp = 0;
                    inflatedViewPaywall.setVisibility(View.GONE);


                }
            });


            inflatedViewPaywall.findViewById(R.id.GoToPlayStore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playButtonTapSound();

                    popUp = 0;
                    inflatedViewPaywall.setVisibility(View.GONE);


                }
            });
            // Swallow taps so they do not reach the views underneath
            inflatedViewPaywall.findViewById(R.id.MAIN_VIEW_lock).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // Terms and privacy open the web view screen with the webview key naming the page.
            // Their redirect passes false as the fourth argument, where other redirects in this
            // class pass true.
            inflatedViewPaywall.findViewById(R.id.BUTTON).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playButtonTapSound();
                    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "webview", "terms", true);
                    redirect("webview", getCitCoreActivity().getFragmentFromLayout("webview"), "push", false, false, false, false);
                }
            });

            inflatedViewPaywall.findViewById(R.id.BUTTON3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playButtonTapSound();
                    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "webview", "privacy", true);
                    redirect("webview", getCitCoreActivity().getFragmentFromLayout("webview"), "push", false, false, false, false);
                }
            });
            // The panel slides up from one screen height below over 300 ms. fillAfter holds the
            // end position until the animation is cleared 750 ms later.
            animate = new TranslateAnimation(0, 0, mainView.getHeight(), 0);
            animate.setDuration(300);
            animate.setFillAfter(true);  // Keep the final position of the view
            inflatedViewPaywall.findViewById(R.id.MAIN_VIEW_lock).startAnimation(animate);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Clear the animation after it's completed if needed

                    inflatedViewPaywall.findViewById(R.id.MAIN_VIEW_lock).clearAnimation();
                }
            }, 750);


        } else {
            // Make the existing view visible
            inflatedViewPaywall.setVisibility(View.VISIBLE);

            // Additional logic for showing the view and animating, if needed
            animate = new TranslateAnimation(0, 0, mainView.getHeight(), 0);
            animate.setDuration(300);
            animate.setFillAfter(true);
            inflatedViewPaywall.findViewById(R.id.MAIN_VIEW_lock).startAnimation(animate);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Clear the animation after it's completed if needed
                    inflatedViewPaywall.findViewById(R.id.MAIN_VIEW_lock).clearAnimation();
                }
            }, 750);

            // On reopening, Entry is not checked, so Skip keeps the visibility set at first
            // inflate and an Entry source falls back to page 0. The timer goes on from this page.
            pageNumber[0] = 0;
            if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "paywall_source").equalsIgnoreCase("Theme")) {
                pageNumber[0] = 1;
            }
            if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "paywall_source").equalsIgnoreCase("WP")) {
                pageNumber[0] = 2;

            }
            if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "paywall_source").equalsIgnoreCase("Button")) {
                pageNumber[0] = 0;

            }
            mViewPager.setCurrentItem(pageNumber[0], false);

        }
    }

    /**
     * Rebuilds the grid list each time the observed wheel list changes: the intro header, then the
     * empty-state item or the My Wheels title with the saved wheels, then the Explore Wheels title
     * and one GridItem per template. With 2 saved wheels and 10 templates the list has 1 + 1 + 2 +
     * 1 + 10 = 15 items.
     */
    private void updateRecyclerViewData() {
        AppDatabase db = AppDatabaseInstance.getInstance(mContext);
        WheelDao wheelDao = db.wheelDao();

        LiveData<List<Wheel>> wheelsLiveData = wheelDao.getAllWheels();

        // Observe changes in the wheelsLiveData
        wheelsLiveData.observe(this, wheelList -> {
            List<Object> combinedList = new ArrayList<>();

            // Add the intro header as the first item
            combinedList.add(new IntroHeaderItem());

            // null and an empty list both show the empty state.
            if (wheelList == null || wheelList.isEmpty()) {
                // Add the empty state item if wheelList is null or empty
                combinedList.add(new EmptyStateItem());
            } else {
                // Add the "My Wheels" header if wheelList is not empty
                combinedList.add("My Wheels"); // Header for My Wheels
                combinedList.addAll(wheelList); // Add all Wheel items
            }

            // Add the "Explore Wheels" header
            combinedList.add("Explore Wheels"); // Header for Explore Wheels

            // template_title, template and template_thumbnail are read by the same index, so
            // template needs at least as many entries as template_title. A thumbnail entry that is
            // not a resource gives 0.
            String[] titles = getResources().getStringArray(R.array.template_title);
            String[] identifiers = getResources().getStringArray(R.array.template);
            TypedArray imageArray = getResources().obtainTypedArray(R.array.template_thumbnail);
            for (int i = 0; i < titles.length; i++) {
                int imageResourceId = imageArray.getResourceId(i, 0);
                combinedList.add(new GridItem(titles[i], imageResourceId, identifiers[i]));
            }
            // The TypedArray is recycled once the ids are read, as TypedArray requires.
            imageArray.recycle();

            adapter.setItems(combinedList); // Update the RecyclerView adapter
        });
    }

    /**
     * show is passed straight as the HIDDEN value, so "1" hides the create-new image, button and
     * title and shows the bottom image and new-wheel image. "0" does the reverse, and any value
     * other than "0" counts as "1" for the second pair.
     */
    private void toggleNewWheelButtonVisibility(String show) {

        String hide = show.equalsIgnoreCase("0") ? "1" : "0";

        changeObjectProperty(R.id.IMAGE_VIEW_CREATE_NEW, ConfigTags.PROPERTY_TYPE.HIDDEN, show);
        changeObjectProperty(R.id.BUTTON_CREATE_NEW, ConfigTags.PROPERTY_TYPE.HIDDEN, show);
        changeObjectProperty(R.id.LABEL_NEW_USER_TITLE, ConfigTags.PROPERTY_TYPE.HIDDEN, show);
        changeObjectProperty(R.id.IMAGE_VIEW_Bottom, ConfigTags.PROPERTY_TYPE.HIDDEN, hide);
        changeObjectProperty(R.id.IMAGE_VIEW_NEW, ConfigTags.PROPERTY_TYPE.HIDDEN, hide);


    }

    /**
     * A PRO extra of "1" or "0" is stored as the premium session value, used as the HIDDEN value
     * of the premium image and button, and sent as a user property; any other PRO value is
     * ignored. ENTRYDISMISS "1" moves the paywall pager back to page 0, and PRO "1" also plays the
     * success animation.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String premiumFlag = intent.getStringExtra("PRO");
            Log.d("Billing", "premiumFlag " + premiumFlag);
            if (premiumFlag != null && (premiumFlag.equalsIgnoreCase("1") || premiumFlag.equalsIgnoreCase("0"))) {
                removeSession("premium");
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "premium", premiumFlag, false);
                changeObjectProperty(R.id.IMAGE_VIEW_Premium, ConfigTags.PROPERTY_TYPE.HIDDEN, premiumFlag);
                changeObjectProperty(R.id.BUTTON_Premium, ConfigTags.PROPERTY_TYPE.HIDDEN, premiumFlag);
                Identify identify = new Identify().set("Premium", premiumFlag);
                Amplitude.getInstance().identify(identify);
                Log.d("Epoch", "Time:" + System.currentTimeMillis() / 1000);
            }
            String entryDismissFlag = intent.getStringExtra("ENTRYDISMISS");
            // mViewPager is null until the paywall has been inflated, so ENTRYDISMISS is ignored
            // before then.
            if (entryDismissFlag != null && mViewPager != null) {
                if (entryDismissFlag.equalsIgnoreCase("1")) {
                    mViewPager.setCurrentItem(0, true);

                }
            }
            // The constant comes first, so a null premiumFlag compares false instead of throwing.
            if ("1".equalsIgnoreCase(premiumFlag)) {
                animatePremiumSuccess();
            }
        }
    };

    /**
     * Slides the paywall's RATING panel up over 500 ms and plays its Lottie animation. When no
     * paywall has been inflated, only the animation object is created.
     */
    private void animatePremiumSuccess() {
        animate = new TranslateAnimation(0, 0, mainView.getHeight(), 0);
        animate.setDuration(500);
        animate.setFillAfter(true);  // Keep the final position of the view

        if (inflatedViewPaywall != null) {
            inflatedViewPaywall.findViewById(R.id.RATING).setVisibility(View.VISIBLE);
            inflatedViewPaywall.findViewById(R.id.IMAGE_VIEW_BG2).setVisibility(View.VISIBLE);
            inflatedViewPaywall.findViewById(R.id.RATING).startAnimation(animate);
            LottieAnimationView lottie = inflatedViewPaywall.findViewById(R.id.animation_view);
            lottie.setVisibility(View.VISIBLE);
            lottie.playAnimation();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Clear the animation after it's completed if needed
                    mainView.findViewById(R.id.RATING).clearAnimation();

                }
            }, 750);

        }
    }
    /**
     * Called from onLoad for MAIN_VIEW_home; the body is empty.
     */
    public void handleMainViewLoadevent() {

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
    /**
     * Shared by both onAttach overloads.
     */
    private void _onAttach(Context context) {
        this.mContext = context;

    }


}
