package api.result;

import feature.ApiFeature;

/**
 * Thrown when a required ApiFeature is absent.
 */
public final class MissingDependencyException extends UnsupportedOperationException {
    private final ApiFeature dependency;

    public MissingDependencyException(ApiFeature dependency) {
        super();
        this.dependency = dependency;
    }

    @Override
    public String getMessage() {
        // The message is built on every call from the stored feature.
        return "Missing " + this.dependency;
    }
}
