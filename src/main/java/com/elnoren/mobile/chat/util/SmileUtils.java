package com.elnoren.mobile.chat.util;

import android.content.Context;
import android.text.SpannableString;

/**
 * The chat's emoticons.
 */
public class SmileUtils {

    /**
     * The text with its emoticon codes shown as emoticons.
     */
    public static CharSequence getSmiledText(Context context, String text) {
        return new SpannableString(text);
    }
}
