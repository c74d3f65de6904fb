// Stand-in for AndServer 2.0.4's StringUtils.
package com.yanzhenjie.andserver.util;

public class StringUtils {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
