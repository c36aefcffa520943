/*
 * Builds SpannableStrings with one foreground-colour span taken from the app's colour resources.
 */
package com.vellalix.common.tools;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.alvovo.vellalix.R;

/**
 * Texts with one part coloured.
 */
public class SpannableTools {

    /**
     * The label followed by the value, the value in black: "上次进货价: " + "12.00 元/箱".
     */
    public static SpannableString getSpanableBlackString(String label, String value, Context context) {
        SpannableString text = new SpannableString(label + value);
        // The span runs from label.length() to the end, so only the value is coloured: a label of
        // length 3 and the value "12" give the range 3 to 5.
        text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_main)),
                label.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /**
     * The text with its first occurrence of the part in red; the whole text stays plain when the
     * part is not in it.
     */
    public static SpannableString getSpanableRedString(String text, String part, Context context) {
        SpannableString span = new SpannableString(text);
        // indexOf finds the first match only: "共3件" with part "3" gives start 1 and the range 1 to
        // 2.
        int start = text.indexOf(part);
        if (start >= 0) {
            // The colour is R.color.primary, and SPAN_EXCLUSIVE_EXCLUSIVE leaves text typed at
            // either edge uncoloured.
            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.primary)),
                    start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
