/*
 * Deferred join step: when it runs, it joins the chat room with the callback's stored context and
 * the room id that roomData holds at that moment.
 */
package live.danmu;

public class RoomJoinRunnable implements Runnable {
    public final BarrageSetupCallback setupCallback;

    public RoomJoinRunnable(BarrageSetupCallback setupCallback) {
        this.setupCallback = setupCallback;
    }

    @Override
    public void run() {
        setupCallback.barrageChatRoom
                .joinChatRoom(setupCallback.context, setupCallback.barrageChatRoom.roomData.getRoomid());
    }

}
