/*
 * Runs EditImageActivity on a picture file in the cache directory and checks the file it writes
 * and the result it returns. Native graphics mode gives bitmaps real pixels, so the test can draw
 * a two-colour picture, turn it right, let the activity crop and shrink it to at most 40 by 60,
 * and then read the colours back. A second test gives no readable input and expects the error
 * result.
 */
package com.pelnenix.sdk.utils.image;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;

import com.pelnenix.sdk.R;
import com.pelnenix.sdk.foundations.PelnenixActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageActivityTest {
    private Application app;
    private File input;
    private File output;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Only a path; the first test writes it, the second leaves it unwritten to get a read
        // failure.
        input = new File(app.getCacheDir(), "picture.png");
        output = new File(app.getCacheDir(), "edited.jpg");
    }

    @Test
    public void aTurnedAndCroppedPictureIsWrittenAsJpeg() throws Exception {
        // 200 x 100: red on the left half, blue on the right half.
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.BLUE);
        // The clip limits the red fill to x 0 to 100, so blue stays on the right half.
        canvas.clipRect(0, 0, 100, 100);
        canvas.drawColor(Color.RED);
        try (FileOutputStream os = new FileOutputStream(input)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, os);
        }

        // The activity may write at most 40 wide and 60 high.
        EditImageActivity editor = open(40, 60);
        editor.findViewById(R.id.btn_rotate_right).performClick();
        editor.findViewById(R.id.btn_done).performClick();

        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        try (FileInputStream is = new FileInputStream(output)) {
            // 0xFF 0xD8 is the JPEG start-of-image marker, so the output is JPEG even though the
            // input was PNG.
            assertEquals(0xFF, is.read());
            assertEquals(0xD8, is.read());
        }
        Bitmap edited = BitmapFactory.decodeFile(output.getPath());
        assertEquals(40, edited.getWidth());
        // Turned right, the 200 by 100 picture is 100 by 200; cut to 2:3 it is 100 by 150 with 25
        // rows off each end, and shrunk by 0.4 it is 40 by 60.
        assertEquals(60, edited.getHeight());
        // Turned right, the red half is on top; the 1:2 picture is cut to 2:3 around its middle.
        assertRed(edited.getPixel(20, 5));
        assertFalse(isRed(edited.getPixel(20, 55)));
    }

    @Test
    public void aPictureThatCantBeReadEndsWithTheErrorResult() {
        EditImageActivity editor = open(40, 60);
        // The activity has nothing to show, yet done still ends it.
        editor.findViewById(R.id.btn_done).performClick();

        assertTrue(editor.isFinishing());
        assertEquals(PelnenixActivity.RESULT_ERROR, shadowOf(editor).getResultCode());
        // Passes whether no output file exists or an empty one does.
        assertFalse(output.exists() && output.length() > 0);
    }

    private EditImageActivity open(int maxWidth, int maxHeight) {
        return Robolectric.buildActivity(EditImageActivity.class, ImageUtils.getEditImageIntent(app,
                Uri.fromFile(input), Uri.fromFile(output), maxWidth, maxHeight)).setup().get();
    }

    private static boolean isRed(int pixel) {
        // Loose limits, because JPEG compression shifts pixel colours slightly away from pure red
        // and blue.
        return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
    }

    private static void assertRed(int pixel) {
        // The pixel in hex is the failure message, so a wrong colour is visible in the report.
        assertTrue(Integer.toHexString(pixel), isRed(pixel));
    }
}
