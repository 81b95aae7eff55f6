/*
 * Exercises the spin-history screen under Robolectric, reusing Home's static helpers for startup,
 * taps, view lookups and database access. Each test starts on Home and seeds Room through the DAO
 * on a worker thread. It then reaches the history screen in one of two ways: by opening a wheel
 * and tapping its history icon, or by pushing the screen directly after setting the session wheel
 * id. A row vanishing from the ListView is only accepted when Room's spin count for that wheel
 * drops too.
 */
package com.torvalin.spinthewheel;

import static com.torvalin.spinthewheel.HomeTest.addSpin;
import static com.torvalin.spinthewheel.HomeTest.addWheel;
import static com.torvalin.spinthewheel.HomeTest.app;
import static com.torvalin.spinthewheel.HomeTest.back;
import static com.torvalin.spinthewheel.HomeTest.click;
import static com.torvalin.spinthewheel.HomeTest.dao;
import static com.torvalin.spinthewheel.HomeTest.db;
import static com.torvalin.spinthewheel.HomeTest.home;
import static com.torvalin.spinthewheel.HomeTest.list;
import static com.torvalin.spinthewheel.HomeTest.row;
import static com.torvalin.spinthewheel.HomeTest.shown;
import static com.torvalin.spinthewheel.HomeTest.startHome;
import static com.torvalin.spinthewheel.HomeTest.tap;
import static com.torvalin.spinthewheel.HomeTest.text;
import static com.torvalin.spinthewheel.HomeTest.wheelScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.configureit.citapp.CITScreen;
import com.configureit.screennavigation.CITCoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.GregorianCalendar;

/** The history screen (J29-J31), reached from a saved wheel's screen as a user does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class HistoryTest {

    /**
     * Opens the named wheel from its Home row and waits until the wheel screen shows that title,
     * then taps its history icon. It returns only once the history screen is current; otherwise
     * the assertion fails before the cast.
     */
    private static Spinhistoryscreen openHistory(CITScreen screen, String wheel) {
        click(row(screen, wheel));
        tap(wheelScreen(screen, wheel).mainView.findViewById(R.id.IMAGE_VIEW_History));
        assertTrue(TestApp.waitFor(() -> screen.currentScreen() instanceof Spinhistoryscreen));
        return (Spinhistoryscreen) screen.currentScreen();
    }

    @Test
    public void listsTheWheelsSpinsNewestFirstDeletesEachByItsCardSharesAndGoesBack() {
        CITScreen screen = startHome();
        int dinner = addWheel("Dinner", null);
        int other = addWheel("Other", null);
        addSpin(dinner, "Pizza", new GregorianCalendar(2024, 2, 5, 9, 7).getTime());
        addSpin(dinner, "Tacos", new GregorianCalendar(2024, 2, 6, 21, 30).getTime());
        addSpin(other, "Elsewhere", new GregorianCalendar(2024, 2, 7, 8, 0).getTime());
        // Ten laid-out children are the fixed Home rows, both new wheel rows and every template
        // tile, so both wheels are listed before one is opened.
        assertTrue(TestApp.waitFor(() -> list(screen).getChildCount() == 10));

        Spinhistoryscreen history = openHistory(screen, "Dinner");
        ListView list = history.mainView.findViewById(R.id.myListView);
        assertTrue(TestApp.waitFor(() -> list.getChildCount() == 2));
        assertEquals("Tacos", text(list.getChildAt(0), R.id.tvResult));
        // Calendar months count from zero, so month 2 renders as Mar, and hour 21 with minute 30
        // renders as 09:30PM in the row's twelve-hour format.
        assertEquals("06 Mar; 09:30PM", text(list.getChildAt(0), R.id.tvDateTime));
        assertEquals("Pizza", text(list.getChildAt(1), R.id.tvResult));
        assertEquals("05 Mar; 09:07AM", text(list.getChildAt(1), R.id.tvDateTime));
        assertFalse(shown(history.mainView.findViewById(R.id.LABEL_Title3)));

        list.getChildAt(0).findViewById(R.id.imageView).performClick();
        assertTrue(TestApp.waitFor(() -> list.getChildCount() == 1));
        assertEquals("Pizza", text(list.getChildAt(0), R.id.tvResult));
        // The delete icon acts on its own card: removing the top row leaves Pizza, and Room agrees
        // with one spin left for Dinner.
        assertEquals(1, (int) db(() -> dao().getSpinCountByWheelId(dinner)));

        list.getChildAt(0).findViewById(R.id.imageView).performClick();
        assertTrue(TestApp.waitFor(() -> list.getChildCount() == 0
                && shown(history.mainView.findViewById(R.id.LABEL_Title3))));
        assertEquals(0, (int) db(() -> dao().getSpinCountByWheelId(dinner)));
        // Deleting all of Dinner's spins leaves the other wheel's spin in Room.
        assertEquals(1, (int) db(() -> dao().getSpinCountByWheelId(other)));

        tap(history.mainView.findViewById(R.id.IMAGE_VIEW62));
        assertTrue(HomeTest.sharedText(screen).startsWith(app().getString(R.string.share_app_2) + "\n\nhttps://"));
        // IMAGE_VIEW2 returns to the wheel screen. Reopening history and then going back through
        // the dispatcher must land on that same kind of screen.
        tap(history.mainView.findViewById(R.id.IMAGE_VIEW2));
        assertTrue(screen.currentScreen() instanceof Wheelscreen);
        tap(((Wheelscreen) screen.currentScreen()).mainView.findViewById(R.id.IMAGE_VIEW_History));
        assertTrue(TestApp.waitFor(() -> screen.currentScreen() instanceof Spinhistoryscreen));
        back(screen);
        assertTrue(screen.currentScreen() instanceof Wheelscreen);
    }

    /**
     * A wheel id that does not parse as a number leaves the list empty yet keeps the empty-state
     * label hidden. A real wheel whose spins were all deleted does show that label.
     */
    @Test
    public void aWheelIdThatIsNoNumberLoadsNothing() {
        CITScreen screen = startHome();
        CITCoreActivity.saveSessionValue(app(), "wheel_id", "abc", true);
        // Pushed straight from Home, because opening a wheel row would overwrite the session wheel
        // id with that wheel's number.
        home(screen).redirect("spinhistoryscreen", screen.getFragmentFromLayout("spinhistoryscreen"), "push", true, false, false, false);
        TestApp.idle();
        Spinhistoryscreen history = (Spinhistoryscreen) screen.currentScreen();
        assertEquals(0, ((ListView) history.mainView.findViewById(R.id.myListView)).getCount());
        assertFalse(shown(history.mainView.findViewById(R.id.LABEL_Title3)));
    }
}
