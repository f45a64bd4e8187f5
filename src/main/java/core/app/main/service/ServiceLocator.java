/*
 * Static holders for the services the editor calls: a notice setting, an attachment opener, an
 * activity launcher and a voice player. Each is a public mutable field returned by its getter, so
 * replacing the field changes what every later caller gets. The attachment opener drives the
 * shared voice player, which only records which attachment is playing and at what position.
 */
package core.app.main.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.chaoxingcore.recordereditor.activity.WebPageActivity;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.editor.bean.PlayVoiceAttachment;

import java.util.List;

import core.app.main.attachment.AttachmentListProvider;

/**
 * The app's services that the editor uses: the notice setting, opening attachments, launching
 * course activities and the voice player.
 */
public class ServiceLocator {
    public static NoticeSettings noticeSettings = new NoticeSettings();
    public static AttachmentOpener attachmentOpener = new AttachmentOpener();
    public static ActivityLauncher activityLauncher = new ActivityLauncher();
    public static VoicePlayer voicePlayer = new VoicePlayer();

    public static NoticeSettings getNoticeSettings() {
        return noticeSettings;
    }

    public static AttachmentOpener getAttachmentOpener() {
        return attachmentOpener;
    }

    public static ActivityLauncher getActivityLauncher() {
        return activityLauncher;
    }

    public static VoicePlayer getVoicePlayer() {
        return voicePlayer;
    }

    /**
     * The notice setting handed to the editor page with a notice.
     */
    public static class NoticeSettings {
        public int value;

        public int getValue() {
            return value;
        }
    }

    /**
     * Opens an attachment: a voice in the voice player, a course link in a web page.
     */
    public static class AttachmentOpener {
        public AttachmentListProvider attachmentListProvider;

        public void openAttachment(Context context, Attachment attachment) {
            // Type 26 goes to the voice player; otherwise a course link with a non-empty URL opens
            // in a web page, and any other attachment is ignored.
            if (attachment.getAttachmentType() == 26) {
                voicePlayer.setPlayingAttachment(attachment);
            } else if (attachment.getAtt_chat_course() != null && !TextUtils.isEmpty(attachment.getAtt_chat_course().getUrl())) {
                Intent intent = new Intent(context, WebPageActivity.class);
                intent.putExtra("url", attachment.getAtt_chat_course().getUrl());
                // Starting an activity from a context that is not an Activity requires the
                // new-task flag.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        }

        public void setAttachmentListProvider(AttachmentListProvider attachmentListProvider) {
            this.attachmentListProvider = attachmentListProvider;
        }

        /**
         * Plays the selected voice of the list from seek[0][1] milliseconds.
         */
        public void openVoiceList(Context context, List<PlayVoiceAttachment> voices, int selectIndex, int[][] seek) {
            // selectIndex must be a valid index of voices. The attachment is set first because
            // setPlayingAttachment resets the position to 0, and seekTo then applies the offset.
            // Example: seek {{0, 1500}} leaves the position at 1500.
            voicePlayer.setPlayingAttachment(voices.get(selectIndex).getAttachment());
            voicePlayer.seekTo(seek[0][1]);
        }
    }

    /**
     * Opens a course activity (Bundle courseId, classId, aid); this program holds no such screen.
     */
    public static class ActivityLauncher {
        /**
         * The method body is empty, so a launch request has no effect.
         */
        public void launch(Context context, Bundle args) {
        }
    }

    /**
     * The voice being played and its position (milliseconds).
     */
    public static class VoicePlayer {
        /**
         * These fields hold only state; no playback happens in this class.
         */
        public Attachment playingAttachment;
        public int playingPosition;

        public void seekTo(int position) {
            playingPosition = position;
        }

        public void setPlayingAttachment(Attachment attachment) {
            playingAttachment = attachment;
            playingPosition = 0;
        }

        public Attachment getPlayingAttachment() {
            return playingAttachment;
        }

        public int getPlayingPosition() {
            return playingPosition;
        }
    }
}
