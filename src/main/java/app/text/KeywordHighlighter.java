package app.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.List;
import java.util.Locale;

/**
 * Styles every occurrence of the given words inside a text (matched ignoring case).
 */
public class KeywordHighlighter {

    /**
     * A word to style: its colour, a text size in sp (-1 keeps the size) and whether it is bold.
     */
    public static class Highlight {
        final String word;
        final int textSizeSp;
        final int color;
        final boolean bold;

        public Highlight(String word, int textSizeSp, int color, boolean bold) {
            this.word = word;
            this.textSizeSp = textSizeSp;
            this.color = color;
            this.bold = bold;
        }
    }

    public static SpannableStringBuilder highlight(Context context, String text, List<Highlight> highlights) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        String lower = builder.toString().toLowerCase(Locale.ROOT);
        for (Highlight h : highlights) {
            if (h.word == null || h.word.trim().isEmpty()) {
                continue;
            }
            String word = h.word.trim().toLowerCase(Locale.ROOT);
            for (int start = lower.indexOf(word); start >= 0; start = lower.indexOf(word, start + word.length())) {
                int end = start + word.length();
                builder.setSpan(new ForegroundColorSpan(h.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (h.bold) {
                    builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (h.textSizeSp > 0) {
                    builder.setSpan(new AbsoluteSizeSpan(h.textSizeSp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return builder;
    }
}
