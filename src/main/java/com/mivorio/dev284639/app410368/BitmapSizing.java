/*
 * Picks a power-of-two sample size that shrinks an image's reported width and height until both
 * fit the allowed maximums.
 */
package com.mivorio.dev284639.app410368;

import android.graphics.BitmapFactory;

public final class BitmapSizing {
    static int maxWidth = 0;
    static int maxHeight = 0;
    
    static int computeSampleSize(final BitmapFactory.Options options, final int maxWidthRequest, final int maxHeightRequest) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int newMaxWidth = maxWidth > 0 ? maxWidth : 1024;
        int newMaxHeight = maxHeight > 0 ? maxHeight : 1024;
        // An unset limit becomes 1024 and is then replaced by the caller's request; only a static
        // limit set below 1024 overrides the request.
        if(1024 <= newMaxWidth) {
            newMaxWidth = maxWidthRequest;
        }
        if(1024 <= newMaxHeight) {
            newMaxHeight = maxHeightRequest;
        }
        int sampleSize = 1;
        // Doubles until both sides fit. For example, 3000x2000 against 1024x1024 tries 1, then 2,
        // then 4, where 750x500 fits, so it returns 4.
        while(height / sampleSize > newMaxHeight || width / sampleSize > newMaxWidth) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
