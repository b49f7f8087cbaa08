/*
 * Generic contract that accepts ResultListener callbacks for a result of type TResult.
 */
package app.vpn;

public interface TaskSource<TResult> {
    void addListener(ResultListener<TResult> listener);
}
