/*
 * Ranks activity targets by how often and how recently their package appears in the history
 * records. Each target's weight is reset to zero and mapped by package name. Records are then read
 * newest first, adding decaying weight to the matching target, and the list is sorted in place.
 * The package map is reused and cleared on every call.
 */
package net.mivorio.dev529694.app548746;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class PackageRankSorter implements ActivitySorter
{
    final ActivityHistoryModel host;
    private final Map packageScores;

    PackageRankSorter(ActivityHistoryModel host)
    {
        this.host = host;
        packageScores = new HashMap();
    }

    @Override
    public final void sort(List models, List records)
    {
        Map scores = packageScores;
        scores.clear();
        int modelCount = models.size();
        for (int i = 0; i < modelCount; i++)
        {
            RankedTarget model = (RankedTarget) models.get(i);
            model.weight = 0.0F;
            // Targets that share a package overwrite each other here, so only the last one
            // receives that package's weight and the rest stay at zero.
            scores.put(model.resolveInfo.activityInfo.packageName, model);
        }
        // Newest records count most; each older one weighs 5% less.
        float amortizationRate = 1.0F;
        for (int li = records.size() - 1; li >= 0; li--)
        {
            HistoricalRecord record = (HistoricalRecord) records.get(li);
            RankedTarget model = (RankedTarget) scores.get(record.componentName.getPackageName());
            if (model != null) 
            {
                model.weight = model.weight + amortizationRate * record.weight;
                // The decay only advances on matched records. For example, two matched records of
                // weight 1 give 1 + 0.95 = 1.95.
                amortizationRate *= 0.95F;
            }
        }
        Collections.sort(models);
    }
}
