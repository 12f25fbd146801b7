/*
 * Background loop that keeps pulling log text from the ClientCore singleton and writes each
 * non-empty chunk through LogUtils. The static runFlag makes run return at once on any instance
 * while a loop is already active.
 */
package logging;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.Player.web.websocket.ClientCore;
import com.velvelix.mvpart.util.LogUtils;

@SuppressLint("SdCardPath")
public class WriteLogThread extends Thread {
    private int intervalSeconds;
    private static boolean runFlag;
    private ClientCore clientCore;

    public WriteLogThread() {
        intervalSeconds = 10;
        clientCore = ClientCore.getInstance();
    }


    @Override
    public synchronized void run() {
        if (runFlag) {
            return;
        }
        runFlag = true;
        while (runFlag) {
            if (clientCore != null) {
                String log = "";
                // Locking on the class serialises the native read across all instances.
                synchronized (WriteLogThread.class) {
                    log = clientCore.CLTLogData(1000);
                }

                if (!TextUtils.isEmpty(log)) {
                    LogUtils.log("WriteLogThread", log);
                }
            } else {
                // Without a client, each pass sleeps one second before logging the error.
                try {
                    Thread.sleep(1000);
                    Log.e("WriteLogThread", "ClientCore is NULL");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
