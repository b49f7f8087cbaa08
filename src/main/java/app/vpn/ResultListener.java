package app.vpn;

/**
 * Receives the result a TaskSource reports.
 */
public interface ResultListener<T> {
    void onResult(T result);
}
