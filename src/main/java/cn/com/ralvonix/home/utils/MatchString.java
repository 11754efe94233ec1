package cn.com.ralvonix.home.utils;

import java.util.regex.Pattern;

/**
 * Checks of typed text.
 */
public class MatchString {

    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * True for an e-mail address of the form name@domain.tld; false for null or "".
     */
    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }
}
