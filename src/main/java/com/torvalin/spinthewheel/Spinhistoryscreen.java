/*
 * Lists the spin history of the wheel whose id is held in session storage and runs a rating and
 * feedback prompt on the same screen. Attaching stores the context in mContext, onCreateView
 * inflates the layout or reuses the cached one, and onScreenLoad binds a ListView adapter to a
 * database query observed as LiveData, with back and share tap handlers. Rating-button clicks
 * store "apprating" in session, toggle panels, animate RATING and, after 750 ms, reveal the
 * thank-you controls. Alert callbacks read selectedButtonIndex to push the webview screen, hide
 * the overlay or exit the app.
 */
package com.torvalin.spinthewheel;

import android.app.Activity;
import android.content.Context;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.airbnb.lottie.LottieAnimationView;
import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;
import com.configureit.citapp.BaseFragment;
import com.configureit.gesture.CITGesture;
import com.configureit.screennavigation.CITCoreActivity;
import com.hiddenbrains.lib.uicontrols.CITControl;
import com.hiddenbrains.lib.utils.common.ConfigTags;

import java.util.ArrayList;
import java.util.List;

public class Spinhistoryscreen extends BaseFragment {
    /**
     * Set only by _onAttach, so it is null until the fragment is attached. The adapter, the
     * database lookup and the alert strings all read it.
     */
    private Context mContext;
    /**
     * Root view, cached through setV/getV. The delayed rating runnables find the Lottie view
     * through it.
     */
    public View mainView;
    private ListView listView;
    private SpinHistoryAdapter adapter;
    private SoundPool soundPool;
    private int soundId;
    /**
     * Assigned only inside the delayed rating runnables, after the animation view is made visible.
     */
    public LottieAnimationView lottieAnimationView;

    public final String TAG = this.getClass().getName();

    /**
     * Increments the named Amplitude user property by 1 rather than setting it. Each screen load
     * adds one to its counter.
     */
    private void addUserProperty(String identifyValue) {
        Identify identify = new Identify().add(identifyValue, 1);
        Amplitude.getInstance().identify(identify);
    }

    /**
     * Replaces the property's value with newValue instead of incrementing it.
     */
    private void updateUserProperty(String identifyValue, String newValue) {
        Identify identify = new Identify().set(identifyValue, newValue);
        Amplitude.getInstance().identify(identify);
    }

