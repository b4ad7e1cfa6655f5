/*
 * Shows the repository stored in PreferencesManager in a WebView, starting at URLInfo's root. Each
 * link is decided in shouldOverrideUrlLoading, where returning true stops the WebView from loading
 * it.
 */
package com.dravedex.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravedex.parser.URLInfo;
import com.dravedex.util.PreferencesManager;

/**
 * Browses the manual repository: folders open inside it, a zip is downloaded, and links out of
 * the repository are not followed.
 */
public class FragmentWeb extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final URLInfo urlInfo = new URLInfo(new PreferencesManager(getActivity()).getRepository());
        WebView webView = new WebView(getActivity());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // File links never load in the view. A zip, matched regardless of case, goes to
                // FragmentUpdates.download with URLInfo's name for it, and other files are
                // dropped.
                if (urlInfo.isURLFile(url)) {
                    if (url.toLowerCase().endsWith(".zip"))
                        FragmentUpdates.download(getActivity(), urlInfo.getName(url), url);
                    return true;
                }
                // Links that are not files load only when isRoot accepts them.
                return !urlInfo.isRoot(url);
            }
        });
        webView.loadUrl(urlInfo.getRoot());
        return webView;
    }
}
