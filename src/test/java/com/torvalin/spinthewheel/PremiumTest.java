/*
 * Tests the premium paywall, reached from Home and from the wheel screen, plus the app-rating and
 * feedback prompts, reusing Home's helpers. Purchase requests go to the Billing class, whose last
 * requested product the tests read, while premium state is switched by sending the app's local
 * broadcast. Terms, privacy and feedback pages are checked through the Webview screen and the
 * session key naming the page, then popped.
 */
package com.torvalin.spinthewheel;

import static com.torvalin.spinthewheel.HomeTest.answer;
import static com.torvalin.spinthewheel.HomeTest.app;
import static com.torvalin.spinthewheel.HomeTest.click;
import static com.torvalin.spinthewheel.HomeTest.pop;
import static com.torvalin.spinthewheel.HomeTest.text;
import static com.torvalin.spinthewheel.HomeTest.home;
import static com.torvalin.spinthewheel.HomeTest.later;
import static com.torvalin.spinthewheel.HomeTest.session;
import static com.torvalin.spinthewheel.HomeTest.shown;
import static com.torvalin.spinthewheel.HomeTest.startHome;
import static com.torvalin.spinthewheel.HomeTest.tap;
import static com.torvalin.spinthewheel.HomeTest.wheelScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.configureit.citapp.CITScreen;
import com.configureit.screennavigation.CITCoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.Billing;

