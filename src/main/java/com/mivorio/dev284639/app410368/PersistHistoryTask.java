/*
 * Copies the model's history under its lock, then writes the copy as an XML document with one
 * historical-record element per record. Each element holds the flattened component, the time and
 * the weight as attributes. The lock is held only while copying, never during file I/O, and the
 * task can run on any thread.
 */
package com.mivorio.dev284639.app410368;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the model's history records to its history file in the app's private files.
 */
final class PersistHistoryTask implements Runnable {
	static final String TAG_RECORDS = "historical-records";
	static final String TAG_RECORD = "historical-record";
	static final String ATTRIBUTE_ACTIVITY = "activity";
	static final String ATTRIBUTE_TIME = "time";
	static final String ATTRIBUTE_WEIGHT = "weight";

	final ActivityChooserModel model;

	PersistHistoryTask(ActivityChooserModel model) {
		this.model = model;
	}

	@Override
	public final void run() {
		final List<HistoricalRecord> records;
		synchronized (model.lock) {
			// Copying under model.lock means changes made to the history during the write do not
			// affect this pass.
			records = new ArrayList<HistoricalRecord>(model.historyRecords);
		}
		try {
			// MODE_PRIVATE replaces the file's contents, so each run rewrites the whole history.
			final FileOutputStream out = model.context.openFileOutput(model.historyFileName, Context.MODE_PRIVATE);
			try {
				final XmlSerializer serializer = Xml.newSerializer();
				serializer.setOutput(out, "UTF-8");
				// The declared encoding matches the UTF-8 output set on the stream.
				serializer.startDocument("UTF-8", true);
				serializer.startTag(null, TAG_RECORDS);
				for (HistoricalRecord record : records) {
					serializer.startTag(null, TAG_RECORD);
					serializer.attribute(null, ATTRIBUTE_ACTIVITY, record.activity.flattenToString());
					serializer.attribute(null, ATTRIBUTE_TIME, String.valueOf(record.time));
					serializer.attribute(null, ATTRIBUTE_WEIGHT, String.valueOf(record.weight));
					serializer.endTag(null, TAG_RECORD);
				}
				serializer.endTag(null, TAG_RECORDS);
				serializer.endDocument();
			} finally {
				// Closing in finally releases the file even when serialization throws.
				out.close();
			}
		} catch (IOException e) {
			// Failures are logged, not rethrown; the in-memory history is left unchanged.
			Log.e(ActivityChooserModel.TAG, "Error writing " + model.historyFileName, e);
		}
	}
}
