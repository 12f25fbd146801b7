/*
 * Static holder that hands out one shared LogcatLogger, created when the class is loaded.
 */
package logging2;

public final class LoggerHolder {

    private static Logger logger = new LogcatLogger();

    public static Logger getLogger() {
        return logger;
    }

}
