/*
 * Runs the app headless under Robolectric with native graphics on a 360x640dp xhdpi screen,
 * following the manifest's launcher the way a device would. The start test drives the flow, open
 * turns an Intent into a fully set-up activity of the class it names, and print walks the final
 * screen's view tree depth first. The decor view is then drawn into a bitmap of its own laid-out
 * size and saved as a PNG.
 */
package com.dradario.heyisheng_android.doctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradario.lib.StubBackend;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program (README): the stand-in server, then the app as its manifest joins it (DoctorApp, the launcher
 * activity and the screen it opens); prints the texts on that screen and writes it to target/screen.png.
 * -Demail=doctor1@example.com signs that account in first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server comes up before any sign-in or activity, so their requests reach it.
        StubBackend.start();
        // Signing in before launch puts an account in storage before the launcher activity reads
        // it.
        if (System.getProperty("email") != null) StubBackend.signIn(System.getProperty("email"));
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent is resolved from the manifest, so this is whatever activity the app
        // declares as its launcher.
        Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // If the launcher activity started another one, that one becomes the screen; only this
        // single hop is followed.
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next != null) screen = open(next);
        StubBackend.waitFor(() -> true);
        Thread.sleep(1000);
        StubBackend.waitFor(() -> true);

        View root = screen.getWindow().getDecorView();
        System.out.println("== " + app.getClass().getSimpleName() + " > " + screen.getClass().getSimpleName());
        print(root);
        // The bitmap has the decor view's width and height, so the whole window is captured.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The path is relative to the working directory, and the target directory must already
        // exist or Files.write throws.
        Files.write(Paths.get("target/screen.png"), png.toByteArray());
        System.out.println("== written: target/screen.png");
    }

    private static Activity open(Intent intent) throws Exception {
        // The class is loaded by the component's name, so the intent must carry an explicit
        // component; asSubclass throws ClassCastException if the class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The activity is built with the intent so its extras reach it, and setup runs it through
        // resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint, so empty input fields still print their
            // placeholder; a view with neither prints nothing.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) System.out.println(shown);
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, so texts print in the order they appear in the
            // view tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
