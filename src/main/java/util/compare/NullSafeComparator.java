package util.compare;

abstract class NullSafeComparator {

    // null sorts before any non-null value
    public static int compareNullable(Comparable v1, Comparable v2) {
        // Identity is checked first, so two nulls compare equal without calling compareTo.
        return v1 == v2 ? 0 : (v1 == null ? -1 : (v2 == null ? 1 : v1.compareTo(v2)));
    }
}
