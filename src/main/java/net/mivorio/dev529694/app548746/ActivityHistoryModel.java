/*
 * Keeps one shared model per history name, listing the activities that resolve the current intent
 * as ranked entries that a sorter orders against recorded choices. getInstance creates or reuses
 * the model and, when it is dirty and readable, queues a history read on a background executor.
 * Choosing an activity or adding weight appends a timestamped record, trims the list to
 * historySize, queues a write on that same executor, then re-sorts and notifies observers.
 * getInstance runs under LOCK, which guards the instance map, and takes dataLock, which the
 * list-changing methods also hold.
 */
package net.mivorio.dev529694.app548746;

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

class ActivityHistoryModel
    extends DataSetObservable
{
    static final String TAG = ActivityHistoryModel.class.getSimpleName();
    private static final Object LOCK = new Object();
    /**
     * Keyed by the name as passed to getInstance, before any .xml suffix is added, so "a" and
     * "a.xml" give separate models that share one file name.
     */
    private static final Map instances = new HashMap();
    /**
     * A single thread, so queued reads and writes run one at a time in the order they were queued.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();
    final String historyFileName;
    final List historyRecords;
    final Object dataLock = new Object();
    private final List activities = new ArrayList();
    private OnChooseListener chooseListener;
    private ActivitySorter activitySorter;
    /**
     * The most records kept; trimHistory drops the oldest beyond this.
     */
    private int historySize;
    final Context appContext;
    private boolean canReadHistory;
    /**
     * Set when getInstance queues a read; addHistoricalRecord throws if it is still false.
     */
    private boolean historyRead;
    /**
     * True when records have changed since the last queued write; it starts true so the first
     * getInstance queues a read.
     */
    boolean dirty;
    final Handler handler;
    private Intent intent;

    private ActivityHistoryModel(Context context, String historyFileName) {
        this.historyRecords = new ArrayList();
        this.activitySorter = new PackageRankSorter(this);
        this.historySize = 50;
        this.canReadHistory = true;
        this.historyRead = false;
        this.dirty = true;
        this.handler = new Handler();
        this.appContext = context.getApplicationContext();
        // Appends .xml unless the name is empty or already ends with it: "share" becomes
        // "share.xml", while null or "" stays as it is.
        if (!TextUtils.isEmpty(historyFileName) && !historyFileName.endsWith(".xml")) {
            this.historyFileName = historyFileName + ".xml";
        } else {
            this.historyFileName = historyFileName;
        }
    }

    public static ActivityHistoryModel getInstance(Context context, String historyFileName) {
        synchronized (LOCK) {
            ActivityHistoryModel dataModel = (ActivityHistoryModel) instances.get(historyFileName);
            if (dataModel == null) {
                dataModel = new ActivityHistoryModel(context, historyFileName);
                instances.put(historyFileName, dataModel);
            }
            synchronized (dataModel.dataLock) {
                // Clearing canReadHistory makes later calls skip the read until a queued write
                // sets it again.
                if (dataModel.canReadHistory && dataModel.dirty) {
                    dataModel.canReadHistory = false;
                    dataModel.historyRead = true;
                    if (!TextUtils.isEmpty(dataModel.historyFileName)) {
                        executor.execute(new ReadHistoryTask(dataModel));
                    }
                }
            }
            return dataModel;
        }
    }

    private boolean addHistoricalRecord(HistoricalRecord historicalRecord) {
        boolean added;
        synchronized (dataLock) {
            added = historyRecords.add(historicalRecord);
            if (added) {
                dirty = true;
                trimHistory();
                // dataLock is already held and Java monitors are reentrant, so this inner block
                // only re-enters it.
                synchronized (dataLock) {
                    if (!historyRead) {
                        throw new IllegalStateException("No preceding call to #readHistoricalData");
                    }
                    // dirty was just set by the add, so every successful add queues a write unless
                    // the file name is empty.
                    if (dirty) {
                        dirty = false;
                        canReadHistory = true;
                        if (!TextUtils.isEmpty(historyFileName)) {
                            executor.execute(new WriteHistoryTask(this));
                        }
                    }
                }
                // The sorter sees the list after trimming.
                updateActivities();
            }
        }
        return added;
    }

    /**
     * Re-sorts through activitySorter and then notifies observers. With no sorter, or an empty
     * activity list, nothing happens and observers are not told.
     */
    final void updateActivities() {
        synchronized (dataLock) {
            if  (activitySorter != null) {
                if  (activities.isEmpty()) {
                } else {
                    activitySorter.sort(activities, Collections.unmodifiableList(historyRecords));
                    notifyChanged();
                }
            }
        }
    }

    final void trimHistory() {
        List historicalRecords = this.historyRecords;
        // Surplus count: with 53 records and historySize 50 this is 3, and the three oldest, at
        // the front, are removed.
        int i = historicalRecords.size() - historySize;
        if (i > 0) {
            dirty = true;
            int index = 0;
            while (index < i) {
                historicalRecords.remove(0);
                index++;
            }
        }
    }

    public final int getActivityCount() {
        synchronized (dataLock) {
            return activities.size();
        }
    }

    public final int getActivityIndex(ResolveInfo activity) {
        List list = activities;
        int i = 0;
        int arraySize = list.size();
        while (i < arraySize) {
            // Compares by reference, not equals, so only the very object held by an entry is
            // found; anything else gives -1.
            if (((RankedTarget) list.get(i)).resolveInfo == activity) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public final ResolveInfo getActivity(int index) {
        synchronized (dataLock) {
            return ((RankedTarget) activities.get(index)).resolveInfo;
        }
    }

    public final void setIntent(Intent intent) {
        synchronized (dataLock) {
            // The same reference does nothing; any other value rebuilds the list from scratch.
            if (this.intent != intent) {
                this.intent = intent;
                activities.clear();
                if (this.intent != null) {
                    // Flags 0 adds no extra match filtering; each result becomes one entry, in
                    // package manager order until sorted.
                    List<ResolveInfo> resolveInfos = appContext.getPackageManager().queryIntentActivities(intent, 0);
                    int activityCount = resolveInfos.size();
                    int i = 0;
                    while (i < activityCount) {
                        ResolveInfo activity = resolveInfos.get(i);
                        activities.add(new RankedTarget(this, activity));
                        i++;
                    }
                    updateActivities();
                } else {
                    // Notifies here because updateActivities stays silent for an empty list.
                    notifyChanged();
                }
            }
        }
    }

    public final void setOnChooseListener(OnChooseListener onChooseListener) {
        chooseListener = onChooseListener;
    }

    public final Intent chooseActivity(int index) {
        RankedTarget entry = (RankedTarget) activities.get(index);
        ComponentName componentName = new ComponentName(entry.resolveInfo.activityInfo.packageName, entry.resolveInfo.activityInfo.name);
        // Copies the current intent and pins the copy to the chosen component.
        Intent choiceIntent = new Intent(intent);
        choiceIntent.setComponent(componentName);
        if (chooseListener != null) {
            // When the listener asks to skip, no intent is returned and no record is added.
            if (chooseListener.shouldSkip()) {
                return null;
            }
        }
        addHistoricalRecord(new HistoricalRecord(componentName, System.currentTimeMillis(), 1.0f));
        return choiceIntent;
    }

    public final ResolveInfo getDefaultActivity() {
        synchronized (dataLock) {
            if (!activities.isEmpty()) {
                return ((RankedTarget) activities.get(0)).resolveInfo;
            }
            return null;
        }
    }

    public final void addWeight(int index) {
        RankedTarget entry = (RankedTarget) activities.get(index);
        float nextScore;
        RankedTarget topScore = (RankedTarget) activities.get(0);
        if (topScore != null) {
            // The record weight is the gap to the top entry plus 5: a top weight of 3.0 and an
            // entry weight of 1.0 give 7.0, and choosing the top entry itself gives 5.0.
            nextScore = topScore.weight - entry.weight + 5.0f;
        } else {
            nextScore = 1.0f;
        }
        ComponentName componentName = new ComponentName(entry.resolveInfo.activityInfo.packageName, entry.resolveInfo.activityInfo.name);
        addHistoricalRecord(new HistoricalRecord(componentName, System.currentTimeMillis(), nextScore));
    }
}
