/*
 * Lets the user check several chapters of a course and saves each chapter's full record as a JSON
 * file for offline reading. onViewCreated switches the shared list to multiple choice, shows the
 * download button and loads the top-level chapters (parent "0") through the base class. A tap on
 * the button copies the checked chapters and clears the checks. It then fetches the chapters one
 * by one on the executor, writes them into the directory DownloadCenterFragment reads, and a toast
 * reports the count.
 */
package core.app.main.download.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;

import com.elnoren.mobile.R;
import com.fanzhou.to.TData;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.base.json.JsonProvider;
import app.base.util.ToastUtils;
import app.main.mobile.executor.ExecutorProvider;
import core.app.main.download.Chapter;
import d.g.i.f.e.ApiUrls;
import shared.tools.util.HttpUtils;

/**
 * The chapters of a course (argument courseId) to choose and download; a download keeps each
 * chapter in the download directory, where the download center finds it.
 */
public class ChapterDownloadFragment extends ChapterListFragment {

    public static ChapterDownloadFragment newInstance(Bundle args) {
        ChapterDownloadFragment fragment = new ChapterDownloadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    int getTitle() {
        return R.string.chapter_download;
    }

    @Override
    int getRowLayout() {
        return android.R.layout.simple_list_item_multiple_choice;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Multiple choice makes getCheckedItemPositions meaningful for getChosen; the row layout
        // from getRowLayout draws the check boxes.
        lvList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        Button btnDownload = (Button) view.findViewById(R.id.btnDownload);
        btnDownload.setVisibility(View.VISIBLE);
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });
        load(ApiUrls.getCourseChaptersUrl(getArguments().getString("courseId"), "0"));
    }

    private List<Chapter> getChosen() {
        List<Chapter> chosen = new ArrayList<>();
        SparseBooleanArray checked = lvList.getCheckedItemPositions();
        // A position with no entry in the sparse array reads as false, so unchecked rows are
        // skipped.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (checked.get(i)) {
                chosen.add(adapter.getItem(i));
            }
        }
        return chosen;
    }

    private void clearChoices() {
        lvList.clearChoices();
        // Redraws the rows so the cleared check boxes appear unchecked.
        adapter.notifyDataSetChanged();
    }

    /**
     * Fetches each chosen chapter and keeps it as {id}.json; then tells how many were kept.
     */
    private void download() {
        final List<Chapter> chosen = getChosen();
        if (chosen.isEmpty()) {
            return;
        }
        // The chosen list is already copied, so clearing the checks now cannot change what gets
        // fetched.
        clearChoices();
        // The application context outlives the fragment, so the toast can still use it after this
        // screen is gone.
        final Context context = getContext().getApplicationContext();
        ExecutorProvider.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File dir = getDownloadDir(context);
                dir.mkdirs();
                int count = 0;
                // Chapters are fetched one after another, and a failing one is skipped while the
                // rest go on. Example: three are chosen and one request throws, so the toast
                // reports 2.
                for (Chapter chapter : chosen) {
                    try {
                        TData<Chapter> answer = JsonProvider.getGson().fromJson(HttpUtils.getString(
                                ApiUrls.getChapterUrl(chapter.getId())), new TypeToken<TData<Chapter>>() {
                        }.getType());
                        if (answer != null && answer.getResult() == 1 && answer.getData() != null) {
                            // The file is named by the chapter id, so downloading the same chapter
                            // again overwrites the earlier copy.
                            try (FileOutputStream out = new FileOutputStream(new File(dir, chapter.getId() + ".json"))) {
                                out.write(JsonProvider.getGson().toJson(answer.getData()).getBytes("UTF-8"));
                            }
                            count++;
                        }
                    } catch (RuntimeException | IOException e) {
                        // not kept: left out of the count
                    }
                }
                final int kept = count;
                // getActivity is null once the fragment is detached; in that case no toast is
                // shown.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showText(context, context.getString(R.string.chapter_downloaded, kept));
                        }
                    });
                }
            }
        });
    }

    /**
     * A back press first drops the chosen chapters; true when it did.
     */
    public boolean onBackPressed() {
        // lvList is null before the view exists, so a back press at that point is not consumed.
        if (lvList != null && lvList.getCheckedItemCount() > 0) {
            clearChoices();
            return true;
        }
        return false;
    }
}
