package com.melrodor.android360.utils;

import java.util.regex.Pattern;

/**
 * Input checks by regular expression.
 */
public class RegExpUtils {

    /** 3 to 30 letters, digits, dots, dashes or underscores. */
    public static final String REGEX_USERNAME = "^[a-zA-Z0-9._-]{3,30}$";

    public static final String REGEX_EMAIL = "^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$";

    /** True when the expression is found in the input (anchor it with ^ and $ to match all of it). */
    public static boolean isMatch(String input, String regex) {
        // The pattern is compiled on every call.
        return input != null && Pattern.compile(regex).matcher(input).find();
    }

    public static boolean isEmailAddress(String input) {
        return isMatch(input, REGEX_EMAIL);
    }
}
