/*
 * Contract for supplying an array of class names for an Android context.
 */
package com.mivorio.dev284639.app410368;

import android.content.Context;

public interface ClassNameProvider
{
	String[] getClassNamesArray(Context context);
}
