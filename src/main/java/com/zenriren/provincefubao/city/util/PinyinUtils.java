package com.zenriren.provincefubao.city.util;

import android.text.TextUtils;

import java.nio.charset.Charset;

/**
 * Pinyin letters for sorting and grouping the city list, without a pinyin dictionary: the first
 * level of GB2312 (3755 common characters) is ordered by pinyin, so a character's place there
 * gives its first letter. Rarer characters (亳, 衢, ...) and non-Chinese ones give '#', and a
 * character with several readings gets the one GB2312 files it under (重 → Z).
 */
public class PinyinUtils {

    /**
     * First GB2312 area-position code of each letter's characters; the last entry ends level one.
     */
    private static final int[] LETTER_STARTS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";
    private static final Charset GB2312 = Charset.forName("GB2312");

    /**
     * Header of a sort key: "0" and "1" are the city list's location and hot-city rows (定位,
     * 热门), a key starting with a letter gives that capital letter, anything else "#".
     */
    public static String getInitial(String pinyin) {
        if (TextUtils.isEmpty(pinyin)) {
            return "#";
        }
        if ("0".equals(pinyin)) {
            return "定位";
        }
        if ("1".equals(pinyin)) {
            return "热门";
        }
        char first = Character.toUpperCase(pinyin.charAt(0));
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }

    /**
     * Sort key of a name: the first pinyin letter of each character, for example 西安 → "XA".
     */
    public static String getFirstLetters(String name) {
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            letters.append(firstLetter(name.charAt(i)));
        }
        return letters.toString();
    }

    private static char firstLetter(char c) {
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        if (bytes.length < 2) {
            return '#';
        }
        // Area-position code: area 16 to 55 holds level one, 94 positions an area.
        int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
        for (int i = 0; i < LETTERS.length(); i++) {
            if (code >= LETTER_STARTS[i] && code < LETTER_STARTS[i + 1]) {
                return LETTERS.charAt(i);
            }
        }
        return '#';
    }
}
