package com.configureit.screennavigation;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app builder's CITCoreActivity (its framework is served by no registry): a
 * center panel holding a stack of screens, each in its own frame, a left side panel, the session
 * store over SharedPreferences, and device back handed to the current screen.
 */
public class CITCoreActivity extends FragmentActivity {
    private static final String SESSION = "cit_session";
    private final List<Fragment> screens = new ArrayList<>();
    private final List<View> frames = new ArrayList<>();
    private FrameLayout center;
    private FrameLayout sidePanel;

    public static void saveSessionValue(Context context, String key, String value, boolean persist) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getSessionValue(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(SESSION, Context.MODE_PRIVATE);
    }

    /** The screen of a layout name; the app's activity names its screens. */
    public Fragment getFragmentFromLayout(String layout) {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app opens its screens from the session, so no saved screen is restored.
        super.onCreate(null);
        FrameLayout root = new FrameLayout(this);
        center = new FrameLayout(this);
        sidePanel = new FrameLayout(this);
        sidePanel.setId(View.generateViewId());
        sidePanel.setBackgroundColor(Color.WHITE);
        sidePanel.setClickable(true);
        sidePanel.setVisibility(View.GONE);
        root.addView(center, new FrameLayout.LayoutParams(-1, -1));
        root.addView(sidePanel, new FrameLayout.LayoutParams(
                (int) (300 * getResources().getDisplayMetrics().density), -1, Gravity.START));
        setContentView(root);
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (sidePanel.getVisibility() == View.VISIBLE) {
                    sidePanel.setVisibility(View.GONE);
                } else if (!(currentScreen() instanceof CITCoreFragment
                        && ((CITCoreFragment) currentScreen()).onDeviceBack()) && !popScreen()) {
                    finish();
                }
            }
        });
    }

    public Fragment currentScreen() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1);
    }

    /** Puts the screen alone in the center panel and closes the side panel. */
    public void setCenterScreen(Fragment screen) {
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        for (Fragment old : screens) {
            tx.remove(old);
        }
        List<View> oldFrames = new ArrayList<>(frames);
        screens.clear();
        frames.clear();
        tx.runOnCommit(() -> {
            for (View frame : oldFrames) {
                center.removeView(frame);
            }
        });
        add(tx, screen);
        sidePanel.setVisibility(View.GONE);
    }

    /** Pushes the screen over the current one, which pauses until it shows again. */
    public void pushScreen(Fragment screen) {
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        if (currentScreen() != null) {
            tx.hide(currentScreen()).setMaxLifecycle(currentScreen(), Lifecycle.State.STARTED);
        }
        add(tx, screen);
    }

    /** Pops the current screen; false when it is the last one. */
    public boolean popScreen() {
        if (screens.size() < 2) {
            return false;
        }
        Fragment top = screens.remove(screens.size() - 1);
        View frame = frames.remove(frames.size() - 1);
        getSupportFragmentManager().beginTransaction().remove(top).show(currentScreen())
                .setMaxLifecycle(currentScreen(), Lifecycle.State.RESUMED)
                .runOnCommit(() -> center.removeView(frame)).commitAllowingStateLoss();
        return true;
    }

    public void showSidePanel(Fragment panel) {
        if (getSupportFragmentManager().findFragmentById(sidePanel.getId()) == null) {
            getSupportFragmentManager().beginTransaction().add(sidePanel.getId(), panel).commitAllowingStateLoss();
        }
        sidePanel.setVisibility(View.VISIBLE);
    }

    private void add(FragmentTransaction tx, Fragment screen) {
        FrameLayout frame = new FrameLayout(this);
        frame.setId(View.generateViewId());
        center.addView(frame, new FrameLayout.LayoutParams(-1, -1));
        screens.add(screen);
        frames.add(frame);
        tx.add(frame.getId(), screen).commitAllowingStateLoss();
    }
}
