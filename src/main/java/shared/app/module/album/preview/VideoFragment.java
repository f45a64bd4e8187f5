/*
 * Builds in code a full-width VideoView centred in a FrameLayout, attaches a MediaController and
 * sets the path from the "videoUrl" argument.
 */
package shared.app.module.album.preview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays one video of the album preview: the local file in the "videoUrl" argument.
 */
public class VideoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getContext());
        VideoView video = new VideoView(getContext());
        // The creator must set this argument, since the class has no factory that does it. start
        // is never called here, so playback waits for the controller.
        video.setVideoPath(getArguments().getString("videoUrl"));
        video.setMediaController(new MediaController(getContext()));
        root.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }
}
