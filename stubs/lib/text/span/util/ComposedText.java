package lib.text.span.util;

import android.text.SpannableStringBuilder;

/**
 * Stand-in for the span text builder (not served): text appended piece by piece, made into one
 * spannable text.
 */
public class ComposedText {
    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    public ComposedText append(CharSequence text) {
        if (text != null) builder.append(text);
        return this;
    }

    public CharSequence create() {
        return new SpannableStringBuilder(builder);
    }
}
