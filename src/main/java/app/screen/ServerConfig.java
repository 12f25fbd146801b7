/*
 * Static, mutable server settings: host, port, mode, a fixed code list and an enabled flag.
 */
package app.screen;

public class ServerConfig {
    public static String host = "api.service.example";
    public static int port = 8888;
    public static int mode = 1;

    public static final String[] codes = {
                "C0044",
                "C0046",
                "C0089",
        };

        public static boolean enabled = true;
}
