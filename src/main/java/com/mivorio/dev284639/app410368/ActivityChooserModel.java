/*
 * Keeps the list of activities that can handle an intent, ordered by a sorter using a bounded
 * history of past choices, and notifies DataSetObservable observers whenever that order changes.
 * Instances are shared per history file name through getInstance, which also queues a history
 * read. Each choice or default change appends a record, prunes the history to its size limit,
 * queues a persist and re-sorts. History reads and writes run on one background thread, while the
 * list and history state are guarded by the instance lock.
 */
package com.mivorio.dev284639.app410368;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.DataSetObservable;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

class ActivityChooserModel extends DataSetObservable {
	static final String TAG = ActivityChooserModel.class.getSimpleName();

	private static final Object sStaticLock = new Object();

	/**
	 * One model per history file name, keyed by the name as passed in, before any .xml suffix is
	 * added.
	 */
	private static final Map sHistoryCache = new HashMap();

	/**
	 * A single thread runs read and persist tasks one at a time, in the order they were queued.
	 */
	private static final Executor sExecutor = Executors.newSingleThreadExecutor();

	final Context context;

	private Intent intent;

	final String historyFileName;

	private OnChooseActivityListener listener;

	final Object lock = new Object();

	private final List activities = new ArrayList();

	final List historyRecords = new ArrayList();

	private ActivitySorter sorter = new DefaultActivitySorter(this);

	private int historySize = 50;

	/**
	 * Cleared when a read is queued and set again after a persist is queued; getInstance queues a
	 * read only while this and historyChanged are both true.
	 */
	private boolean historyNeedsRead = true;

	/**
	 * Set once a read has been queued; addHistoricalRecord will not persist before that.
	 */
	private boolean historyLoaded = false;

	boolean historyChanged = true;

	final Handler handler = new Handler();

	private ActivityChooserModel(Context context, String historyFileName) {
		this.context = context.getApplicationContext();
		// Appends .xml unless the name is empty or already ends with it, e.g. "share_history"
		// becomes "share_history.xml".
		if (!TextUtils.isEmpty(historyFileName)
				&& !historyFileName.endsWith(".xml")) {
			this.historyFileName = historyFileName + ".xml";
		} else {
			this.historyFileName = historyFileName;
		}
	}

	public static ActivityChooserModel getInstance(Context context,
			String historyFileName) {
		synchronized (sStaticLock) {
			ActivityChooserModel instance = (ActivityChooserModel) sHistoryCache
					.get(historyFileName);
			if (instance == null) {
				instance = new ActivityChooserModel(context, historyFileName);
				sHistoryCache.put(historyFileName, instance);
			}
			synchronized (instance.lock) {
				if (instance.historyNeedsRead && instance.historyChanged) {
					instance.historyNeedsRead = false;
					instance.historyLoaded = true;
					if (!TextUtils.isEmpty(instance.historyFileName)) {
						sExecutor.execute(new ReadHistoryTask(instance));
					}
				}
			}
			return instance;
		}
	}

	private boolean addHistoricalRecord(HistoricalRecord historicalRecord) {
		boolean added;
		synchronized (lock) {
			added = historyRecords.add(historicalRecord);
			if (added) {
				historyChanged = true;
				pruneHistory();
				// Persisting requires that getInstance queued a read first; otherwise this throws,
				// with the record already added to the list.
				synchronized (lock) {
					if (!historyLoaded) {
						throw new IllegalStateException(
								"No preceding call to #readHistoricalData");
					}
					if (historyChanged) {
						historyChanged = false;
						historyNeedsRead = true;
						if (!TextUtils.isEmpty(historyFileName)) {
							// Runs after any pending read on the same single thread, so that read
							// finishes before this write starts.
							sExecutor.execute(new PersistHistoryTask(this));
						}
					}
				}
				sortActivities();
			}
		}
		return added;
	}

	final void sortActivities() {
		synchronized (lock) {
			// With no sorter or no activities, nothing is sorted and observers are not notified.
			if (sorter != null && !activities.isEmpty()) {
				sorter.sort(activities,
						Collections.unmodifiableList(historyRecords));
				notifyChanged();
			}
		}
	}

