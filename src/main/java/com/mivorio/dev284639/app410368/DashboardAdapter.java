/*
 * Adapter for the dashboard list. Row titles and subtitles come from string arrays, and thumbnails
 * come from an IconLoader's cache. On a cache miss, getView queues an IconRequest and makes sure
 * the loader's thread is running, starting it the first time or replacing it after it ends. The
 * row count follows the titles array, and subtitles are read with the same index. release()
 * recycles held resources and stops the loader, and updateResources hands new Resources to that
 * loader.
 */
package com.mivorio.dev284639.app410368;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class DashboardAdapter extends BaseAdapter
{
	private final Context context;
	private String[] titles;
	private String[] 	subtitles;
	private TypedArray 	typedArray;
	private int 		defaultColor;

	protected final LayoutInflater inflater;
	protected int 		rowLayout 		= R.layout.mivorio_dashboard_list_row;
	protected int 		thumbnailId  	= R.id.dashboard_thumbnail;
	protected int 		titleId 		= R.id.dashboard_title;
	protected int 		subtitleId 		= R.id.dashboard_subtitle;
	private final boolean 	showSubtitle 	= true;
	/**
	 * Stays null when the context returned no Resources.
	 */
	private IconLoader loader = null;
	private Bitmap loadingBitmap = null;

	public DashboardAdapter(Context aContext)
	{
		super();
		this.context = aContext;
		this.inflater = LayoutInflater.from(context);

		final Resources resources = context.getResources();
        // Without resources, titles, subtitles and the loader stay unset and only the fallback
        // colour is assigned.
        if(resources != null) {
    		titles = resources.getStringArray(R.array.activity_000_titles);
    		subtitles = resources.getStringArray(R.array.activity_000_subtitles);
    		loader = new IconLoader(new IconSource(aContext), aContext);
    		try {
    			defaultColor = resources.getColor(R.color.secondary_color);
    			// Returning here skips the fallback; a missing colour resource throws and drops
    			// through to it instead.
    			return;
    		}
    		catch(final Resources.NotFoundException exception) {
    			// fall back to the default colour below
    		}
        }
        // Hard-coded ARGB fallback colour.
        defaultColor = 0xFF0084C1;
	}

	public final void release()
	{
		if(typedArray != null) {
			typedArray.recycle();
		}
		if(loader != null) {
			loader.stop();
		}
	}

	/**
	 * Ignores a null context, a missing loader or null resources, leaving the loader's resources
	 * unchanged.
	 */
	public final void updateResources(final Context resourceContext)
	{
        if(resourceContext != null && loader != null) {
            final Resources resources = resourceContext.getResources();
            if(resources != null) {
                loader.setResources(resources);
            }
        }
    }

	@Override
	public int getCount()
	{
		// Each title index must also exist in subtitles, since getView reads both arrays by the
		// same index.
		return titles.length;
	}

	@Override
	public Object getItem(final int position)
	{
		// No item objects exist; rows are identified by position only.
		return null;
	}

	@Override
	public long getItemId(final int position)
	{
		return position;
	}

	@Override
	public boolean hasStableIds()
	{
		// Ids equal positions, so the arrays must keep their order while the list is shown.
		return true;
	}

	@Override
	public View getView(final int index, View convertView, final ViewGroup parentView)
	{
		// Inflates once and caches the child views in a ViewHolder tag, so recycled rows skip the
		// findViewById lookups.
		if(convertView == null) {
			convertView = inflater.inflate(rowLayout, parentView, false);
			if(convertView != null)
			{
				final ViewHolder holder = new ViewHolder();
				holder.titleView = (TextView) convertView.findViewById(titleId);
				holder.subtitleView = (TextView) convertView.findViewById(subtitleId);
				holder.thumbnailView = (ImageView) convertView.findViewById(thumbnailId);
				convertView.setTag(holder);
			}
		}

		if(convertView != null) {
			final ViewHolder holder = (ViewHolder) convertView.getTag();
			if(holder != null) {
				if(holder.thumbnailView != null) {
					final IconTarget iconTask = new IconTarget(holder.thumbnailView, index);
					// Tags the thumbnail with its row index while an icon may be pending; the tag
					// is cleared once a cached icon is shown.
					holder.thumbnailView.setTag(index);
					Drawable icon = null;
					if(loader.cache.contains(index)) {
						icon = loader.cache.get(index);
					}
					// A terminated Java Thread cannot be started again, so a finished loader
					// thread is replaced by a new one that runs the same worker.
					if(icon == null) {
						// not cached yet: queue a request and make sure the loader thread runs
						final IconRequest request = new IconRequest(loader);
						request.index = index;
						request.target = iconTask;
						loader.queue.add(request);
						if(loader.thread.getState() == Thread.State.NEW) {
							loader.thread.start();
						}
						else if(loader.thread.getState() == Thread.State.TERMINATED) {
							loader.thread = new Thread(loader.worker);
							loader.thread.start();
						}
					}
					if(icon != null) {
						holder.thumbnailView.setImageDrawable(icon);
						holder.thumbnailView.setTag(null);
					}
					else {
						// Clears the image so that a recycled row does not keep showing another
						// row's icon.
						holder.thumbnailView.setImageBitmap(null);
					}
				}

				if(holder.subtitleView != null) {
					final String subtitle = subtitles[index];
					holder.subtitleView.setText(subtitle);
					// An empty subtitle hides the view with GONE, so it takes no space.
					if(showSubtitle && !subtitle.equals("")) {
						holder.subtitleView.setVisibility(View.VISIBLE);
					}
					else {
						holder.subtitleView.setVisibility(View.GONE);
					}
				}
				if(holder.titleView != null) {
					holder.titleView.setText(titles[index]);
				}
			}
		}
		return convertView;
	}
}
