/*
 * Lists the chapters saved by ChapterDownloadFragment without any network call. onViewCreated
 * reads every file of the download directory on the main thread and parses each one with Gson into
 * a Chapter. It keeps the chapters of the given course, or all of them when no courseId is given,
 * and hands the list to show.
 */
package core.app.main.download.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.elnoren.mobile.R;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.base.json.JsonProvider;
import core.app.main.download.Chapter;

import org.apache.commons.io.FileUtils;

/**
 * The downloaded chapters, in file name order; only one course's when the arguments name a
 * courseId. The arguments may be null.
 */
public class DownloadCenterFragment extends ChapterListFragment {

    public static DownloadCenterFragment newInstance(Bundle args) {
        DownloadCenterFragment fragment = new DownloadCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    int getTitle() {
        return R.string.download_center;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String courseId = getArguments() == null ? null : getArguments().getString("courseId");
        List<Chapter> chapters = new ArrayList<>();
        // listFiles returns null when the directory does not exist yet, for example before the
        // first download; the list is then shown empty.
        File[] files = getDownloadDir(getContext()).listFiles();
        if (files != null) {
            // Files sort by path text, so 10.json comes before 9.json.
            Arrays.sort(files);
            for (File file : files) {
                try {
                    Chapter chapter = JsonProvider.getGson().fromJson(
                            FileUtils.readFileToString(file, StandardCharsets.UTF_8), Chapter.class);
                    // An empty file, or one holding JSON null, parses to null and is left out.
                    if (chapter != null && (courseId == null || courseId.equals(chapter.getCourseId()))) {
                        chapters.add(chapter);
                    }
                } catch (IOException | RuntimeException e) {
                    // unreadable: not listed
                }
            }
        }
        show(chapters, null);
    }
}
