/*
 * Keeps one table of code/character pairs and uses it in two places. The static block turns it
 * into the panel's entry list, with a backspace entry closing each page. getSmiledText uses the
 * same table to replace the codes in a message with their characters.
 */
package com.elnoren.mobile.chat.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji of the chat's emoji panel. Each has a code, the text put into a message, and the
 * character it shows as. "[del]" is the panel's backspace key and ends every page of 28.
 */
public class SmileUtils {
    public static final String DEL = "[del]";

    /**
     * Each row is {code, character}. The row order is both the panel order and the order in which
     * getSmiledText replaces codes.
     */
    private static final String[][] SMILES = {
            {"[微笑]", "\uD83D\uDE42"}, {"[大笑]", "\uD83D\uDE04"}, {"[偷笑]", "\uD83D\uDE0A"},
            {"[眨眼]", "\uD83D\uDE09"}, {"[色]", "\uD83D\uDE0D"}, {"[亲亲]", "\uD83D\uDE18"},
            {"[调皮]", "\uD83D\uDE1B"}, {"[得意]", "\uD83D\uDE0E"}, {"[害羞]", "\uD83D\uDE33"},
            {"[流泪]", "\uD83D\uDE22"}, {"[大哭]", "\uD83D\uDE2D"}, {"[发怒]", "\uD83D\uDE20"},
            {"[惊讶]", "\uD83D\uDE2E"}, {"[撇嘴]", "\uD83D\uDE12"}, {"[难过]", "\uD83D\uDE1E"},
            {"[睡]", "\uD83D\uDE34"}, {"[疑问]", "\uD83E\uDD14"}, {"[嘘]", "\uD83E\uDD2B"},
            {"[晕]", "\uD83D\uDE35"}, {"[汗]", "\uD83D\uDE13"}, {"[抓狂]", "\uD83D\uDE2B"},
            {"[呲牙]", "\uD83D\uDE01"}, {"[可怜]", "\uD83E\uDD7A"}, {"[再见]", "\uD83D\uDC4B"},
            {"[强]", "\uD83D\uDC4D"}, {"[弱]", "\uD83D\uDC4E"}, {"[握手]", "\uD83E\uDD1D"},
            {"[胜利]", "\u270C"}, {"[抱拳]", "\uD83D\uDE4F"}, {"[OK]", "\uD83D\uDC4C"},
            {"[鼓掌]", "\uD83D\uDC4F"}, {"[爱心]", "\u2764"}, {"[心碎]", "\uD83D\uDC94"},
            {"[玫瑰]", "\uD83C\uDF39"}, {"[蛋糕]", "\uD83C\uDF82"}, {"[礼物]", "\uD83C\uDF81"},
            {"[咖啡]", "\u2615"}, {"[啤酒]", "\uD83C\uDF7A"}, {"[太阳]", "\u2600"},
            {"[月亮]", "\uD83C\uDF19"}, {"[炸弹]", "\uD83D\uDCA3"}, {"[便便]", "\uD83D\uDCA9"},
    };

    public static final List<SmileEntry> listPanelSmile = new ArrayList<>();

    static {
        for (String[] smile : SMILES) {
            listPanelSmile.add(new SmileEntry(smile[0], smile[1]));
            // Checked after each add. When the list reaches 27, 55, 83, … entries, a DEL is added,
            // which makes that page exactly 28 entries. With the 42 rows here, page one is 27
            // emoji plus DEL (28 entries), and the remaining 15 emoji follow.
            if (listPanelSmile.size() % 28 == 27) {
                listPanelSmile.add(new SmileEntry(DEL, "\u232B"));
            }
        }
        // Closes the last, partial page with its backspace key; with 42 rows the list ends at 44
        // entries.
        listPanelSmile.add(new SmileEntry(DEL, "\u232B"));
    }

    public static class SmileEntry {
        public final String code;
        public final String emoji;

        public SmileEntry(String code, String emoji) {
            this.code = code;
            this.emoji = emoji;
        }
    }

    /**
     * The text with its emoji codes shown as their characters.
     */
    public static CharSequence getSmiledText(Context context, String text) {
        // text must not be null. Each code is replaced wherever it occurs, so "ok[OK][OK]" gets
        // both codes swapped for the same character. Text without codes comes back unchanged.
        String smiled = text;
        for (String[] smile : SMILES) {
            smiled = smiled.replace(smile[0], smile[1]);
        }
        return smiled;
    }
}
