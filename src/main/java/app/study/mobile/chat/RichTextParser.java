/*
 * Detects tags in chat text and renders tagged text as styled text.
 */
package app.study.mobile.chat;

import android.content.Context;
import android.text.Html;

import java.util.regex.Pattern;

/**
 * Chat text that carries HTML markup.
 */
public class RichTextParser {
    /**
     * Needs a letter right after < or </: "<b>" matches, while "a < b" and "<2>" do not.
     */
    private static final Pattern TAG = Pattern.compile("</?[a-zA-Z][^<>]*>");

    public static boolean isRichText(String text) {
        return text != null && TAG.matcher(text).find();
    }

    public static CharSequence parse(Context context, String text) {
        return Html.fromHtml(text);
    }
}
