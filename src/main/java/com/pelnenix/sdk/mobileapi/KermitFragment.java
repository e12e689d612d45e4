/*
 * Hosts one web page in a fragment, built from NavigateOptions passed as arguments. It swaps a web
 * view, a screenshot image, a progress view and error views inside one frame layout. The host
 * activity, cast to IKermitActivity, supplies the Cordova interface, container and native API on
 * attach, and these are cleared on detach. Lifecycle events go to the container's transaction
 * manager when one exists; otherwise pause, resume and destroy are handled here by firing
 * JavaScript events or destroying the web view. A web view can be shared from a simulated
 * fragment: it must be set with setWebView before onCreateView, and prepareForTransition first
 * swaps it for a screenshot.
 */
package com.pelnenix.sdk.mobileapi;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelnenix.sdk.R;
import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.foundations.PelnenixFragment;
import com.pelnenix.sdk.inject.SDKInjector;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.mobileapi.trx.KermitTrxManager;
import com.pelnenix.sdk.utils.UIUtils;
import com.pelnenix.sdk.utils.Utils;
import com.pelnenix.sdk.views.PelnenixFrameLayout;

import java.util.List;

import javax.inject.Inject;

import org.apache.cordova.CordovaInterface;

/**
 * Acts as the touch listener that manages the web view's focus, and as the holder that receives
 * its URL, title, redirect and network-error callbacks.
 */
public class KermitFragment extends PelnenixFragment implements View.OnTouchListener, KermitWebView.KermitWebViewHolder {

	@Inject
	KermitSDKAnalytics			analytics;
	@Inject
	KermitRedirector			redirector;
	@Inject
	PelnenixFoundationConfiguration config;

	/** enum of possible viewable layers. only one allowed to be visible at any time */
	protected enum VisibleViews {
		NONE, WEB, IMAGE, PROGRESS, ERROR
	}

	/**
	 * In onAttach this and the Cordova and native API roles all come from the same
	 * getKermitManager() object.
	 */
	public static interface KermitFragmentContainer {
		public void onNetworkError();

		public void setActionBarTitle(String title);

		public void setRightButton(String caption, String clickEventName, int iconId);

		public KermitTrxManager getTrxManager();

		public ViewGroup getRootView();

		public IKermitActivity getKermitActivity();

		public List<PagePresenter> getPagePresenters();
	}

	/**
	 * Static, so every instance shares one MATCH_PARENT by MATCH_PARENT object, built lazily by
	 * getLayoutParams and reused for each child added to the frame layout.
	 */
	private static LinearLayout.LayoutParams webViewLP = null;
	private CordovaInterface				cordovaInterface;
	private IKermitActivity					kermitActivity;
	private KermitFragmentContainer			container;
	private KermitNativeApi					nativeAPI;

	// GUI related
	private VisibleViews					currentView			= VisibleViews.NONE;
	private PelnenixFrameLayout				mFragmentLayout		= null;
	private ViewGroup						activityRootView	= null;

	private RelativeLayout					mProgressView		= null;
	private ImageView						mImageView			= null;
	private View							mGeneralErrorView	= null;
	private View							mNetworkErrorView	= null;
	private KermitWebView					mWebView			= null;

	private PagePresentationCoordinator		pagePresenter;

	private NavigateOptions					mNavigateOptions	= null;
	/**
	 * Set by prepareForTransition; when true, initKermitWebView reuses the web view passed in
	 * through setWebView instead of creating one.
	 */
	private boolean							mStartedSimulated	= false;

