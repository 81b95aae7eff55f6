/*
 * Drives the wheel screen as a user does, from Home, with real taps and the looper clock. `start`
 * runs before each test and opens the app in English, with the new-user flag set, the
 * choreographer paused and each created `MediaPlayer` recorded in `players`. The helpers then
 * create wheels through Home's Create new and the settings panel. Checks read the screen's fields
 * through `ws()` and read Room through `db`, which blocks on a side thread. Time passes only
 * through `run`, in frame-sized steps, and `until` repeats `run` until a condition holds, so waits
 * are counted in looper time, not wall time.
 */
package com.torvalin.spinthewheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.configureit.citapp.CITScreen;
import com.configureit.screennavigation.CITCoreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * J17-J26: the wheel screen reached from Home as a user does, on two or more wheels. Native
 * graphics make the window count as visible, so Lottie plays (J23); a paused Choreographer makes
 * animators follow the looper clock, so a spin lasts its spin time.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WheelscreenTest {
    /**
     * `app` and `screen` are shared by every helper; `screen` is replaced in each test by `start`.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private CITScreen screen;
    /**
     * Filled by the create listener set in `start`; `assertPlayersReleased` walks it.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void start() {
        // Must be set before the activity starts, so the animators created during start-up already
        // follow the paused clock.
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        CITCoreActivity.saveSessionValue(app, "language", "en", true);
        // Set before the app starts, as start-up reads the session values.
        CITCoreActivity.saveSessionValue(app, "newuser", "1", true);
        screen = TestApp.start(null);
    }

    @Test
    public void j17OpensNewTemplateAndSavedWheels() {
        home().findViewById(R.id.BUTTON_CREATE_NEW).performClick();
        // One second covers the panel opening, so the settings view exists before it is read.
        run(1000);
        assertEquals("New wheel", text(settings().findViewById(R.id.LABEL_Title)));
        // A new wheel opens with two empty slice rows.
        assertEquals(2, rows().size());
        fillAndSave("Lunch", "A", "B", "C");
        back();
        create("Games", "X", "Y");
        // The second Create new (wheels 1 and 2 exist) is followed by the template button, which
        // opens a built-in wheel and also saves it as wheel 3.
        home().findViewById(R.id.spinButton).performClick();
        run(300);
        assertEquals("Yes or No", text(find(R.id.LABEL_Title)));
        assertEquals(Arrays.asList("Yes", "No"), ws().texts);
        until(() -> wheel(3) != null);
        assertEquals("theme_2_red", wheel(3).colortheme);
        assertEquals("#FFCDD2", db(d -> d.getSectionsByWheelId(3)).get(1).color);
        back();
        openRow("Lunch", 0);
        until(() -> "Lunch".equals(text(find(R.id.LABEL_Title))));
        assertEquals(Arrays.asList("A", "B", "C"), ws().texts);
        back();
        openRow("Games", 0);
        // Reopening a second saved wheel from the same screen must replace the slice texts rather
        // than keep the previous wheel's.
        until(() -> ws().texts.equals(Arrays.asList("X", "Y")));
    }

    @Test
    public void j18SettingsRefuseEmptyTitleSaveRowsAndUpdate() {
        home().findViewById(R.id.BUTTON_CREATE_NEW).performClick();
        run(1000);
        // Saving with an empty title shows a toast and keeps the settings panel visible.
        save();
        assertEquals("Enter a title", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, settings().getVisibility());
        SeekBar seekBar = settings().findViewById(R.id.seekBar);
        seekBar.setProgress(4);
        // Seek bar progress counts from zero, so progress 4 reads "5 sec" and stores "5" as the
        // spin time.
        assertEquals("5 sec", text(settings().findViewById(R.id.LABEL_Sections_Title4)));
        assertEquals("5", CITCoreActivity.getSessionValue(app, "spin_time"));
        // A blank row between two slices is left out with its colour.
        fillAndSave("Lunch", "A", "", "C");
        // Wheel 1 ends with two sections because the blank middle row is dropped.
        until(() -> db(d -> d.getSectionsByWheelId(1)).size() == 2);
        assertEquals("[A #FF3B30, C #FF9500]", sections(1));
        find(R.id.BUTTON_Settings).performClick();
        ((EditText) rows().get(0).getChildAt(2)).setText("A2");
        rows().get(1).getChildAt(3).performClick();
        settings().findViewById(R.id.IMAGE_VIEW2).performClick();
        // Editing an existing wheel updates wheel 1 in place; the null check on wheel 2 shows no
        // new wheel was made.
        until(() -> sections(1).startsWith("[A2"));
        assertNull(wheel(2));
        back();
        create("Games", "X", "Y");
        // The row's settings icon opens the wheel with its settings panel already shown, hence the
        // wait for both the panel and its rows.
        openRow("Lunch", R.id.settingsImageView);
        until(() -> ws().inflatedViewSettings != null && rows().size() == 2);
        assertEquals("A2", text(rows().get(0).getChildAt(2)));
        fillAndSave("Lunch!", "A2", "C");
        until(() -> "Lunch!".equals(wheel(1).title));
        // Saving wheel 1 again leaves wheel 2's sections and colours as they were.
        assertEquals("[X #FF3B30, Y #34C759]", sections(2));
    }

    @Test
    public void j19ThemeAppliedAndDeclined() {
        create("Lunch", "A", "B");
        openRow("Lunch", 0);
        run(300);
        ListView list = pickTheme(0);
        // The theme list has one entry for each theme image.
        assertEquals(app.getResources().getStringArray(R.array.theme_image).length, list.getAdapter().getCount());
        ((View) list.getParent()).findViewById(R.id.BUTTON_Settings).performClick();
        // Choosing the theme rewrites each row's colour field at once, before the wheel is saved.
        assertEquals("#E53935", text(rows().get(0).getChildAt(1)));
        assertEquals("#FFCDD2", text(rows().get(1).getChildAt(1)));
        save();
        // After saving, the theme name and the section colours reach Room together.
        until(() -> "theme_2_red".equals(wheel(1).colortheme));
        assertEquals("[A #E53935, B #FFCDD2]", sections(1));
        list = pickTheme(1);
        ((View) list.getParent()).findViewById(R.id.IMAGE_VIEW2).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Apply the selected theme?", shadowOf(alert).getMessage().toString());
        // The negative button declines: the theme panel closes, and the later save keeps the theme
        // from before.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        run(100);
        assertEquals(View.GONE, ((View) list.getParent()).getVisibility());
        ((EditText) rows().get(0).getChildAt(2)).setText("A1");
        save();
        until(() -> sections(1).startsWith("[A1"));
        assertEquals("theme_2_red", wheel(1).colortheme);
    }

    @Test
    public void j20SpinsByLabelFlingAndNeedleForTheSeekBarTime() {
        create("Games", "X", "Y");
        create("Dice", "1", "2", "3", "4");
        openRow("Dice", 0);
        until(() -> ws().texts.size() == 4);
        // The Spin button no code serves is not shown: spins start from the label, a fling or the needle.
        assertEquals(View.GONE, find(R.id.spinButton).getVisibility());
        find(R.id.BUTTON_Settings).performClick();
        ((SeekBar) settings().findViewById(R.id.seekBar)).setProgress(1);
        save();
        run(1000);
        find(R.id.LABEL_Result).performClick();
        run(1900);
        assertEquals(View.GONE, find(R.id.BUTTON_Share).getVisibility());
        run(400);
        assertEquals(View.VISIBLE, find(R.id.BUTTON_Share).getVisibility());
        assertLanded();
        float before = ws().wheelView.getRotation();
        fling(ws().wheelView, -1);
        run(2100);
        // The upward stroke (-1) turns the wheel backwards by more than 1000°, which is several
        // full turns.
        assertTrue(ws().wheelView.getRotation() < before - 1000);
        assertLanded();
        before = ws().wheelView.getRotation();
        find(R.id.IMAGE_VIEW_Spinner).performClick();
        run(2100);
        assertTrue(ws().wheelView.getRotation() > before + 1000);
        assertLanded();
        assertPlayersReleased();
        // Three spins are counted for wheel 2, the one shown, whether started by the label, the
        // fling or the needle. Wheel 1 is never spun and stays at 0.
        until(() -> db(d -> d.getSpinCountByWheelId(2)) == 3);
        assertEquals(0, (int) db(d -> d.getSpinCountByWheelId(1)));
    }

    @Test
    public void j21SharesTheWheelImageThroughTheProvider() {
        create("Lunch", "A", "B");
        create("Games", "X", "Y");
        openRow("Games", 0);
        run(300);
        find(R.id.IMAGE_VIEW_Spinner).performClick();
        // The wait covers a spin, so `currentSelection` is set before the share text is built from
        // it.
        run(3100);
        find(R.id.BUTTON_Share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is shared as a content URI under the app's provider authority rather than as a
        // file path.
        assertEquals("com.torvalin.spinthewheel.provider", image.getAuthority());
        assertEquals("I spun Games and got " + ws().currentSelection + "! https://share-link.example",
                send.getStringExtra(Intent.EXTRA_TEXT));
        // The chooser's result sender points at `MyBroadcastReceiver`, one of the receivers
        // `ReminderTest` fires.
        RoboIntentSender picked = chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
        assertEquals(MyBroadcastReceiver.class.getName(),
                shadowOf(picked.getPendingIntent()).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void j22EliminationRemovesLandedSlicesUndoesAndRestores() {
        create("Team", "P", "Q", "R");
        // Turning on elimination changes the result label to its prompt.
        find(R.id.imageViewEliminationToggle).performClick();
        assertEquals(View.VISIBLE, find(R.id.MAIN_VIEW_elimination).getVisibility());
        assertEquals("Spin to eliminate", text(find(R.id.LABEL_Result)));
        run(4100);
        assertEquals("Eliminate next", text(find(R.id.BUTTON_Share)));
        find(R.id.BUTTON_Share).performClick();
        // Each elimination waits for the spin and then the time the removal takes before the label
        // is read.
        run(3100 + 1600);
        // `eliminatedTexts` is used as a stack, so `peek` gives the slice just removed.
        String out = ws().eliminatedTexts.peek();
        assertEquals("Eliminated: " + out, text(find(R.id.LABEL_Result)));
        assertEquals(2, ws().texts.size());
        assertEquals("Undo", text(find(R.id.BUTTON_Restart)));
        find(R.id.BUTTON_Restart).performClick();
        assertEquals("Restored: " + out, ShadowToast.getTextOfLatestToast());
        // The restored slice comes back at the end with its own colour.
        assertEquals(out, ws().texts.get(2));
        // After an undo, every slice that remains must still carry the colour it was created with.
        // For example, R is `0xFFFF9500` wherever it now sits.
        assertPaired(Arrays.asList("P", "Q", "R"), Arrays.asList(0xFFFF3B30, 0xFF34C759, 0xFFFF9500));
        find(R.id.BUTTON_Share).performClick();
        run(3100 + 1600);
        find(R.id.BUTTON_Share).performClick();
        run(3100 + 3100);
        // Three slices, one undone and two eliminated, leave one, which is announced as the
        // winner.
        String winner = ws().texts.get(0);
        assertEquals("Winner: " + winner, text(find(R.id.LABEL_Result)));
        assertPlayersReleased();
        // A whole elimination round counts as one spin in Room.
        until(() -> db(d -> d.getSpinCountByWheelId(1)) == 1);
        // Restart begins a new round: after one elimination, one Undo leaves nothing to undo.
        assertEquals("Restart", text(find(R.id.BUTTON_Restart)));
        find(R.id.BUTTON_Restart).performClick();
        until(() -> ws().texts.size() == 3);
        eliminateOneAndUndo();
        find(R.id.imageViewEliminationToggle).performClick();
        // Turning the mode off asks first; the positive button confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(300);
        assertEquals("Spin the wheel", text(find(R.id.LABEL_Result)));

        // The second template button opens the built-in "what to eat" wheel with the sunset theme,
        // which the colour pairing below checks.
        home().findViewById(R.id.spinButton2).performClick();
        run(500);
        List<String> dishes = Arrays.asList(app.getResources().getStringArray(R.array.template_text_what_to_eat));
        List<Integer> sunset = new ArrayList<>();
        for (String color : app.getResources().getStringArray(R.array.theme_6_sunset)) {
            sunset.add(Color.parseColor(color));
        }
        find(R.id.imageViewEliminationToggle).performClick();
        run(4100);
        find(R.id.BUTTON_Share).performClick();
        run(3100 + 1600);
        assertPaired(dishes, sunset);
        // Turning the mode off reloads the template in its own order.
        find(R.id.imageViewEliminationToggle).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(300);
        assertEquals(dishes, ws().texts);
        // Reloading restores the template's own text order and its theme's colours one for one.
        assertEquals(sunset, ws().colors);
        // Turning it off forgot that round too.
        find(R.id.imageViewEliminationToggle).performClick();
        run(4100);
        eliminateOneAndUndo();
    }

    /**
     * Spins by the needle and waits long enough for the spin and the removal. It then undoes once
     * and expects Undo to disappear, because only one elimination was made in this round.
     */
    private void eliminateOneAndUndo() {
        find(R.id.IMAGE_VIEW_Spinner).performClick();
        run(6000);
        assertTrue(text(find(R.id.LABEL_Result)).startsWith("Eliminated: "));
        assertEquals("Undo", text(find(R.id.BUTTON_Restart)));
        find(R.id.BUTTON_Restart).performClick();
        assertEquals(View.GONE, find(R.id.BUTTON_Restart).getVisibility());
    }

    @Test
    public void j23DuplicateSavesOneNewCopy() {
        create("Lunch", "A", "B");
        create("Games", "X", "Y");
        openRow("Lunch", 0);
        run(300);
        find(R.id.BUTTON_Duplicate).performClick();
        // While the copy is being made, an animation and a progress title show.
        assertEquals(View.VISIBLE, find(R.id.animation_view_duplicate).getVisibility());
        assertEquals("Making a copy…", text(find(R.id.LABEL_Title4)));
        until(() -> ws().inflatedViewSettings != null && settings().getVisibility() == View.VISIBLE);
        // The copy opens in its settings with the title suffixed by " copy".
        assertEquals("Lunch copy", text(settings().findViewById(R.id.EditText_Title)));
        save();
        until(() -> wheel(3) != null);
        assertEquals("[A #FF3B30, B #34C759]", sections(3));
        find(R.id.BUTTON_Settings).performClick();
        fillAndSave("Lunch copy 2", "A", "B");
        until(() -> "Lunch copy 2".equals(wheel(3).title));
        // A second save of the copy updates wheel 3 instead of storing another, and the original
        // keeps its title.
        assertNull(wheel(4));
        assertEquals("Lunch", wheel(1).title);
        // Leaving a copy's settings by their back arrow or by device back stores the copy too.
        List<Runnable> backs = Arrays.asList(() -> settings().findViewById(R.id.IMAGE_VIEW2).performClick(),
                () -> screen.getOnBackPressedDispatcher().onBackPressed());
        // Copy 4 leaves by the back arrow and copy 5 by device back; the index picks the matching
        // way out of `backs`.
        for (int copy = 4; copy <= 5; copy++) {
            openRow("Lunch", 0);
            run(300);
            find(R.id.BUTTON_Duplicate).performClick();
            until(() -> settings() != null && settings().getVisibility() == View.VISIBLE);
            backs.get(copy - 4).run();
            // `copy` changes in the loop, so an effectively final copy is needed for the lambda.
            int id = copy;
            until(() -> wheel(id) != null && "Lunch copy".equals(wheel(id).title));
            assertEquals("Lunch", wheel(1).title);
        }
    }

    @Test
    public void j24DeleteRemovesTheWheelAndGoesHome() {
        create("Lunch", "A", "B");
        create("Games", "X", "Y");
        openRow("Lunch", 0);
        run(300);
        tap(find(R.id.IMAGE_VIEW_Delete));
        // On this dialog the negative button is the one that deletes; afterwards the screen is
        // Home and only wheel 1 is gone.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        run(300);
        assertTrue(screen.currentScreen() instanceof Home);
        until(() -> wheel(1) == null);
        assertEquals("Games", wheel(2).title);
    }

    @Test
    public void j25MuteSilencesSpinsAndUnmuteToastsTheVolume() {
        create("Lunch", "A", "B");
        create("Games", "X", "Y");
        tap(find(R.id.IMAGE_VIEW_Volume));
        // The icon's selected state shows mute, and the flag is saved as "1".
        assertTrue(find(R.id.IMAGE_VIEW_Volume).isSelected());
        assertEquals("1", CITCoreActivity.getSessionValue(app, "is_muted"));
        find(R.id.IMAGE_VIEW_Spinner).performClick();
        // While muted, a spin creates no spin player and, after landing, no success player.
        assertNull(ws().mpSpin);
        run(3100);
        assertNull(ws().mpSuccess);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // With the music stream at 0, unmuting warns that sound is off. The tap after that mutes
        // again, so that at volume 1 the next unmute can warn that the volume is low.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        tap(find(R.id.IMAGE_VIEW_Volume));
        assertEquals("0", CITCoreActivity.getSessionValue(app, "is_muted"));
        assertEquals("Sound is off", ShadowToast.getTextOfLatestToast());
        tap(find(R.id.IMAGE_VIEW_Volume));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        tap(find(R.id.IMAGE_VIEW_Volume));
        assertEquals("Volume is low", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j26HistoryOpensForThisWheel() {
        create("Lunch", "A", "B");
        create("Games", "X", "Y");
        openRow("Games", 0);
        run(300);
        tap(find(R.id.IMAGE_VIEW_History));
        run(300);
        assertTrue(screen.currentScreen() instanceof Spinhistoryscreen);
        // The history screen is told which wheel it is for through the session value; Games is
        // wheel 2.
        assertEquals("2", CITCoreActivity.getSessionValue(app, "wheel_id"));
    }

    // --- the user's steps ---

    /** Create new on Home, fill and save; stays on the wheel screen once Room has the wheel. */
    private void create(String title, String... slices) {
        // Probes Room from id 1 upward and stops at the first free id, which the new wheel is
        // expected to get. For example, with wheels 1 and 2 saved the loop ends at 3.
        int id = 1;
        while (wheel(id) != null) {
            id++;
        }
        home().findViewById(R.id.BUTTON_CREATE_NEW).performClick();
        run(1000);
        fillAndSave(title, slices);
        int created = id;
        // The wheel counts as created only once its sections are in Room, since sections are
        // written after the wheel row.
        until(() -> !db(d -> d.getSectionsByWheelId(created)).isEmpty());
    }

    private void fillAndSave(String title, String... slices) {
        ((EditText) settings().findViewById(R.id.EditText_Title)).setText(title);
        // Taps Add until there are enough rows; rows beyond the slices given are left as they are.
        while (rows().size() < slices.length) {
            settings().findViewById(R.id.BUTTON_Add).performClick();
        }
        for (int i = 0; i < slices.length; i++) {
            ((EditText) rows().get(i).getChildAt(2)).setText(slices[i]);
        }
        save();
    }

    private void save() {
        settings().findViewById(R.id.BUTTON_Settings).performClick();
        // 700 ms lets the save and the panel's closing run before the next step.
        run(700);
    }

    private ListView pickTheme(int position) {
        find(R.id.BUTTON_Settings).performClick();
        settings().findViewById(R.id.View_Theme).performClick();
        ListView list = find(R.id.listViewImages);
        // `performItemClick` with a null view triggers the list's item click listener for that
        // position, as a tap on the row would.
        list.performItemClick(null, position, position);
        return list;
    }

    private void back() {
        // `IMAGE_VIEW2` is the screen's back arrow; tapping it leaves for the previous screen.
        tap(find(R.id.IMAGE_VIEW2));
        run(300);
    }

    private void toHome() {
        // A single back is enough because each test goes at most one screen away from Home.
        if (!(screen.currentScreen() instanceof Home)) {
            back();
        }
    }

    /** Taps the saved wheel's row, or its view with the target id. */
    private void openRow(String title, int target) {
        // The list fills after Room loads, so the wait is for the titled row rather than for any
        // row.
        RecyclerView list = home().findViewById(R.id.recyclerView);
        until(() -> row(list, title) != null);
        View row = row(list, title);
        (target == 0 ? row : row.findViewById(target)).performClick();
        run(300);
    }

    private static View row(RecyclerView list, String title) {
        // Measuring and laying out on each call makes the `RecyclerView` bind rows for the current
        // data. A 2000 px height leaves room for every row the tests create.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.wheelTitleTextView);
            if (name != null && title.equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // Touch events at (5, 5) reach the view's touch listeners, which `performClick` would
        // skip.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** A stroke just right of the centre, downward (+1, clockwise) or upward (-1), in the wheel's coordinates. */
    private static void fling(View wheel, int way) {
        // The stroke is 8 px right of the centre and crosses it vertically. It runs from 20 px
        // above to 20 px below for +1, or the reverse for -1, in four 10 px moves 10 ms apart.
        float x = wheel.getWidth() / 2f + 8;
        float y = wheel.getHeight() / 2f - 20 * way;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + 10 * i * way, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + 40 * way, 0));
    }

    /** Each slice left on the wheel keeps the colour it had. */
    private void assertPaired(List<String> names, List<Integer> colours) {
        for (int i = 0; i < ws().texts.size(); i++) {
            // Each remaining text is looked up in the original names, and its colour is compared
            // with the one at that name's index.
            assertEquals(colours.get(names.indexOf(ws().texts.get(i))), ws().colors.get(i));
        }
    }

    /** The result is the slice under the top pointer: slice 0 starts at 12 o'clock, clockwise. */
    /** Every sound played so far has been released, but for the spin and success sounds the screen holds. */
    private void assertPlayersReleased() {
        for (MediaPlayer player : players) {
            // The screen keeps its spin and success players for reuse, so only the other players
            // must have reached `END`, that is, been released.
            if (player != ws().mpSpin && player != ws().mpSuccess) {
                assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
            }
        }
    }

    private void assertLanded() {
        List<String> texts = ws().texts;
        // The wheel's rotation is mapped to the angle under the pointer, kept in [0, 360) even for
        // negative rotations. For example, rotation 100 gives 260, and with 4 slices of 90° that
        // is slice 2. Rotation -370 gives 10, which is slice 0.
        float under = ((360 - ws().wheelView.getRotation() % 360) % 360 + 360) % 360;
        assertEquals(texts.get((int) (under / (360f / texts.size()))), text(find(R.id.LABEL_Result)));
    }

    // --- plumbing ---

    private View home() {
        toHome();
        // Going home first makes every `home()` call safe from the wheel screen.
        return screen.currentScreen().getView();
    }

    private Wheelscreen ws() {
        return (Wheelscreen) screen.currentScreen();
    }

    private View settings() {
        return ws().inflatedViewSettings;
    }

    private <T extends View> T find(int id) {
        return ws().getView().findViewById(id);
    }

    private List<ViewGroup> rows() {
        ViewGroup container = settings().findViewById(R.id.container);
        List<ViewGroup> rows = new ArrayList<>();
        // The container's last child is not a slice row, so it is left out. A container with three
        // children gives two rows.
        for (int i = 0; i < container.getChildCount() - 1; i++) {
            rows.add((ViewGroup) container.getChildAt(i));
        }
        return rows;
    }

    private Wheel wheel(int id) {
        return db(d -> d.getWheelById(id));
    }

    private String sections(int wheelId) {
        List<String> out = new ArrayList<>();
        for (WheelSection s : db(d -> d.getSectionsByWheelId(wheelId))) {
            out.add(s.text + " " + s.color);
        }
        return out.toString();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private <T> T db(Function<WheelDao, T> query) {
        WheelDao dao = AppDatabaseInstance.getInstance(app).wheelDao();
        try {
            // Each query runs on its own thread, and the test blocks for the answer. Any failure,
            // including a query exception, becomes a test failure.
            return Executors.newSingleThreadExecutor().submit(() -> query.apply(dao)).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the given time pass in frame-sized steps, as it does on a device. */
    private static void run(long millis) {
        // Time advances in 16 ms frames with a shorter final step. `run(1000)` is 62 frames of 16
        // ms and one of 8 ms.
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, millis - t)));
        }
    }

    private static void until(BooleanSupplier condition) {
        // Allows at most 100 rounds of 100 ms of looper time, so about 10 s, before the final
        // check. The short real sleep lets background Room threads finish their writes.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            run(100);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
