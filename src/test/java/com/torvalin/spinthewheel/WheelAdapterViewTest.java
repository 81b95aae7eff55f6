/*
 * Tests two wheel views outside any screen: the list adapter for saved wheels and the drawing of
 * the wheel itself. The adapter test inserts a wheel through the Room DAO and binds it in a
 * `ListView`. It then clicks the row's delete icon and polls the database until the row is gone.
 * The drawing test configures a `WheelView` and draws it into a recording `Canvas` that keeps each
 * arc and text call. It then checks the slice angles, colours and label fitting. Native graphics
 * mode is on so that `Paint.measureText` returns real widths.
 */
package com.torvalin.spinthewheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** J34: WheelAdapter in a ListView (title, delete from Room) and WheelView drawing for its caller. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WheelAdapterViewTest {

    @Test
    public void adapterRowShowsTheTitleAndItsDeleteIconRemovesTheWheel() throws Exception {
        // A fresh database makes the inserted wheel the only one, whatever earlier tests stored.
        TestApp.resetDatabase();
        Context app = RuntimeEnvironment.getApplication();
        WheelDao dao = AppDatabaseInstance.getInstance(app).wheelDao();
        // Every DAO call runs on this executor and the test blocks on `get()`, which keeps the
        // queries off the main thread.
        ExecutorService db = Executors.newSingleThreadExecutor();
        Wheel wheel = new Wheel();
        wheel.title = "Lunch";
        // `insertWheel` returns the new row id as a `Long`; `(long)` unboxes it before it is
        // narrowed to the `int` id field.
        wheel.id = (int) (long) db.submit(() -> dao.insertWheel(wheel)).get();

        ListView list = new ListView(app);
        // `List.of` cannot be changed, so it is wrapped in an `ArrayList` to give the adapter a
        // list it may alter.
        list.setAdapter(new WheelAdapter(app, new ArrayList<>(List.of(wheel))));
        // `populateItems` makes the `ListView` build its rows without a window or layout pass, so
        // `getChildAt(0)` exists.
        shadowOf(list).populateItems();
        assertEquals("Lunch", ((TextView) list.getChildAt(0).findViewById(R.id.wheelItemText)).getText().toString());
        list.getChildAt(0).findViewById(R.id.IMAGE_VIEW_Delete).performClick();
        // The delete finishes asynchronously, so the database is polled while the looper runs. Any
        // failure of the query fails the test at once rather than being read as "not deleted yet".
        assertTrue(TestApp.waitFor(() -> {
            try {
                return db.submit(() -> dao.getWheelById(wheel.id)).get() == null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
    }

    @Test
    public void wheelDrawsEqualSlicesAndFitsOrEllipsizesLabels() {
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
        List<Integer> colors = Arrays.asList(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        String longLabel = "A label far too long to fit inside one slice of this wheel";
        wheel.setNumberOfSections(4);
        wheel.setSectionColors(colors);
        wheel.setSectionTexts(Arrays.asList("Yes", "No", longLabel, "Pizza with all my friends"));
        // Another wheel's slice count leaves this one's alone.
        new WheelView(RuntimeEnvironment.getApplication()).setNumberOfSections(3);
        // Laying out at 400×400 gives a radius of 200, which the size and width checks below
        // depend on.
        wheel.layout(0, 0, 400, 400);

        List<float[]> arcs = new ArrayList<>();
        List<Integer> fills = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        List<Float> widths = new ArrayList<>();
        List<Float> sizes = new ArrayList<>();
        // The recording canvas does not call `super`, so nothing is actually painted; only the
        // arguments and the `Paint` state at each call are kept.
        wheel.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
                arcs.add(new float[]{start, sweep});
                fills.add(paint.getColor());
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                labels.add(text);
                widths.add(paint.measureText(text));
                sizes.add(paint.getTextSize());
            }
        });

        assertEquals(4, arcs.size());
        for (int i = 0; i < 4; i++) {
            // Slices start at -90° (12 o'clock) and step clockwise by 360/4 = 90°. So slice 0
            // starts at -90, slice 1 at 0, slice 2 at 90 and slice 3 at 180.
            assertEquals(i * 90f - 90, arcs.get(i)[0], 0.01);
            assertEquals(90f, arcs.get(i)[1], 0.01);
        }
        // Fill colours must come in the given order, one per arc, with no extra arcs drawn.
        assertEquals(colors, fills);
        // A short label keeps the start size (a tenth of the radius); a longer one shrinks to fit whole.
        assertEquals("Yes", labels.get(0));
        // With a radius of 200 the starting size is 20, which "Yes" keeps.
        assertEquals(20f, sizes.get(0), 0.01);
        assertEquals("Pizza with all my friends", labels.get(3));
        assertTrue(sizes.get(3) < 20f);
        // The label's room: the radius less two 15dp paddings.
        float room = 200 - 2 * 15 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        // The cut label ends in "...", and what comes before the dots must be the start of the
        // original text. The shrunk label (index 3) is instead drawn whole.
        assertTrue(labels.get(2).endsWith("...") && longLabel.startsWith(labels.get(2).replace("...", "")));
        assertTrue(widths.get(2) <= room && widths.get(3) <= room);
    }
}