	/**
	 * The options travel in the arguments Bundle under "mobile_api_key_options", which
	 * readArguments reads back in onCreate.
	 */
	public static KermitFragment newInstance(NavigateOptions options) {
		Bundle args = new Bundle();
		args.putParcelable("mobile_api_key_options", options);
		KermitFragment fragment = new KermitFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public KermitWebView getWebView() {
		return mWebView;
	}

	public void setWebView(KermitWebView mWebView) {
		this.mWebView = mWebView;
	}

	public void setWebViewState(KermitWebView.WebViewState newState) {
		if (mWebView != null)
			mWebView.updateState(newState);
	}

	public KermitWebView.WebViewState getWebViewState() {
		// Gives NOT_INITIATED before onCreateView has created a web view and after destroyWebView
		// has cleared it.
		return mWebView != null ? mWebView.getState() : KermitWebView.WebViewState.NOT_INITIATED;
	}

	/**
	 * Reads mNavigateOptions, so it is only usable after onCreate has run readArguments.
	 */
	public String getName() {
		return mNavigateOptions.id;
	}

	@Override
	public String getDisplayName() {
		// nativePageName wins over title. For example, id "pay" with an empty nativePageName and
		// title "Checkout" gives "Kermit_pay_Checkout".
		StringBuilder displayName = new StringBuilder("Kermit").append("_").append(getName());
		if (!TextUtils.isEmpty(mNavigateOptions.nativePageName)) {
			displayName.append("_").append(mNavigateOptions.nativePageName);
		} else if (!TextUtils.isEmpty(mNavigateOptions.title)) {
			displayName.append("_").append(mNavigateOptions.title);
		}
		return displayName.toString();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host does not implement IKermitActivity. The
		// one manager object is stored in three typed fields.
		this.kermitActivity = (IKermitActivity) activity;
		this.cordovaInterface = kermitActivity.getKermitManager();
		this.container = kermitActivity.getKermitManager();
		this.nativeAPI = kermitActivity.getKermitManager();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.kermitActivity = null;
		this.cordovaInterface = null;
		this.container = null;
		this.nativeAPI = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Injection runs before anything else so that redirector, analytics and config are set;
		// redirector is used a few lines below.
		SDKInjector.INSTANCE.inject(this);
		super.onCreate(savedInstanceState);
		this.readArguments();

		// Saved state means the system recreated the fragment. The page is not restored; the user
		// is sent to the home page instead.
		if (savedInstanceState != null) {
			Logger.iTag(getDisplayName(), "fragment was recreated by OS, returning to home screen");
			redirector.redirectToHomePage();
		}
	}

	private void readArguments() {
		mNavigateOptions = getArguments().getParcelable("mobile_api_key_options");
	}

	public boolean isSimulated() {
		return mNavigateOptions.issimulated;
	}

	public boolean startedSimulated() {
		return mStartedSimulated;
	}

	public void setStartedSimulated(boolean value) {
		mStartedSimulated = value;
	}

	@Override
	public void onStart() {
		super.onStart();
		updateStatus(KermitTrxManager.FragmentStateEvents.STARTED);
		// pagePresenter is created in onCreateView, which the fragment lifecycle runs before
		// onStart.
		pagePresenter.onStart();
	}

	private void updateStatus(KermitTrxManager.FragmentStateEvents event) {
		// Without a transaction manager, only DESTROYED, PAUSED and RESUMED are acted on; STARTED
		// and STOPPED are dropped.
		if (container.getTrxManager() == null) {
			if (event == KermitTrxManager.FragmentStateEvents.DESTROYED) {
				destroyWebView();
			} else if (event == KermitTrxManager.FragmentStateEvents.PAUSED) {
				sendPaused();
			} else if (event == KermitTrxManager.FragmentStateEvents.RESUMED) {
				sendResumed();
			}
		} else {
			container.getTrxManager().updateFragmentStatus(this, event);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		Logger.dTag(this.getDisplayName(), "[%s]", getName());
		super.onCreateOptionsMenu(menu, inflater);
		pagePresenter.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The presenter gets the item first, and super is asked only if the presenter did not
		// consume it.
		return pagePresenter.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		Logger.dTag(this.getDisplayName(), "[%s]", getName());
		super.onResume();
		// Skipped when no web view exists, e.g. a simulated page whose shared view was never set,
		// or after destroyWebView.
		if (mWebView != null) {
			updateStatus(KermitTrxManager.FragmentStateEvents.RESUMED);
			mWebView.onResume();
			pagePresenter.onResume();
		}
	}

	/**
	 * Needs mWebView and mFragmentLayout to be set. It makes this fragment the view's holder and
	 * touch listener and marks the web layer visible.
	 */
	public void attachWebView() {
		Logger.dTag(this.getDisplayName(), "[%s][%s]", getName(), getUrl());
		mWebView.setKermitWebViewHolder(this);
		mWebView.setOnTouchListener(this);
		// The page calls native code through this name; detachWebView removes the same name, so
		// both must match.
		mWebView.addJavascriptInterface(new JSInterfaceMobileApiCallback(), "AndroidBridge");
		mWebView.requestFocus(View.FOCUS_DOWN);
		mFragmentLayout.addView(mWebView, getLayoutParams());
		currentView = VisibleViews.WEB;
	}

	private static LinearLayout.LayoutParams getLayoutParams() {
		if (webViewLP == null)
			webViewLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			  ViewGroup.LayoutParams.MATCH_PARENT);
		return webViewLP;
	}

	@Override
	public String toString() {
		return mNavigateOptions == null ? "" : mNavigateOptions.url;
	}

	@Override
	public void onPause() {
		Logger.dTag(this.getDisplayName(), "[%s][%s]", getName(), getUrl());
		super.onPause();
		if (mWebView != null) {
			updateStatus(KermitTrxManager.FragmentStateEvents.PAUSED);
			mWebView.onPause();
			pagePresenter.onPause();
		}
	}

	/**
	 * Reverses attachWebView so the same web view can be attached to another fragment without
	 * still reporting to this one.
	 */
	public void detachWebView() {
		Logger.dTag(this.getDisplayName(), "[%s][%s]", getName(), getUrl());
		if (mWebView != null) {
			mWebView.setKermitWebViewHolder(null);
			mWebView.setOnTouchListener(null);
			mWebView.removeJavascriptInterface("AndroidBridge");
			mFragmentLayout.removeView(mWebView);
			currentView = VisibleViews.NONE;
		}
	}

	@Override
	public void onStop() {
		Logger.dTag(this.getDisplayName(), getName(), getUrl());
		super.onStop();
		if (mWebView != null) {
			updateStatus(KermitTrxManager.FragmentStateEvents.STOPPED);
			pagePresenter.onStop();
		}
	}

	@Override
	public void onDestroy() {
		Logger.dTag(this.getDisplayName(), getName(), getUrl());
		super.onDestroy();
		if (mWebView != null) {
			// Without a transaction manager, this destroys the web view immediately through
			// updateStatus.
			updateStatus(KermitTrxManager.FragmentStateEvents.DESTROYED);
		}
	}

	public void destroyWebView() {
		if (mWebView != null) {
			Logger.dTag(this.getDisplayName(), "[%s][%s]", getName(), getUrl());
			// The view's own cleanup runs first; the platform destroy is then called only on
			// KitKat and later. Clearing the field makes the lifecycle guards skip and
			// getWebViewState report NOT_INITIATED.
			mWebView.handleDestroy();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				mWebView.destroy();
			}
			PelnenixApplication.watch(mWebView);
			mWebView = null;
		} else {
			Logger.eTag(getDisplayName(), null);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		Logger.dTag(getDisplayName(), getName(), getUrl());
		// The presenter must exist before onStart, onResume and the menu callbacks.
		// setHasOptionsMenu(true) is what makes onCreateOptionsMenu get called.
		this.pagePresenter = new PagePresentationCoordinator(mNavigateOptions, container.getPagePresenters());
		PelnenixFrameLayout mainLayout = createUI(inflater, viewGroup);
		setHasOptionsMenu(true);
		return mainLayout;
	}

	private void updateActionBar(String title, String rightButtonTitle, String rightButtonEventName, int rightButtonIconId) {
		container.setActionBarTitle(title);
		container.setRightButton(rightButtonTitle, rightButtonEventName, rightButtonIconId);
	}

	/**
	 * The parameter shadows the container field, so this.container is needed for the root view.
	 */
	private PelnenixFrameLayout createUI(LayoutInflater inflater, ViewGroup container) {
		mFragmentLayout = (PelnenixFrameLayout) inflater.inflate(R.layout.mobile_api_fragment, container, false);
		activityRootView = this.container.getRootView();

		// The progress, image and error views are only built here; each is added to the layout by
		// its show method.
		mProgressView = (RelativeLayout) inflater.inflate(R.layout.searching_progress, container, false);

		mImageView = new ImageView(getActivity());
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		mGeneralErrorView = UIUtils.getGeneralErrorView(getActivity());
		mGeneralErrorView.setBackgroundResource(R.color.main_bg);
		mNetworkErrorView = UIUtils.getNetworkErrorView(getActivity());
		mNetworkErrorView.setBackgroundResource(R.color.main_bg);

		initKermitWebView();

		return mFragmentLayout;
	}

	private void initKermitWebView() {

		Logger.dTag(getDisplayName(), "Kermit", mNavigateOptions.toString());

		// check if simulated flag is set or the page started simulated. In both cases we share the webView from
		// the simulated fragment.
		if (mNavigateOptions.issimulated || mStartedSimulated) {
			// A shared view must have been passed in with setWebView first. Otherwise the method
			// returns before attachWebView, and no web layer is added.
			if (mWebView == null) {
				Logger.eTag(getDisplayName(), "simulated web view not initialized");
				return;
			}
			Logger.dTag(getDisplayName(), "[%s] - Use Simulated", mNavigateOptions.url);

		} else {

			if (mWebView == null) {
				Logger.dTag("Kermit", "[%s] - Create new WebView", mNavigateOptions.url);
				// The view is created with this fragment's layout and activity and initialised
				// before attachWebView adds it.
				mWebView = new KermitWebView(getActivity(), cordovaInterface, mFragmentLayout, kermitActivity);
				mWebView.init();
			}
		}

		attachWebView();
	}

	/**
	 * Nothing here calls this, so the page only loads when a caller asks. The URL gets the
	 * Pelnenix parameters from Utils, and the state becomes LOADING.
	 */
	public void loadWebView() {
		Logger.dTag(this.getDisplayName(), "[%s][%s]", getName(), getUrl());
		mWebView.loadUrl(Utils.addPelnenixParams(mNavigateOptions.url, getActivity(), config.data()));
		mWebView.updateState(KermitWebView.WebViewState.LOADING);
	}

	@Override
	public void onDestroyView() {
		Logger.dTag(getDisplayName(), "[%s]", getName());
		super.onDestroyView();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes the event, so touches reach the web view only while its layer is
		// the visible one.
		if (mWebView != v || !webViewVisible())
			return true;

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// On finger lift, a web view without focus takes focus and gets a click. Returning
			// false then lets the web view handle the touch as usual.
			if (!v.hasFocus()) {
				v.requestFocus();
				v.performClick();
			}
			break;
		}

		return false;
	}

