/*
 * Wraps the alert object nested under the payload's aps key.
 */
package payload;

/** The "aps" part of a push payload. */
public class Aps {
    public ApsAlert alert;
}
