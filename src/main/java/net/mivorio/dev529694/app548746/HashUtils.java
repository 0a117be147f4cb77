package net.mivorio.dev529694.app548746;

import java.lang.reflect.Array;

/**
 * Helper functions for calculating hash codes
 */
public final class HashUtils {
  /**
   * Combine an object hash with an interim hash value
   *
   * Example:
   * public class Rectangle {
   *     private int height;
   *     private int width;
   *     private String title;
   *
   *     public Rectangle(int h, int w, String t) {
   *         height = h;
   *         width = w;
   *         title = t;
   *     }
   *
   *     public boolean equals(Object o) {
   *         if(null == o) return false;
   *         if(this == o) return true;
   *         if(o instanceof Rectangle) return ((Rectangle) o).hashCode() == this.hashCode();
   *         return false;
   *     }
   *
   *     public int hashCode() {
   *         int hash = 17;
   *         hash = combineHash(hash, height);
   *         hash = combineHash(hash, width);
   *         hash = combineHash(hash, title);
   *         return hash;
   *     }
   *
   *     private static int combineHash(int hash, Object val) {
   *        if (val == null) hash = hash * 37;
   *        else if (val.getClass().isArray()) {
   *           for (int i = 0, len = Array.getLength(val); i < len; i++)
   *              hash = combineHash(hash, Array.get(val, i));
   *        }
   *        else hash = val.hashCode() + hash * 37;
   *
   *        return hash;
   *     }
   * }
   * @param oldHash Interim hash value
   * @param val New value to combine with old hash
   * @return New, combined hash value
   */
  public static int combineHash(int oldHash, Object val) {
    // Null only scales the hash by 37. Arrays are flattened element by element, so an empty array
    // leaves the hash unchanged and {1, {2}} hashes like {1, 2}. For example, 17 combined with
    // Integer 3 gives 3 + 17 * 37 = 632. Overflow wraps silently.
    if (val == null) oldHash = oldHash * 37;
    else if (val.getClass().isArray()) {
      // Array.get boxes primitive elements, so int[] items contribute Integer.hashCode.
      for (int i = 0, len = Array.getLength(val); i < len; i++)
        oldHash = combineHash(oldHash, Array.get(val, i));
    }
    else oldHash = val.hashCode() + oldHash * 37;

    return oldHash;
  }
}
