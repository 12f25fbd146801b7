/*
 * Single-method callback that reports whether an operation succeeded or failed.
 */
package callback;

public interface BooleanCallback {
    public void onResult(boolean success);
}
