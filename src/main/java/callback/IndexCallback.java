/*
 * Callback that reports a single integer index back to its caller.
 */
package callback;

public interface IndexCallback {
    public void onIndex(int index);
}
