// Stand-in for the image cropper's view (com.theartofdev.edmodo.cropper.CropImageView), which is not
// served: shows the picture, turns it, and cuts it with android.graphics.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends View {
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap mBitmap;
    private int mDegrees;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads the picture at the uri, unturned. A picture that can't be read leaves the view empty.
     */
    public void setImageUri(Uri uri) {
        mBitmap = null;
        mDegrees = 0;
        try (InputStream is = getContext().getContentResolver().openInputStream(uri)) {
            mBitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            mBitmap = null;
        }
        invalidate();
    }

    /**
     * Turns the picture clockwise by the given degrees, on top of the turns made so far.
     */
    public void rotateImage(int degrees) {
        mDegrees = (mDegrees + degrees) % 360;
        invalidate();
    }

    /**
     * The turned picture, cut around its centre to the proportions of reqWidth x reqHeight and
     * scaled to that size. With a size of 0 the whole picture is kept at its own size.
     */
    public Bitmap getCroppedImage(int reqWidth, int reqHeight) {
        Matrix matrix = new Matrix();
        matrix.postRotate(mDegrees);
        Bitmap turned = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
        int w = turned.getWidth();
        int h = turned.getHeight();
        Rect crop = new Rect(0, 0, w, h);
        int outWidth = w;
        int outHeight = h;
        if (reqWidth > 0 && reqHeight > 0) {
            outWidth = reqWidth;
            outHeight = reqHeight;
            if ((long) w * reqHeight > (long) h * reqWidth) {
                int cropWidth = (int) ((long) h * reqWidth / reqHeight);
                crop.left = (w - cropWidth) / 2;
                crop.right = crop.left + cropWidth;
            } else {
                int cropHeight = (int) ((long) w * reqHeight / reqWidth);
                crop.top = (h - cropHeight) / 2;
                crop.bottom = crop.top + cropHeight;
            }
        }
        Bitmap cropped = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        new Canvas(cropped).drawBitmap(turned, crop, new Rect(0, 0, outWidth, outHeight), mPaint);
        if (turned != mBitmap) {
            turned.recycle();
        }
        return cropped;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        boolean sideways = mDegrees % 180 != 0;
        float shownWidth = sideways ? mBitmap.getHeight() : mBitmap.getWidth();
        float shownHeight = sideways ? mBitmap.getWidth() : mBitmap.getHeight();
        float scale = Math.min(getWidth() / shownWidth, getHeight() / shownHeight);
        canvas.save();
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        canvas.scale(scale, scale);
        canvas.rotate(mDegrees);
        canvas.drawBitmap(mBitmap, -mBitmap.getWidth() / 2f, -mBitmap.getHeight() / 2f, mPaint);
        canvas.restore();
    }
}
