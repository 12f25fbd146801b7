/*
 * Callback that delivers an untyped item together with its integer cell.
 */
package callback;

public interface ItemCallback {
    public void onItem(int cell,Object item);
}
