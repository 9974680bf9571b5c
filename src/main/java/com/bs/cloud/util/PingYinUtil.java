/*
 * Converts Chinese text to pinyin with the pinyin4j library and orders resident records by their
 * header letter. There are three converters. getPinyinResident gives full uppercase syllables,
 * getPingYin gives full lowercase syllables with ü written as v, and converterToFirstSpell gives
 * only initials. Each keeps only the first reading of a char that has several. sort compares
 * headerWord values through character2ASCII. No state is kept between calls, so every method is
 * static and can be called in any order.
 */
package com.bs.cloud.util;

import com.bs.cloud.model.resident.ResidentRecordVo;
import com.bsoft.baselib.util.StringUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PingYinUtil {
    /**
     * 按拼音排序
     */
    public static void sort(List<ResidentRecordVo> list) {
        // Sorts in place by headerWord, with letters A to Z first and "#" entries last. Entries
        // with an empty headerWord come after all others.
        Collections.sort(list, new Comparator<ResidentRecordVo>() {
            @Override
            public int compare(ResidentRecordVo o1, ResidentRecordVo o2) {
                // If either word is empty, (1 or 0) minus (1 or 0) gives 1, -1 or 0, so the empty
                // word sinks and two empty words count as equal.
                if (StringUtil.isEmpty(o1.headerWord) || StringUtil.isEmpty(o2.headerWord)) {
                    return (StringUtil.isEmpty(o1.headerWord) ? 1 : 0) - (StringUtil.isEmpty(o2.headerWord) ? 1 : 0);
                }
                String vo1Word = o1.headerWord.toUpperCase();
                String vo2Word = o2.headerWord.toUpperCase();
                // "#" is handled apart from letters because its code, 35, is below "A" (65) and
                // would otherwise sort first.
                if (!"#".equals(vo1Word) && !"#".equals(vo2Word)) {
                    int vo1Word_int = 0;
                    int vo2Word_int = 0;
                    // Both values start at 0. If character2ASCII throws, the stack trace is
                    // printed and the value left at 0 is compared, so that word sorts like the
                    // lowest code.
                    try {
                        vo1Word_int = character2ASCII(vo1Word);
                        vo2Word_int = character2ASCII(vo2Word);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // For single letters this is plain code order, e.g. "B" (66) comes after "A"
                    // (65).
                    if (vo1Word_int > vo2Word_int) {
                        return 1;
                    } else if (vo1Word_int < vo2Word_int) {
                        return -1;
                    } else {
                        return 0;
                    }
                } else {
                    // When exactly one side is "#", that entry goes after the letter; two "#"
                    // entries are equal.
                    if (!"#".equals(vo1Word) && "#".equals(vo2Word)) {
                        return -1;
                    } else if ("#".equals(vo1Word) && !"#".equals(vo2Word)) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            }
        });
    }

    /***
     * Character转ASCII码
     */
    public static int character2ASCII(String character) {
        // Writes the decimal code of every char into one digit string and parses it, e.g. "A"
        // gives "65" and so 65, and "AB" gives 6566. Integer.parseInt throws NumberFormatException
        // when the digits leave the int range, e.g. "ABCDE" gives 6566676869. It also throws for
        // an empty string.
        char[] chars = character.toCharArray();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            builder.append((int) chars[i]);
        }
        return Integer.parseInt(builder.toString());
    }

    /**
     * 汉字转换成拼音
     */
    public static String getPinyinResident(String str) {
        // Skips whitespace and appends the first uppercase, toneless reading of each char, e.g. "张
        // 三" gives "ZHANGSAN". A char is appended as it is when the library returns null for it or
        // throws, so "A1" stays "A1".
        StringBuilder builder = new StringBuilder();

        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (Character.isWhitespace(chars[i])) {
                continue;
            }
            try {
                String[] strings = PinyinHelper.toHanyuPinyinStringArray(chars[i], format);
                if (strings != null) {
                    builder.append(strings[0]);
                } else {
                    builder.append(chars[i]);
                }
            } catch (Exception e) {
                e.printStackTrace();
                builder.append(chars[i]);
            }
        }
        return builder.toString();
    }

    public static String getPingYin(String inputString) {
        // Lowercase, no tone marks, and WITH_V, so a syllable with ü is written with v.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        char[] input = inputString.trim().toCharArray();
        String output = "";

        Pattern pattern = Pattern.compile("^[\u4E00-\u9FA5A-Za-z_]+$");
        if (pattern.matcher(inputString.substring(0, 1)).find()) {

            try {
                for (int i = 0; i < input.length; i++) {
                    // Only ideographs in that same range are converted, to their first reading;
                    // every other char is copied, e.g. "张a1" gives "zhanga1".
                    if (java.lang.Character.toString(input[i]).matches(
                            "[\\u4E00-\\u9FA5]+")) {
                        String[] temp = PinyinHelper.toHanyuPinyinStringArray(
                                input[i], format);
                        output += temp[0];
                    } else
                        output += java.lang.Character.toString(input[i]);
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // If the format is rejected, the text built up to that char is returned.
                e.printStackTrace();
            }
        }
        return output;
    }

    /**
     * Keeps ASCII chars and replaces each char above 128 with the initial of its first reading
     * (a char without a reading is kept as is), e.g. "张三" gives "ZS".
     */
    public static String converterToFirstSpell(String chines) {
        char[] arr = chines.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

        String pinyinName = "";
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] > 128) {
                try {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(arr[i], defaultFormat);
                    if (temp != null) {
                        pinyinName += temp[0].charAt(0);
                    } else {
                        pinyinName += arr[i];
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    // Nothing is appended here, so a char whose conversion throws is dropped from
                    // the result.
                    e.printStackTrace();
                }
            } else {
                pinyinName += arr[i];
            }
        }
        return pinyinName;
    }
}
