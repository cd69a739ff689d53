/*
 * Takes an entry's fields as arguments and builds its page when the view is created. Depending on
 * the display setting, the WebView either loads the entry's link or renders the title, date and
 * summary as HTML, with the link as base URL. RssContentWebViewClient calls the two page-load
 * methods, which show the loading indicator and fade it away.
 */
package com.mivorio.dev284639.app410368;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;

/**
 * One reader page: the entry's title, date and content in a WebView, or the page its link loads.
 */
public final class RSSContentFragment extends Fragment {
	private static final String ARG_TITLE = "title";
	private static final String ARG_LINK = "link";
	private static final String ARG_SUMMARY = "summary";
	private static final String ARG_DATE = "date";
	private static final String ARG_DISPLAY_SETTINGS = "display_settings";

	/**
	 * Kept by RssContentWebViewClient: true while the WebView loads.
	 */
	boolean pageLoading;

	private View loadingIndicator;

	/**
	 * Arguments are kept when the system recreates the fragment, unlike fields set by a
	 * constructor.
	 */
	static RSSContentFragment newInstance(String title, String link, String summary, String date,
			LinkAction displaySettings) {
		final Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putString(ARG_LINK, link);
		args.putString(ARG_SUMMARY, summary);
		args.putString(ARG_DATE, date);
		args.putSerializable(ARG_DISPLAY_SETTINGS, displaySettings);
		final RSSContentFragment fragment = new RSSContentFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.rss_content, container, false);
		loadingIndicator = view.findViewById(R.id.content_loading);
		final WebView webView = (WebView) view.findViewById(R.id.content_web);
		webView.setWebViewClient(new RssContentWebViewClient(this));
		final Bundle args = getArguments();
		final String link = args.getString(ARG_LINK);
		// Only OPEN_LINK_IN_APP loads the link; any other value, or none, renders the stored
		// fields.
		if (args.getSerializable(ARG_DISPLAY_SETTINGS) == LinkAction.OPEN_LINK_IN_APP) {
			webView.loadUrl(link);
		} else {
			// The link as base URL lets relative URLs in the summary resolve against the entry's
			// page.
			webView.loadDataWithBaseURL(link, "<h2>" + args.getString(ARG_TITLE) + "</h2><p>" + args.getString(ARG_DATE)
					+ "</p>" + args.getString(ARG_SUMMARY), "text/html", "utf-8", null);
		}
		return view;
	}

	final void onPageLoadStarted() {
		// Clearing a running fade first lets the indicator show again at full opacity.
		loadingIndicator.clearAnimation();
		loadingIndicator.setVisibility(View.VISIBLE);
	}

	/**
	 * Fades the indicator out, and then hides it.
	 */
	final void onPageLoadFinished() {
		final Animation fade = new AlphaAnimation(1.0f, 0.0f);
		// The fade lasts 300 ms.
		fade.setDuration(300);
		fade.setAnimationListener(new ViewVisibilityAnimationListener(loadingIndicator));
		loadingIndicator.startAnimation(fade);
	}
}
