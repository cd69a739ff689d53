/*
 * ContentPanel with nothing to show: it has no layout id and no view, and its attach, ready and
 * bind checks all report false.
 */
package com.mivorio.dev284639.app410368;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class EmptyPanel extends ContentPanel
{

	@Override
	protected final int getLayoutId()
	{
		return 0;
	}

	@Override
	public final View createView(LayoutInflater inflater)
	{
		return null;
	}

	@Override
	public final boolean attach(Activity host, ViewGroup root, ViewHost listener)
	{
		return false;
	}

	@Override
	protected final boolean isReady()
	{
		return false;
	}

	@Override
	protected final boolean bindView(View view)
	{
		return false;
	}

}
