package app;

/**
 * The main screen's component, built once per screen by ComponentHolder.
 */
public final class AppComponent {
}
