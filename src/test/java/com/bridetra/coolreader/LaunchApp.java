/*
 * Robolectric test that stands in for launching the app. It reports Wi-Fi, builds the start
 * screen, waits until the option panel is visible, prints every visible non-empty text and renders
 * a 480x800 PNG. With -Dlaunch.read=true it also presses the read button, builds the reader from
 * the intent that was started, and saves a second PNG.
 */
package com.bridetra.coolreader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridetra.coolreader.reader.BookView;
import com.bridetra.coolreader.ui.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The host's part of starting the app (README's start command): builds the launcher screen, idles until
 * its button panel shows, prints the texts on screen and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // The network state is set before setup, because the activity's startup code runs during
        // setup.
        AppHost.wifi();
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        View panel = activity.findViewById(R.id.view_opts);
        // The result is not asserted, so the printed "panel shown" line reports whether the wait
        // succeeded.
        AppHost.idleUntil(() -> panel.getVisibility() == View.VISIBLE);
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        System.out.println("panel shown: " + (panel.getVisibility() == View.VISIBLE));
        // An exact 480x800 measure and layout gives the window the size of the bitmap below, since
        // Robolectric attaches no real screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // The same ARGB bitmap is drawn over again for the reader page.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/start-screen.png");
        if (Boolean.getBoolean("launch.read")) { // -Dlaunch.read=true: press the read button
            // The qualifiers match the drawing size before the reader activity is built, so its
            // resources see a 480x800 dp screen.
            RuntimeEnvironment.setQualifiers("w480dp-h800dp");
            activity.findViewById(R.id.btn_reader).performClick();
            // The read button starts the reader without a direct call; the shadow keeps the
            // started intent so it can be replayed.
            Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
            root = Robolectric.buildActivity(BookView.class, intent).setup().get().getWindow().getDecorView();
            for (int i = 0; i < 2; i++) { // the first frame fills the footer, the second shows it
                root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 480, 800);
                root.draw(new Canvas(bitmap));
            }
            try (FileOutputStream out = new FileOutputStream("target/reader-page.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("wrote target/reader-page.png");
        }
    }

    /**
     * Walks the view tree depth first, printing texts in layout order.
     */
    private static void printTexts(View view) {
        // A view that is not visible hides its whole subtree, so its children are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are skipped, but a ViewGroup that is also a TextView would still be
        // walked below.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
