// Stand-in for the clean screen's text helper: a string resource filled with a value shown in a
// colour.
package org.lormetor.notify.clean.text;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public final class ColorTextHelper {

    private ColorTextHelper() {
    }

    public static CharSequence getColoredText(Context context, int stringRes, int colorRes, String value) {
        String text = context.getString(stringRes, value);
        SpannableString span = new SpannableString(text);
        int start = text.indexOf(value);
        if (start >= 0) {
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)), start,
                    start + value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
