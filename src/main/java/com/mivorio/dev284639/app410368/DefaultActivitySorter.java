/*
 * Scores each activity record by summing the weights of its history records. The newest record
 * counts fully, and each earlier one is scaled by one more factor of 0.95. The list is then sorted
 * in place, heaviest first, through ActivityRecord's ordering.
 */
package com.mivorio.dev284639.app410368;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Weighs each activity by its choices, each older choice counting less, and puts the heaviest
 * first.
 */
final class DefaultActivitySorter implements ActivitySorter {
	private static final float WEIGHT_DECAY_COEFFICIENT = 0.95f;

	DefaultActivitySorter(ActivityChooserModel model) {
	}

	@Override
	public final void sort(List activities, List historicalRecords) {
		// Keying by component lets each history record find its activity without a search.
		final Map<ComponentName, ActivityRecord> byName = new HashMap<ComponentName, ActivityRecord>();
		for (Object item : activities) {
			final ActivityRecord activity = (ActivityRecord) item;
			final ActivityInfo info = activity.resolveInfo.activityInfo;
			// Weights are reset so that a repeated sort does not add to the previous result.
			activity.weight = 0.0f;
			byName.put(new ComponentName(info.packageName, info.name), activity);
		}
		float decay = 1.0f;
		// Walks from the newest record backwards. Example: if the last two records choose A and
		// the one before chooses B, A scores 1 + 0.95 = 1.95 and B scores 0.9025.
		for (int i = historicalRecords.size() - 1; i >= 0; i--) {
			final HistoricalRecord record = (HistoricalRecord) historicalRecords.get(i);
			final ActivityRecord activity = byName.get(record.activity);
			if (activity != null) {
				activity.weight += record.weight * decay;
			}
			// The decay shrinks even when a record's activity is not listed, so a record's place
			// in the history always counts.
			decay *= WEIGHT_DECAY_COEFFICIENT;
		}
		Collections.sort(activities);
	}
}
