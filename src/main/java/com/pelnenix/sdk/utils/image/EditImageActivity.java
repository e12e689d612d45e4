/*
 * Shows an image in a cropping view, lets the user rotate it in 90-degree steps, and on Done
 * writes the cropped result as JPEG to a caller-chosen URI before finishing. Callers start it with
 * the intent built by ImageUtils.getEditImageIntent; onCreate reads the input URI, output URI and
 * size limits from that intent, then wires the three buttons. The caller learns the outcome only
 * from the result code: RESULT_OK, RESULT_CANCELED or RESULT_ERROR.
 */
package com.pelnenix.sdk.utils.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.pelnenix.sdk.R;
import com.pelnenix.sdk.foundations.PelnenixActivity;
import com.pelnenix.sdk.inject.SDKInjector;
import com.pelnenix.sdk.log.Logger;
import com.theartofdev.edmodo.cropper.CropImageView;

public class EditImageActivity extends PelnenixActivity {
    public static final String EXTRA_INPUT_IMAGE_URI = "input_image";
    public static final String EXTRA_OUTPUT_IMAGE_URI = "output_image";
    public static final String EXTRA_MAX_WIDTH = "max_width";
    public static final String EXTRA_MAX_HEIGHT = "max_height";

    private CropImageView cropImageView;
    private View btnDone;
    private View btnCancel;
    private View btnRotateRight;

    private Uri inputImageUri;
    private Uri outputImageUri;
    private int maxWidth;
    private int maxHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection happens before super.onCreate, so injected members are already set when the
        // base class's onCreate runs.
        SDKInjector.INSTANCE.inject(this);
        super.onCreate(savedInstanceState);

        readParams();
        buildUI();
    }

    private void readParams() {
        Intent intent = getIntent();
        inputImageUri = intent.getParcelableExtra(EXTRA_INPUT_IMAGE_URI);
        outputImageUri = intent.getParcelableExtra(EXTRA_OUTPUT_IMAGE_URI);
        // A missing size extra reads as 0, the same value the shorter getEditImageIntent overload
        // passes for both limits.
        maxWidth = intent.getIntExtra(EXTRA_MAX_WIDTH, 0);
        maxHeight = intent.getIntExtra(EXTRA_MAX_HEIGHT, 0);
    }

    private void buildUI() {
        setContentView(R.layout.activity_edit_image);

        cropImageView = (CropImageView) findViewById(R.id.CropImageView);
        btnDone = findViewById(R.id.btn_done);
        btnCancel = findViewById(R.id.btn_cancel);
        btnRotateRight = findViewById(R.id.btn_rotate_right);

        cropImageView.setImageUri(inputImageUri);

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDoneEditing();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCanceledEditing();
            }
        });

        btnRotateRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRotateRight();
            }
        });
    }

    private void onRotateRight() {
        cropImageView.rotateImage(90);
    }

    private void onDoneEditing() {
        Bitmap cropped = null;
        try {
            // The limits come straight from the intent extras and are handed to the cropper
            // unchanged.
            cropped = cropImageView.getCroppedImage(maxWidth, maxHeight);

            ImageUtils.saveBitmapToFile(this, outputImageUri, cropped);
            setResult(Activity.RESULT_OK);
        } catch (Exception e) {
            Logger.e("failed to save bitmap to disk: %s", e);
            // RESULT_ERROR is a custom result code, distinct from RESULT_OK (-1) and RESULT_CANCELED
            // (0). It reports that cropping or saving failed.
            setResult(RESULT_ERROR);
        } finally {
            // Recycling here frees the bitmap's pixels on both the success and error paths;
            // cropped stays null when getCroppedImage threw, so nothing is recycled then.
            if (cropped != null) {
                cropped.recycle();
            }
            // Finishing from finally closes the screen even when cropping or saving threw.
            finish();
        }
    }

    private void onCanceledEditing() {
        // Cancel writes nothing to the output URI.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
