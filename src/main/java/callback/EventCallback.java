/*
 * Callback that receives a named event together with an untyped data payload.
 */
package callback;

public interface EventCallback {
    public void onEvent(String event,Object data);
}
