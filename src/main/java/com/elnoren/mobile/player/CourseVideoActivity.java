/*
 * Plays a course video's barrage chat room on a danmaku view. onCreate builds the room on that
 * view, registers this activity as its listener and asks it to check the room named in the extras,
 * and onDestroy releases it. The room reads time and play state through getCurrentPosition and
 * isPlaying. It also hands over a report view, which the activity puts beside the danmaku view.
 */
package com.elnoren.mobile.player;

import android.os.Bundle;
import android.view.ViewGroup;

import com.elnoren.mobile.R;
import com.elnoren.mobile.player.danmu.view.VideoReportView;

import app.study.danmaku.view.DanmakuController;
import live.danmu.BarrageChatRoom;
import shared.core.ui.base.BaseActivity;

/**
 * A course video's screen (extras courseId and roomName, the video's room name): the barrages of
 * the video's chat room on the danmaku view, whose own clock runs in place of the video.
 */
public class CourseVideoActivity extends BaseActivity implements BarrageChatRoom.BarrageListener {
    private DanmakuController player;
    private BarrageChatRoom room;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_video);
        player = findViewById(R.id.danmaku_view);
        room = new BarrageChatRoom(this, player);
        room.bindPlayer(this, null);
        room.setListener(this);
        room.checkRoom(getIntent().getStringExtra("courseId"), getIntent().getStringExtra("roomName"), true);
        findViewById(R.id.btn_barrage_input).setOnClickListener(v -> room.showInputDialog(this));
    }

    @Override
    protected void onDestroy() {
        // The room is released before the base class tears the activity down.
        room.release();
        super.onDestroy();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentTime();
    }

    /**
     * Without a room there are no barrages: the danmaku view is hidden, as handleSendResult does.
     */
    @Override
    public void onRoomAvailable(boolean available) {
        if (!available) {
            player.hide();
        }
    }

    @Override
    public void onReportViewShown(VideoReportView reportView) {
        // A view can have only one parent, so the report view is added only the first time; adding
        // it again would throw.
        if (reportView.getParent() == null) {
            ((ViewGroup) player.getParent()).addView(reportView);
        }
    }

    @Override
    public void onInputHidden() {
    }

    @Override
    public void onInputShown() {
    }

    @Override
    public boolean isPlaying() {
        // Always true: the danmaku view is treated as running at all times.
        return true;
    }
}