/** The paywall on Home (J14) and the wheel screen (J28) against the billing stand-in; the rating prompt (J15). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class PremiumTest {

    private static void pro(CITScreen screen, String flag) {
        // Sends the broadcast the app listens for, with PRO set to the flag. LocalBroadcastManager
        // delivers through the main looper, so idle runs the receivers before the caller checks.
        LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent("YOUR_CUSTOM_ACTION").putExtra("PRO", flag));
        TestApp.idle();
    }

    /** Buy now on the chosen plan starts that plan's purchase, which stays unpaid. */
    private static void buy(View paywall, int plan, String product, String label) {
        // Buy now acts on whichever plan is selected. The session then holds the capitalised plan
        // label, and premium stays "0".
        click(paywall.findViewById(plan));
        click(paywall.findViewById(R.id.BUTTON_BuyNow));
        assertEquals(product, Billing.lastProduct);
        assertEquals(label, session("paywall_plan"));
        assertEquals("0", session("premium"));
    }

    static void onPage(CITScreen screen, String page) {
        // Expects the in-app web screen on the named page, then pops it so the caller resumes
        // where it was.
        assertTrue(screen.currentScreen() instanceof Webview);
        assertEquals(page, session("webview"));
        pop(screen);
    }

    @Test
    public void homePaywallShowsTheStorePricesBuysUnpaidAndFollowsThePremiumBroadcast() {
        CITScreen screen = startHome();
        Home home = home(screen);
        View premium = home.mainView.findViewById(R.id.BUTTON_Premium);
        click(premium);
        View paywall = home.mainView.findViewById(R.id.MAIN_VIEW_lock);
        assertTrue(shown(paywall));
        assertEquals("$49.99", text(paywall, R.id.LABEL_Lifetime_offer_priceNew));
        assertEquals("$4.99", text(paywall, R.id.LABEL_Monthly_offer_priceNew));
        assertEquals("$29.99", text(paywall, R.id.LABEL_Yearly_offer_priceNew));
        assertEquals("$60" + app().getString(R.string.per_year), text(paywall, R.id.LABEL_Yearly_original_priceNew));
        // The expectations agree with one another: $29.99 over 12 months is about $2.50, and
        // $29.99 is about half of $60, matching the 50% label.
        assertEquals("$2.50/month", text(paywall, R.id.LABEL_Yearly_original_priceNew2));
        assertEquals("Save 50% yearly", text(paywall, R.id.LABEL_Yearly_highlightNew));
        assertEquals("Billed yearly at $29.99", text(paywall, R.id.LABEL_BuyNow));
        assertEquals(3, ((ViewPager) paywall.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(3, ((ViewGroup) paywall.findViewById(R.id.ll_dots_container)).getChildCount());
        assertFalse(shown(paywall.findViewById(R.id.LABEL_Skip)));
        assertTrue(paywall.findViewById(R.id.BUTTON_YearlyNew).isSelected());

        // Yearly starts selected, so the bare Buy now must request the yearly product; clearing
        // lastProduct first proves that this click set it.
        Billing.lastProduct = null;
        click(paywall.findViewById(R.id.BUTTON_BuyNow));
        assertEquals("yearly", Billing.lastProduct);
        assertEquals("Yearly", session("paywall_plan"));
        buy(paywall, R.id.BUTTON_MonthlyNew, "monthly", "Monthly");
        buy(paywall, R.id.BUTTON_LifetimeNew, "lifetime", "Lifetime");
        // Unpaid purchases leave the premium button visible.
        assertTrue(shown(premium));

        click(paywall.findViewById(R.id.IMAGE_VIEW_Close));
        assertFalse(shown(paywall));
        click(premium);
        assertTrue(shown(paywall));
        click(paywall.findViewById(R.id.BUTTON));
        onPage(screen, "terms");
        click(paywall.findViewById(R.id.BUTTON3));
        onPage(screen, "privacy");

        // A PRO flag of "1" stores premium, hides the premium button and shows the rating view on
        // the paywall; "0" brings the button back.
        pro(screen, "1");
        assertEquals("1", session("premium"));
        assertFalse(shown(premium));
        assertTrue(shown(paywall.findViewById(R.id.RATING)));
        pro(screen, "0");
        assertTrue(shown(premium));

        // Prices come on resume; without them the button tells of no connection instead.
        click(paywall.findViewById(R.id.IMAGE_VIEW_Close));
        // Clearing the saved lifetime price makes the next open show the no-connection toast and
        // keep the paywall closed.
        CITCoreActivity.saveSessionValue(app(), "premium_lifetime_price_micros", "", true);
        click(premium);
        assertEquals(app().getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertFalse(shown(paywall));
    }

    @Test
    public void wheelScreenPaywallBuysUnpaidAndFollowsThePremiumBroadcast() {
        CITScreen screen = startHome();
        // The quick spin button puts the Yes or No wheel on screen, whose paywall must behave like
        // Home's.
        click(home(screen).mainView.findViewById(R.id.spinButton));
        Wheelscreen wheel = wheelScreen(screen, "Yes or No");
        View premium = wheel.mainView.findViewById(R.id.BUTTON_Premium);
        click(premium);
        View paywall = wheel.mainView.findViewById(R.id.MAIN_VIEW_lock);
        assertTrue(shown(paywall));
        assertEquals("$49.99", text(paywall, R.id.LABEL_Lifetime_offer_priceNew));
        buy(paywall, R.id.BUTTON_LifetimeNew, "lifetime", "Lifetime");
        pro(screen, "1");
        assertFalse(shown(premium));
        pro(screen, "0");
        assertTrue(shown(premium));
    }

    // ---- J15 ----

    @Test
    public void ratingPromptAfterAResultLeadsToTheStoreAndNoLeadsToFeedback() {
        CITScreen screen = startHome();
        click(home(screen).mainView.findViewById(R.id.spinButton));
        Wheelscreen wheel = wheelScreen(screen, "Yes or No");
        View prompt = wheel.mainView.findViewById(R.id.Feedback);
        // Spins the wheel. The prompt is still hidden 4000 ms later and shown after a further 5500
        // ms, 9500 ms in all.
        click(wheel.mainView.findViewById(R.id.IMAGE_VIEW_Spinner));
        later(4000);
        assertFalse(shown(prompt));
        later(5500);
        assertTrue(shown(prompt));

        // BUTTON hides the prompt and opens the rating view. After 750 ms, GoToPlayStore sends a
        // view intent, closes the rating view and records apprating "1".
        click(wheel.mainView.findViewById(R.id.BUTTON));
        assertFalse(shown(prompt));
        View rating = wheel.mainView.findViewById(R.id.RATING);
        assertTrue(shown(rating));
        later(750);
        click(wheel.mainView.findViewById(R.id.GoToPlayStore));
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
        assertFalse(shown(rating));
        assertEquals("1", session("apprating"));

        // BUTTON3_2 leads to a dialog whose positive button, Go, opens the feedback page.
        click(wheel.mainView.findViewById(R.id.BUTTON3_2));
        answer(DialogInterface.BUTTON_POSITIVE); // "Go"
        onPage(screen, "feedback");
    }

    @Test
    public void ratingButtonsOnHomeAndTheHistoryScreen() {
        CITScreen screen = startHome();
        Home home = home(screen);
        // BUTTON_2 hides the Feedback_2 prompt, opens the rating view and records apprating at
        // once. After 750 ms the animation shows, and tapping the overlay closes the rating view.
        click(home.mainView.findViewById(R.id.BUTTON_2));
        assertFalse(shown(home.mainView.findViewById(R.id.Feedback_2)));
        assertTrue(shown(home.mainView.findViewById(R.id.RATING)));
        assertEquals("1", session("apprating"));
        later(750);
        assertTrue(shown(home.mainView.findViewById(R.id.animation_view5)));
        tap(home.mainView.findViewById(R.id.IMAGE_VIEW64));
        assertFalse(shown(home.mainView.findViewById(R.id.RATING)));
        click(home.mainView.findViewById(R.id.BUTTON3));
        answer(DialogInterface.BUTTON_POSITIVE); // "Go"
        onPage(screen, "feedback");

        // Pushed straight from Home to reach the history screen's own rating buttons.
        home.redirect("spinhistoryscreen", screen.getFragmentFromLayout("spinhistoryscreen"), "push", true, false, false, false);
        TestApp.idle();
        Spinhistoryscreen history = (Spinhistoryscreen) screen.currentScreen();
        View rating = history.mainView.findViewById(R.id.RATING);
        click(history.mainView.findViewById(R.id.BUTTON));
        assertTrue(shown(rating));
        later(750);
        // Later closes both the rating view and its overlay.
        click(history.mainView.findViewById(R.id.Later));
        assertFalse(shown(rating));
        assertFalse(shown(history.mainView.findViewById(R.id.IMAGE_VIEW64)));

        click(history.mainView.findViewById(R.id.BUTTON3_2));
        // Not now closes the feedback prompt without leaving the history screen.
        answer(DialogInterface.BUTTON_NEGATIVE); // "Not now"
        assertFalse(shown(history.mainView.findViewById(R.id.Feedback_2)));
        assertTrue(screen.currentScreen() instanceof Spinhistoryscreen);
    }
}
