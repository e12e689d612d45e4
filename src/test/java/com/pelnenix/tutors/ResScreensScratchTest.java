package com.pelnenix.tutors;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.pelnenix.tutors.activities.LaunchActivity;
import com.pelnenix.tutors.activities.RequestLessonActivity;
import com.pelnenix.tutors.app.AppTestSupport;
import com.pelnenix.tutors.main.MainActivity;
import com.pelnenix.tutors.search.TutorsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import stubserver.StandInServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResScreensScratchTest {
    @Test
    public void screens() throws Exception {
        StandInServer.ensureStarted();
        StandInServer.reset();
        AppTestSupport.userInfo().setHasSeenNux(true);
        draw(Robolectric.buildActivity(LaunchActivity.class).setup().get(), "launch");
        draw(Robolectric.buildActivity(com.pelnenix.tutors.activities.LoginActivity.class).setup().get(), "login");
        draw(Robolectric.buildActivity(com.pelnenix.sdk.auth.AuthenticateActivity.class).setup().get(), "authenticate");
        Intent su = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.pelnenix.tutors.activities.LoginActivity.class).putExtra(com.pelnenix.tutors.activities.LoginActivity.EXTRA_LOGIN, false);
        draw(Robolectric.buildActivity(com.pelnenix.tutors.activities.LoginActivity.class, su).setup().get(), "signup");
    }

    private static void idle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
    }

    private static void draw(Activity a, String name) throws Exception {
        idle(1500);
        View decor = a.getWindow().getDecorView();
        int w = decor.getResources().getDisplayMetrics().widthPixels, h = decor.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        new File("/tmp/res-screens").mkdirs();
        try (OutputStream o = new FileOutputStream("/tmp/res-screens/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        System.out.println("drew " + name + " " + a.getClass().getSimpleName());
    }
}
