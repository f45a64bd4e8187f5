/*
 * Connection callback for a BarrageChatRoom: once the IM client is connected, it schedules
 * RoomJoinRunnable on the room's handler 300 ms later and keeps the context for the join.
 */
package live.danmu;

import android.content.Context;

import app.study.mobile.chat.ImConnectionHelper;

public class BarrageSetupCallback implements ImConnectionHelper.OnConnectedListener {
    public final BarrageChatRoom barrageChatRoom;
    public final Context context;

    public BarrageSetupCallback(BarrageChatRoom barrageChatRoom, Context context) {
        this.barrageChatRoom = barrageChatRoom;
        this.context = context;
    }

    @Override
    public void onConnected() {
        barrageChatRoom.handler.postDelayed(new RoomJoinRunnable(this), 300);
    }

}
