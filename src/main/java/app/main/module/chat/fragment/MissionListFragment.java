/*
 * Shows the titles of the user's missions of one kind as a plain list, fetched on a background
 * task. The list is then told, through StatusListener, how many missions are under way and how
 * many are finished. onCreateView must build the adapter before onActivityCreated starts the first
 * load, and refreshData can be called again later to reload. The URL is built from the signed-in
 * account's puid and the "type" argument.
 */
package app.main.module.chat.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.bean.MissionStatusBean;
import com.elnoren.study.account.AccountManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.base.util.ToastUtils;
import app.cloud.task.AsyncCallback;
import app.cloud.task.CallbackTask;
import d.g.i.f.e.ApiUrls;
import shared.tools.util.HttpUtils;

/**
 * The user's missions of one kind ("type": 1 under way, 2 ended), loaded from the server. Each
 * load tells the listener how many missions there are of either kind.
 */
public class MissionListFragment extends Fragment {
    private StatusListener listener;
    private ArrayAdapter<String> adapter;

    /**
     * The args must hold an int "type". Without it getInt gives 0, and that 0 is sent to the
     * server unchanged.
     */
    public static MissionListFragment newInstance(Bundle args) {
        MissionListFragment fragment = new MissionListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(StatusListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mission_list, container, false);
        ListView listView = (ListView) view.findViewById(R.id.lvMissions);
        // The tvEmpty view is shown while the adapter holds no titles, both before the first load
        // finishes and when the server returns an empty "data" array.
        listView.setEmptyView(view.findViewById(R.id.tvEmpty));
        // The adapter starts with an empty list. onLoaded clears it and fills it again on every
        // load.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load is started here and not in onCreate, because onLoaded needs the adapter
        // that onCreateView makes.
        refreshData();
    }

    public void refreshData() {
        // getArguments() must be non-null, so the fragment should be made through newInstance.
        final String url = ApiUrls.getMissionListUrl(AccountManager.getInstance().getAccount().getPuid(),
                getArguments().getInt("type"));
        CallbackTask<Void> task = new CallbackTask<Void>() {
            @Override
            protected Object doInBackground(Void... params) {
                return HttpUtils.getString(url);
            }
        };
        task.setCallback(new AsyncCallback() {
            @Override
            public void onPostExecute(Object result) {
                // The background result is the response body. onLoaded treats a null body as a
                // network failure.
                onLoaded((String) result);
            }
        });
        task.start();
    }

    private void onLoaded(String body) {
        // The answer can arrive after the fragment has left its activity. It is then dropped,
        // because the toast and the adapter both need the activity.
        if (getActivity() == null) {
            return;
        }
        if (body == null) {
            ToastUtils.showNetworkError(getActivity());
            return;
        }
        try {
            JSONObject json = new JSONObject(body);
            JSONArray missions = json.getJSONArray("data");
            // The list is cleared only after "data" has parsed as an array, so a body without that
            // array leaves the old titles shown.
            adapter.clear();
            for (int i = 0; i < missions.length(); i++) {
                // A mission without a "title" shows as an empty row, because optString returns ""
                // for a missing key.
                adapter.add(missions.getJSONObject(i).optString("title"));
            }
            if (listener != null) {
                // Missing counts arrive as 0, since optInt falls back to 0.
                listener.onMissionStatusLoaded(new MissionStatusBean(json.optInt("underWayCount"),
                        json.optInt("finishCount")));
            }
        } catch (JSONException e) {
            // Any malformed body gets the same network toast. A failure partway through the loop
            // can leave only some of the titles in the list.
            ToastUtils.showNetworkError(getActivity());
        }
    }

    public interface StatusListener {
        void onMissionStatusLoaded(MissionStatusBean missionStatusBean);
    }
}
