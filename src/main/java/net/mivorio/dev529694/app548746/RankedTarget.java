/*
 * Pairs a resolved activity with a changeable float weight so targets can be sorted heaviest
 * first. Equality and hashing look only at the weight, so two different activities with equal
 * weights count as equal.
 */
package net.mivorio.dev529694.app548746;

import android.content.pm.ResolveInfo;

import java.math.BigDecimal;

public final class RankedTarget
        implements Comparable
{

    public RankedTarget(ActivityHistoryModel model, ResolveInfo resolveInfo)
    {
         
        super();
        this.model = model;
        this.resolveInfo = resolveInfo;
    }

    @Override
    public final int compareTo(Object obj)
    {
        // For non-negative weights, larger float bits mean a larger weight, so heavier targets
        // sort first: weights 2.0 and 1.0 give a negative result for the 2.0 target.
        return Float.floatToIntBits(((RankedTarget)obj).weight) - Float.floatToIntBits(this.weight);
    }

    @Override
    public final boolean equals(Object obj)
    {
        if(this != obj)
        {
            if(obj == null)
                return false;
            if(this.getClass() != obj.getClass())
                return false;
            RankedTarget other = (RankedTarget)obj;
            return Float.floatToIntBits(this.weight) == Float.floatToIntBits(other.weight);
        } else
        {
            return true;
        }
    }

    @Override
    public final int hashCode()
    {
        return 31 + Float.floatToIntBits(this.weight);
    }

    @Override
    public final String toString()
    {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("[");
        stringbuilder.append("resolveInfo:").append(this.resolveInfo.toString());
        // BigDecimal prints the float's exact binary value, so 0.1f shows its full expansion
        // rather than "0.1".
        stringbuilder.append("; weight:").append(new BigDecimal(this.weight));
        stringbuilder.append("]");
        return stringbuilder.toString();
    }

    final ActivityHistoryModel model;
    public final ResolveInfo resolveInfo;
    /**
     * compareTo, equals and hashCode all read this field, so changing it while the target sits in
     * a sorted or hashed collection changes where it belongs.
     */
    public float weight;
}
