/*
 * Base page for search screens. search sends the host's search type and the keyword as a form POST
 * on a background executor, parses the "data" array, then applies it on the main thread, but only
 * if no newer search has started and the view exists. Each result's "name" fills a plain list, and
 * a tap hands the matching JSON object to onItemPicked, which subclasses override.
 */
package shared.main.app.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elnoren.mobile.R;

import java.util.LinkedHashMap;
import java.util.Map;

import app.main.mobile.executor.ExecutorProvider;
import app.shared.mobile.common.BaseSearchActivity;
import d.g.i.f.e.ApiUrls;
import lib.study.mobile.search.SearchableFragment;
import shared.tools.util.HttpUtils;

/**
 * A search screen's page: the server's items of the screen's search type whose names hold the
 * keyword, {"data":[{"id":..,"name":..},...]}.
 */
public abstract class SearchPage extends Fragment implements SearchableFragment {
    private static final String SEARCH_URL = ApiUrls.SERVICE + "search";
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Kept in the same order as the adapter's rows, so a tapped position indexes the picked
     * object.
     */
    private final JSONArray results = new JSONArray();
    private ArrayAdapter<String> adapter;
    /**
     * Each search takes the next number. For example, "a" gets 1 and "ab" gets 2; if the answer to
     * 1 arrives after the one to 2, searches is already 2, so the answer to 1 is dropped.
     */
    private int searches;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_page, container, false);
        ListView list = view.findViewById(R.id.lvSearchResult);
        list.setEmptyView(view.findViewById(R.id.tvSearchEmpty));
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onItemPicked(results.getJSONObject(position));
            }
        });
        return view;
    }

    /**
     * The search type of the screen that hosts the page.
     */
    protected int getSearchType() {
        // A host that is not a BaseSearchActivity gives type 0.
        return getActivity() instanceof BaseSearchActivity ? ((BaseSearchActivity) getActivity()).searchType : 0;
    }

    protected void onItemPicked(JSONObject item) {
    }

    /**
     * Searches the server; only the answer to the latest search is shown.
     */
    @Override
    public void search(String keyword) {
        final int search = ++searches;
        final Map<String, String> form = new LinkedHashMap<>();
        form.put("type", String.valueOf(getSearchType()));
        form.put("keyword", keyword);
        ExecutorProvider.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // HttpUtils blocks, so it runs here on the executor thread, not the main thread.
                String body = HttpUtils.request(SEARCH_URL, form);
                JSONArray data = null;
                try {
                    data = body == null ? null : JSON.parseObject(body).getJSONArray("data");
                } catch (RuntimeException e) {
                    // not JSON: shown as no results
                }
                // No answer, a body that is not JSON, or a missing "data" array all become an
                // empty array, which clears the list and shows the empty view.
                final JSONArray found = data == null ? new JSONArray() : data;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may not exist yet or may be gone, leaving adapter null.
                        if (search != searches || adapter == null) {
                            return;
                        }
                        results.clear();
                        results.addAll(found);
                        adapter.clear();
                        for (int i = 0; i < found.size(); i++) {
                            adapter.add(found.getJSONObject(i).getString("name"));
                        }
                    }
                });
            }
        });
    }
}
