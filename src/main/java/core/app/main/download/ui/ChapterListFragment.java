/*
 * Base screen for the chapter lists. It inflates a titled layout with an empty-state text and a
 * ListView, and fills an ArrayAdapter whose rows show each Chapter's toString. Subclasses supply
 * the title and row layout, and they call load from onViewCreated, after onCreateView has set the
 * fields. load parses off the main thread and hands the outcome to show on the UI thread.
 */
package core.app.main.download.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.fanzhou.to.TData;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;

import app.base.json.JsonProvider;
import app.common.base.BaseFragment;
import app.main.mobile.executor.ExecutorProvider;
import core.app.main.download.Chapter;
import shared.tools.util.HttpUtils;

/**
 * A titled list of chapters, by name.
 */
abstract class ChapterListFragment extends BaseFragment {
    /**
     * These view fields are set in onCreateView and stay null until then; subclasses read them
     * directly.
     */
    TextView tvEmpty;
    ListView lvList;
    ArrayAdapter<Chapter> adapter;

    abstract int getTitle();

    int getRowLayout() {
        return android.R.layout.simple_list_item_1;
    }

    /**
     * Where downloaded chapters are kept, one JSON file each.
     */
    static File getDownloadDir(Context context) {
        // The directory lives under internal app storage, so it needs no storage permission and is
        // removed with the app's data.
        return new File(context.getFilesDir(), "download");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chapter_list, container, false);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(getTitle());
        tvEmpty = (TextView) view.findViewById(R.id.tvEmpty);
        // Each row binds the Chapter's toString, that is its name, to the text1 view of the chosen
        // row layout.
        adapter = new ArrayAdapter<>(getContext(), getRowLayout(), android.R.id.text1);
        lvList = (ListView) view.findViewById(R.id.lvList);
        lvList.setAdapter(adapter);
        return view;
    }

    /**
     * Loads the chapters of a server answer {"result":1,"data":[…]}.
     */
    void load(final String url) {
        // The empty text doubles as the loading indicator until show replaces it.
        tvEmpty.setText(R.string.download_loading);
        ExecutorProvider.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Stays null when the request or parsing throws a runtime exception, which show
                // then reports as a network error.
                TData<List<Chapter>> answer = null;
                try {
                    answer = JsonProvider.getGson().fromJson(HttpUtils.getString(url),
                            new TypeToken<TData<List<Chapter>>>() {
                            }.getType());
                } catch (RuntimeException e) {
                    // not an answer: shown as a network error
                }
                final TData<List<Chapter>> result = answer;
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment may have been removed while the request ran; in that
                            // case its views are left alone.
                            if (!isAdded()) {
                                return;
                            }
                            if (result == null) {
                                show(null, getString(R.string.network_error));
                            } else if (result.getResult() != 1) {
                                // A result other than 1 shows the server's message; if that
                                // message is null, show falls through to the empty-list text.
                                show(null, result.getErrorMsg());
                            } else {
                                show(result.getData(), null);
                            }
                        }
                    });
                }
            }
        });
    }

    void show(List<Chapter> chapters, String error) {
        // Every call replaces the whole list; the empty text stays visible unless chapters were
        // added.
        adapter.clear();
        tvEmpty.setVisibility(View.VISIBLE);
        if (error != null) {
            tvEmpty.setText(error);
        } else if (chapters == null || chapters.isEmpty()) {
            tvEmpty.setText(R.string.download_list_empty);
        } else {
            adapter.addAll(chapters);
            tvEmpty.setVisibility(View.GONE);
        }
    }
}
