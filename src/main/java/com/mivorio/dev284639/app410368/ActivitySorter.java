/*
 * The contract for reordering the activity records in place, given the history records of past
 * choices.
 */
package com.mivorio.dev284639.app410368;

import java.util.List;

/**
 * Orders the ActivityRecords by the HistoricalRecords.
 */
interface ActivitySorter {
	void sort(List activities, List historicalRecords);
}
