/*
 * Removes matching characters from an EditText each time its text changes. It edits the Editable
 * in place and shows a single toast when anything was removed.
 */
package com.bs.cloud.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 输入框去掉表情符号
 */
public class FilterEmoji implements TextWatcher {
    private EditText editText;
    private Context context;
    /**
     * True while afterTextChanged is deleting, so the nested callback that each delete triggers
     * returns at once.
     */
    private boolean filtering;

    public FilterEmoji(EditText editText, Context context) {
        this.editText = editText;
        this.context = context;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 删除时会再次回调本方法，这时直接返回
        if (filtering) {
            return;
        }
        filtering = true;
        boolean removed = false;
        // Walks backwards from the end, so a deletion never shifts positions that are still to be
        // visited.
        int i = s.length();
        while (i > 0) {
            int cp = Character.codePointBefore(s, i);
            // Two for characters stored as a surrogate pair, so both halves are removed together.
            int len = Character.charCount(cp);
            if (isEmoji(cp)) {
                s.delete(i - len, i);
                removed = true;
            }
            i -= len;
        }
        filtering = false;
        if (removed) {
            Toast.makeText(context, "不支持输入表情", Toast.LENGTH_SHORT).show();
        }
    }

    private static boolean isEmoji(int cp) {
        // Matches code points in the three listed ranges plus three single code points.
        return (cp >= 0x1F000 && cp <= 0x1FAFF)
                || (cp >= 0x2600 && cp <= 0x27BF)
                || (cp >= 0x2B00 && cp <= 0x2BFF)
                || cp == 0x200D || cp == 0xFE0F || cp == 0x20E3;
    }
}
