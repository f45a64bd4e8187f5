/*
 * Lists the contacts the caller passed in as a multiple-choice list, all checked. Confirming
 * collects the checked ones, stores them in ContactSelection and returns RESULT_OK. The left
 * button closes with no result.
 */
package app.main.contacts.select.ui;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.study.contacts.ContactPersonInfo;

import java.util.ArrayList;

import app.main.contacts.select.data.ContactSelection;
import shared.core.ui.base.BaseActivity;

/**
 * Picks contacts. The people handed in as "selectedItems" are listed, checked; OK keeps the
 * checked ones as the shared selection and returns RESULT_OK.
 */
public class ContactSelectActivity extends BaseActivity {
    private ListView listView;
    private ArrayList<ContactPersonInfo> contacts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_select);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.contact_select_title);
        // A caller that passes nothing gets an empty list instead of a crash.
        contacts = getIntent().getParcelableArrayListExtra("selectedItems");
        if (contacts == null) {
            contacts = new ArrayList<>();
        }
        ArrayList<String> names = new ArrayList<>();
        // names is built in the same order as contacts, so list position i is contacts.get(i),
        // which the OK handler relies on.
        for (ContactPersonInfo contact : contacts) {
            names.add(contact.getName());
        }
        listView = (ListView) findViewById(R.id.lvContacts);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < names.size(); i++) {
            listView.setItemChecked(i, true);
        }
        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult is called, so the caller sees RESULT_CANCELED.
                finish();
            }
        });
        findViewById(R.id.btnRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ContactPersonInfo> checked = new ArrayList<>();
                // get(i) is false for any position that was never checked.
                SparseBooleanArray positions = listView.getCheckedItemPositions();
                for (int i = 0; i < contacts.size(); i++) {
                    if (positions.get(i)) {
                        checked.add(contacts.get(i));
                    }
                }
                ContactSelection.setSelectedContacts(checked);
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
