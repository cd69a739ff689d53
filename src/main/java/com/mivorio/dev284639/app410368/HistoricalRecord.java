/*
 * Holds one recorded choice: the component, when it was chosen, and the weight it adds when
 * DefaultActivitySorter scores that component.
 */
package com.mivorio.dev284639.app410368;

import android.content.ComponentName;

/**
 * One recorded choice of an activity.
 */
final class HistoricalRecord {
	final ComponentName activity;
	final long time;
	final float weight;

	HistoricalRecord(ComponentName activity, long time, float weight) {
		this.activity = activity;
		this.time = time;
		this.weight = weight;
	}
}
