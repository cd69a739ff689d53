/*
 * Callback that applies some operation to a given View.
 */
package com.mivorio.dev284639.app410368;

import android.view.View;

public interface ViewAction
{
	public void apply(View v);

}
