/*
 * Input checks that return false for null or empty strings and otherwise apply a regex that must
 * match the whole string, plus a masking helper. The CJK range is U+4E00 to U+9FA5.
 */
package com.ixnetro.lot.helper;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class ValidationUtils {

    public static boolean isValidRealName(String name) {
        if (TextUtils.isEmpty(name)) return false;
        // Accepts 2 to 15 characters, each a CJK ideograph or the middle dot; the nickname check
        // uses the same set with 3 to 20.
        return Pattern.matches("^[\\u4E00-\\u9FA5·]{2,15}$", name);
    }

    public static boolean isValidNickname(String name) {

        if (TextUtils.isEmpty(name)) return false;

        return Pattern.matches("^[\\u4E00-\\u9FA5·]{3,20}$", name);

    }

    public static boolean isValidUsername(String username) {

        if (TextUtils.isEmpty(username)) return false;

        // Accepts one or more ASCII letters, digits, hyphens, underscores or CJK ideographs, with
        // no length limit.
        return Pattern.matches("^[-_a-zA-Z0-9\\u4E00-\\u9FA5]+$", username);

    }

    public static boolean isValidQqNumber(String qq) {
        if (TextUtils.isEmpty(qq)) return false;
        return Pattern.matches("^[1-9][0-9]{4,12}$", qq);
    }

    public static boolean isValidPassword(String password) {

        if (TextUtils.isEmpty(password)) return false;


        return Pattern.matches("^[\\S]{6,20}$", password);
    }

    public static boolean isValidEmail(String email){
        if (TextUtils.isEmpty(email)) return false;
        return Pattern.matches("^[a-zA-Z0-9_.+-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$", email);
    }

    public static boolean isValidPhone(String phone){
        if (TextUtils.isEmpty(phone)) return false;
        // Exactly 11 digits: 1, then 3, 4, 5, 7, 8 or 9, then nine more.
        return Pattern.matches("^1[345789][0-9]\\d{8}$", phone);
    }

    public static boolean isValidUrl(String url){
        if (TextUtils.isEmpty(url)) return false;
        // Pattern.matches needs a whole-string match, so no anchors are needed. The last character
        // must come from the narrower second class, so a trailing dot or comma fails.
        return Pattern.matches("(https?|ftp|file)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]",url);
    }

    /**
     * @param str  需要处理的字符串
     * @param head 不需要处理的头部长度
     * @param footer 不需要处理的尾部长度
     * @return 中间部分替换为*后的字符串
     */
    public static String maskString(String str, int head, int footer) {
        if(TextUtils.isEmpty(str))
            return "";
        else
        {
            StringBuilder sb=new StringBuilder();
            int n=str.length();
            for(int i=0;i<n;i++)
            {
                // Example: abcdefgh with head 2 and footer 2 keeps indices 0-1 and 6-7, giving
                // ab****gh. When head plus footer is at least the length, nothing is masked.
                if(i<head||i>=(n-footer))
                    sb.append(str.charAt(i));
                else
                    sb.append("*");
            }

            return sb.toString();
        }
    }

}
