/*
 * Static helpers that move bitmaps between content URIs and memory, and that build the intents to
 * capture, pick, view or crop an image. Reading decodes a URI into a Bitmap and throws IOException
 * when decoding yields nothing; writing compresses to JPEG at quality 80. The edit intents carry
 * the extras that EditImageActivity reads, so the keys and value types here must match that
 * activity.
 */
package com.pelnenix.sdk.utils.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.pelnenix.sdk.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtils {
    public static void saveBitmapToFile(Context context, Uri uri, Bitmap bitmap) throws Exception {
        OutputStream os = null;
        try {
            os = context.getContentResolver().openOutputStream(uri);
            // The stream is closed in finally whether or not compress succeeds; an error from
            // openOutputStream reaches the caller.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
        } finally {
            FileUtils.closeSafely(os);
        }
    }

    public static Bitmap readBitmapFromFile(Context context, Uri uri) throws Exception {
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(is);
            // BitmapFactory.decodeStream returns null rather than throwing on undecodable data, so
            // this turns that case into an exception and a returned bitmap is never null.
            if (bitmap == null) {
                throw new IOException("unable to decode bitmap from input stream");
            }
        } finally {
            FileUtils.closeSafely(is);
        }
        return bitmap;
    }

    public static byte[] readBitmapFromFileToByteArray(Context context, Uri uri) throws Exception {
        Bitmap bitmap = readBitmapFromFile(context, uri);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Recompresses at quality 100 whatever the source format was, so the bytes are JPEG; the
        // decoded bitmap is recycled because only the bytes are kept.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] byteArray = bos.toByteArray();
        bitmap.recycle();

        return byteArray;
    }

    public static Intent getCaptureImageIntent(Uri desiredOutputPath) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With a null path no EXTRA_OUTPUT is added, and the capture app decides how to return the
        // picture.
        if (desiredOutputPath != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, desiredOutputPath);
        }

        return intent;
    }

    public static Intent getPickImageIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // CATEGORY_OPENABLE limits results to URIs that can be opened as streams, which
        // readBitmapFromFile needs, and EXTRA_LOCAL_ONLY asks for images already on the device.
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

        return intent;
    }

    public static Intent getViewImageIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "image/*");

        return intent;
    }

    public static Intent getEditImageIntent(Context context, Uri inputImageUri, Uri outputImageUri) {
        // Zero for both limits matches what EditImageActivity uses when the extras are absent.
        return getEditImageIntent(context, inputImageUri, outputImageUri, 0, 0);
    }

    public static Intent getEditImageIntent(Context context, Uri inputImageUri, Uri outputImageUri, int maxWidth, int maxHeight) {
        Intent intent = new Intent(context, EditImageActivity.class);
        intent.putExtra(EditImageActivity.EXTRA_INPUT_IMAGE_URI, inputImageUri);
        intent.putExtra(EditImageActivity.EXTRA_OUTPUT_IMAGE_URI, outputImageUri);
        intent.putExtra(EditImageActivity.EXTRA_MAX_WIDTH, maxWidth);
        intent.putExtra(EditImageActivity.EXTRA_MAX_HEIGHT, maxHeight);

        return intent;
    }
}
