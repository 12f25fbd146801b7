/*
 * Holds the title and body shown for a push.
 */
package payload;

/** The alert of a push: title and body. */
public class ApsAlert {
    public String title;
    public String body;
}
