/*
 * Each historical-record start tag yields one record from its activity, time and weight
 * attributes, kept in file order. The merge then runs under model.dataLock. Only a merge that
 * changes the list marks the model dirty and posts trimHistory and updateActivities to
 * model.handler.
 */
package net.mivorio.dev529694.app548746;

import android.content.ComponentName;
import android.util.Log;
import android.util.Xml;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the model's history file (as WriteHistoryTask writes it) on the model's executor and
 * merges it into the records kept in memory, the read ones first since they are older. A missing
 * file leaves the history empty. The model is then trimmed and re-sorted on its handler's thread.
 */
final class ReadHistoryTask implements Runnable {
    final ActivityHistoryModel model;

    ReadHistoryTask(ActivityHistoryModel model) {
        this.model = model;
    }

    @Override
    public final void run() {
        List read = new ArrayList();
        FileInputStream in;
        try {
            in = model.appContext.openFileInput(model.historyFileName);
        } catch (FileNotFoundException e) {
            // A missing file returns before the merge, so records already in memory stay as they
            // are and nothing is posted.
            return;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG && "historical-record".equals(parser.getName())) {
                    // Text that is not a number makes parseLong or parseFloat throw
                    // NumberFormatException. That is an unchecked exception, so it passes the
                    // catch below and ends run.
                    read.add(new HistoricalRecord(
                            ComponentName.unflattenFromString(XmlParserUtils.readAttribute(parser, "activity")),
                            Long.parseLong(XmlParserUtils.readAttribute(parser, "time")),
                            Float.parseFloat(XmlParserUtils.readAttribute(parser, "weight"))));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e(ActivityHistoryModel.TAG, "Error reading historical record file: " + model.historyFileName, e);
            // On a parse error the partly read list is dropped, and the in-memory records are left
            // untouched.
            return;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // nothing left to read
            }
        }
        synchronized (model.dataLock) {
            // LinkedHashSet keeps insertion order and drops equal records. For example, file
            // records A,B and memory records B,C merge to A,B,C, with the file's records first.
            Set merged = new LinkedHashSet(read);
            merged.addAll(model.historyRecords);
            // Merged already holds every in-memory record, so an unchanged size means the file
            // added nothing new. For example, file A,B and memory A,B,C stay at size 3 and return
            // here.
            if (merged.size() == model.historyRecords.size()) {
                return;
            }
            model.historyRecords.clear();
            model.historyRecords.addAll(merged);
            model.dirty = true;
        }
        // The trim takes dataLock again on the handler thread, because historyRecords is shared
        // between threads; updateActivities runs outside the lock.
        model.handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (model.dataLock) {
                    model.trimHistory();
                }
                model.updateActivities();
            }
        });
    }
}