	public void onActionBarButtonClicked(String actionbarButtonEvent) {
		// With event "menuClick" and URL "p1" this becomes
		// javascript:MobileApi.Events.fireEvent('menuClick',{"pageName":"p1"});
		String jsCommand = String.format("javascript:MobileApi.Events.fireEvent('%s',{\"pageName\":\"%s\"});",
		  actionbarButtonEvent, getUrl());
		Logger.dTag(getDisplayName(), "[%s]", jsCommand);
		mWebView.loadUrl(jsCommand);
	}

	public boolean webViewVisible() {
		return currentView == VisibleViews.WEB;
	}

	public void showProgress() {
		Logger.dTag(getDisplayName(), "[%s][%s]", getName(), getUrl());
		// The progress view is added over the web view, which stays attached underneath. The
		// action bar shows the loading text with no right button.
		if (currentView != VisibleViews.PROGRESS) {
			mFragmentLayout.removeView(mGeneralErrorView);
			mFragmentLayout.removeView(mNetworkErrorView);
			mFragmentLayout.removeView(mImageView);
			mFragmentLayout.addView(mProgressView, getLayoutParams());
			updateActionBar(getString(R.string.loading), "", "", 0);
			currentView = VisibleViews.PROGRESS;
		}
	}

	public void showWebView() {

		Logger.dTag(this.getDisplayName(), "[%s][%s]", getName(), getUrl());
		// The title and right button are restored from the options on every call, even when the
		// web layer is already shown.
		updateActionBar(mNavigateOptions.title, mNavigateOptions.rightButtonTitle,
		  mNavigateOptions.rightButtonEventName, mNavigateOptions.rightButtonIcon);
		if (currentView != VisibleViews.WEB) {
			// Only the overlays are removed; the web view itself stays attached from
			// attachWebView.
			mFragmentLayout.removeView(mGeneralErrorView);
			mFragmentLayout.removeView(mNetworkErrorView);
			mFragmentLayout.removeView(mImageView);
			mFragmentLayout.removeView(mProgressView);
			currentView = VisibleViews.WEB;
			kermitActivity.onShowWebView();
		}
	}

