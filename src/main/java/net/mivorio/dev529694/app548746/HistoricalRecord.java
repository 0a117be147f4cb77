/*
 * Immutable once built; equals and hashCode use the same three fields, so equal records land in
 * the same hash bucket and a set holds one copy.
 */
package net.mivorio.dev529694.app548746;

import android.content.ComponentName;

/**
 * One past choice of a share target: the activity, when it was chosen and the weight it adds.
 * Records are equal when all three match, so a record read back from the history file is not
 * counted twice.
 */
final class HistoricalRecord {
    final ComponentName componentName;
    final long time;
    final float weight;

    HistoricalRecord(ComponentName componentName, long time, float weight) {
        this.componentName = componentName;
        this.time = time;
        this.weight = weight;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HistoricalRecord)) {
            return false;
        }
        HistoricalRecord other = (HistoricalRecord) obj;
        // Comparing the float bits matches Float.equals: NaN equals NaN, while 0.0f and -0.0f
        // differ.
        return componentName.equals(other.componentName) && time == other.time
                && Float.floatToIntBits(weight) == Float.floatToIntBits(other.weight);
    }

    @Override
    public int hashCode() {
        // Seeded with 17 and folded field by field, in the same order that equals checks the
        // fields.
        return HashUtils.combineHash(HashUtils.combineHash(HashUtils.combineHash(17, componentName), time), weight);
    }
}
