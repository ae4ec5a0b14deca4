package galrorel.gautam.com.musicplayer.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNumeric(String s) {
        return s != null && s.matches("-?\\d+");
    }

    /**
     * URL-encodes the text as UTF-8, e.g. "a b&c" gives "a+b%26c".
     */
    public static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
