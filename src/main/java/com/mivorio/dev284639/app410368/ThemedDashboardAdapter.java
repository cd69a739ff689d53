/*
 * Uses the parent's rows and sets a background chosen by row position. Style 0 or a minimum of 0
 * rows gives the default background for every row. A stretched layout gives the first row a top
 * background and all others a middle one. Otherwise a lone row gets the single background, and
 * longer lists get top, middle and bottom.
 */
package com.mivorio.dev284639.app410368;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public final class ThemedDashboardAdapter extends DashboardAdapter
{
	/**
	 * Zero selects the default background for every row.
	 */
	private int backgroundStyle = 0;
	private boolean stretchedLayout;
	private int minimumRows = 3;
	private int defaultBackground;
	private int topStretchedBackground;
	private int middleStretchedBackground;
	private int singleBackground;
	private int topBackground;
	private int middleBackground;
	private int bottomBackground;

	public ThemedDashboardAdapter(Context context)
	{
		super(context);
		defaultBackground = R.drawable.dash_list_selector_holo_light_000;
		topStretchedBackground = R.drawable.selector_panel_list_top_when_stretched_000;
		middleStretchedBackground = R.drawable.selector_panel_list_middle_when_stretched_000;
		singleBackground = R.drawable.selector_panel_list_single_000;
		topBackground = R.drawable.selector_panel_list_top_000;
		middleBackground = R.drawable.selector_panel_list_middle_000;
		bottomBackground = R.drawable.selector_panel_list_bottom_000;
	}

	@Override
	public final View getView(int index, View convertView, ViewGroup parentView)
	{

		convertView = super.getView(index, convertView, parentView);
		if (convertView != null)
		{
			if (backgroundStyle == 0 || minimumRows == 0)
			{
				convertView.setBackgroundResource(defaultBackground);
			}
			else if (stretchedLayout)
			{
				if (index == 0) convertView.setBackgroundResource(topStretchedBackground);
				else
					convertView.setBackgroundResource(middleStretchedBackground);
			}
			else if (index == 0)
			{
				// For example, with 3 rows, row 0 gets top, row 1 gets middle and row 2 gets
				// bottom; with a single row, row 0 gets the single background.
				if (super.getCount() == 1)
				{
					convertView.setBackgroundResource(singleBackground);
				}
				else
				{
					convertView.setBackgroundResource(topBackground);
				}
			}
			else if (index == super.getCount() - 1) convertView.setBackgroundResource(bottomBackground);
			else
				convertView.setBackgroundResource(middleBackground);
		}
		return convertView;
	}

}
