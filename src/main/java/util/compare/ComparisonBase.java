/*
 * Package-private abstract subclass of NullSafeComparator that adds nothing to the inherited
 * compareNullable.
 */
package util.compare;

abstract class ComparisonBase extends NullSafeComparator {
}
