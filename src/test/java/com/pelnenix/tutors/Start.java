package com.pelnenix.tutors;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnenix.tutors.activities.LaunchActivity;
import com.pelnenix.tutors.app.AppTestSupport;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import stubserver.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app on this machine. The stand-in server is started, Robolectric creates
 * PelnenixTutorsApp from the manifest and LaunchActivity is launched (following the screen it hands
 * over to); the screen's visible text is printed and the screen drawn to target/start-*.png. Three
 * runs: a fresh install (the tour), a signed-in student (the main tabs), and after signing out (the
 * sign in / sign up screen). Run with
 *   mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class Start {

    private static final String EMAIL = "student@example.com";
    private static final String PASSWORD = "password1";

    @Test
    public void start1FreshInstall() throws IOException {
        StandInServer.ensureStarted();
        show("1-fresh-install");
    }

    @Test
    public void start2SignedIn() throws IOException {
        StandInServer.ensureStarted();
        AppTestSupport.signIn(EMAIL, PASSWORD);
        show("2-signed-in");
    }

    @Test
    public void start3SignedOut() throws IOException {
        StandInServer.ensureStarted();
        AppTestSupport.signIn(EMAIL, PASSWORD);
        // Launched once while signed in (the tour counts as seen), then signed out.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        AppTestSupport.apiClient().logout();
        show("3-signed-out");
    }

    private void show(String name) throws IOException {
        Activity screen = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // LaunchActivity may hand over to the tour or the main screen and finish.
        Intent next;
        while (screen.isFinishing() && (next = shadowOf(screen).getNextStartedActivity()) != null) {
            screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
        }
        idleFor(2000);

        View decor = screen.getWindow().getDecorView();
        int width = decor.getResources().getDisplayMetrics().widthPixels;
        int height = decor.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);

        StringBuilder text = new StringBuilder();
        collectText(decor, text);
        File png = new File("target", "start-" + name + ".png");
        png.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== " + name + ": " + screen.getClass().getSimpleName() + " ===\n" + text
                + "(drawn to " + png.getPath() + ")\n");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The text of every TextView on screen, and the hint of an empty text field. */
    private static void collectText(View view, StringBuilder out) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence shown = textView.getText();
            if (shown.length() == 0 && view instanceof EditText && textView.getHint() != null) {
                shown = "[" + textView.getHint() + "]";
            }
            if (shown.length() > 0) {
                out.append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), out);
            }
        }
    }
}
