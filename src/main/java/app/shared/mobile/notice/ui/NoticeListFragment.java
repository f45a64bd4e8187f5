package app.shared.mobile.notice.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.to.TData;

import java.lang.reflect.Type;
import java.util.List;

import app.base.json.JsonProvider;
import app.common.base.BaseFragment;
import app.main.mobile.executor.ExecutorProvider;
import shared.tools.util.HttpUtils;

/**
 * A titled list of the notice screens, filled from a server answer {"result":1,"data":[…]}.
 * Only the answer to the latest load is shown.
 */
abstract class NoticeListFragment<T> extends BaseFragment implements AdapterView.OnItemClickListener {
    private TextView tvEmpty;
    private ArrayAdapter<T> adapter;
    private int loads;

    abstract int getTitle();

    abstract String getUrl(String puid, String keyword);

    /**
     * The type of the answer, TData of a list of T.
     */
    abstract Type getType();

    /**
     * The row's two lines.
     */
    abstract String[] getTexts(T item);

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notice_list, container, false);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(getTitle());
        tvEmpty = (TextView) view.findViewById(R.id.tvEmpty);
        adapter = new ArrayAdapter<T>(getContext(), android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                String[] texts = getTexts(getItem(position));
                ((TextView) row.findViewById(android.R.id.text1)).setText(texts[0]);
                ((TextView) row.findViewById(android.R.id.text2)).setText(texts[1]);
                return row;
            }
        };
        ListView lvList = (ListView) view.findViewById(R.id.lvList);
        lvList.setAdapter(adapter);
        lvList.setOnItemClickListener(this);
        return view;
    }

    /**
     * Whether the list loads as soon as it shows, with an empty keyword.
     */
    boolean loadsOnStart() {
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (loadsOnStart()) {
            load("");
        }
    }

    void load(String keyword) {
        final int load = ++loads;
        final String url = getUrl(AccountManager.getInstance().getAccount().getPuid(), keyword);
        tvEmpty.setText(R.string.notice_loading);
        tvEmpty.setVisibility(View.VISIBLE);
        ExecutorProvider.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String body = HttpUtils.getString(url);
                TData<List<T>> answer = null;
                try {
                    answer = JsonProvider.getGson().fromJson(body, getType());
                } catch (RuntimeException e) {
                    // not an answer: shown as a network error
                }
                final TData<List<T>> result = answer;
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (load == loads && isAdded()) {
                                show(result);
                            }
                        }
                    });
                }
            }
        });
    }

    private void show(TData<List<T>> result) {
        adapter.clear();
        if (result == null) {
            tvEmpty.setText(R.string.network_error);
        } else if (result.getResult() != 1) {
            tvEmpty.setText(result.getErrorMsg());
        } else if (result.getData() == null || result.getData().isEmpty()) {
            tvEmpty.setText(R.string.notice_list_empty);
        } else {
            adapter.addAll(result.getData());
            tvEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * The extras that a tap on the item hands back to the screen that started this one, or null
     * when a tap picks nothing.
     */
    Intent toResult(T item) {
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = toResult(adapter.getItem(position));
        if (data != null) {
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }
}
