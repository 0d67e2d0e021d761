/*
 * Unchecked exception that records the absent Feature and builds its message from that Feature
 * each time it is asked.
 */
package api.result;

import com.google.android.gms.common.Feature;

/**
 * Thrown when a required Feature is absent.
 */
public final class MissingDependencyException extends UnsupportedOperationException {
    private final Feature dependency;

    public MissingDependencyException(Feature dependency) {
        super();
        this.dependency = dependency;
    }

    @Override
    public String getMessage() {
        // String concatenation turns a null dependency into "Missing null".
        return "Missing " + this.dependency;
    }
}
