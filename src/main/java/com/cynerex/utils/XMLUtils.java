/*
 * Pulls image addresses out of HTML-like text with one regular expression.
 */
package com.cynerex.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XMLUtils {

    /**
     * Matches an img tag, any attributes, then whitespace and src with either quote style. For
     * example, <IMG alt="a" src='b.png'> gives b.png.
     */
    private static final Pattern IMG_SRC = Pattern.compile("<img[^>]*?\\ssrc\\s*=\\s*[\"']([^\"']+)[\"']",
            Pattern.CASE_INSENSITIVE);

    /**
     * 取出富文本中所有 img 标签的 src，按出现顺序
     */
    public static List<String> parseImages(String content) {
        List<String> list = new ArrayList<String>();
        Matcher matcher = IMG_SRC.matcher(content);
        while (matcher.find()) {
            list.add(matcher.group(1));
        }
        return list;
    }
}
