/*
 * Gives the whole app one set of executors, reached through the singleton. The two cached pools
 * start a new thread whenever all existing ones are busy, so long blocking tasks never starve
 * later ones. The thumbnail executor and each window executor have one thread, so tasks sent to
 * the same one run strictly in the order they were sent. Every thread is a daemon named after its
 * pool.
 */
package thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared executors. getExecutor and getCommonExecutor grow as needed, since some tasks
 * (the log drain, device searches) block for a long time. The thumbnail executor and the four
 * per-window executors run one task at a time, so each playback window's downloads stay in order.
 */
public class ThreadPool {
    /**
     * Built eagerly when the class loads, so all seven executors exist before first use.
     */
    private static final ThreadPool INSTANCE = new ThreadPool();

    private final ExecutorService executor = Executors.newCachedThreadPool(factory("pool"));
    private final ExecutorService commonExecutor = Executors.newCachedThreadPool(factory("common"));
    private final ExecutorService thumbnailExecutor = Executors.newSingleThreadExecutor(factory("thumbnail"));
    /**
     * One executor per playback window, indexed 0 to 3 in the same order as the first-to-fourth
     * getters.
     */
    private final ExecutorService[] windowExecutors = new ExecutorService[4];

    private ThreadPool() {
        for (int i = 0; i < windowExecutors.length; i++) {
            windowExecutors[i] = Executors.newSingleThreadExecutor(factory("window" + i));
        }
    }

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    /**
     * Each factory has its own counter, so thread names run window0-1, window0-2 and so on,
     * separately for each pool.
     */
    private static ThreadFactory factory(String name) {
        AtomicInteger count = new AtomicInteger();
        return r -> {
            Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
            // As daemons, these threads never keep the process alive at exit.
            thread.setDaemon(true);
            return thread;
        };
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public ExecutorService getCommonExecutor() {
        return commonExecutor;
    }

    public ExecutorService getThumbnailExecutor() {
        return thumbnailExecutor;
    }

    public ExecutorService getFirstWindowExecutor() {
        return windowExecutors[0];
    }

    public ExecutorService getSecondWindowExecutor() {
        return windowExecutors[1];
    }

    public ExecutorService getThirdWindowExecutor() {
        return windowExecutors[2];
    }

    public ExecutorService getFourthWindowExecutor() {
        return windowExecutors[3];
    }
}
