/*
 * Carries the framework calls the screens make. The view saved by setV backs findControlByID and
 * changeObjectProperty, which do nothing or return a control over null until it is set. Navigation
 * goes to the CITCoreActivity's screen stack, and session reads and writes use the application
 * context saved in onAttach. showAlert stores the chosen button's index and title in a map that
 * getStringValueFromType reads back for any type other than SESSION.
 */
package com.configureit.citapp;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.configureit.screennavigation.CITCoreActivity;
import com.configureit.screennavigation.CITCoreFragment;
import com.hiddenbrains.lib.uicontrols.CITControl;
import com.hiddenbrains.lib.utils.common.ConfigTags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app builder's BaseFragment (served by no registry): the calls its screens make
 * on the framework, done for real on Android views, intents, dialogs and the session store.
 */
public class BaseFragment extends CITCoreFragment {
    private View cachedView;
    private ArrayList<Object> inputParams = new ArrayList<>();
    private final Map<String, String> response = new HashMap<>();
    private Context appContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appContext = context.getApplicationContext();
    }

    public View getV() {
        return cachedView;
    }

    public void setV(View view) {
        cachedView = view;
    }

    public void setInputParams(ArrayList<Object> parameters) {
        inputParams = parameters == null ? new ArrayList<>() : parameters;
    }

    public ArrayList<Object> getInputParams() {
        return inputParams;
    }

    public CITCoreActivity getCitCoreActivity() {
        return (CITCoreActivity) getActivity();
    }

    public void hideSoftKeyboard(View view) {
        if (view != null && getActivity() != null) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Pushes the screen; "push" and "present" both stack it over the current one. */
    public void redirect(String layout, Fragment screen, String mode, boolean animate, boolean a, boolean b, boolean c) {
        getCitCoreActivity().pushScreen(screen);
    }

    public void onBack(String layout, boolean animate, boolean pop) {
        getCitCoreActivity().popScreen();
    }

    /** SESSION reads the session store, RESPONSE the last alert's answer; never null. */
    public String getStringValueFromType(ConfigTags.SOURCE_TYPE type, String key) {
        if (type == ConfigTags.SOURCE_TYPE.SESSION) {
            return CITCoreActivity.getSessionValue(appContext, key);
        }
        String value = response.get(key);
        return value == null ? "" : value;
    }

    public void removeSession(String key) {
        CITCoreActivity.saveSessionValue(appContext, key, "", true);
    }

    public CITControl findControlByID(String name) {
        int id = getResources().getIdentifier(name, "id", appContext.getPackageName());
        return new CITControl(find(id));
    }

    private View find(int id) {
        return cachedView == null ? null : cachedView.findViewById(id);
    }

    /** HIDDEN "1" hides (GONE) and anything else shows; VALUE sets a text control's text. */
    public void changeObjectProperty(int id, ConfigTags.PROPERTY_TYPE property, String value) {
        View view = find(id);
        if (view == null) {
            return;
        }
        if (property == ConfigTags.PROPERTY_TYPE.HIDDEN) {
            view.setVisibility("1".equals(value) ? View.GONE : View.VISIBLE);
        } else if (view instanceof TextView) {
            ((TextView) view).setText(value);
        }
    }

    /** A dialog with the comma-separated buttons; the answer reaches alertButtonClicked. */
    public void showAlert(int id, String title, String message, String buttons) {
        String name = getResources().getResourceEntryName(id);
        String[] titles = buttons.split(",");
        int[] which = titles.length == 1 ? new int[]{DialogInterface.BUTTON_POSITIVE}
                : titles.length == 2 ? new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}
                : new int[]{DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE};
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message).create();
        for (int i = 0; i < titles.length && i < 3; i++) {
            final int index = i;
            dialog.setButton(which[i], titles[i].trim(), (d, w) -> {
                response.put("selectedButtonIndex", String.valueOf(index));
                response.put("selectedButtonTitle", titles[index].trim());
                alertButtonClicked(new CITControl(find(id)),
                        name, "", index, getInputParams());
            });
        }
        dialog.show();
    }

    /** Moves the named control from one "x,y,w,h" (dp) to the other over the duration in seconds. */
    public void onAddAnimation(int sourceId, String seconds, String target, String property, String from,
                               String to, String a, String b, String c, ArrayList<Object> parameters) {
        View view = (View) findControlByID(target).getControlAsObject();
        String[] start = from.split(",");
        String[] end = to.split(",");
        float dp = getResources().getDisplayMetrics().density;
        ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("x", Float.parseFloat(start[0]) * dp, Float.parseFloat(end[0]) * dp),
                PropertyValuesHolder.ofFloat("y", Float.parseFloat(start[1]) * dp, Float.parseFloat(end[1]) * dp))
                .setDuration((long) (Double.parseDouble(seconds) * 1000)).start();
    }

    public void openURL(String url, String mode) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void openShareActivity(int id, String text, String url, String subject) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text + url);
        startActivity(Intent.createChooser(send, null));
    }

    /** LEFT_PANEL_SHOW shows the side panel; CHANGE_CENTER_PANEL puts that layout's screen in the center. */
    public void changeSidePanelProperties(ConfigTags.SidePanelProperty property, String layout, boolean animate) {
        CITCoreActivity activity = getCitCoreActivity();
        if (property == ConfigTags.SidePanelProperty.LEFT_PANEL_SHOW) {
            activity.showSidePanel(activity.getFragmentFromLayout("sidepanel"));
        } else {
            activity.setCenterScreen(activity.getFragmentFromLayout(layout));
        }
    }

    /** Analytics stand-in: logs the event. */
    public void addGoogleAnalyticsEvent(String category, String action, String label, ArrayList<Object> parameters) {
        Log.d("Analytics", category + " / " + action);
    }
}
