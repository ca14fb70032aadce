package com.zenriren.provincefubao.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Input checks of the forms. All return false for empty input.
 */
public class Validator {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    private static final Pattern PASSWORD = Pattern.compile("^[0-9A-Za-z]{6,16}$");

    private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");

    private static final Pattern BANK_CARD = Pattern.compile("^\\d{16,19}$");

    private static final Pattern CHINESE = Pattern.compile("^[\\u4e00-\\u9fa5]+$");

    private static final Pattern CHINESE_NAME = Pattern.compile("^[\\u4e00-\\u9fa5·]{2,20}$");

    private static final Pattern ILLEGAL_CHAR = Pattern.compile("[`~!@#$%^&*()+=|{}':;\\[\\]<>/?\\\\\"！￥（）【】‘’“”；：？《》]");

    /**
     * The login account: a mobile number or an e-mail address.
     */
    public static boolean isNotEmpty(String account) {
        return isMobileNumber(account) || isValidEmail(account);
    }

    /**
     * 11 digits starting with 13 to 19.
     */
    public static boolean isMobileNumber(String mobile) {
        return matches(MOBILE, mobile);
    }

    public static boolean isValidEmail(String email) {
        return matches(EMAIL, email);
    }

    /**
     * 6 to 16 letters or digits.
     */
    public static boolean isValidPassword(String password) {
        return matches(PASSWORD, password);
    }

    /**
     * 15 digits, or 17 digits and a digit or X.
     */
    public static boolean isValidIdCard(String idCard) {
        return matches(ID_CARD, idCard);
    }

    /**
     * 16 to 19 digits.
     */
    public static boolean isValidBankCard(String card) {
        return matches(BANK_CARD, card);
    }

    public static boolean isAllChinese(CharSequence text) {
        return matches(CHINESE, text);
    }

    /**
     * 2 to 20 Chinese characters, "·" allowed between name parts.
     */
    public static boolean isChineseName(String name) {
        return matches(CHINESE_NAME, name);
    }

    /**
     * Symbols that may not appear in names, keywords and remarks, such as # $ % & < > ' " ！ ￥.
     */
    public static boolean containsIllegalChar(String text) {
        return !TextUtils.isEmpty(text) && ILLEGAL_CHAR.matcher(text).find();
    }

    private static boolean matches(Pattern pattern, CharSequence text) {
        return !TextUtils.isEmpty(text) && pattern.matcher(text).matches();
    }
}