    @Override
    public void alertButtonClicked(@Nullable CITControl cc, @NonNull String alertId, String key, int dialogID, ArrayList<Object> inputs) {

        // Inputs are stored before the switch, ahead of the reads of selectedButtonIndex below.
        setInputParams(inputs);

        switch (alertId) {

            // Index "1" flags webview=feedback and pushes the webview screen. Any other index
            // hides the IMAGE_VIEW64 overlay.
            case "BUTTON3_2":
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "selectedButtonIndex").equalsIgnoreCase("1")) {
                    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "webview", "feedback", true);
                    redirect("webview", getCitCoreActivity().getFragmentFromLayout("webview"), "push", true, false, false,false);
                } else {
                    changeObjectProperty(R.id.IMAGE_VIEW64, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                }

                break;

            // Index "1" resets bankselectionexit to "0" and then finishAffinity closes this
            // activity and those below it in the task. Index "0" only resets the value, and other
            // indexes do nothing.
            case "MAIN_VIEW_home":

                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "selectedButtonIndex").equalsIgnoreCase("1")) {
                    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "bankselectionexit", "0", true);
                    getActivity().finishAffinity();
                }
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "selectedButtonIndex").equalsIgnoreCase("0")) {
                    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "bankselectionexit", "0", true);
                }

                break;

            // Unlike BUTTON3_2, no else branch is needed here: the BUTTON3 click already hid
            // IMAGE_VIEW64 before showing this alert.
            case "BUTTON3":
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "selectedButtonIndex").equalsIgnoreCase("1")) {
                    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "webview", "feedback", true);
                    redirect("webview", getCitCoreActivity().getFragmentFromLayout("webview"), "push", true, false, false,false);
                }

                break;

            default:
                break;

        }

    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        // Both onAttach overloads go through _onAttach, so mContext is set whichever one the
        // platform calls.
        _onAttach(activity);

    }

    @Override
    public void onClickEvent(CITControl cc, int id, View view, ArrayList<Object> inputParams) {

        setInputParams(inputParams);
        hideSoftKeyboard(view);

        switch (id) {

            // Any earlier apprating value is removed, and then it is saved as "1". Feedback is
            // hidden and the overlay and RATING are shown. RATING's height animates from
            // "40,420,240,300" to "40,60,240,300", and the thank-you swap is scheduled 750 ms
            // after the animation starts.
            case R.id.BUTTON:
                removeSession("apprating");
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "apprating", "1", true);
                changeObjectProperty(R.id.Feedback, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                changeObjectProperty(R.id.IMAGE_VIEW64, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                changeObjectProperty(R.id.RATING, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                onAddAnimation(R.id.BUTTON, "0.1", "RATING", "height", "40,420,240,300", "40,60,240,300", "", "top", "", getInputParams());
                // FOR THANKYOU ANIMATION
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

            // Same flow as BUTTON, but it hides the Feedback_2 panel instead of Feedback.
            case R.id.BUTTON_2:
                removeSession("apprating");
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "apprating", "1", true);
                changeObjectProperty(R.id.Feedback_2, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                changeObjectProperty(R.id.IMAGE_VIEW64, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                changeObjectProperty(R.id.RATING, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                onAddAnimation(R.id.BUTTON_2, "0.1", "RATING", "height", "40,420,240,300", "40,60,240,300", "", "top", "", getInputParams());
                // FOR THANKYOU ANIMATION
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

            // Marks the app as rated, closes RATING and the overlay, then opens the store listing
            // outside the app.
            case R.id.GoToPlayStore:
                removeSession("apprating");
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "apprating", "1", false);
                changeObjectProperty(R.id.RATING, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                changeObjectProperty(R.id.IMAGE_VIEW64, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                openURL("https://play.google.com/store/apps/details?id=com.torvalin.spinthewheel", "EXTERNAL");
                break;

            // Unlike the other branches, apprating is saved without removing the old session entry
            // first.
            case R.id.Later:
                changeObjectProperty(R.id.RATING, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                changeObjectProperty(R.id.IMAGE_VIEW64, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "apprating", "1", true);
                break;

            // Hides the Feedback panel and overlay, then shows an alert with id BUTTON3. The
            // user's choice returns through alertButtonClicked under "BUTTON3".
            case R.id.BUTTON3:
                removeSession("apprating");
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "apprating", "1", false);
                changeObjectProperty(R.id.Feedback, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                changeObjectProperty(R.id.IMAGE_VIEW64, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                showAlert(R.id.BUTTON3, "", mContext.getResources().getString(R.string.feedback), mContext.getResources().getString(R.string.Not_Now_Go));
                break;

            // Same as BUTTON3 for the Feedback_2 panel; the answer arrives under "BUTTON3_2".
            case R.id.BUTTON3_2:
                removeSession("apprating");
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "apprating", "1", false);
                changeObjectProperty(R.id.Feedback_2, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                changeObjectProperty(R.id.IMAGE_VIEW64, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                showAlert(R.id.BUTTON3_2, "", mContext.getResources().getString(R.string.feedback), mContext.getResources().getString(R.string.Not_Now_Go));
                break;

        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // A cached view is reused instead of reinflating. Inflation passes attachToRoot=false,
        // because the fragment framework attaches the returned view itself.
        mainView = getV();

        if (mainView == null) {

            mainView = inflater.inflate(R.layout.spinhistoryscreen, container, false);
            setV(mainView);

        } else {

            // A view can have only one parent, so a reused view is detached from its old container
            // first; returning it still attached would make the framework throw
            // IllegalStateException.
            ViewGroup parent = (ViewGroup) mainView.getParent();
            if (parent != null) {

                parent.removeView(mainView);

            }

        }

        return mainView;

    }

    @Override
    public void onDestroyView() {

        // The cached view is read before super.onDestroyView. removeAllViews then clears every
        // child of its parent, not only mainView.
        mainView = getV();
        super.onDestroyView();

        if (mainView != null) {

            ViewGroup parent = (ViewGroup) mainView.getParent();
            if (parent != null) {

                parent.removeAllViews();

            }

        }

    }

    @Override
    public void onLoad(String key, int controlID, ArrayList<Object> inputParams) {

        super.onLoad(key, controlID, inputParams);

        // The control registered under key is cast to a View, and its load event is handled only
        // while that view is visible.
        View view = (View) findControlByID(key).getControlAsObject();

        if (view.getVisibility() == View.VISIBLE) {

            setInputParams(inputParams);

            switch (controlID) {

                // MAIN_VIEW_home is the only id dispatched, matching isControlLoadEventConfigured.
                case R.id.MAIN_VIEW_home:

                    handleMainViewLoadevent();
                    break;

            }

        }

    }

    @Override
    public void onScreenLoad() {

        super.onScreenLoad();
        addUserProperty("History- Screen Loaded");

        // Relies on mainView having been set by onCreateView before the screen loads.
        listView = mainView.findViewById(R.id.myListView);

// Create an adapter with an empty list initially
        adapter = new SpinHistoryAdapter(mContext, new ArrayList<>());
        listView.setAdapter(adapter);

// Get the wheel_id session value from session storage
        String wheelIdString = getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "wheel_id");

// Check if wheel_id is not null or empty and is a valid integer
        if (wheelIdString != null && !wheelIdString.isEmpty()) {
            try {
                int wheelId = Integer.parseInt(wheelIdString);
                // The LiveData is observed with this fragment as lifecycle owner. Each database
                // change re-delivers the full list for that wheel.
                AppDatabaseInstance.getInstance(mContext).wheelDao().getSpinHistoryByWheelId(wheelId).observe(this, new Observer<List<SpinHistory>>() {
                    @Override
                    public void onChanged(List<SpinHistory> spinHistories) {
                        // clear followed by addAll replaces the rows rather than appending, so
                        // repeated emissions never duplicate entries.
                        adapter.clear();
                        adapter.addAll(spinHistories);
                        adapter.notifyDataSetChanged();

                        Log.d("History", spinHistories + "");

                        // An empty list shows LABEL_Title3 (HIDDEN "0") and a non-empty one hides
                        // it. For example, 0 rows shows the label and 3 rows hide it.
                        if (spinHistories.size() < 1) {
                            changeObjectProperty(R.id.LABEL_Title3, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                        } else {
                            changeObjectProperty(R.id.LABEL_Title3, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                        }
                    }
                });
            } catch (NumberFormatException e) {
                // wheel_id is not a valid integer, handle the error
                Log.e("SpinHistoryScreen", "NumberFormatException: unable to parse " + wheelIdString + " as integer.", e);
            }
        }

        View backButton = (View) findControlByID("IMAGE_VIEW2").getControlAsObject();
        // A single-finger tap on IMAGE_VIEW2 calls onBack, just as the device back key does.
        backButton.setOnTouchListener(new CITGesture(getCitCoreActivity()) {

            @Override
            public void singleFingerTap(View v) {
                onBack("", false, true);
            }

        });

        View shareButton = (View) findControlByID("IMAGE_VIEW62").getControlAsObject();
        shareButton.setOnTouchListener(new CITGesture(getCitCoreActivity()) {

            @Override
            public void singleFingerTap(View v) {
                // The share text is share_app_2 followed by a blank line and the link. The
                // Amplitude event is logged after the share sheet is requested.
                openShareActivity(R.id.IMAGE_VIEW62, Spinhistoryscreen.this.getResources().getString(R.string.share_app_2) + "\n\n", "https://app-share.example", "");
                Amplitude.getInstance().logEvent("History - Share App");
            }

        });

    }

    @Override
    public void onAttach(@NonNull Context context) {

        super.onAttach(context);
        _onAttach(context);

    }

    private void _onAttach(Context context) {

        mContext = context;

    }

    /**
     * Called from onLoad when MAIN_VIEW_home loads while visible. It currently does nothing.
     */
    public void handleMainViewLoadevent() {
        // write logic to be performed for MAIN_VIEW_home
    }

    @Override
    public boolean isControlLoadEventConfigured(String key) {

        // Case-insensitive, so "main_view_home" also enables the load event. Every other key
        // returns false.
        if ("MAIN_VIEW_home".equalsIgnoreCase(key)) {
            return true;
        } else
            return false;
    }

    @Override
    public boolean onDeviceBack() {

        // Returns true so the back press is treated as handled here after onBack runs.
        onBack("", false, true);
        return true;

    }

    @Override
    public void onResume() {

        super.onResume();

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

}
