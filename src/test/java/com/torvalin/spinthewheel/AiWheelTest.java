/*
 * Drives the Create with AI dialog end to end under Robolectric against a local WheelWorkerServer,
 * whose address reaches the app through the wheel.worker.url system property. openAiDialog starts
 * the app at Home and opens the dialog. createAndSave sets the option count, waits for the
 * server's wheel to fill the settings and checks Room after Save. The second test checks that
 * empty text, a stopped server and a refused token each end in a toast with the dialog still open.
 * Setup and teardown restore the property and clear appcheck.fail so one test cannot leak into
 * another.
 */
package com.torvalin.spinthewheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.configureit.citapp.CITScreen;
import com.configureit.screennavigation.CITCoreActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import wheelworker.WheelWorkerServer;

/** J27: a new wheel's settings → Create with AI → the stand-in server's title and options fill the wheel → Save. */
@RunWith(RobolectricTestRunner.class)
public class AiWheelTest {
    /**
     * The failure test replaces this with a restarted server, so stopServer stops whichever
     * instance is current.
     */
    private WheelWorkerServer server;
    /**
     * Kept so stopServer can put the property back.
     */
    private String defaultUrl;
    private CITScreen screen;

    @Before
    public void startServer() throws Exception {
        server = WheelWorkerServer.start(0);
        defaultUrl = System.getProperty("wheel.worker.url");
        System.setProperty("wheel.worker.url", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.setProperty("wheel.worker.url", defaultUrl);
        // Clears the refused-token switch the failure test sets, so it cannot affect a later test.
        System.clearProperty("appcheck.fail");
    }

    @Test
    public void aiFillsTheWheelFromTheDescriptionAndCount() throws Exception {
        // Wand: a prompt from auto_prompt, 3 options.
        Dialog dialog = openAiDialog();
        // The wand fills the description with one of the auto_prompt strings, and which one is not
        // fixed, so the test checks only membership and reuses the text for the expected names.
        dialog.findViewById(R.id.wandIcon).performClick();
        String wand = text(dialog, R.id.descriptionEditText);
        List<String> prompts = Arrays.asList(screen.getResources().getStringArray(R.array.auto_prompt));
        assertTrue(prompts.contains(wand));
        // The first wheel saved in this test is expected as id 1, and the second save below as id
        // 2.
        createAndSave(dialog, wand, 3, 1);

        // Microphone: RecognizerIntent, the spoken text fills the description, 12 options.
        dialog = openAiDialog();
        dialog.findViewById(R.id.microphoneIcon).performClick();
        // The microphone starts speech recognition for a result; the test reads that intent back
        // in place of a real recognizer.
        Intent voice = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.getAction());
        Intent spoken = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("Board games for tonight")));
        // Delivers the phrase as if the recognizer had returned it, and idle lets the dialog apply
        // it.
        shadowOf(screen).receiveResult(voice, Activity.RESULT_OK, spoken);
        TestApp.idle();
        assertEquals("Board games for tonight", text(dialog, R.id.descriptionEditText));
        createAndSave(dialog, "Board games for tonight", 12, 2);
    }

    @Test
    public void emptyTextServerErrorAndRefusedTokenEndInToasts() throws Exception {
        Dialog dialog = openAiDialog();
        View create = dialog.findViewById(R.id.createButton);
        View overlay = dialog.findViewById(R.id.loadingOverlay);
        create.performClick();
        // With an empty description only the toast appears, and the loading overlay stays hidden.
        assertEquals(screen.getString(R.string.enter_text_to_create_wheel), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, overlay.getVisibility());

        ((EditText) dialog.findViewById(R.id.descriptionEditText)).setText("Movies");
        // Stopping the server makes the first pass fail on the network; the second pass restarts
        // it on a new address and sets appcheck.fail, so the token step is refused instead.
        server.stop();
        for (String failure : new String[] {"server down", "token refused"}) {
            if (failure.equals("token refused")) {
                server = WheelWorkerServer.start(0);
                System.setProperty("wheel.worker.url", server.url());
                System.setProperty("appcheck.fail", "true");
            }
            ShadowToast.reset();
            create.performClick();
            // The overlay shows at once on the click, before the failure arrives, which is why the
            // toast is awaited.
            assertEquals(View.VISIBLE, overlay.getVisibility());
            String wrong = screen.getString(R.string.something_went_wrong);
            // The failure name is the assertion message, so a timeout tells which pass failed.
            assertTrue(failure, TestApp.waitFor(() -> wrong.equals(ShadowToast.getTextOfLatestToast())));
            assertEquals(View.GONE, overlay.getVisibility());
            assertTrue(dialog.isShowing());
            // A failed request leaves the wheel's title empty.
            assertEquals("", text(screen.findViewById(R.id.EditText_Title)));
        }
    }

    /** From the start: Home → create new → Wheelscreen with its settings open → createWithAiSection. */
    private Dialog openAiDialog() {
        Context app = RuntimeEnvironment.getApplication();
        // A saved language makes CITScreen open Home in place of Welcome.
        CITCoreActivity.saveSessionValue(app, "language", "en", true);
        CITCoreActivity.saveSessionValue(app, "newuser", "1", true);
        screen = TestApp.start(null);
        assertTrue(screen.currentScreen() instanceof Home);
        // Create new opens Wheelscreen with its settings panel in front, and the AI section sits
        // in that panel.
        screen.currentScreen().getView().findViewById(R.id.BUTTON_CREATE_NEW).performClick();
        TestApp.idle();
        assertTrue(screen.currentScreen() instanceof Wheelscreen);
        screen.findViewById(R.id.createWithAiSection).performClick();
        TestApp.idle();
        // The AI form is a Dialog rather than a screen, so it is found through ShadowDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Create → the server's title "D wheel" and options "D 1".."D n" in the settings, then Save → Room as wheel wheelId. */
    private void createAndSave(Dialog dialog, String description, int count, int wheelId) throws Exception {
        ((SeekBar) dialog.findViewById(R.id.optionsSeekBar)).setProgress(count - 1);
        assertEquals(String.valueOf(count), text(dialog, R.id.sliderValueText));
        dialog.findViewById(R.id.createButton).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.loadingOverlay).getVisibility());
        // The dialog closes itself once the server's answer is applied; waitFor polls for that.
        assertTrue(TestApp.waitFor(() -> !dialog.isShowing()));
        assertEquals(View.GONE, dialog.findViewById(R.id.loadingOverlay).getVisibility());

        List<String> expected = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            // Builds the names to expect from the description: Movies with a count of 3 gives
            // Movies 1, Movies 2 and Movies 3.
            expected.add(description + " " + i);
        }
        assertEquals(description + " wheel", text(screen.findViewById(R.id.EditText_Title)));
        LinearLayout rows = screen.findViewById(R.id.container);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Only LinearLayout children are option rows, and child 2 of a row is its text; the
            // last child is the Add button, checked below.
            if (rows.getChildAt(i) instanceof LinearLayout) {
                shown.add(text(((LinearLayout) rows.getChildAt(i)).getChildAt(2)));
            }
        }
        assertEquals(expected, shown);
        assertEquals(R.id.BUTTON_Add, rows.getChildAt(rows.getChildCount() - 1).getId());

        // The settings panel's Save (the wheel screen has its own BUTTON_Settings and LABEL_Title before it).
        View settings = rows;
        // Climbs from the option list to the settings panel's root so that the panel's
        // BUTTON_Settings is found, not the wheel screen's own.
        while (settings.getId() != R.id.MAIN_VIEW_home) {
            settings = (View) settings.getParent();
        }
        settings.findViewById(R.id.BUTTON_Settings).performClick();
        // Save hides the panel and shows the new title on the wheel screen.
        assertEquals(View.GONE, settings.getVisibility());
        assertEquals(description + " wheel", text(screen.currentScreen().getView().findViewById(R.id.LABEL_Title)));
        WheelDao dao = AppDatabaseInstance.getInstance(screen).wheelDao();
        List<String> saved = new ArrayList<>();
        // Room rejects main-thread queries by default, so each poll reads through a one-off
        // executor and waits for it; polling ends once the title and every option are stored.
        assertTrue(TestApp.waitFor(() -> {
            saved.clear();
            try {
                Executors.newSingleThreadExecutor().submit(() -> {
                    Wheel wheel = dao.getWheelById(wheelId);
                    if (wheel != null) {
                        saved.add(wheel.title);
                        for (WheelSection section : dao.getSectionsByWheelId(wheelId)) {
                            saved.add(section.text);
                        }
                    }
                }).get();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // count options plus the title.
            return saved.size() == count + 1;
        }));
        // The title leads because it was added to saved first.
        expected.add(0, description + " wheel");
        assertEquals(expected, saved);
        assertFalse(dialog.isShowing());
    }

    private static String text(Dialog dialog, int id) {
        return text(dialog.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
