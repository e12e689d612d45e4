/*
 * A circular avatar that inflates a layout with an image, an initial-letter text, a border view
 * and an online indicator, then shows either a coloured initial or a loaded picture. The
 * attribute-reading constructors fill the text and border fields before init() inflates the
 * children and applies those fields. So any new attribute must be read before init() runs.
 * setPlaceHolder(name, userId) shows the initial. setPlaceHolder(resourceId) and setImageUrl load
 * a circular-cropped image through Picasso, and the image replaces the text only when a load
 * succeeds. The border's padding is derived from mBorderSize.
 */
package com.pelnenix.tutors.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelnenix.sdk.utils.CropCircularTransformation;
import com.pelnenix.sdk.views.PelnenixTextView;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.app.PelnenixTutorsApp;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class TutorAvatarView extends RelativeLayout {

    ImageView mAvatarImg;
    PelnenixTextView mAvatarText;
    View mBorder;
    View mOnlineIndicator;

    int mWidthAttr;
    int mHeightAttr;
    float mTextSize;
    private int mTextColor;
    int mBorderSize;
    private int mBorderColor;

    public TutorAvatarView(Context context) {
        // No attributes are read here, so the text colour, border size, border colour and text
        // size all stay 0: the border ends up hidden and the layout's own text size is kept.
        super(context);
        init();
    }

    public TutorAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The readers must run before init(), because init() pushes mTextColor, mBorderSize,
        // mBorderColor and mTextSize into the inflated children.
        readAndroidAttributes(context, 0);
        readAttributes(context, attrs);
        init();
    }

    public TutorAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAndroidAttributes(context, defStyleAttr);
        readAttributes(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TutorAvatarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAndroidAttributes(context, defStyleAttr);
        readAttributes(context, attrs);

        init();
    }

    private void init() {
        // Passing this as the root attaches the inflated children directly to this view, so the
        // findViewById calls below find them.
        inflate(getContext(), R.layout.tutor_avatar, this);
        mAvatarText = (PelnenixTextView) findViewById(R.id.avatar_text);
        mAvatarText.setTextColor(mTextColor);
        mAvatarImg = (ImageView) findViewById(R.id.avatar_image);
        mOnlineIndicator = findViewById(R.id.online_indicator);
        mBorder = findViewById(R.id.avatar_border);
        // Calling the setter, rather than only assigning the field, also shows or hides the border
        // and sets the image padding.
        setBorderSize(mBorderSize);
        setBorderColor(mBorderColor);
        // From XML this falls back to avatar_default_text_size; it is 0 only in the attribute-less
        // constructor.
        if (mTextSize > 0) {
            mAvatarText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mOnlineIndicator.getLayoutParams();
        // Shrink the online indicator for small avatars
        if (parentHeight < 200) {
            lp.width = parentWidth / 3;
            lp.height = parentHeight / 3;
            lp.setMargins(0, 0, -4, -4);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void readAndroidAttributes(Context context, int style) {
        // With a null AttributeSet, values can come only from the given style and the theme. A
        // missing value falls back to WRAP_CONTENT.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(null, new int[]{android.R.attr.layout_width,android.R.attr.layout_height},style, style);
        try {
            mWidthAttr = typedArray.getLayoutDimension(0, LayoutParams.WRAP_CONTENT);
            mHeightAttr = typedArray.getLayoutDimension(1, LayoutParams.WRAP_CONTENT);

        } finally {
            typedArray.recycle();
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TutorAvatarView);
        try {
            // getDimension returns pixels, which is why init() applies the size with
            // COMPLEX_UNIT_PX.
            mTextSize = typedArray.getDimension(R.styleable.TutorAvatarView_avatarTextSize, getResources().getDimensionPixelSize(R.dimen.avatar_default_text_size));
            mTextColor = typedArray.getColor(R.styleable.TutorAvatarView_avatarTextColor, Color.WHITE);
            // This is a raw integer that setBorder later multiplies by the screen density, so it
            // acts as dp.
            mBorderSize = typedArray.getInt(R.styleable.TutorAvatarView_avatarBorderSize, 2);
            mBorderColor = typedArray.getColor(R.styleable.TutorAvatarView_avatarBorderColor, Color.WHITE);
        } finally {
            typedArray.recycle();
        }

    }

    public void setPlaceHolder(String name, int userId) {
        mAvatarImg.setVisibility(GONE);
        mAvatarText.setVisibility(VISIBLE);
        String initial = initial(name);
        GradientDrawable bgShape = (GradientDrawable) mAvatarText.getBackground();
        // The colour is chosen by userId modulo the palette size: with 5 colours, userId 7 picks
        // index 2.
        bgShape.setColor(avatarColor(userId));
        mAvatarText.setText(initial);
    }

    public void setPlaceHolder(int resourceId) {
        // This removes the padding and hides the border ring. The image stays hidden until the
        // load callback succeeds.
        setBorder(false);
        Picasso.with(getContext()).
                load(resourceId).
                transform(new CropCircularTransformation(getContext(), 0, Color.WHITE)).
                into(mAvatarImg, getImageLoadCallback(getContext()));
    }

    public void setImageUrl(String imageUrl) {
        if (imageUrl != null) {
            setBorder(false);
            Picasso.with(getContext()).
                    load(imageUrl).
                    transform(new CropCircularTransformation(getContext(), 0, Color.WHITE)).
                    into(mAvatarImg, getImageLoadCallback(getContext()));
        }
    }

    private Callback getImageLoadCallback(final Context context) {
        return new Callback() {
            @Override
            public void onSuccess() {
                // Only a successful load swaps the views. On error, the current text or previous
                // image stays as it is.
                if (mAvatarImg.getVisibility() != View.VISIBLE) {
                    mAvatarImg.setVisibility(VISIBLE);
                    mAvatarText.setVisibility(GONE);
                }
            }

            @Override
            public void onError() {

            }
        };
    }

    private String initial(String name) {
        // The first character is upper-cased, so "xyz" gives "X". Null or empty names fall back to
        // "A".
        return (name != null && !name.isEmpty()) ? name.substring(0, 1).toUpperCase() : "A";
    }

    private int avatarColor(int userId) {
        int[] colorResources = PelnenixTutorsApp.getContext().getResources().getIntArray(R.array.avatar_colors);
        int colorIndex = userId % colorResources.length;
        return colorResources[colorIndex];
    }

    public void setOnlineIndicator(boolean isDisplay) {
        mOnlineIndicator.setVisibility(isDisplay ? VISIBLE : GONE);
    }

    public void setBorderSize(int size) {
        // The size is stored first because setBorder reads mBorderSize to compute the padding.
        mBorderSize = size;
        if (size < 1) {
            setBorder(false);
        } else {
            setBorder(true);
        }
    }

    public void setBorderColor(int color) {
        // mutate() keeps the colour change from reaching other views that share this drawable's
        // state.
        GradientDrawable bgShape = (GradientDrawable) mBorder.getBackground().mutate();
        bgShape.setColor(color);
    }

    public void setBorder(boolean isDisplay) {
        final float scale = getResources().getDisplayMetrics().density;
        // Converts dp to pixels with rounding: size 2 at density 3 gives (int)(6.5) = 6 px.
        int pd = (int) (mBorderSize * scale + 0.5f);
        if (isDisplay) {
            mAvatarImg.setPadding(pd, pd, pd, pd);
        } else {
            mAvatarImg.setPadding(0, 0, 0, 0);
        }
        mBorder.setVisibility(isDisplay ? VISIBLE : GONE);
    }
}
