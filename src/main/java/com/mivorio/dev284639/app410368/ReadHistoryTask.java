/*
 * Parses the model's history XML file, where each record element carries activity, time and weight
 * attributes. Each record becomes a HistoricalRecord. The parsed list is merged into
 * model.historyRecords while model.lock is held, and then sortActivities is posted to
 * model.handler.
 */
package com.mivorio.dev284639.app410368;

import android.content.ComponentName;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the model's history file ahead of the choices made since, then re-sorts on the UI thread.
 * A missing or broken file reads as no history.
 */
final class ReadHistoryTask implements Runnable {
	final ActivityChooserModel model;

	ReadHistoryTask(ActivityChooserModel model) {
		this.model = model;
	}

	@Override
	public final void run() {
		final List<HistoricalRecord> records = new ArrayList<HistoricalRecord>();
		try {
			final FileInputStream in = model.context.openFileInput(model.historyFileName);
			try {
				final XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				// Every parser event up to the end of the document is visited, and only start tags
				// named TAG_RECORD produce a record.
				for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
					if (type == XmlPullParser.START_TAG && parser.getName().equals(PersistHistoryTask.TAG_RECORD)) {
						records.add(new HistoricalRecord(
								ComponentName.unflattenFromString(parser.getAttributeValue(null, PersistHistoryTask.ATTRIBUTE_ACTIVITY)),
								Long.parseLong(parser.getAttributeValue(null, PersistHistoryTask.ATTRIBUTE_TIME)),
								Float.parseFloat(parser.getAttributeValue(null, PersistHistoryTask.ATTRIBUTE_WEIGHT))));
					}
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Any failure discards the records parsed so far, so a file that breaks partway
			// through contributes nothing at all.
			records.clear();
		}
		synchronized (model.lock) {
			// Index 0 puts the persisted records before any that were added while the file was
			// being read.
			model.historyRecords.addAll(0, records);
		}
		model.handler.post(new Runnable() {
			@Override
			public void run() {
				model.sortActivities();
			}
		});
	}
}
