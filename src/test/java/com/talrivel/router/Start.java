/*
 * Runs the app's launcher activity under Robolectric and reports what its first screen shows. main
 * runs the nested FirstScreen test through JUnitCore, prints each failure's trace and sets the
 * exit code. The test starts Hosts and finds the launcher activity through the package manager. It
 * builds that activity through its lifecycle, prints every visible non-empty text, and draws the
 * decor view into a PNG file.
 */
package com.talrivel.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs the app under Robolectric as Android would (the manifest's application, then the
 * launcher activity), against the stand-ins of stubs/, prints the first screen's texts and writes it as a PNG.
 */
public class Start {

    /**
     * JUnitCore lets this test run as a plain Java program; the process exits with 1 if any test
     * failed and 0 otherwise.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(FirstScreen.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics mode makes View.draw put real pixels into the bitmap, which is what makes
     * the saved picture show the screen.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class FirstScreen {
        @Test
        public void launch() throws Exception {
            Hosts.start();
            System.out.println("stand-ins: API " + Hosts.api.port() + ", router " + Hosts.router.port()
                    + ", relay " + Hosts.relay.port() + " on 127.0.0.1");
            Context app = RuntimeEnvironment.getApplication();
            // getLaunchIntentForPackage gives the manifest's MAIN/LAUNCHER activity, or null if
            // there is none, and then getComponent throws.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // asSubclass throws ClassCastException if the launcher class is not an Activity.
            Class<? extends Activity> first = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, postCreate, resume and visible, so
            // the views are laid out before they are read.
            Activity activity = Robolectric.buildActivity(first, launch).setup().get();
            Hosts.until(() -> true);
            View root = activity.getWindow().getDecorView();
            System.out.println("screen: " + first.getSimpleName());
            printTexts(root);
            // The size comes from the layout done in setup; a zero width or height makes
            // createBitmap throw IllegalArgumentException.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and the target folder must already
            // exist, or FileOutputStream throws FileNotFoundException.
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: target/start-screen.png");
        }

        /**
         * Walks the tree depth first and prints each non-empty TextView's text (buttons included)
         * with two spaces in front. A view that is not VISIBLE stops the walk for its whole
         * subtree, so a visible child under a hidden parent is not printed.
         */
        private static void printTexts(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
