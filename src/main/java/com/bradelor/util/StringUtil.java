/*
 * Static string helpers: joining and splitting lists, a null-or-empty check, a digits-only test,
 * and masking of email addresses and phone numbers for display. Each method stands alone;
 * getValue, getSecurityEmail and getSecurityPhone reuse isEmpty so that null input becomes an
 * empty string.
 */
package com.bradelor.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    public static boolean isEmpty(String val) {
        if (val == null || "".equals(val)) {
            return true;
        }

        return false;
    }

    /**
     * The separator goes only between elements, never after the last, so an empty list gives ""
     * and ["a","b"] with "," gives "a,b".
     */
    public static String join(List<String> list, String split) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                sb.append(list.get(i));
            }else {
                sb.append(list.get(i)).append(split);
            }
        }

        return new String(sb);
    }

    /**
     * Output order is the set's iteration order; a separator is appended after every tag and then
     * the last one is cut off by its length.
     */
    public static String join(Set<String> set, String split) {
        StringBuffer sb = new StringBuffer();
        for(String tag: set){
            sb.append(tag + split);
        }
        // drop the trailing separator
        if (sb.length() > 0) {
            sb.setLength(sb.length() - split.length());
        }
        return  new String(sb);
    }

    /**
     * Works like join(List, String) but puts the prefix before every element, so ["a","b"] with
     * "," and "#" gives "#a,#b".
     */
    public static String join(List<String> list, String split, String prefix) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                sb.append(prefix+list.get(i));
            }else {
                sb.append(prefix+list.get(i)).append(split);
            }
        }

        return new String(sb);
    }

    /**
     * The separator is treated as a regular expression by String.split, and trailing empty pieces
     * are dropped; null input gives an empty list.
     */
    public static List<String> split(String str, String spilt){
        List<String> list = new ArrayList<>();
        if(str != null){
            String[] ss = str.split(spilt);
            Collections.addAll(list, ss);
        }
        return list;
    }


    /**
     * The pattern allows zero digits, so "" returns true, while signs, decimal points or spaces
     * make it false.
     */
    public static boolean isNumberic(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    public static String getValue(String str) {
        if(StringUtil.isEmpty(str)) {
            return "";
        } else {
            return str;
        }
    }

    public static String getSecurityEmail(String str) {
        String s = null;
        if(StringUtil.isEmpty(str)) {
            s = "";
        } else {
            String[] ss = str.split("@");
            if(ss.length != 2) {
                s = "";
            } else {
                if(ss[0].length() == 1) {
                    s = "*@" + ss[1];
                } else if(ss[0].length() == 2) {
                    s = "**@" + ss[1];
                } else {
                    s = ss[0].substring(0, ss[0].length() - 3) + "***@" + ss[1];
                }
            }
        }

        return s;
    }

    /**
     * Strings of six or more characters have positions 3 to 5 replaced, so "1590204500" becomes
     * "159***4500" ("159" + "***" + "4500"); shorter non-empty strings come back unchanged.
     */
    public static String getSecurityPhone(String str) {
        if(StringUtil.isEmpty(str)) {
            str = "";
        } else if(str.length() >= 6){
            str = str.substring(0,3) + "***" + str.substring(6, str.length());
        }
        return str;
    }

    public static void main(String[] args) {
        System.out.println(getSecurityPhone("1590204500"));
    }
}
