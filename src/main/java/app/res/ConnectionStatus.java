/*
 * A lazily created, process-wide holder of one integer state. isReady is true only while the state
 * is 0, so the initial -1 reads as not ready.
 */
package app.res;

public class ConnectionStatus {

    public static ConnectionStatus getInstance() {
        return InstanceHolder.instance;
    }

    private int state = -1;

    private ConnectionStatus() {
    }

    public boolean isReady() {
        return state == 0;
    }

    public void setState(int state) {
        this.state = state;
    }

    private static class InstanceHolder {
        private static ConnectionStatus instance = new ConnectionStatus();
    }
}
