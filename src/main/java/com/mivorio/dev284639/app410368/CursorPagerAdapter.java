/*
 * Pages fragments over the rows of a cursor, one page per row, built by the subclass's
 * createFragment. A null cursor marks the data invalid, which gives zero pages and null items.
 * Each instantiated page object is mapped to its row's _id. getItemPosition then looks that id up
 * in the subclass-filled positionMap, so the pager can keep pages whose rows moved. The cursor is
 * shared, and each call moves its position.
 */
package com.mivorio.dev284639.app410368;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import java.util.HashMap;

public abstract class CursorPagerAdapter extends FragmentPagerAdapter
{

	protected Context context;
	protected Cursor cursor;
	protected int idColumn;
	protected SparseIntArray positionMap; // used by subclasses
	protected boolean dataValid;
	/**
	 * Maps each live page object from instantiateItem to its row id as an Integer; destroyItem
	 * removes the entry.
	 */
	protected HashMap itemIds;

	public CursorPagerAdapter(Context context, FragmentManager fm, Cursor cursor)
	{
		super(fm);
		itemIds = new HashMap();
		this.dataValid = cursor != null;
		this.cursor = cursor;
		this.context = context;
		// -1 marks a missing id column when there is no cursor; getColumnIndexOrThrow throws if
		// the cursor has no _id column.
		this.idColumn = dataValid ? cursor.getColumnIndexOrThrow("_id") : -1;
	}

	public abstract Fragment createFragment(Cursor c);

	@Override
	public int getCount()
	{
		return dataValid ? cursor.getCount() : 0;
	}

	@Override
	public Fragment getItem(int position)
	{
		if (dataValid)
		{
			// Moves the shared cursor so that createFragment reads this row.
			cursor.moveToPosition(position);
			return createFragment(cursor);
		}
		else
		{
			return null;
		}
	}

	public long getItemId(int position)
	{
		if (dataValid && cursor.moveToPosition(position))
		{
			return cursor.getInt(idColumn);
		}
		else
		{
			// Falls back to the position when there is no cursor or the position is out of range.
			return position;
		}
	}

	@Override
	public int getItemPosition(Object object)
	{
		Integer id = (Integer) itemIds.get(object);
		if (id != null && positionMap != null)
		{
			// Ids absent from positionMap, or a map not set yet, give POSITION_NONE, which tells
			// the pager that the page no longer exists.
			return positionMap.get(id, POSITION_NONE);
		}
		else
		{
			return POSITION_NONE;
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		if (!dataValid)
		{
			throw new IllegalStateException("this should only be called when the cursor is valid");
		}
		if (!cursor.moveToPosition(position))
		{
			throw new IllegalStateException("couldn't move cursor to position " + position);
		}
		// Reads the id while the cursor is known to sit on this row, before the super call runs.
		int rowId = this.cursor.getInt(this.idColumn);
		Object retValue = super.instantiateItem(container, position);
		this.itemIds.put(retValue, rowId);
		return retValue;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// Drops the mapping so that destroyed page objects are no longer held or looked up.
		this.itemIds.remove(object);
		super.destroyItem(container, position, object);
	}
}
