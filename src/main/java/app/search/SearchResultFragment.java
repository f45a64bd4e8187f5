package app.search;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.history.SearchHistory;
import app.history.dao.SearchHistoryDao;

/**
 * What the user searched before in one kind of search (argument "searchType"), the latest first;
 * tapping a word searches it again.
 */
public class SearchResultFragment extends Fragment {
    private OnSearchListener onSearchListener;
    private boolean embedded;
    private ArrayAdapter<String> adapter;

    public interface OnSearchListener {
        void onSearch(String q);
    }

    public void setOnSearchListener(OnSearchListener onSearchListener) {
        this.onSearchListener = onSearchListener;
    }

    /**
     * Shown inside another screen's search.
     */
    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView list = new ListView(getContext());
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (onSearchListener != null) {
                onSearchListener.onSearch(adapter.getItem(position));
            }
        });
        refresh();
        return list;
    }

    /**
     * Reads the words again.
     */
    public void refresh() {
        if (adapter == null) {
            return;
        }
        int type = getArguments() == null ? 0 : getArguments().getInt("searchType");
        List<SearchHistory> histories = SearchHistoryDao.getInstance(getContext()).queryByType(type);
        adapter.clear();
        for (SearchHistory history : histories) {
            adapter.add(history.getKeyword());
        }
    }
}
