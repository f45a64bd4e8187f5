/*
 * Sends cast-screen and page-turn commands as group CMD messages through the Hyphenate IM client,
 * and remembers the last on/off value sent. Both public senders build their message through
 * command, which fills in the body action, the group chat type, the recipient and the shared type,
 * castTime and startTime attributes. Each sender then adds its own attributes and sends the
 * message. The one shared instance holds state, so getState returns whatever the last caller of
 * updateCastScreen passed.
 */
package com.elnoren.study.screencast;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;

/**
 * Casts a teacher's class to the classroom screen, which is a member of the course's IM group and
 * follows the command messages sent to the group: CMD_CAST_SCREEN turns the cast on or off (state
 * 1 while it is on), CMD_CAST_PAGE turns the page (dir 1 up, 0 down, -1 back to the middle).
 */
public class ClassCastScreenManager {
    /**
     * This is the action string of the command body, and receivers tell the two commands apart by
     * it.
     */
    public static final String CMD_CAST_SCREEN = "CMD_CAST_SCREEN";
    public static final String CMD_CAST_PAGE = "CMD_CAST_PAGE";

    /**
     * Created eagerly as the only instance, so every caller shares one state value.
     */
    private static final ClassCastScreenManager INSTANCE = new ClassCastScreenManager();

    private int state;

    public static ClassCastScreenManager getInstance() {
        return INSTANCE;
    }

    public int getState() {
        return state;
    }

    public void updateCastScreen(Context context, String chatId, int type, String puid, long lastCastTime,
                                 long castStartTime, int on) {
        // State is set before the send and never rolled back, so getState reports the requested
        // value whether or not the message is delivered.
        state = on;
        EMMessage command = command(CMD_CAST_SCREEN, type, chatId, lastCastTime, castStartTime);
        command.setAttribute("puid", puid);
        // Attributes travel as strings, so on 1 becomes "1".
        command.setAttribute("on", String.valueOf(on));
        EMClient.getInstance().chatManager().sendMessage(command);
    }

    /**
     * Page turns leave state unchanged, and dir -1 goes out as the string "-1".
     */
    public void sendPageCommand(int type, String chatId, long lastCastTime, long castStartTime, int dir, int index) {
        EMMessage command = command(CMD_CAST_PAGE, type, chatId, lastCastTime, castStartTime);
        command.setAttribute("dir", String.valueOf(dir));
        command.setAttribute("index", String.valueOf(index));
        EMClient.getInstance().chatManager().sendMessage(command);
    }

    private static EMMessage command(String action, int type, String chatId, long lastCastTime, long castStartTime) {
        EMMessage command = EMMessage.createSendMessage(EMMessage.Type.CMD);
        command.addBody(new EMCmdMessageBody(action));
        command.setChatType(EMMessage.ChatType.GroupChat);
        command.setTo(chatId);
        // Numbers go out as decimal strings, so a castStartTime of 1500 becomes "1500" and
        // receivers must parse it back.
        command.setAttribute("type", String.valueOf(type));
        command.setAttribute("castTime", String.valueOf(lastCastTime));
        command.setAttribute("startTime", String.valueOf(castStartTime));
        return command;
    }
}
