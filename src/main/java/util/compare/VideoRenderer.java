package util.compare;

/**
 * The part between ComparisonBase and the public ContextBase; it declares nothing of its own.
 */
abstract class VideoRenderer extends ComparisonBase {
}
