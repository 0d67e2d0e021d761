/*
 * Public abstract subclass of VideoRenderer that declares no members of its own.
 */
package util.compare;

public abstract class ContextBase extends VideoRenderer {
}
