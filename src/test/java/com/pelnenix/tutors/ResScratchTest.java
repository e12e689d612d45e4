package com.pelnenix.tutors;

import android.app.Application;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResScratchTest {
    @Test
    public void everythingLoads() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Context ctx = new ContextThemeWrapper(app, R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        List<String> failures = new ArrayList<>();
        for (Field f : R.layout.class.getFields()) {
            String name = f.getName();
            if (name.startsWith("abc_") || name.startsWith("design_") || name.startsWith("mtrl_") || name.startsWith("notification_") && !name.equals("notification_item") && !name.equals("notification_controller") && !name.equals("notification_activity")
                    || name.startsWith("select_dialog") || name.startsWith("support_") || name.startsWith("mdtp_") || name.startsWith("__leak") || name.startsWith("com_") || name.startsWith("tooltip") || name.startsWith("custom_dialog") || name.startsWith("browser_actions")) continue;
            try {
                if (name.equals("tutor_avatar")) {
                    inflater.inflate(f.getInt(null), new RelativeLayout(ctx), true);
                } else {
                    inflater.inflate(f.getInt(null), new FrameLayout(ctx), false);
                }
                System.out.println("OK layout " + name);
            } catch (Throwable t) {
                Throwable c = t; while (c.getCause() != null) c = c.getCause();
                failures.add(name + ": " + t + " / " + c);
            }
        }
        for (String s : new String[]{"museosansrounded_500.ttf", "museosansrounded_300_webfont.ttf", "title.ttf"}) {
            assertNotNull(Typeface.createFromAsset(app.getAssets(), s));
        }
        for (int id : new int[]{R.array.tab_icons, R.array.popular_subject_icons}) {
            TypedArray ta = app.getResources().obtainTypedArray(id);
            for (int i = 0; i < ta.length(); i++) {
                Drawable d = app.getResources().getDrawable(ta.getResourceId(i, -1));
                assertTrue(d.getIntrinsicWidth() > 0);
            }
            ta.recycle();
        }
        for (int c : app.getResources().getIntArray(R.array.avatar_colors)) assertTrue(c != 0);
        assertEquals(3, app.getResources().getIntArray(R.array.pull_refresh_colors).length);
        assertEquals(6, app.getResources().getIntArray(R.array.popular_subject_ids).length);
        assertEquals("Uploading picture 1 of 3…", app.getString(R.string.attachment_upload_progress, 1, 3));
        assertEquals("1 hr 30 min", app.getString(R.string.home_duration_hours_and_min, 1, 30));
        for (Field f : R.drawable.class.getFields()) {
            String n = f.getName();
            if (n.startsWith("abc_") || n.contains("leak") || n.startsWith("design_") || n.startsWith("mdtp") || n.startsWith("common_") || n.startsWith("notification_") || n.startsWith("mtrl") || n.startsWith("tooltip") || n.startsWith("navigation_") || n.startsWith("avd_") || n.startsWith("ic_mtrl")) continue;
            try { app.getResources().getDrawable(f.getInt(null), ctx.getTheme()); System.out.println("OK drawable " + n); }
            catch (Throwable t) { failures.add("drawable " + n + ": " + t); }
        }
        app.getResources().getXml(R.xml.tuturs_preferences).close();
        assertTrue(failures.toString(), failures.isEmpty());
    }
}
