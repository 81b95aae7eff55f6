/*
 * Walks the Home side panel from its menu icon through three entries. The test starts the app,
 * taps the icon, and finds the `Sidepanel` fragment among the activity's fragments. It then taps
 * Website and confirms the dialog, taps Share app, and taps Feedback, checking after each step the
 * intent it started or the screen it showed. The panel stays open between the steps, so the same
 * `panel` view is reused for all three taps.
 */
package com.torvalin.spinthewheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.configureit.citapp.CITScreen;
import com.configureit.screennavigation.CITCoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** J16: Home's menu icon shows the side panel; Share app shares; Website asks and Go opens the site; Feedback opens its page. */
@RunWith(RobolectricTestRunner.class)
public class SidePanelTest {

    @Test
    public void websiteAsksThenOpensTheSiteAndFeedbackOpensItsPage() {
        CITCoreActivity.saveSessionValue(RuntimeEnvironment.getApplication(), "language", "en", true);
        // A null launch intent starts the app as the launcher would.
        CITScreen screen = TestApp.start(null);
        // The tap sends real touch events rather than `performClick`, so listeners attached
        // through touch handling also run.
        tap(((Home) screen.currentScreen()).mainView.findViewById(R.id.IMAGE_VIEW2));
        TestApp.idle();
        // The panel is a fragment added to the activity; `get()` fails the test if none was added.
        Sidepanel panel = (Sidepanel) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Sidepanel).findFirst().get();
        // Visibility is checked on the panel's container, since the container is what shows or
        // hides and the fragment's own view does not.
        View panelFrame = (View) panel.mainView.getParent();
        assertEquals(View.VISIBLE, panelFrame.getVisibility());

        tap(panel.mainView.findViewById(R.id.VIEW13));
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Go", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Only the positive button leads on to the site; the intent is read after the looper runs.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        Intent site = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://partner-site.example/bff-test/", site.getDataString());

        tap(panel.mainView.findViewById(R.id.VIEW4));
        // `HomeTest.sharedText` reads the text of the share the activity started; the text must
        // begin with the share string and a blank line before the link.
        assertTrue(HomeTest.sharedText(screen).startsWith(
                RuntimeEnvironment.getApplication().getString(R.string.share_app_2) + "\n\nhttps://"));

        tap(panel.mainView.findViewById(R.id.VIEW5));
        TestApp.idle();
        // Opening Feedback also closes the panel, so the same container now reads `GONE`.
        assertEquals(View.GONE, panelFrame.getVisibility());
        WebView page = ((Webview) screen.currentScreen()).mainView.findViewById(R.id.WEBVIEW);
        assertEquals("file:///android_asset/feature.html", shadowOf(page).getLastLoadedUrl());
    }

    /**
     * The up event comes 50 ms after the down at the same point, which the view treats as a tap
     * rather than a long press or a drag.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