	private void showImageView() {
		Logger.dTag(this.getDisplayName(), "[%s][%s]", getName(), getUrl());
		if (currentView != VisibleViews.IMAGE) {
			mFragmentLayout.removeView(mGeneralErrorView);
			mFragmentLayout.removeView(mNetworkErrorView);
			mFragmentLayout.removeView(mProgressView);
			mFragmentLayout.addView(mImageView, getLayoutParams());
			currentView = VisibleViews.IMAGE;
		}
	}

	public void prepareForTransition(boolean startingSimulated) {
		Logger.dTag(this.getDisplayName(), "starting simulated [%b]-[%s][%s]", startingSimulated, getName(), getUrl());

		// A capture is taken only while the web layer is visible, and only a non-null bitmap
		// replaces it. The state flag is set in every case.
		if (webViewVisible()) {
			Bitmap webViewCapturedImage = captureWebView(mWebView);
			if (webViewCapturedImage != null)
				replaceWebViewWithImage(webViewCapturedImage);
		}
		this.setStartedSimulated(startingSimulated);
	}

	private Bitmap captureWebView(View view) {
		view.setDrawingCacheEnabled(true);
		// Copies the drawing cache, so the bitmap stays valid after the cache is disabled on the
		// next line. No cache could be built (e.g. a view with no size yet) gives null.
		Bitmap cache = view.getDrawingCache();
		Bitmap bmp = (cache == null) ? null : Bitmap.createBitmap(cache);
		view.setDrawingCacheEnabled(false);
		return bmp;
	}

