/*
 * Runs the demo's start as a test: it launches through SdkHarness to the privacy dialog, prints
 * the activity's view tree and the dialog's loaded URL, then draws the activity and the dialog
 * into one bitmap and saves it as a PNG. The harness is closed in finally, so the server stops and
 * the proxy settings are cleared even when the wait times out. NATIVE graphics mode lets draw and
 * compress produce real pixels.
 */
package com.norbenix.unisdkrestructure;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: `mvn -q test -Dtest=StartApp`. Launches the demo against the SDK server's
 * stand-in, waits for the privacy protocol dialog, prints the screen and writes it to
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        SdkHarness harness = new SdkHarness();
        try {
            Dialog dialog = harness.launchToProtocol();
            // The activity window's decor view covers the whole screen. The dialog has its own
            // window, so it is drawn separately below.
            View screen = harness.controller.get().getWindow().getDecorView();
            System.out.println("Screen:");
            print(screen, "  ");
            WebView page = (WebView) SdkHarness.find(dialog, "web_privacy_dia");
            System.out.println("Dialog loaded: " + shadowOf(page).getLastLoadedUrl());

            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            screen.draw(canvas);
            View dialogView = dialog.getWindow().getDecorView();
            // Centers the dialog on the screen. For example, a 1080-wide screen and a 900-wide
            // dialog give a shift of (1080-900)/2 = 90 pixels; the float division keeps the half
            // pixel when the difference is odd.
            canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            // The path is relative to the working directory, which under Maven is the project
            // root, so the file lands in its target folder.
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen written to " + png.getAbsolutePath());
        } finally {
            harness.close();
        }
    }

    private static void print(View view, String indent) {
        // Views without an id report a non-positive id, so the resource lookup, which would throw
        // for them, is skipped.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        // Walks the tree depth first, adding two spaces of indent per level.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
