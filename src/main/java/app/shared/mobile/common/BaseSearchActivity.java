package app.shared.mobile.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.mobile.R;

import lib.study.mobile.search.SearchableFragment;
import shared.core.ui.base.BaseActivity;

/**
 * A search screen: a search box above the fragment that {@link #createFragment()} gives, which
 * gets the intent's extras as its arguments. Each search goes to {@link #onSearch(String)}; with
 * auto search on, every change of the text is a search.
 */
public abstract class BaseSearchActivity extends BaseActivity {
    public int searchType;
    private boolean autoSearch;
    public EditText searchEdit;
    private Fragment searchFragment;

    public abstract Fragment createFragment();

    public void setAutoSearch(boolean autoSearch) {
        this.autoSearch = autoSearch;
    }

    public String getHintText() {
        return getString(R.string.search);
    }

    /**
     * Hands the text to the fragment when it is searchable.
     */
    public void onSearch(String text) {
        if (searchFragment instanceof SearchableFragment) {
            ((SearchableFragment) searchFragment).search(text);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_search);
        searchEdit = (EditText) findViewById(R.id.etSearch);
        searchEdit.setHint(getHintText());
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearch(searchEdit.getText().toString());
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onSearch(searchEdit.getText().toString());
                    return true;
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (autoSearch) {
                    onSearch(s.toString());
                }
            }
        });
        searchFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_search);
        if (searchFragment == null) {
            searchFragment = createFragment();
            if (searchFragment.getArguments() == null && getIntent().getExtras() != null) {
                searchFragment.setArguments(new Bundle(getIntent().getExtras()));
            }
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_search, searchFragment).commit();
        }
    }
}
