/*
 * String helpers for phone numbers with a fixed "+86" country prefix, plus a blank check, a
 * last-four-characters comparison and a first-digit search.
 */
package com.taltalia.qvlib.util;

public class QvStringUtils {
    private static String countryCode = "+86";

    /**
     * Derived once from countryCode (3 for "+86") and used as the prefix window by both prefix
     * helpers.
     */
    private static int countryCodeLen = countryCode.length();

    /**
     * Checks if a string is null, empty or blank after trimming.
     *
     * @param cs the string to check, may be null
     * @return {@code true} if the string is null, empty or blank
     */
    public static boolean isSpace(String cs) {
        return cs == null || cs.trim().length() == 0;
    }

    /**
     * Strips the prefix only when the first three characters equal it: "+86123456" gives "123456".
     * Null or shorter input is returned unchanged.
     */
    public static String removeCountryCodePrefix(String phone) {
        if (phone == null || phone.length() < countryCodeLen) return phone;
        String phoneSub = phone.substring(0, countryCodeLen);
        String number;
        if (phoneSub.contains(countryCode)) {
            number = phone.substring(phone.indexOf(countryCode) + countryCode.length());
            return  number;
        }
        return phone;
    }

    /**
     * Prepends the prefix only to strings longer than three that don't already start with it:
     * "123456" becomes "+86123456".
     */
    public static String addCountryCodePrefix(String phone) {
        if (phone != null && phone.length() > countryCodeLen) {
            String phoneSub = phone.substring(0, countryCodeLen);
            if (!phoneSub.contains(countryCode)) {
                phone = countryCode + phone;
            }
        }
        return phone;
    }

    /**
     * Compares the last four characters, or whole strings of four or fewer: "a1234" and "b1234"
     * match. Neither argument may be null.
     */
    public static boolean compareStrLast4Char(String str1, String str2) {
        String substring = str1.substring(str1.length() > 4 ? str1.length() -4 : 0);
        String substring1 = str2.substring(str2.length() > 4 ? str2.length() -4 : 0);
        return substring.equals(substring1);
    }

    /**
     * Index of the first ASCII digit: "ab3c" gives 2; null or no digit gives -1.
     */
    public static int findFirstNum(String str) {
        if (str == null) return -1;
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char aChar = chars[i];
            if (aChar >= '0' && aChar <= '9') {
                return i;
            }
        }
        return -1;
    }

}
