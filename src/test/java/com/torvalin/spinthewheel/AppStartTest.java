package com.torvalin.spinthewheel;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.configureit.citapp.CITScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import wheelworker.WheelWorkerServer;

/**
 * The start (README's start command): with the AI stand-in server running, MainActivity hands on
 * to CITScreen, which opens Welcome on a first run; prints the visible texts, writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startsOnWelcomeAndWritesItsPicture() throws Exception {
        WheelWorkerServer server = WheelWorkerServer.start(0);
        // The app reads the server address from this property.
        System.setProperty("wheel.worker.url", server.url());
        CITScreen screen = TestApp.start(null);
        assertTrue(screen.currentScreen() instanceof Welcome);

        View root = screen.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Visible texts:\n" + texts);
        // Native graphics mode makes the drawing real pixels; the bitmap takes the decor view's
        // laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
        // A non-empty file shows that the PNG was written.
        assertTrue(png.length() > 0);
        server.stop();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A parent that is hidden or gone hides its children too, so the walk stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty labels are left out of the printout.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
