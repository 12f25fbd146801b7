/*
 * Builds EditText filters. One shared, stateless filter strips whitespace and emoji from each
 * edit, and applyFilter adds a length cap. setFilters replaces any filters already on the field.
 */
package app.common;

import android.text.InputFilter;
import android.widget.EditText;

/**
 * Input filters for names and passwords: whitespace and emoji are dropped as they are typed.
 */
public class InputUtils {

    /**
     * Returning null keeps the edit as typed; returning the kept text replaces it. Emoji beyond
     * the basic plane arrive as surrogate pairs, and both halves are dropped. Typing "a b😀"
     * therefore inserts "ab".
     */
    private static final InputFilter NO_SPACE_OR_EMOJI = (source, start, end, dest, dstart, dend) -> {
        StringBuilder kept = new StringBuilder();
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            int type = Character.getType(c);
            if (Character.isWhitespace(c) || type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                changed = true;
            } else {
                kept.append(c);
            }
        }
        return changed ? kept.toString() : null;
    };

    public static void applyFilter(EditText editText, int maxLength) {
        // Filters run in order, so the length cap counts the text after whitespace and emoji are
        // removed.
        editText.setFilters(new InputFilter[]{NO_SPACE_OR_EMOJI, new InputFilter.LengthFilter(maxLength)});
    }

    public static void applyDefaultFilter(EditText editText) {
        editText.setFilters(new InputFilter[]{NO_SPACE_OR_EMOJI});
    }

    public static void setInputFilter(EditText editText) {
        applyDefaultFilter(editText);
    }
}
