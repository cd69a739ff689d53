/*
 * Pairs a resolved activity with its history weight, and orders records heaviest first, so sorting
 * a list of them puts the most chosen activity at index zero.
 */
package com.mivorio.dev284639.app410368;

import android.content.pm.ResolveInfo;

/**
 * An activity that takes the intent, with its weight from the history; heavier ones sort first.
 */
final class ActivityRecord implements Comparable<ActivityRecord> {
	final ResolveInfo resolveInfo;
	float weight;

	ActivityRecord(ActivityChooserModel model, ResolveInfo resolveInfo) {
		this.resolveInfo = resolveInfo;
	}

	@Override
	public final int compareTo(ActivityRecord another) {
		// The arguments are swapped to give descending order: weights 1 and 3 sort as 3, then 1.
		return Float.compare(another.weight, weight);
	}
}
