/*
 * A selectable code, name and dictionary-value item whose identity rests only on index, so list
 * lookups and hash sets match items by code alone.
 */
package com.bs.cloud.model.choice;

import android.text.TextUtils;

import com.bs.cloud.model.BaseVo;

/**
 * 选择项：index 为编码，itemName 为显示名称，dicValue 为字典值（可为空）。
 */
public class ChoiceItem extends BaseVo {
    public String index;
    public String itemName;
    public String dicValue;

    public ChoiceItem(String index) {
        this.index = index;
    }

    public ChoiceItem(String index, String itemName) {
        this.index = index;
        this.itemName = itemName;
    }

    /**
     * 两项的 index 相同即视为同一项（供 indexOf 查找）。
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ChoiceItem)) return false;
        // TextUtils.equals treats two null indexes as equal, so all items with a null index match
        // each other.
        return TextUtils.equals(index, ((ChoiceItem) obj).index);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal indexes give equal hashes, and a null index hashes to 0.
        return index == null ? 0 : index.hashCode();
    }
}
