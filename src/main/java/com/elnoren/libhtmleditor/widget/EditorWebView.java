/*
 * A WebView that only adds the public richTextPaste flag, which starts false and is read through
 * isRichTextPaste; nothing in this type acts on it.
 */
package com.elnoren.libhtmleditor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the rich-text editor; richTextPaste makes a paste keep the clipboard's HTML.
 */
public class EditorWebView extends WebView {
    public boolean richTextPaste;

    public EditorWebView(Context context) {
        super(context);
    }

    public EditorWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isRichTextPaste() {
        return richTextPaste;
    }
}
