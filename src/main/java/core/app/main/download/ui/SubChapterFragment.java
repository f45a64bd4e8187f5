/*
 * Lists the children of one chapter and returns the tapped one to the host activity. onViewCreated
 * installs the tap handler, then loads the chapters whose parent is the given chapterId.
 */
package core.app.main.download.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.R;

import core.app.main.download.Chapter;
import d.g.i.f.e.ApiUrls;

/**
 * The sub-chapters of a chapter (arguments courseId, chapterId); a tap picks one and hands back
 * its chapterId and chapterName.
 */
public class SubChapterFragment extends ChapterListFragment {

    public static SubChapterFragment newInstance(Bundle args) {
        SubChapterFragment fragment = new SubChapterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    int getTitle() {
        return R.string.sub_chapter;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Chapter chapter = adapter.getItem(position);
                // The result is set before finish so that the caller's onActivityResult receives
                // the id and name. Finishing closes the host activity together with this fragment.
                getActivity().setResult(Activity.RESULT_OK, new Intent()
                        .putExtra("chapterId", chapter.getId()).putExtra("chapterName", chapter.getName()));
                getActivity().finish();
            }
        });
        load(ApiUrls.getCourseChaptersUrl(getArguments().getString("courseId"), getArguments().getString("chapterId")));
    }
}