	public void replaceWebViewWithImage(Bitmap webViewCaptureImage) {
		mImageView.setImageBitmap(webViewCaptureImage);
		showImageView();
	}

	public void sendPaused() {
		notifyWebApplication("javascript:MobileApi.Events.fireEvent('paused', {\"pageName\":\"%s\"});");
	}

	public void sendResumed() {
		notifyWebApplication("javascript:MobileApi.Events.fireEvent('resumed', {\"pageName\":\"%s\"});");
	}

	/**
	 * send BeforeHide Event to the web app
	 */
	public void sendBeforeHide() {
		notifyWebApplication("javascript:MobileApi.Events.fireEvent('beforeHide', {\"pageName\":\"%s\"});");
	}

	/**
	 * send BeforeShow Event to the web app
	 */
	public void sendBeforeShow() {
		notifyWebApplication("javascript:MobileApi.Events.fireEvent('beforeShow', {\"pageName\":\"%s\"});");
	}

	/**
	 * send Show Event to the web app
	 */
	public void sendShow() {
		notifyWebApplication("javascript:MobileApi.Events.fireEvent('show', {\"pageName\":\"%s\"});");
	}

	/**
	 * send Hide Event to the web app
	 */
	public void sendHide() {
		notifyWebApplication("javascript:MobileApi.Events.fireEvent('hide', {\"pageName\":\"%s\"});");
	}

	/**
	 * send Destroy Event to the web app
	 */
	public void sendDestroy() {
		notifyWebApplication("javascript:MobileApi.Events.fireEvent('destroy', {\"pageName\":\"%s\"});");
	}

	/**
	 * send an event command, formatted with the page url, to the web app
	 * 
	 * @param command
	 */
	private void notifyWebApplication(String command) {
		// The command must hold exactly one %s, which is filled with the current page URL, as in
		// the send methods above.
		String jsCommand = String.format(command, getUrl());
		Logger.dTag(this.getDisplayName(), "[%s][%s]", jsCommand, getUrl());
		mWebView.loadUrl(jsCommand);
	}

