/*
 * Tests Home's wheel list, template tiles, navigation and back handling under Robolectric, and
 * provides package-private static helpers that the history and premium tests import. The helpers
 * share one pattern: act on a view, then run pending main-looper work through TestApp.idle so
 * assertions see the settled UI. Database reads and writes go through db on a worker thread and
 * block for the result. Rows are found among the RecyclerView's laid-out children, so the tall
 * screen qualifier on the class keeps every row on screen. Session values written with
 * saveSessionValue steer which screen and mode the app opens in.
 */
package com.torvalin.spinthewheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.configureit.citapp.CITScreen;
import com.configureit.screennavigation.CITCoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import standin.Ads;

/** Home (J6-J13) as a returning user runs it; the helpers serve HistoryTest and PremiumTest too. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class HomeTest {
    /**
     * Running offset in milliseconds added to each tap's event time. It only grows, so every tap
     * lands a second after the one before, even when the looper clock has not moved.
     */
    private static long taps;

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Keys the app has cleared compare equal to "" in these tests, not null.
     */
    static String session(String key) {
        return CITCoreActivity.getSessionValue(app(), key);
    }

    /** Language chosen and newuser "1": the app opens on Home with its list loaded. */
    static CITScreen startHome() {
        CITCoreActivity.saveSessionValue(app(), "language", "en", true);
        // Setting newuser skips the entry animation and its delayed ad; the last test leaves it
        // unset to see both.
        CITCoreActivity.saveSessionValue(app(), "newuser", "1", true);
        CITScreen screen = TestApp.start(null);
        // Returns only after the list has laid out at least one row, so callers can search rows
        // straight away.
        assertTrue(TestApp.waitFor(() -> list(screen).getChildCount() > 0));
        return screen;
    }

    /**
     * Casts whatever screen is current, so it throws ClassCastException unless Home is on top.
     */
    static Home home(CITScreen screen) {
        return (Home) screen.currentScreen();
    }

    static RecyclerView list(CITScreen screen) {
        return home(screen).mainView.findViewById(R.id.recyclerView);
    }

    /**
     * Runs the call on a new single-thread executor and blocks on get, keeping Room work off the
     * test's main thread. Any failure, including an exception thrown inside the call and wrapped
     * by the future, becomes an AssertionError carrying the cause, so callers need no throws
     * clauses.
     */
    static <T> T db(Callable<T> call) {
        try {
            return Executors.newSingleThreadExecutor().submit(call).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static WheelDao dao() {
        return AppDatabaseInstance.getInstance(app()).wheelDao();
    }

    /**
     * Inserts the wheel, then two sections named Red and Blue keyed by the row id Room returned,
     * and hands that id back narrowed to int. A null theme is stored as is, and Home then shows
     * its default wheel icon, as the list test checks.
     */
    static int addWheel(String title, String theme) {
        return db(() -> {
            Wheel wheel = new Wheel();
            wheel.title = title;
            wheel.colortheme = theme;
            int id = (int) dao().insertWheel(wheel);
            dao().insertWheelSections(Arrays.asList(new WheelSection(id, "Red", "#FF0000", 1),
                    new WheelSection(id, "Blue", "#0000FF", 1)));
            return id;
        });
    }

    static void addSpin(int wheelId, String result, Date when) {
        db(() -> {
            SpinHistory spin = new SpinHistory();
            spin.wheelId = wheelId;
            spin.result = result;
            spin.dateTime = when;
            dao().insertSpinHistory(spin);
            // Callable must return a value, so null is returned for none.
            return null;
        });
    }

    /** The saved wheel's title in Room, null when there is none. */
    static String title(int id) {
        Wheel wheel = db(() -> dao().getWheelById(id));
        return wheel == null ? null : wheel.title;
    }

    /** A single tap; taps lie a second apart, so two never make a double tap. */
    static void tap(View view) {
        // With an unchanged uptime, the first tap lands at uptime plus 1000 ms and the next at
        // uptime plus 2000 ms. Down and up share the same down time, the up comes 10 ms later, and
        // both hit (1, 1) inside the view.
        long t = SystemClock.uptimeMillis() + (taps += 1000);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        TestApp.idle();
    }

    static void click(View view) {
        view.performClick();
        TestApp.idle();
    }

    static void later(long millis) {
        // Advances the paused main looper's clock by the given time and runs every message that
        // falls due. This is how delayed popups, animations and ads are reached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Button constants need not match labels: the delete dialog's positive button answers No, so
     * callers note the label beside each call.
     */
    static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        TestApp.idle();
    }

    /**
     * Goes through the back dispatcher so registered callbacks, such as closing the side panel or
     * the exit step, run as for a system back.
     */
    static void back(CITScreen screen) {
        screen.getOnBackPressedDispatcher().onBackPressed();
        TestApp.idle();
    }

    static void pop(CITScreen screen) {
        screen.popScreen();
        TestApp.idle();
    }

    /** The wheel screen, once it shows that title (any title when null). */
    static Wheelscreen wheelScreen(CITScreen screen, String title) {
        // Polls until the wheel screen is current and, when a title is given, its title label
        // matches; a wheel screen showing another title keeps the wait going.
        assertTrue(TestApp.waitFor(() -> screen.currentScreen() instanceof Wheelscreen && (title == null
                || title.contentEquals(text(((Wheelscreen) screen.currentScreen()).mainView, R.id.LABEL_Title)))));
        return (Wheelscreen) screen.currentScreen();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Visible with all its parents (windows report not shown under Robolectric). */
    static boolean shown(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    static String sharedText(CITScreen screen) {
        // Consumes the next started activity from Robolectric's record, expects it to be a
        // chooser, and reads the text of the share intent wrapped inside it.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    static View row(CITScreen screen, String title) {
        return find(screen, R.id.wheelTitleTextView, title);
    }

    private static View tile(CITScreen screen, String title) {
        return find(screen, R.id.templateTitleTextView, title);
    }

    /**
     * Searches only laid-out children and returns the first whose label of the given id equals the
     * title. Rows without that label are skipped, and no match fails the test rather than
     * returning null.
     */
    private static View find(CITScreen screen, int labelId, String title) {
        RecyclerView list = list(screen);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(labelId);
            if (label != null && title.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Checks view types from position zero for as many entries as given; later positions are not
     * compared.
     */
    private static void types(CITScreen screen, int... expected) {
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], list(screen).getAdapter().getItemViewType(i));
        }
    }

    private static int themeIcon(View row) {
        // Robolectric records which drawable resource an image was created from, letting the test
        // compare icons by resource id.
        return shadowOf(((ImageView) row.findViewById(R.id.themeImageView)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listShowsHeaderEmptyStateAndTemplatesThenSavedWheelsNewestFirstLive() {
        CITScreen screen = startHome();
        // Analytics run on a start that never passed Get started.
        assertTrue(TestApp.waitFor(() -> TestApp.events.contains("Home - Screen Loaded")));
        String[] templates = app().getResources().getStringArray(R.array.template_title);
        // Without saved wheels, the adapter holds three fixed rows plus one tile per template
        // title.
        assertEquals(3 + templates.length, list(screen).getAdapter().getItemCount());
        // Positions zero to three are the header (type 5), the empty state (type 4), a type-2 row
        // and the first template tile (type 3).
        types(screen, 5, 4, 2, 3);
        for (String title : templates) {
            tile(screen, title);
        }

        int older = addWheel("Older", "theme_5_blue");
        addWheel("Newer", null);
        addSpin(older, "Red", new Date());
        // Waits for both the row count and the older wheel's spin badge, so the spin count is
        // loaded before any check.
        assertTrue(TestApp.waitFor(() -> list(screen).getAdapter().getItemCount() == 5 + templates.length
                && row(screen, "Older").findViewById(R.id.textViewSpinCount).getVisibility() == View.VISIBLE));
        // Saved wheels replace the empty-state row with a type-0 row followed by one type-1 row
        // per wheel.
        types(screen, 5, 0, 1, 1, 2, 3);
        // Newer sits above Older: the wheel added last is listed first.
        assertEquals("Newer", text(list(screen).getChildAt(2), R.id.wheelTitleTextView));
        assertEquals("Older", text(list(screen).getChildAt(3), R.id.wheelTitleTextView));
        // The badge joins the spins label with the count, here 1.
        assertEquals(app().getString(R.string.spins) + 1, text(row(screen, "Older"), R.id.textViewSpinCount));
        assertEquals(View.GONE, row(screen, "Newer").findViewById(R.id.textViewSpinCount).getVisibility());
        assertEquals(View.GONE, row(screen, "Newer").findViewById(R.id.imageView3).getVisibility());
        assertEquals(R.drawable.wheel_5_blue, themeIcon(row(screen, "Older")));
        assertEquals(R.drawable.wheel_10_bright, themeIcon(row(screen, "Newer")));

        // A phone has two columns: every row but a template tile spans both.
        GridLayoutManager grid = (GridLayoutManager) list(screen).getLayoutManager();
        assertEquals(2, grid.getSpanCount());
        // Positions zero to four are the header, the type-0 row, two wheels and the type-2 row,
        // each spanning 2; position five is the first template tile with span 1.
        for (int i = 0; i < 6; i++) {
            assertEquals(i < 5 ? 2 : 1, grid.getSpanSizeLookup().getSpanSize(i));
        }
    }

    /**
     * The four template arrays are read by the same index, so their lengths must match. Each key
     * must name a template_text_ array, each theme must name an array, and each thumbnail must
     * resolve, since getIdentifier and getResourceId return 0 when missing.
     */
    @Test
    public void templateArraysRunParallel() {
        Resources res = app().getResources();
        String[] keys = res.getStringArray(R.array.template);
        String[] themes = res.getStringArray(R.array.template_theme);
        TypedArray thumbnails = res.obtainTypedArray(R.array.template_thumbnail);
        assertEquals(keys.length, res.getStringArray(R.array.template_title).length);
        assertEquals(keys.length, themes.length);
        assertEquals(keys.length, thumbnails.length());
        for (int i = 0; i < keys.length; i++) {
            assertNotEquals(0, thumbnails.getResourceId(i, 0));
            assertNotEquals(0, res.getIdentifier("template_text_" + keys[i], "array", app().getPackageName()));
            assertNotEquals(0, res.getIdentifier(themes[i], "array", app().getPackageName()));
        }
        thumbnails.recycle();
    }

    /**
     * Each of three entry points must open a blank wheel in edit mode. The empty-state button
     * exists at child 1 only while no wheel is saved.
     */
    @Test
    public void createNewFromEmptyStateBarButtonAndNewIconOpensANewWheel() {
        CITScreen screen = startHome();
        List<Runnable> ways = Arrays.asList(
                () -> click(list(screen).getChildAt(1).findViewById(R.id.BUTTON_CREATE_NEW)),
                () -> click(home(screen).mainView.findViewById(R.id.BUTTON_CREATE_NEW)),
                () -> tap(home(screen).mainView.findViewById(R.id.IMAGE_VIEW_NEW)));
        for (Runnable way : ways) {
            // A stale template and wheel id are seeded before every try, so the assertions prove
            // each path clears both.
            CITCoreActivity.saveSessionValue(app(), "template", "yes_no", true);
            CITCoreActivity.saveSessionValue(app(), "wheel_id", "7", true);
            way.run();
            Wheelscreen wheel = wheelScreen(screen, null);
            assertEquals("", session("template"));
            assertEquals("", session("wheel_id"));
            assertTrue(shown(wheel.mainView.findViewById(R.id.EditText_Title)));
            // Pops back to Home so the next way starts from the same state.
            pop(screen);
        }
    }

    @Test
    public void rowOpensItsWheelAndSettingsIconOpensItWithSettings() {
        CITScreen screen = startHome();
        int first = addWheel("First", "theme_2_red");
        addWheel("Second", "theme_2_pink");
        assertTrue(TestApp.waitFor(() -> list(screen).getChildCount() > 9));

        click(row(screen, "First"));
        // A saved wheel opened from its row has no title edit field in its layout, unlike the
        // settings path below.
        assertNull(wheelScreen(screen, "First").mainView.findViewById(R.id.EditText_Title));
        assertEquals(String.valueOf(first), session("wheel_id"));
        // The spin is added while the wheel screen is on top, so Home can only show the count if
        // it reloads after the pop.
        addSpin(first, "Red", new Date());
        pop(screen);
        // Home resumes when shown again and reloads its list with the new spin count.
        assertTrue(TestApp.waitFor(() -> shown(row(screen, "First").findViewById(R.id.textViewSpinCount))));

        click(row(screen, "Second").findViewById(R.id.settingsImageView));
        assertTrue(shown(wheelScreen(screen, "Second").mainView.findViewById(R.id.EditText_Title)));
    }

    @Test
    public void deleteIconAsksThenRemovesTheWheelFromRoomAndList() {
        CITScreen screen = startHome();
        int keep = addWheel("Keep", null);
        int drop = addWheel("Drop", null);
        assertTrue(TestApp.waitFor(() -> list(screen).getChildCount() == 10));

        click(row(screen, "Drop").findViewById(R.id.deleteImageView));
        answer(DialogInterface.BUTTON_POSITIVE); // "No"
        assertEquals("Drop", title(drop));

        click(row(screen, "Drop").findViewById(R.id.deleteImageView));
        // The delete task waits for the database until the answer has been handled.
        synchronized (AppDatabaseInstance.class) {
            answer(DialogInterface.BUTTON_NEGATIVE); // "Yes"
        }
        assertEquals(app().getString(R.string.deleted_successfully_1), ShadowToast.getTextOfLatestToast());
        // Nine items means one wheel row fewer than the ten before.
        assertTrue(TestApp.waitFor(() -> list(screen).getAdapter().getItemCount() == 9));
        assertNull(title(drop));
        assertEquals("Keep", title(keep));
        // Throws if the kept wheel's row disappeared too.
        row(screen, "Keep");
    }

    @Test
    public void templateTileAddsTheWheelAndItsPopupSpinsItOrCloses() {
        CITScreen screen = startHome();
        Home home = home(screen);
        View popup = home.mainView.findViewById(R.id.TEMPLATE_ADDED);
        View overlay = home.mainView.findViewById(R.id.IMAGE_VIEW64);

        click(tile(screen, "Truth or Dare"));
        // The popup appears only after a delay, so the clock is advanced past it.
        later(600);
        assertTrue(shown(popup));
        assertTrue(shown(overlay));
        assertEquals("Truth or Dare added to your wheels", text(home.mainView, R.id.RatingText));
        int slices = app().getResources().getStringArray(R.array.template_text_truth_or_dare).length;
        // Wheel id 1 is the first wheel stored in this test. The wait ends once it has one section
        // per entry of the template's text array.
        assertTrue(TestApp.waitFor(() -> db(() -> dao().getSectionsByWheelId(1).size()) == slices));
        assertEquals("Truth or Dare", title(1));

        // GoToPlayStore here opens the added wheel, putting its id in the session.
        click(home.mainView.findViewById(R.id.GoToPlayStore));
        wheelScreen(screen, "Truth or Dare");
        assertEquals("1", session("wheel_id"));
        assertFalse(shown(popup));
        pop(screen);

        // Three ways to close the popup. Each must hide the popup and overlay and keep Home on
        // top, and back here must not trigger the exit ad.
        List<Runnable> closers = Arrays.asList(() -> click(home.mainView.findViewById(R.id.Later)),
                () -> tap(overlay), () -> back(screen));
        for (Runnable close : closers) {
            click(tile(screen, "Movie Night"));
            later(600);
            assertTrue(shown(popup));
            close.run();
            assertFalse(shown(popup));
            assertFalse(shown(overlay));
            assertSame(home, screen.currentScreen());
        }
        assertFalse(Ads.requests.contains("Exit"));
    }

    @Test
    public void quickSpinsOpenTheirTemplateWithoutOverwritingAnOpenedWheel() {
        CITScreen screen = startHome();
        addWheel("Mine", null);
        // Opening Mine first puts its id in the session. Each quick spin must still create a new
        // wheel (ids 2 and 3) rather than rename wheel 1.
        int[] buttons = {R.id.spinButton, R.id.spinButton2};
        String[] titles = {"Yes or No", "What to Eat"};
        for (int i = 0; i < buttons.length; i++) {
            assertTrue(TestApp.waitFor(() -> list(screen).getChildCount() > 8));
            click(row(screen, "Mine"));
            wheelScreen(screen, "Mine");
            pop(screen);
            click(home(screen).mainView.findViewById(buttons[i]));
            wheelScreen(screen, titles[i]);
            // A fresh local on each pass, so the lambda can capture it; titles[id - 2] is
            // titles[i].
            int id = i + 2;
            assertTrue(TestApp.waitFor(() -> titles[id - 2].equals(title(id))));
            pop(screen);
        }
        assertEquals("Mine", title(1));
    }

    @Test
    public void shareAppMenuAndBackOnHomeAskForTheExitAdThenShowTheExitLabel() {
        CITScreen screen = startHome();
        Home home = home(screen);
        tap(home.mainView.findViewById(R.id.IMAGE_VIEW62));
        assertTrue(sharedText(screen).startsWith(app().getString(R.string.share_app_2) + "\n\nhttps://"));

        tap(home.mainView.findViewById(R.id.IMAGE_VIEW2));
        // The side panel is a fragment, found by type among the activity's fragments.
        View panel = screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Sidepanel).findFirst().get().getView();
        assertTrue(shown(panel));
        back(screen);
        assertFalse(shown(panel));
        assertFalse(Ads.requests.contains("Exit"));

        // With the panel closed, back on bare Home requests the exit ad and shows the exit label
        // after a delay. A further back then finishes the activity.
        back(screen);
        assertTrue(Ads.requests.contains("Exit"));
        View exit = home.mainView.findViewById(R.id.LABEL_Exit);
        assertFalse(shown(exit));
        later(750);
        assertTrue(shown(exit));
        assertFalse(screen.isFinishing());
        back(screen);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void newUserGetsTheEntryAnimationAndTheEntryAd() {
        // newuser is left unset, so Home plays its entry animation. The entry ad is requested only
        // once the clock passes the delay, and the intro then hides.
        CITCoreActivity.saveSessionValue(app(), "language", "en", true);
        Home home = home(TestApp.start(null));
        View intro = home.mainView.findViewById(R.id.IMAGE_VIEW_BG);
        assertTrue(shown(intro));
        assertFalse(Ads.requests.contains("Entry"));
        later(5000);
        assertTrue(Ads.requests.contains("Entry"));
        assertFalse(shown(intro));
    }
}
