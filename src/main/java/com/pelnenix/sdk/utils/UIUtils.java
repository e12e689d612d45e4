/*
 * Builds the SDK's error screens, maps menu captions and numeric icon ids to built-in Android menu
 * drawables, converts dp to pixels, and widens a child view's touch target.
 * initDeviceDisplayMetrics must run first: it stores the application context and fills the static
 * density and per-orientation screen sizes, which getOrientation, getCurrentWidthPx and
 * getCurrentHeightPx then read. Both error view builders inflate the same layout and differ only
 * in the robot drawable and default text. The two lookup tables are filled once in the static
 * initializer and cannot be changed afterwards.
 */
package com.pelnenix.sdk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnenix.sdk.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UIUtils {

	/**
	 * Screen density from DisplayMetrics; stays -1 until initDeviceDisplayMetrics runs.
	 */
	public static float displayScale = -1;

	/**
	 * Pixel sizes for each orientation, all -1 until initDeviceDisplayMetrics fills them, deriving
	 * the orientation the device is not in by swapping width and height.
	 */
	public static int screenWidthPortraitPx = -1;
	public static int screenHeightPortraitPx = -1;
	public static int screenWidthLandscapePx = -1;
	public static int screenHeightLandscapePx = -1;
	/**
	 * Application context kept by initDeviceDisplayMetrics; getOrientation dereferences it, so
	 * calling that method before initialization throws NullPointerException.
	 */
	private static Context appContext;

	private UIUtils() {
	}

	public static View getGeneralErrorView(Context context) {
		return getGeneralErrorView(context, null);
	}

	public static View getGeneralErrorView(Context context, ViewGroup root) {
		return getGeneralErrorView(context, root, R.string.general_error_first_line,
				R.string.general_error_second_line);
	}

	public static View getGeneralErrorView(Context context, ViewGroup root, int firstLineStringId, int secondLineStringId) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a non-null root the layout is attached to root and inflate returns root, so the
		// lookups below search from root; with null the inflated layout itself is returned.
		View view = inflater.inflate(R.layout.error_network, root);
		ImageView roboAvatar = (ImageView) view.findViewById(R.id.error_robo);
		roboAvatar.setImageResource(R.drawable.default_error_robot);
		TextView firstErrorLine = (TextView) view.findViewById(R.id.error_1st_line);
		TextView secErrorLine = (TextView) view.findViewById(R.id.error_2nd_line);

		firstErrorLine.setText(firstLineStringId);
		secErrorLine.setText(secondLineStringId);

		return view;
	}

	public static View getNetworkErrorView(Context context) {
		return getNetworkErrorView(context, null, R.string.error_lost_connection_row1,
				R.string.error_lost_connection_row2);
	}

	public static View getNetworkErrorView(Context context, ViewGroup root) {
		return getNetworkErrorView(context, root, R.string.error_lost_connection_row1,
				R.string.error_lost_connection_row2);
	}

	public static View getNetworkErrorView(Context context, ViewGroup root,
	                                       int firstLineStringId, int secondLineStringId) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.error_network, root);
		ImageView roboAvatar = (ImageView) view.findViewById(R.id.error_robo);
		// The no-connection robot and the lost-connection default strings are all that set this
		// apart from getGeneralErrorView.
		roboAvatar.setImageResource(R.drawable.no_connection_error_robot);
		TextView firstErrorLine = (TextView) view.findViewById(R.id.error_1st_line);
		TextView secErrorLine = (TextView) view.findViewById(R.id.error_2nd_line);

		firstErrorLine.setText(firstLineStringId);
		secErrorLine.setText(secondLineStringId);

		return view;
	}

	public static int getOrientation() {
		// Reads the live configuration, so the answer follows rotations made after
		// initDeviceDisplayMetrics ran.
		return appContext.getResources().getConfiguration().orientation;
	}

	public static int getCurrentWidthPx() {
		// Picks the stored size for the current orientation; any orientation other than portrait
		// gets the landscape values.
		return getOrientation() == Configuration.ORIENTATION_PORTRAIT ? screenWidthPortraitPx : screenWidthLandscapePx;
	}

	public static int getCurrentHeightPx() {
		return getOrientation() == Configuration.ORIENTATION_PORTRAIT ? screenHeightPortraitPx : screenHeightLandscapePx;
	}

	public static void initDeviceDisplayMetrics(Context context) {
		// appContext must be set before the getOrientation call below, which reads it.
		UIUtils.appContext = context.getApplicationContext();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		displayScale = dm.density;

		// Example: in portrait with metrics 1080x1920, portrait width and height become 1080 and
		// 1920 and landscape width and height 1920 and 1080; in landscape the same screen reports
		// 1920x1080 and the else branch yields the same four values.
		if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			screenWidthPortraitPx = dm.widthPixels;
			screenHeightPortraitPx = dm.heightPixels;
			screenWidthLandscapePx = dm.heightPixels;
			screenHeightLandscapePx = dm.widthPixels;
		} else {
			screenWidthPortraitPx = dm.heightPixels;
			screenHeightPortraitPx = dm.widthPixels;
			screenWidthLandscapePx = dm.widthPixels;
			screenHeightLandscapePx = dm.heightPixels;
		}
	}

	/**
	 * Numeric icon ids; the value 1 held by Search is the key used in IconIdToAndroidResId.
	 */
	private static enum ActionBarIcons {
		Search(1);

		private int value;

		private ActionBarIcons(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Caption to drawable table; several captions such as cancel, clear and close share one icon,
	 * and keys are lowercase to match captionToAndroidIconId.
	 */
	private static final Map<String, Integer> CaptionsToAndroidIcons;
	private static final Map<Integer, Integer> IconIdToAndroidResId;
	static {
		// Filled through an anonymous HashMap subclass's instance initializer, then wrapped
		// read-only; serialVersionUID is declared because HashMap is Serializable.
		CaptionsToAndroidIcons = Collections.unmodifiableMap(new HashMap<String, Integer>() {
			private static final long serialVersionUID = 1L;

			{
				put("add", android.R.drawable.ic_menu_add);
				put("agenda", android.R.drawable.ic_menu_agenda);
				put("call", android.R.drawable.ic_menu_call);
				put("camera", android.R.drawable.ic_menu_camera);
				put("cancel", android.R.drawable.ic_menu_close_clear_cancel);
				put("clear", android.R.drawable.ic_menu_close_clear_cancel);
				put("close", android.R.drawable.ic_menu_close_clear_cancel);
				put("crop", android.R.drawable.ic_menu_crop);
				put("day", android.R.drawable.ic_menu_day);
				put("delete", android.R.drawable.ic_menu_delete);
				put("details", android.R.drawable.ic_menu_info_details);
				put("directions", android.R.drawable.ic_menu_directions);
				put("edit", android.R.drawable.ic_menu_edit);
				put("gallery", android.R.drawable.ic_menu_gallery);
				put("help", android.R.drawable.ic_menu_help);
				put("info", android.R.drawable.ic_menu_info_details);
				put("manage", android.R.drawable.ic_menu_manage);
				put("mapmode", android.R.drawable.ic_menu_mapmode);
				put("month", android.R.drawable.ic_menu_month);
				put("more", android.R.drawable.ic_menu_more);
				put("my_calendar", android.R.drawable.ic_menu_my_calendar);
				put("mylocation", android.R.drawable.ic_menu_mylocation);
				put("myplaces", android.R.drawable.ic_menu_myplaces);
				put("recent_history", android.R.drawable.ic_menu_recent_history);
				put("report_image", android.R.drawable.ic_menu_report_image);
				put("revert", android.R.drawable.ic_menu_revert);
				put("rotate", android.R.drawable.ic_menu_rotate);
				put("save", android.R.drawable.ic_menu_save);
				put("search", android.R.drawable.ic_menu_search);
				put("send", android.R.drawable.ic_menu_send);
				put("set_as", android.R.drawable.ic_menu_set_as);
				put("share", android.R.drawable.ic_menu_share);
				put("slideshow", android.R.drawable.ic_menu_slideshow);
				put("sort_alphabetically", android.R.drawable.ic_menu_sort_alphabetically);
				put("sort_by_size", android.R.drawable.ic_menu_sort_by_size);
				put("today", android.R.drawable.ic_menu_today);
				put("upload", android.R.drawable.ic_menu_upload);
				put("upload_you_tube", android.R.drawable.ic_menu_upload_you_tube);
				put("view", android.R.drawable.ic_menu_view);
				put("week", android.R.drawable.ic_menu_week);
				put("zoom", android.R.drawable.ic_menu_zoom);
			}
		});

		// Holds a single entry, so iconIdToAndroidIconId(1) gives the search icon and every other
		// id gives 0.
		IconIdToAndroidResId = Collections.unmodifiableMap(new HashMap<Integer, Integer>() {
			private static final long serialVersionUID = 1L;
			{
                put(ActionBarIcons.Search.getValue(), android.R.drawable.ic_menu_search);
			}
		});
	}

	// Returns the matching android icon, or 0 when there is none.
	public static int captionToAndroidIconId(String caption) {
		// Lowercasing with Locale.US keeps lookups independent of the device locale, so Search or
		// SEARCH both find the search icon; a null caption throws NullPointerException here.
		Integer resId = CaptionsToAndroidIcons.get(caption.toLowerCase(Locale.US));
		return resId == null ? 0 : resId;
	}

	public static int iconIdToAndroidIconId(int iconId) {
		Integer resId = IconIdToAndroidResId.get(iconId);
		return resId == null ? 0 : resId;
	}

	public static int dpToPx(Context context, float sizeInDip) {
		// applyDimension multiplies by the density and the cast truncates: at density 1.5, 3 dp
		// gives 4.5 and returns 4. It reads the context's current metrics, not displayScale.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDip, context.getResources().getDisplayMetrics());
	}

	/**
	 *
	 * Method which enables expanding the "small view" click area. This increases the clickable area but
	 * does not change the view size.
	 *
	 * @param bigView - Parent view
	 * @param smallView - Child view
	 * @param extraPadding - extra clickable area for small view.
	 */
	public static void expandTouchArea( final View bigView, final View smallView, final int extraPadding ) {
		expandTouchArea(bigView, smallView, extraPadding, extraPadding, extraPadding, extraPadding);
	}

	/**
	 *
	 * specified version setting extra padding for each direction
	 */
	public static void expandTouchArea( final View bigView, final View smallView, final int leftPadding, final int topPadding, final int rightPadding, final int bottomPadding) {
		// Posting defers the work until bigView's message queue runs, after layout, so smallView's
		// hit rect reflects its laid-out bounds.
		bigView.post( new Runnable() {
			@Override
			public void run() {
				Rect rect = new Rect();
				// getHitRect gives bounds in the parent's coordinates and TouchDelegate expects
				// bigView's, so smallView is expected to be a direct child of bigView. Example: a
				// hit rect of (10,10,30,30) with 8 on every side becomes (2,2,38,38).
				smallView.getHitRect(rect);
				rect.top -= topPadding;
				rect.left -= leftPadding;
				rect.right += rightPadding;
				rect.bottom += bottomPadding;
				// A view holds one TouchDelegate, so a later call on the same bigView replaces
				// this one.
				bigView.setTouchDelegate(new TouchDelegate( rect , smallView));
			}
		} );
	}
}
