/*
 * Builds the app's side menu screen on the framework's BaseFragment. The layout is inflated once,
 * cached through setV/getV, and moved off its old parent when the view is created again.
 * onScreenLoad puts a single-tap gesture on each menu row. Most rows log an analytics event;
 * several also store a session value naming a page before switching the center panel to the
 * "webview" screen. The website row only raises an alert, and alertButtonClicked opens the
 * external site when the alert's chosen button matches.
 */
package com.torvalin.spinthewheel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.configureit.citapp.BaseFragment;
import com.configureit.gesture.CITGesture;
import com.configureit.screennavigation.CITCoreActivity;
import com.configureit.screennavigation.CITCoreFragment;
import com.hiddenbrains.lib.uicontrols.CITControl;
import com.hiddenbrains.lib.utils.common.ConfigTags;

import java.util.ArrayList;

public class Sidepanel extends BaseFragment {
    /**
     * Holds the runtime class name, which for this class is com.torvalin.spinthewheel.Sidepanel.
     */
    public final String TAG = this.getClass().getName();
    /**
     * Root view returned by onCreateView. It is re-read from getV() in onCreateView and
     * onDestroyView, so it follows the view cached by the base class.
     */
    public View mainView;

    /**
     * Receives the name of the control whose alert was answered. param is stored as input params
     * first, so later getters see this event's data. Only "VIEW13" is handled; any other name
     * falls through the switch and nothing happens.
     */
    @Override
    public void alertButtonClicked(@Nullable CITControl citControl, @NonNull String sClickImageName, String alertMode, int item, ArrayList<Object> param) {
        setInputParams(param);
        switch (sClickImageName) {

            case "VIEW13":
                // Reads selectedButtonTitle from the response source and accepts either of two
                // titles, ignoring case. Any other button closes the alert without opening
                // anything.
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "selectedButtonTitle").equalsIgnoreCase("Go") ||
                        getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "selectedButtonTitle").equalsIgnoreCase("चलो")) {
                    openURL("https://partner-site.example/bff-test/", "EXTERNAL");
                }
                break;
        }
    }

    /**
     * Activity-based attach callback. It and the Context overload below both go to _onAttach, so
     * mContext is set whichever one is called.
     */
    @Override

    public void onAttach(Activity a) {
        super.onAttach(a);
        _onAttach(a);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Reuses the view the base class cached from an earlier creation, so the same view objects
        // and the touch listeners attached to them are kept.
        mainView = getV();
        if (mainView == null) {
            // First creation: the layout is inflated with attachToRoot false because the
            // fragment's container adds the returned view itself. setV then caches it for later
            // creations.
            mainView = inflater.inflate(R.layout.sidepanel, container, false);
            setV(mainView);
        } else {
            // A cached view may still sit in its previous container. Android refuses to add a view
            // that already has a parent, so it is detached before being returned.
            final ViewGroup parent = (ViewGroup) mainView.getParent();
            if (parent != null) {
                parent.removeView(mainView);
            }
        }


        return mainView;
    }


    @Override
    public void onDestroyView() {
        // Fetches the cached view before the base teardown, then clears its parent container.
        // removeAllViews drops every child of that parent, not only this view.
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
    public void onLoad(String sImageName, int viewId, ArrayList<Object> param) {
        super.onLoad(sImageName, viewId, param);

        // Looks up the control named by sImageName and casts its object to View. Input params are
        // stored and the load is dispatched only while that view is visible.
        View view = (View) findControlByID(sImageName).getControlAsObject();
        if (view.getVisibility() == View.VISIBLE) {
            setInputParams(param);
            // Dispatches on the Android view id. Only the main side panel id is handled, matching
            // the single name accepted by isControlLoadEventConfigured.
            switch (viewId) {
                case R.id.MAIN_VIEW_sidepanel:
                    handleMainViewLoadevent();
                    break;

            }
        }

    }

    public void handleMainViewLoadevent() {

    }


    @Override
    public boolean isControlLoadEventConfigured(String sImageName) {
        boolean bLoadValue = false;

        // The literal is the receiver, so the match ignores case and a null name simply returns
        // false rather than throwing; every other name also returns false.
        if ("MAIN_VIEW_sidepanel".equalsIgnoreCase(sImageName)) {
            bLoadValue = true;
        }
        return bLoadValue;
    }


    @Override
    public void onScreenLoad() {
        super.onScreenLoad();

        // Each row is looked up by name and cast to View. CITGesture is built with the core
        // activity, and only its single-finger tap is overridden here.
        View VIEW1 = (View) findControlByID("VIEW1").getControlAsObject();
        VIEW1.setOnTouchListener(new CITGesture(getCitCoreActivity()) {
            @Override
            public void singleFingerTap(View v) {
                // Logs the Home event with the current input params, then switches the center
                // panel to the "home" screen.
                Sidepanel.this.addGoogleAnalyticsEvent("SidePanel", "Home", "", Sidepanel.this.getInputParams());
                Sidepanel.this.changeSidePanelProperties(ConfigTags.SidePanelProperty.CHANGE_CENTER_PANEL, "home", false);
            }
        });


        View VIEW4 = (View) findControlByID("VIEW4").getControlAsObject();
        VIEW4.setOnTouchListener(new CITGesture(getCitCoreActivity()) {
            @Override
            public void singleFingerTap(View v) {
                // Shares the share_app_2 text followed by two blank lines, with the app site
                // passed as a separate argument, tagged with the VIEW4 id.
                Sidepanel.this.openShareActivity(R.id.VIEW4, getResources().getString(R.string.share_app_2) + "\n\n",
                        "https://app-site.example", "");
            }
        });

        View VIEW_Test = (View) findControlByID("VIEW_Test").getControlAsObject();
        VIEW_Test.setOnTouchListener(new CITGesture(getCitCoreActivity()) {
            @Override
            public void singleFingerTap(View v) {
            }
        });
        View VIEW5 = (View) findControlByID("VIEW5").getControlAsObject();
        VIEW5.setOnTouchListener(new CITGesture(getCitCoreActivity()) {
            @Override
            public void singleFingerTap(View v) {
                Sidepanel.this.addGoogleAnalyticsEvent("SidePanel", "Feedback", "", Sidepanel.this.getInputParams());
                // The session value is saved before the panel change, so it is already stored when
                // the "webview" screen is switched in. VIEW6, VIEW14, VIEW8, VIEW9 and VIEW12
                // repeat this with their own page name.
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "webview", "feature", true);
                Sidepanel.this.changeSidePanelProperties(ConfigTags.SidePanelProperty.CHANGE_CENTER_PANEL, "webview", false);
            }
        });
        View VIEW6 = (View) findControlByID("VIEW6").getControlAsObject();
        VIEW6.setOnTouchListener(new CITGesture(getCitCoreActivity()) {
            @Override
            public void singleFingerTap(View v) {
                Sidepanel.this.addGoogleAnalyticsEvent("SidePanel", "ContactUs", "", Sidepanel.this.getInputParams());
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "webview", "feedback", true);
                Sidepanel.this.changeSidePanelProperties(ConfigTags.SidePanelProperty.CHANGE_CENTER_PANEL, "webview", false);
            }
        });
        View VIEW13 = (View) findControlByID("VIEW13").getControlAsObject();
        VIEW13.setOnTouchListener(new CITGesture(getCitCoreActivity()) {
            @Override
            public void singleFingerTap(View v) {
                // This tap logs and asks. Opening the site happens in alertButtonClicked under
                // "VIEW13" once the user picks Go.
                Sidepanel.this.addGoogleAnalyticsEvent("SidePanel", "Website", "", Sidepanel.this.getInputParams());
                Sidepanel.this.showAlert(R.id.VIEW13, "", getResources().getString(R.string.visit_website), getResources().getString(R.string.Not_Now_Go));
            }
        });
        View VIEW14 = (View) findControlByID("VIEW14").getControlAsObject();
        VIEW14.setOnTouchListener(new CITGesture(getCitCoreActivity()) {
            @Override
            public void singleFingerTap(View v) {
                Sidepanel.this.addGoogleAnalyticsEvent("SidePanel", "About", "", Sidepanel.this.getInputParams());
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "webview", "about", true);
                Sidepanel.this.changeSidePanelProperties(ConfigTags.SidePanelProperty.CHANGE_CENTER_PANEL, "webview", false);
            }
        });
        View VIEW7 = (View) findControlByID("VIEW7").getControlAsObject();
        VIEW7.setOnTouchListener(new CITGesture(getCitCoreActivity()) {
            @Override
            public void singleFingerTap(View v) {

                // The two conditions are opposites, so exactly one block runs per tap. Each logs
                // the More event and sets HIDDEN to "0" on VIEW8, VIEW9 and VIEW12, showing the
                // terms, privacy and credit rows.
                if (Sidepanel.this.getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "loginparam").equalsIgnoreCase("1")) {
                    Sidepanel.this.addGoogleAnalyticsEvent("SidePanel", "More", "", Sidepanel.this.getInputParams());
                    Sidepanel.this.changeObjectProperty(R.id.VIEW8, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                    Sidepanel.this.changeObjectProperty(R.id.VIEW9, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                    Sidepanel.this.changeObjectProperty(R.id.VIEW12, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                }
                if (!Sidepanel.this.getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "loginparam").equalsIgnoreCase("1")) {
                    Sidepanel.this.addGoogleAnalyticsEvent("SidePanel", "More", "", Sidepanel.this.getInputParams());
                    Sidepanel.this.changeObjectProperty(R.id.VIEW8, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                    Sidepanel.this.changeObjectProperty(R.id.VIEW9, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                    Sidepanel.this.changeObjectProperty(R.id.VIEW12, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                }

            }
        });
        View VIEW8 = (View) findControlByID("VIEW8").getControlAsObject();
        VIEW8.setOnTouchListener(new CITGesture(getCitCoreActivity()) {
            @Override
            public void singleFingerTap(View v) {
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "webview", "terms", true);
                Sidepanel.this.changeSidePanelProperties(ConfigTags.SidePanelProperty.CHANGE_CENTER_PANEL, "webview", false);
            }
        });
        View VIEW9 = (View) findControlByID("VIEW9").getControlAsObject();
        VIEW9.setOnTouchListener(new CITGesture(getCitCoreActivity()) {
            @Override
            public void singleFingerTap(View v) {
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "webview", "privacy", true);
                Sidepanel.this.changeSidePanelProperties(ConfigTags.SidePanelProperty.CHANGE_CENTER_PANEL, "webview", false);
            }
        });
        View VIEW11 = (View) findControlByID("VIEW11").getControlAsObject();
        VIEW11.setOnTouchListener(new CITGesture(getCitCoreActivity()) {
            @Override
            public void singleFingerTap(View v) {
                Sidepanel.this.addGoogleAnalyticsEvent("SidePanel", "Language", "", Sidepanel.this.getInputParams());
                // Switches straight to the "language" screen; unlike the webview rows, no session
                // value is stored first.
                Sidepanel.this.changeSidePanelProperties(ConfigTags.SidePanelProperty.CHANGE_CENTER_PANEL, "language", false);
            }
        });
        View VIEW12 = (View) findControlByID("VIEW12").getControlAsObject();
        VIEW12.setOnTouchListener(new CITGesture(getCitCoreActivity()) {
            @Override
            public void singleFingerTap(View v) {
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "webview", "credit", true);
                Sidepanel.this.changeSidePanelProperties(ConfigTags.SidePanelProperty.CHANGE_CENTER_PANEL, "webview", false);
            }
        });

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

    private Context mContext;

    /**
     * Both onAttach overloads end here, so mContext holds the most recent context passed in.
     */
    private void _onAttach(Context context) {
        mContext = context;
    }


}
