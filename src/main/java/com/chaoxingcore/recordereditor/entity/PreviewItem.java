/*
 * Turns the editor page's numeric file types into VoiceNoteItem.Type.
 */
package com.chaoxingcore.recordereditor.entity;

/**
 * The items that the editor page shows, with its file type codes.
 */
public class PreviewItem {

    /**
     * The page's fileType codes: 0 voice, 1 image, 2 video, 3 document, 4 folder; any other code
     * is another file.
     */
    public static VoiceNoteItem.Type translateTypes(int fileType) {
        VoiceNoteItem.Type[] types = VoiceNoteItem.Type.values();
        // The code is used directly as the enum ordinal, so Type's constant order must stay as is;
        // for example, 2 gives VIDEO, while -1, 5 or 6 give OTHER.
        return fileType >= 0 && fileType < types.length ? types[fileType] : VoiceNoteItem.Type.OTHER;
    }
}
