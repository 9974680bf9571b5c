/*
 * Holds the outcome of a single or multiple choice, either one ChoiceItem or a list, and turns it
 * into display text or comma-separated values. The type set at construction decides whether each
 * method reads result or results; with type 0, every method falls to its default branch. The three
 * string builders reuse the shared sb field, so each call replaces its contents.
 */
package com.bs.cloud.model.choice;

import com.bs.cloud.model.BaseVo;
import com.bsoft.baselib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ChoiceResult extends BaseVo {
    public static final int TYPE_SINGLE = 1;//单选
    public static final int TYPE_MULTI = 2;//多选
    /**
     * Stays 0 when the parsing constructor gets an empty result, which leaves the object inert:
     * isNotEmpty is false, addResult ignores items and the getters return empty strings.
     */
    public int type = 0;
    public ChoiceItem result;//单选
    public List<ChoiceItem> results = new ArrayList<>();//多选
    public StringBuffer sb;

    public ChoiceResult(int type) {
        this.type = type;
    }

    /**
     * Rebuilds a choice from stored values by matching each value against choiceList through
     * ChoiceItem equality, so the full item from the list is kept.
     */
    public ChoiceResult(int type, String result, ArrayList<? extends ChoiceItem> choiceList) {
        if (StringUtil.isEmpty(result)) return;
        this.type = type;
        switch (type) {
            case TYPE_SINGLE:
                this.result = new ChoiceItem(result);
                // Without a match, the bare ChoiceItem built from the value is kept, so a single
                // result is never dropped.
                if (choiceList.indexOf(this.result) != -1)
                    this.result = choiceList.get(choiceList.indexOf(this.result));
                break;
            case TYPE_MULTI:
                // For example, 2,5 where only 2 matches an entry gives a one-item list; values
                // without a match are dropped.
                String[] resultList = result.split(",");
                if (resultList != null && resultList.length > 0) {
                    for (int i = 0; i < resultList.length; i++) {
                        int index = choiceList.indexOf(new ChoiceItem(resultList[i]));
                        if (index != -1)
                            results.add(choiceList.get(index));
                    }
                }
                break;
        }
    }

    public boolean isNotEmpty() {
        switch (type) {
            case TYPE_SINGLE:
                if (result != null)
                    return true;
                break;
            case TYPE_MULTI:
                if (results != null && results.size() > 0) return true;
                break;
        }
        return false;
    }

    public void clear() {
        result = null;
        // Resets both holders regardless of type.
        results.clear();
    }

    public void addResult(ChoiceItem item) {
        switch (type) {
            case TYPE_SINGLE:
                result = item;
                break;
            case TYPE_MULTI:
                results.add(item);
                break;
        }
    }

    /**
     * For the multiple case, joins item names with commas and trims the trailing comma; an empty
     * list gives the 请选择 prompt instead, while an unset single result gives an empty string.
     */
    public String getDisplayValue() {
        sb = new StringBuffer();
        switch (type) {
            case TYPE_SINGLE:
                if (result == null) return "";
                return result.itemName;
            case TYPE_MULTI:
                if (results != null) {
                    for (ChoiceItem item : results) {
                        sb.append(item.itemName).append(",");
                    }
                }
                if (sb.length() > 0)
                    sb.deleteCharAt(sb.length() - 1);
                if (sb.length() == 0) return "请选择";
                return sb.toString();
            default:
                return "";
        }
    }

    /**
     * Compares key with each chosen item's index; an empty or null key returns false before any
     * lookup.
     */
    public boolean contain(String key) {
        if (StringUtil.isEmpty(key)) return false;
        switch (type) {
            case TYPE_SINGLE:
                return result != null && key.equals(result.index);
            case TYPE_MULTI:
                for (ChoiceItem item : results) {
                    if (key.equals(item.index))
                        return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Each item contributes its dicValue, or its index when dicValue is empty; items with indices
     * 1 and 3 and no dicValue give 1,3.
     */
    public String getValue() {
        sb = new StringBuffer();
        switch (type) {
            case TYPE_SINGLE:
                if (result == null) return "";
                return String.valueOf(StringUtil.isEmpty(result.dicValue) ? result.index : result.dicValue);
            case TYPE_MULTI:
                if (results != null) {
                    for (ChoiceItem item : results) {
                        sb.append(StringUtil.isEmpty(item.dicValue) ? item.index : item.dicValue).append(",");
                    }
                }
                if (sb.length() > 0)
                    sb.deleteCharAt(sb.length() - 1);
                return sb.toString();
            default:
                return "";
        }
    }

    /**
     * Works like getValue but always uses index and ignores dicValue.
     */
    public String getIndexValue() {
        sb = new StringBuffer();
        switch (type) {
            case TYPE_SINGLE:
                if (result == null) return "";
                return String.valueOf(result.index);
            case TYPE_MULTI:
                for (ChoiceItem item : results) {
                    sb.append(item.index).append(",");
                }
                if (sb.length() > 0)
                    sb.deleteCharAt(sb.length() - 1);
                return sb.toString();
            default:
                return "";
        }
    }

    /**
     * Uses the same matching as contain, without the empty-key check.
     */
    public boolean contains(String index) {
        switch (type) {
            case TYPE_SINGLE:
                return result != null && index.equals(result.index);
            case TYPE_MULTI:
                for (ChoiceItem item : results) {
                    if (index.equals(item.index))
                        return true;
                }
                return false;
            default:
                return false;
        }
    }
}
