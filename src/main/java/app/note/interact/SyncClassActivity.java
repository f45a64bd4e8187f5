/*
 * Hosts a note's synced class in three ViewPager pages. The pages share one Bundle of class state:
 * it is seeded from the intent, and every update a page reports is merged into it. A change of
 * userType switches the question page between the teacher and student versions. getItemId and
 * getItemPosition together make the pager drop the wrong page and build the right one. Listeners
 * are set up in onAttachFragment, so restored pages are wired too. Items picked on the shared page
 * become the activity's result.
 */
package app.note.interact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.chaoxingcore.recordereditor.R;
import com.chaoxingcore.recordereditor.entity.VoiceNoteItem;

import java.util.ArrayList;
import java.util.List;

import shared.core.ui.base.BaseActivity;

/**
 * The synced class of a note, in three pages: the class (create, join, leave, stop), the question
 * page (the teacher's for the class's creator and helpers, else the students'), and the items
 * shared in the class. It keeps the class's state that the pages report and hand back (getMessage), and returns
 * the items picked from the shared list as "notes".
 * Extras: noteId, isSync, userType (0 creator, 1 joined by code, 2 joined by helper password,
 * -1 none), syncCode, helperPass.
 */
public class SyncClassActivity extends BaseActivity implements InteractHost.InteractListener, InteractListener {
    /**
     * This Bundle is the shared state. Its keys are isSyncing, userType, codeStr and helperPass,
     * plus any keys the pages report. getMessage hands out this same instance, not a copy.
     */
    private final Bundle message = new Bundle();
    private PagerAdapter pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The intent keys are renamed here: isSync becomes isSyncing and syncCode becomes codeStr.
        // Pages read the new names.
        message.putBoolean("isSyncing", intent.getBooleanExtra("isSync", false));
        message.putInt("userType", intent.getIntExtra("userType", -1));
        message.putString("codeStr", intent.getStringExtra("syncCode"));
        message.putString("helperPass", intent.getStringExtra("helperPass"));
        setContentView(R.layout.activity_sync_class);
        pages = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // getItem runs only when the FragmentManager has no page for the id. The class
                // page is built from the state at that moment.
                if (position == 0) {
                    Bundle args = new Bundle();
                    args.putBoolean("isSync", message.getBoolean("isSyncing"));
                    // noteId is read from the intent and is never kept in the shared state.
                    args.putString("noteId", getIntent().getStringExtra("noteId"));
                    args.putInt("userType", message.getInt("userType"));
                    args.putString("syncCode", message.getString("codeStr"));
                    args.putString("helperPass", message.getString("helperPass"));
                    SyncManageFragment fragment = new SyncManageFragment();
                    fragment.setArguments(args);
                    return fragment;
                }
                if (position == 1) {
                    return isTeacher() ? new InteractFragment() : new StudentInteractFragment();
                }
                return new FlowDataFragment();
            }

            @Override
            public long getItemId(int position) {
                // The FragmentPagerAdapter finds its pages by item id. The student page uses id 3,
                // so after a role change the old page is not reused. For example, userType -1
                // gives id 3 and the student page. After joining with the helper password,
                // userType 2 gives id 1, and getItem builds the teacher page.
                return position == 1 && !isTeacher() ? 3 : position;
            }

            @Override
            public int getItemPosition(Object page) {
                // A page whose type no longer matches the role is reported as gone, so
                // notifyDataSetChanged removes it.
                boolean stale = page instanceof InteractFragment ? !isTeacher()
                        : page instanceof StudentInteractFragment && isTeacher();
                return stale ? POSITION_NONE : POSITION_UNCHANGED;
            }

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The interact_pages array must have at least three titles.
                return getResources().getStringArray(R.array.interact_pages)[position];
            }
        };
        ((ViewPager) findViewById(R.id.vpInteract)).setAdapter(pages);
    }

    /**
     * The class's creator and its helpers (joined by helper password) publish questions.
     */
    private boolean isTeacher() {
        // A missing userType counts as -1, which means a student.
        int userType = message.getInt("userType", -1);
        return userType == 0 || userType == 2;
    }

    /**
     * The pages get their listeners here, also when they are restored.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // This also runs for pages that the FragmentManager re-creates after the activity is
        // rebuilt. The student page gets no listener here.
        if (fragment instanceof SyncManageFragment) {
            ((SyncManageFragment) fragment).setListener(this);
        } else if (fragment instanceof InteractFragment) {
            ((InteractFragment) fragment).setListener(this);
        } else if (fragment instanceof FlowDataFragment) {
            ((FlowDataFragment) fragment).setMessageSource(this);
        }
    }

    @Override
    public Bundle getMessage() {
        return message;
    }

    @Override
    public void onSyncUpdated(Bundle syncInfo) {
        // Reported keys overwrite older ones. The refresh then makes the question page follow the
        // new userType.
        message.putAll(syncInfo);
        pages.notifyDataSetChanged();
    }

    @Override
    public void onQuestionPublished(Bundle question) {
        // The published question's keys join the shared state, so the other pages can read them
        // through getMessage.
        message.putAll(question);
    }

    @Override
    public void onNotesLoaded(List<VoiceNoteItem> noteItems) {
        // Each load replaces the result, so the last picked list is the one returned. The items
        // are copied into an ArrayList, which putExtra stores as a Serializable.
        setResult(RESULT_OK, new Intent().putExtra("notes", new ArrayList<>(noteItems)));
    }

    /**
     * The shared-items page polls while it is shown; it stops with the host.
     */
    @Override
    protected void onDestroy() {
        // The shared page is still in the manager before super.onDestroy, so its polling is
        // stopped while it can still be reached.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FlowDataFragment) {
                fragment.setUserVisibleHint(false);
            }
        }
        super.onDestroy();
    }
}
