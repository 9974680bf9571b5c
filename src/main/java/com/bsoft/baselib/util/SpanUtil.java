/*
 * Builds a SpannableString with a foreground color over each occurrence of a key.
 */
package com.bsoft.baselib.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 文字高亮
 */
public class SpanUtil {

    /**
     * 把 text 中出现的每一处 key 设为 color；text 为 null 时按 ""，key 为空时不高亮
     */
    public static SpannableString getSS(String text, String key, int color) {
        String content = text == null ? "" : text;
        SpannableString ss = new SpannableString(content);
        if (key == null || key.length() == 0) {
            return ss;
        }
        int index = content.indexOf(key);
        while (index >= 0) {
            ss.setSpan(new ForegroundColorSpan(color), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the whole match, so matches never overlap: "aaa" with key
            // "aa" colors only the first two characters.
            index = content.indexOf(key, index + key.length());
        }
        return ss;
    }
}
