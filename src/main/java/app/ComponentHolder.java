package app;

/**
 * Builds the main screen's component.
 */
public final class ComponentHolder {
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public AppComponent build() {
            // Each build returns a new component; nothing is shared between builds.
            return new AppComponent();
        }
    }
}
