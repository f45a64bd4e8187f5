/*
 * Turns the editor page's comma-separated format list into trimmed, lower-case tag names.
 */
package com.elnoren.libhtmleditor.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The formats at the editor's caret, as the page reports them: tag names separated by commas.
 */
public class EditingItemStatus {
    public List<String> tags = new ArrayList<>();

    /**
     * Null when the page reports no tag.
     */
    public static EditingItemStatus createFromJsValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        EditingItemStatus status = new EditingItemStatus();
        // Blank parts are dropped, so " B, ,Italic" gives [b, italic] and ", ," gives null.
        for (String tag : value.split(",")) {
            if (!TextUtils.isEmpty(tag.trim())) {
                status.tags.add(tag.trim().toLowerCase());
            }
        }
        return status.tags.isEmpty() ? null : status;
    }
}
