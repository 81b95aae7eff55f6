/*
 * Walks the first run from Welcome. Get started asks for ad consent and notification permission,
 * enqueues the unique notification work and opens the language list. Picking Hindi and then
 * English re-creates the activity each time, and Home's app name shows which language is live. A
 * last start checks that a saved language opens Home directly. The second test opens Privacy and
 * Terms from Welcome and leaves them by system back and by the page's Back button.
 */
package com.torvalin.spinthewheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.configureit.citapp.CITScreen;
import com.configureit.screennavigation.CITCoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.Ads;

/** J1-J5: first run through Welcome and the language screen to Home; Privacy/Terms pages and back. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Test
    public void getStartedSetsUpAndChoosingALanguageOpensHomeFromThenOn() throws Exception {
        // No language is saved yet, so CITScreen opens Welcome.
        CITScreen screen = TestApp.start(null);
        assertTrue(screen.currentScreen() instanceof Welcome);

        screen.findViewById(R.id.BUTTON5).performClick();
        TestApp.idle();
        assertTrue(Ads.requests.contains("Consent"));
        assertEquals("android.permission.POST_NOTIFICATIONS",
                shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // Exactly one entry under the unique name notification means Get started enqueued the work
        // once.
        List<WorkInfo> work = WorkManager.getInstance(screen).getWorkInfosForUniqueWork("notification").get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        assertTrue(screen.currentScreen() instanceof Language);

        ListView languages = ((Language) screen.currentScreen()).mainView.findViewById(R.id.LIST_Language);
        // populateItems makes the shadow list build its rows so that an item click can be
        // performed.
        shadowOf(languages).populateItems();
        // Position 1 is Hindi in Language's list.
        shadowOf(languages).performItemClick(1);
        TestApp.idle();
        assertEquals("hi", CITCoreActivity.getSessionValue(screen, "language"));
        // The choice re-creates the activity, which opens Home in that language.
        Home home = homeNamed("स्पिन द व्हील");
        // Reaches the language screen a second way, through the side panel opened from Home.
        HomeTest.tap(home.mainView.findViewById(R.id.IMAGE_VIEW2));
        // After recreate a new activity instance is shown, so TestApp.shown is used and not
        // screen.
        Sidepanel panel = (Sidepanel) TestApp.shown().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Sidepanel).findFirst().get();
        HomeTest.tap(panel.mainView.findViewById(R.id.VIEW11));
        languages = ((Language) TestApp.shown().currentScreen()).mainView.findViewById(R.id.LIST_Language);
        shadowOf(languages).populateItems();
        // Position 0 is English.
        shadowOf(languages).performItemClick(0);
        TestApp.idle();
        homeNamed("Spin the Wheel");

        // A fresh start with the saved language skips Welcome.
        assertTrue(TestApp.start(null).currentScreen() instanceof Home);
    }

    @Test
    public void privacyAndTermsOpenTheirPagesAndBackReturns() {
        CITScreen screen = TestApp.start(null);

        screen.findViewById(R.id.BUTTON27).performClick();
        TestApp.idle();
        assertEquals("file:///android_asset/privacy.html", shownPage(screen));
        // Opening the page from Welcome sets the session's previousscreen to Language.
        assertEquals("Language", CITCoreActivity.getSessionValue(screen, "previousscreen"));
        // System back pops the page and returns to Welcome.
        screen.getOnBackPressedDispatcher().onBackPressed();
        TestApp.idle();
        assertTrue(screen.currentScreen() instanceof Welcome);

        screen.findViewById(R.id.BUTTON28).performClick();
        TestApp.idle();
        assertEquals("file:///android_asset/terms.html", shownPage(screen));
        ((Webview) screen.currentScreen()).mainView.findViewById(R.id.BUTTON_Back).performClick();
        TestApp.idle();
        assertTrue(screen.currentScreen() instanceof Welcome);
    }

    private static Home homeNamed(String appName) {
        assertTrue(TestApp.shown().currentScreen() instanceof Home);
        Home home = (Home) TestApp.shown().currentScreen();
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view that contains the text, so the next line requires an
        // exact match.
        home.mainView.findViewsWithText(found, appName, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(found.stream().anyMatch(v -> appName.contentEquals(((TextView) v).getText())));
        return home;
    }

    private static String shownPage(CITScreen screen) {
        WebView page = ((Webview) screen.currentScreen()).mainView.findViewById(R.id.WEBVIEW);
        // The shadow reports the last URL loaded, which Webview builds from the session's webview
        // value.
        return shadowOf(page).getLastLoadedUrl();
    }
}
