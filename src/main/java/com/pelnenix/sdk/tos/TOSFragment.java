/*
 * Shows the latest terms of use and privacy text in a WebView. When asked to, it also lets the
 * user accept or decline them. onCreate reads the SHOW_ACCEPT_DECLINE argument, and the view setup
 * then wires or hides the buttons. Once the activity exists, the fragment asks TOSService for the
 * latest terms through asyncLatestTosRequest. A successful load stores latestTOS and renders it
 * into TOS_HTML_TEMPLATE, while a failed load covers the screen with an error view. Accepting
 * sends latestTOS back to the service behind a blocking progress dialog, and declining tells the
 * service and closes the activity at once.
 */
package com.pelnenix.sdk.tos;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.pelnenix.sdk.R;
import com.pelnenix.sdk.foundations.PelnenixFragment;
import com.pelnenix.sdk.inject.SDKInjector;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIError;
import com.pelnenix.sdk.repository.AsyncFuture;
import com.pelnenix.sdk.utils.UIUtils;

import javax.inject.Inject;

public class TOSFragment extends PelnenixFragment {

    public final static String SHOW_ACCEPT_DECLINE = "show_accept_decline";
    /**
     * Filled by String.format with three values in order: the bottom padding in pixels for %d,
     * then the terms HTML and the privacy HTML for the two %s, which the template separates with a
     * line break.
     */
    private static final String TOS_HTML_TEMPLATE = ""
            +"<html>"
            +"<head>"
            +"<style type='text/css'>"
            +"@font-face{font-family: MyFont;src: url('helvetica.ttf')}"
            +"body { margin: 6px; padding: 0; color: #666666; font-size: 11px; font-family: MyFont; padding-bottom:%dpx}"
            +"p { margin:0; color: #666666; font-size: 11px; line-height: 13px; font-family: MyFont; }"
            +"h2 { font-size: 14px; }"
            +"h3 { font-size: 14px; }"
            +"</style>"
            +"</head>"
            +"<body>"
            +"%s"
            +"<br>"
            +"%s"
            +"</body>"
            +"</html>";
    private WebView mWebView;
    private View mWebViewProgress;
    /**
     * Set by SDKInjector in onCreate, so it is null before that call.
     */
    @Inject
    TOSService mTOSService;

    private ProgressDialog mProgressDialog;
    private boolean mShowButtons;

    public TOSFragment() {
    }

    /**
     * Pass true to show the accept and decline buttons; the flag travels in the arguments bundle,
     * which Android keeps when it re-creates the fragment.
     */
    public static TOSFragment newInstance(boolean showTOSButtons) {
        Bundle args = new Bundle();
        args.putBoolean(SHOW_ACCEPT_DECLINE, showTOSButtons);
        TOSFragment tosFragment = new TOSFragment();
        tosFragment.setArguments(args);
        return tosFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs first so mTOSService is set before any later lifecycle step uses it.
        SDKInjector.INSTANCE.inject(this);

        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A missing bundle and a missing key both leave the buttons hidden. This must be set here,
        // before onCreateView calls initButtonsLayout.
        mShowButtons = args != null && args.getBoolean(SHOW_ACCEPT_DECLINE, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tos_layout, container, false);
        mWebView = (WebView) rootView.findViewById(R.id.tos_text_wv);
        mWebViewProgress = rootView.findViewById(R.id.inProgress);
        initButtonsLayout(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mWebView and mWebViewProgress already exist when the load
        // starts and its callbacks touch them.
        retrieveLatestTOS();
    }

    private void initButtonsLayout(View rootView) {
        if (mShowButtons) {
            rootView.findViewById(R.id.tos_layout_accept_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onUserAcceptedTOS();
                }
            });
            rootView.findViewById(R.id.tos_layout_decline_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onUserDeclinedTOS();
                }
            });
        } else {
            // With no buttons, the whole accept/decline area is removed from the layout, not just
            // made invisible.
            rootView.findViewById(R.id.tos_layout_accept_decline_zone).setVisibility(View.GONE);
        }
    }

    public void onUserDeclinedTOS() {
        Logger.i("user has declined TOS");
        mTOSService.declineTOS();
        // Finishes the activity without waiting, since declineTOS reports the decline and returns
        // synchronously.
        getActivity().finish();
    }

    /**
     * Does nothing until latestTOS is loaded, because acceptTOS reads its version.
     */
    public void onUserAcceptedTOS() {
        if (latestTOS == null) {
            return;
        }
        Logger.i("user has accepted TOS");
        showProgressDialog();
        // The dialog stays up until either callback runs; on error it is dismissed and the user
        // can tap accept again.
        mTOSService.acceptTOS(latestTOS, new TOSCallback<Void>() {
            @Override
            public void onSuccess(Void nothing) {
                dismissProgressDialog();
                getActivity().finish();
            }

            @Override
            public void onError(PelnenixAPIError error) {
                Toast.makeText(getActivity(), R.string.error_general_message, Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }
        });
    }

    private void displayTos() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mWebViewProgress.setVisibility(View.GONE);
            }
        });
        // Bottom padding is 96px when the buttons show and 18px otherwise, so with buttons the
        // body gets padding-bottom:96px.
        String data = String.format(TOS_HTML_TEMPLATE, mShowButtons ? 96 : 18 ,latestTOS.termsOfUseHtml, latestTOS.privacyHtml);
        // Loads with a null base URL as UTF-8 text/html; the progress view is hidden in
        // onPageFinished of the client set just above.
        mWebView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
    }

    private void retrieveLatestTOS() {
        mWebViewProgress.setVisibility(View.VISIBLE);
        // The request is wrapped by getNewSafeFuture, and onResume later reattaches this same
        // future object.
        mTOSService.getLatestTOS(getNewSafeFuture(asyncLatestTosRequest));
    }

    private AsyncFuture<LatestTOS, PelnenixAPIError> asyncLatestTosRequest = new AsyncFuture<LatestTOS, PelnenixAPIError>(
            "LatestTosRequest", this) {
        @Override
        public void onSuccess(LatestTOS resultObject) {
            // Stored before rendering, because displayTos reads latestTOS and onUserAcceptedTOS
            // ignores taps until it is set.
            latestTOS = resultObject;
            displayTos();
        }

        @Override
        public void onError(PelnenixAPIError pelnenixAPIError) {
            mWebViewProgress.setVisibility(View.GONE);
            ViewGroup root = (ViewGroup) getView();
            View errorView;

            if (pelnenixAPIError.isNetworkError()) {
                errorView = UIUtils.getNetworkErrorView(getActivity());
            } else {
                errorView = UIUtils.getGeneralErrorView(getActivity());
            }
            // The white background and match-parent size make the error view cover the WebView; it
            // is added as the last child of the root view.
            errorView.setBackgroundResource(android.R.color.white);
            root.addView(errorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    };

    private LatestTOS latestTOS;

    private void showProgressDialog() {
        // A new dialog is made only when none is showing, so a second call while one is visible
        // reuses it instead of stacking another.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage(getString(R.string.please_wait));
            // Neither back nor an outside tap closes it, so it only goes away through
            // dismissProgressDialog.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reattaches the TOS request future each time the fragment resumes.
        reattachFuture(asyncLatestTosRequest);
    }
}
