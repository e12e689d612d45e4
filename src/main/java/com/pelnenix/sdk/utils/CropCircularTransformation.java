package com.pelnenix.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops a bitmap to a centred circle, optionally with a coloured ring
 * drawn inside its edge.
 */
public class CropCircularTransformation implements Transformation {

    private final int mFrameStrokeInDp;
    private int mFrameStrokeColor;
    private final Context mContext;

    public CropCircularTransformation(final Context context, final int frameStrokeInDp, final int frameStrokeColor) {
        mContext = context;
        mFrameStrokeInDp = frameStrokeInDp;
        mFrameStrokeColor = frameStrokeColor;
    }

    @Override
    public Bitmap transform(Bitmap toCrop) {
        // The stroke width is converted from dp to pixels on every call.
        return getCircular(toCrop, UIUtils.dpToPx(mContext, mFrameStrokeInDp));
    }

    @Override
    public String key() {
        return "circular(" + mFrameStrokeInDp + "," + mFrameStrokeColor + ")";
    }

    /**
     * Method crops given bitmap to a circle, optionally drawing a frame around it.
     *
     * @param source   bitmap needs to be cropped to circular shape
     * @param framePX  frame stroke width in pixels
     * @return circular image copy of the source input image
     */
    private Bitmap getCircular(Bitmap source, float framePX) {
        // The input always ends up recycled: either getSquare recycles it and returns a copy, or,
        // if already square, it is recycled at the end of this method.
        Bitmap newBitmap = getSquare(source);

        //output canvas . BitmapShader will be drawn onto this canvas
        //new bitmap is recycled since it is a copy of the original and we don't need it anymore
        Bitmap output;
        float radius;
        // After getSquare, width equals height, so both branches give the same side. The radius
        // uses integer division, e.g. a 101 px side gives radius 50.
        if (newBitmap.getWidth() > newBitmap.getHeight()) {
            output = Bitmap.createBitmap(newBitmap.getHeight(), newBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            radius = newBitmap.getHeight() / 2;
        } else {
            output = Bitmap.createBitmap(newBitmap.getWidth(), newBitmap.getWidth(), Bitmap.Config.ARGB_8888);
            radius = newBitmap.getWidth() / 2;
        }
        // The shader and the output have the same size, so CLAMP only matters at the anti-aliased
        // edge.
        final BitmapShader shader = new BitmapShader(newBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        final Paint paint = new Paint();
        paint.setShader(shader);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

        final Canvas canvas = new Canvas(output);
        canvas.drawCircle(radius, radius, radius, paint);
        // The shader is cleared so the frame is painted in a plain colour.
        paint.setShader(null);

        // Checks the dp value rather than the pixel width, so any positive dp draws a frame.
        if (mFrameStrokeInDp > 0) {
            paint.setColor(mFrameStrokeColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(framePX);
            // Inset by half the stroke so the whole ring stays inside the bitmap, e.g. radius 50
            // with a 4 px stroke draws at 48, covering 46 to 50.
            canvas.drawCircle(radius, radius, radius - framePX / 2, paint);
        }

        // Recycled only after drawing into output has finished.
        newBitmap.recycle();
        return output;
    }

    /**
     * Method crops given bitmap to squared shape.
     *
     * @param bitmap bitmap needs to be cropped to squared size
     * @return squared image copy of the source input image
     */
    private Bitmap getSquare(Bitmap bitmap) {
        Bitmap result = bitmap;
        // Centre crop: the longer side is trimmed equally at both ends, e.g. 300x200 gives x = 150
        // - 100 = 50 and a 200x200 crop.
        if (bitmap.getWidth() != bitmap.getHeight()) {
            int x;
            int y;
            int width;
            int height;
            if (bitmap.getWidth() > bitmap.getHeight()) {
                x = bitmap.getWidth() / 2 - bitmap.getHeight() / 2;
                y = 0;
                width = bitmap.getHeight();
                height = bitmap.getHeight();
            } else {
                x = 0;
                y = bitmap.getHeight() / 2 - bitmap.getWidth() / 2;
                width = bitmap.getWidth();
                height = bitmap.getWidth();
            }
            final Bitmap newBitmap = Bitmap.createBitmap(bitmap, x, y, width, height);
            // The source is recycled only when a cropped copy was made.
            bitmap.recycle();
            result = newBitmap;
        }
        return result;
    }
}
