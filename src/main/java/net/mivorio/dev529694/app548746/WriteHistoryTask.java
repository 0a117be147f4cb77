/*
 * Snapshots the records under the model's dataLock, then serializes the copy outside the lock, so
 * the model's list is blocked only for the copy and can change while the file is written. Each run
 * replaces the file in whole, because MODE_PRIVATE without append truncates it. Any IOException is
 * logged with the file name and ends the run, and the stream is closed on every path.
 */
package net.mivorio.dev529694.app548746;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * Writes a copy of the model's records to its history file in the app's private files, on the
 * model's executor: one historical-record element per record, with the activity's flattened
 * component name, the time and the weight.
 */
final class WriteHistoryTask implements Runnable {
    final ActivityHistoryModel model;

    WriteHistoryTask(ActivityHistoryModel model) {
        this.model = model;
    }

    @Override
    public final void run() {
        List records;
        synchronized (model.dataLock) {
            // Copied inside the lock so the serializer never iterates a list that another thread
            // is changing.
            records = new ArrayList(model.historyRecords);
        }
        FileOutputStream out = null;
        try {
            out = model.appContext.openFileOutput(model.historyFileName, Context.MODE_PRIVATE);
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(out, "UTF-8");
            // The true argument writes standalone="yes" into the XML declaration.
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "historical-records");
            for (Object each : records) {
                HistoricalRecord record = (HistoricalRecord) each;
                serializer.startTag(null, "historical-record");
                serializer.attribute(null, "activity", record.componentName.flattenToString());
                serializer.attribute(null, "time", String.valueOf(record.time));
                serializer.attribute(null, "weight", String.valueOf(record.weight));
                serializer.endTag(null, "historical-record");
            }
            serializer.endTag(null, "historical-records");
            serializer.endDocument();
        } catch (IOException e) {
            Log.e(ActivityHistoryModel.TAG, "Error writing historical record file: " + model.historyFileName, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // the write has already failed or finished
                }
            }
        }
    }
}
