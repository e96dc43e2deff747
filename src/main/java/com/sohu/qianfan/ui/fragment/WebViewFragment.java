/*
 * Shows a page in a WebView inside a SwipeRefreshLayout, where a pull reloads the current page.
 * The URL travels in the fragment's arguments and is loaded when the view is built. Static helpers
 * find the fragment under TAG, so it must be added with that tag for them to work.
 */
package com.sohu.qianfan.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sohu.qianfan.R;

/**
 * A web page shown over a screen, with pull-to-reload; the spinner runs while the page loads.
 */
public class WebViewFragment extends Fragment {

    public static final String TAG = "WebViewFragment";
    public static final String EXTRA_URL = "url";

    public SwipeRefreshLayout refreshLayout;
    public WebView webView;

    /**
     * Passing the URL in arguments rather than a field lets it survive the framework re-creating
     * the fragment.
     */
    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_webview, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        webView = (WebView) view.findViewById(R.id.activity_webview);
        // The chrome client is handed this fragment; what it does with loading progress lives in
        // that class.
        webView.setWebChromeClient(new WebViewProgressClient(this));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reload keeps the page the user navigated to, not necessarily the starting URL.
                webView.reload();
            }
        });
        // Without arguments, such as a fragment built without newInstance, the WebView stays
        // blank.
        if (getArguments() != null) {
            webView.loadUrl(getArguments().getString(EXTRA_URL));
        }
        return view;
    }

    /**
     * Whether the activity shows a web page fragment now.
     */
    public static boolean isShowing(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        return fragment != null && fragment.isVisible();
    }

    /**
     * Takes the activity's web page fragment away, if it has one.
     */
    public static void hide(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment != null) {
            // The remove commits even after state was saved, at the risk of the removal being lost
            // on restore.
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
