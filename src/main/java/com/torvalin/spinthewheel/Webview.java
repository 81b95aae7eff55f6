package com.torvalin.spinthewheel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.configureit.citapp.BaseFragment;
import com.hiddenbrains.lib.uicontrols.CITControl;
import com.hiddenbrains.lib.utils.common.ConfigTags;

import java.util.ArrayList;

/**
 * Webview screen: shows the app's page named by the session "webview" (privacy, terms, feedback,
 * about, credit, feature). Back returns to the screen before, or to Home when it is the only one.
 */
public class Webview extends BaseFragment {
    public View mainView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The framework shows and hides this screen without destroying its view, so it is
        // inflated once per screen.
        mainView = inflater.inflate(R.layout.webview, container, false);
        setV(mainView);
        return mainView;
    }

    @Override
    public void onScreenLoad() {
        super.onScreenLoad();
        WebView webView = mainView.findViewById(R.id.WEBVIEW);
        webView.loadUrl("file:///android_asset/"
                + getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "webview") + ".html");
    }

    @Override
    public void onClickEvent(CITControl control, int controlId, View view, ArrayList<Object> parameters) {
        if (controlId == R.id.BUTTON_Back) {
            onDeviceBack();
        }
    }

    @Override
    public boolean onDeviceBack() {
        if (!getCitCoreActivity().popScreen()) {
            changeSidePanelProperties(ConfigTags.SidePanelProperty.CHANGE_CENTER_PANEL, "home", false);
        }
        return true;
    }
}