	/**
	 * Calls from the page's AndroidBridge object: "socketReady" and "appInitiated" report the
	 * page's load stages to the native API, on the main thread.
	 */
	class JSInterfaceMobileApiCallback {
		@JavascriptInterface
		public void callback(final String cbName, final String args) {
			Logger.dTag(KermitFragment.this.getDisplayName(), "action (%s)", cbName);
			// JavaScript interface calls arrive off the main thread, so the native API is called
			// from a Runnable on the UI thread. Other callback names are ignored.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if ("socketReady".equals(cbName)) {
						nativeAPI.onSocketReady();
					} else if ("appInitiated".equals(cbName)) {
						nativeAPI.onAppInitiated();
					}
				}
			});
		}
	}

	@Override
	public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
		return super.onCreateAnimator(transit, enter, nextAnim);
	}

	@Override
	public void onURLChanged(String url) {
		// Keeps the options in step with the page, so getUrl, toString and event payloads use the
		// latest URL.
		mNavigateOptions.url = url;
	}

	@Override
	public String getUrl() {
		return mNavigateOptions.url;
	}

	@Override
	public void onActionBarTitleChanged(String title) {
		// Stored so that showWebView restores this title after a progress or error screen.
		mNavigateOptions.title = title;
		container.setActionBarTitle(title);
	}

	public void onRightButtonChanged(String caption, String clickEventName, int iconId) {
		// Stored so that showWebView restores the button after a progress or error screen.
		mNavigateOptions.rightButtonTitle = caption;
		mNavigateOptions.rightButtonEventName = clickEventName;
		mNavigateOptions.rightButtonIcon = iconId;
		container.setRightButton(caption, clickEventName, iconId);
	}

	public void onStartFromBackground() {
		pagePresenter.onStartFromBackground();
	}

	@Override
	public void onRedirectToHomePage() {
		Logger.eTag(getDisplayName(), "url [%s] was redirected to Pelnenix's home page. returning to native home screen",
		  mNavigateOptions.url);
		analytics.trackRedirectToHomePage(mNavigateOptions.url);
		redirector.redirectToHomePage();
		// After the redirect, the hosting activity is closed.
		getActivity().finish();
	}

	@Override
	public void onRedirectToLoginPage() {
		Logger.eTag(getDisplayName(), "url [%s] was redirected to Pelnenix's login page. showing error dialog",
		  mNavigateOptions.url);
		analytics.trackRedirectToLoginPage(mNavigateOptions.url);
		redirector.redirectToLoginPage(container.getKermitActivity());
	}

	@Override
	public void onNetworkError() {
		Logger.eTag(getDisplayName(), "page [%s] failed to load due to network error", getUrl());
		container.onNetworkError();
	}

	public boolean isVideoFullscreen() {
		boolean result = false;
		// Reports false when no web view exists.
		if (mWebView != null) {
			result = mWebView.isVideoFullscreen();
		}
		return result;
	}

	public boolean onBackPressed() {
		return mWebView.onBackPressed();
	}

	public void onTimeout() {
		// Marks the view CLOSED before the general error view covers it.
		mWebView.updateState(KermitWebView.WebViewState.CLOSED);
		showErrorView();
	}

	public void handleNetworkError() {
		mWebView.updateState(KermitWebView.WebViewState.CLOSED);
		showNetworkErrorView();
	}

	public void showErrorView() {
		Logger.dTag(this.getDisplayName(), "[%s][%s]", getName(), getUrl());

		// General and network errors share the ERROR state, so whichever is shown first stays; the
		// web view remains attached underneath.
		if (currentView != VisibleViews.ERROR) {
			mFragmentLayout.removeView(mImageView);
			mFragmentLayout.removeView(mProgressView);
			mFragmentLayout.addView(mGeneralErrorView, getLayoutParams());
			updateActionBar(getString(R.string.error_general_message), "", "", 0);
			currentView = VisibleViews.ERROR;
			kermitActivity.onShowErrorView();
		}
	}

	public void showNetworkErrorView() {
		Logger.dTag(this.getDisplayName(), "[%s][%s]", getName(), getUrl());

		// Same ERROR check as showErrorView, but the activity is not told through onShowErrorView
		// here.
		if (currentView != VisibleViews.ERROR) {
			mFragmentLayout.removeView(mImageView);
			mFragmentLayout.removeView(mProgressView);
			mFragmentLayout.addView(mNetworkErrorView, getLayoutParams());
			updateActionBar(getString(R.string.error_general_message), "", "", 0);
			currentView = VisibleViews.ERROR;
		}
	}
}
