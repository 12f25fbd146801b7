/*
 * Logging contract with debug and info levels, each taking a tag and message and returning an int.
 */
package logging2;

public interface Logger {
    int debug(String tag, String message);

    int info(String tag, String message);
}
