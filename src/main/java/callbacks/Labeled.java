/*
 * Declares a single contract for objects that can report a text label.
 */
package callbacks;

public interface Labeled {
    String getLabel();
}