	final void pruneHistory() {
		final List historicalRecords = historyRecords;
		// E.g. 53 records with a limit of 50 gives 3, and the three oldest records at the front
		// are removed.
		final int pruneCount = historicalRecords.size() - historySize;
		if (pruneCount > 0) {
			historyChanged = true;
			for (int i = 0; i < pruneCount; i++) {
				historicalRecords.remove(0);
			}
		}
	}

	public final int getActivityCount() {
		synchronized (lock) {
			return activities.size();
		}
	}

	public final int getActivityIndex(final ResolveInfo activity) {
		final List activities = this.activities;
		final int activityCount = activities.size();
		for (int i = 0; i < activityCount; i++) {
			final ActivityRecord activityRecord = (ActivityRecord) activities
					.get(i);
			// Matches by reference, so an equal but different ResolveInfo object yields -1.
			if (activityRecord.resolveInfo == activity) {
				return i;
			}
		}
		return -1;
	}

	public final ResolveInfo getActivity(int index) {
		synchronized (lock) {
			return ((ActivityRecord) activities.get(index)).resolveInfo;
		}
	}

	public final void setIntent(final Intent intent) {
		synchronized (lock) {
			// Passing the same Intent object again does nothing, even if its contents have
			// changed.
			if (this.intent == intent) {
				return;
			}
			this.intent = intent;
			activities.clear();
			if (intent != null) {
				final List resolveInfos = context.getPackageManager()
						.queryIntentActivities(intent, 0);

				for (int i = 0, resolveInfoCount = resolveInfos.size(); i < resolveInfoCount; i++) {
					final ResolveInfo resolveInfo = (ResolveInfo) resolveInfos
							.get(i);
					activities.add(new ActivityRecord(this, resolveInfo));
				}
				// Sorting also notifies observers, but only when at least one activity was found.
				sortActivities();
			} else {
				notifyChanged();
			}
		}
	}

	public final void setOnChooseActivityListener(OnChooseActivityListener listener) {
		this.listener = listener;
	}

	public final Intent chooseActivity(int index) {
		final ActivityRecord activity = (ActivityRecord) activities.get(index);
		ComponentName componentName = new ComponentName(
				activity.resolveInfo.activityInfo.packageName,
				activity.resolveInfo.activityInfo.name);

		// A copy of the current intent, made explicit for the chosen component.
		Intent choiceIntent = new Intent(intent);
		choiceIntent.setComponent(componentName);

		if (listener != null) {
			final boolean handled = listener.onChooseActivity();
			// A listener returning true consumes the choice: null is returned and no history
			// record is written.
			if (handled) {
				return null;
			}
		}

		HistoricalRecord historicalRecord = new HistoricalRecord(componentName,
				System.currentTimeMillis(), 1.0f);
		addHistoricalRecord(historicalRecord);

		return choiceIntent;
	}

	public final ResolveInfo getDefaultActivity() {
		synchronized (lock) {
			// Index 0 is the first activity in sorted order; null is returned when the list is
			// empty.
			if (!activities.isEmpty()) {
				return ((ActivityRecord) activities.get(0)).resolveInfo;
			}
		}
		return null;
	}

	public final void setDefaultActivity(int index) {
		final ActivityRecord newDefaultActivity = (ActivityRecord) activities
				.get(index);
		final ActivityRecord oldDefaultActivity = (ActivityRecord) activities
				.get(0);

		final float weight;
		// The new weight is the old default's weight minus the chosen one's plus 5, e.g. 3.0 and
		// 1.0 give 7.0.
		if (oldDefaultActivity != null) {
			weight = (oldDefaultActivity.weight - newDefaultActivity.weight)
					+ 5;
		} else {
			weight = 1.0f;
		}

		ComponentName defaultName = new ComponentName(
				newDefaultActivity.resolveInfo.activityInfo.packageName,
				newDefaultActivity.resolveInfo.activityInfo.name);

		HistoricalRecord historicalRecord = new HistoricalRecord(defaultName,
				System.currentTimeMillis(), weight);
		addHistoricalRecord(historicalRecord);
	}

}
