/*
 * Folder picker built on SearchPage. As soon as its view exists it searches with the folder search
 * type and an empty keyword. When a result is picked, it finishes the host with RESULT_OK and an
 * Intent that carries the fragment's arguments plus the picked folder's id and name.
 */
package shared.main.app.note.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import shared.main.app.search.SearchPage;

/**
 * Lists the folders to move into; picking one returns its "folderId" and "folderName" with the
 * arguments.
 */
public class MoveFolderFragment extends SearchPage {
    /**
     * The folders' search type (MoveFolderSearchActivity's).
     */
    public static final int FOLDER_SEARCH_TYPE = 13;

    public static MoveFolderFragment newInstance(Bundle args) {
        MoveFolderFragment fragment = new MoveFolderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        search("");
    }

    @Override
    protected int getSearchType() {
        return FOLDER_SEARCH_TYPE;
    }

    @Override
    protected void onItemPicked(JSONObject folder) {
        Intent data = new Intent();
        // The arguments go in first, so a "folderId" or "folderName" already among them is
        // overwritten by the picked folder's values.
        if (getArguments() != null) {
            data.putExtras(getArguments());
        }
        data.putExtra("folderId", folder.getString("id"));
        data.putExtra("folderName", folder.getString("name"));
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
}
