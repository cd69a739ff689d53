/*
 * Starts an ACTION_VIEW intent for the parsed URL from the given context.
 */
package com.mivorio.dev284639.app410368;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a link in another app, usually the browser.
 */
final class UrlLauncher {

	/**
	 * @throws android.content.ActivityNotFoundException
	 *             when no app takes the link
	 */
	static void openUrl(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
