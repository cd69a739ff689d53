package com.mivorio.dev284639.app410368;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the fragment's loading flag current and routes links. Dial, mail, map and market links go
 * to other apps, tapped web links go to UrlLauncher, and everything else loads in this WebView.
 */
final class RssContentWebViewClient extends WebViewClient {
	
	final RSSContentFragment fragment;
	
	RssContentWebViewClient(RSSContentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		// The flag is set before the callback so that onPageLoadFinished sees the final state.
		fragment.pageLoading = false;
		fragment.onPageLoadFinished();
	}
	
	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		fragment.pageLoading = true;
		fragment.onPageLoadStarted();
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// tel: opens the dialer rather than placing a call. If no app starts, the WebView tries
		// the URL itself.
		if (url.startsWith("tel:")) {
			try {
				Intent phoneAppIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				fragment.startActivity(phoneAppIntent);
			} catch (Exception e1) {
				// No phone possible
				view.loadUrl(url);
			}
			return true;
		} else if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("market://")) {
			// Email address, map or market link
			try {
				Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				fragment.startActivity(appIntent);
			} catch (Exception e1) {
				// Can't start an application
				view.loadUrl(url);
			}
			return true;
		} else {
			// A null hit test or UNKNOWN_TYPE means the navigation is treated as not coming from a
			// tap.
			WebView.HitTestResult hitTest = view.getHitTestResult();
			
			boolean userAction = (hitTest != null && hitTest.getType() != WebView.HitTestResult.UNKNOWN_TYPE);
			
			if (userAction) {
				// If the user clicks on a link then try to open
				// it with another application
				try {
					// Asset urls start with file:///android_asset/
					// Need to let webview open these
					if (!URLUtil.isAssetUrl(url)) {
						try {
							UrlLauncher.openUrl(view.getContext(), url);
						} catch (ActivityNotFoundException e) {
							// No receiver for url open it using webview
							view.loadUrl(url);
						}
					} else {
						// Local asset, open in the web view
						view.loadUrl(url);
					}
				} catch (Exception e) {
					// Something went wrong, try opening in the webview
					view.loadUrl(url);
				}
			} else {
				// No user action, let the webview
				// handle this
				view.loadUrl(url);
			}
			
			// Always true, so every URL is handled here, including the loadUrl fallbacks.
			return true;
		}
	}
}
