/*
 * Adapter for a sortable grid of group folders and groups. The constructor flattens folders, then
 * root groups, then recommended groups into one list of SortItem, skipping any null list. getView
 * shows each item as a centred text cell coloured by kind, and exchange swaps two cells, redraws
 * the grid and tells the listener. Item ids are positions, so an id names a slot, not an item.
 */
package shared.main.app.note.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.widget.GroupFolder;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The folders, then the root groups, then the recommended groups, as named cells in the order the
 * user drags them into.
 */
public class GroupGridAdapter extends BaseAdapter {
    /**
     * getItems returns this list itself, so a caller that changes it must call
     * notifyDataSetChanged.
     */
    private final ArrayList<SortItem> items = new ArrayList<>();
    private final Context context;
    private OnPositionChangedListener onPositionChangedListener;

    public interface OnPositionChangedListener {
        void onPositionChanged(int src, int target);
    }

    public GroupGridAdapter(ArrayList<GroupFolder> folders, ArrayList<Group> rootDirGroups,
                            ArrayList<Group> recommendGroups, Context context) {
        this.context = context;
        if (folders != null) {
            for (GroupFolder folder : folders) {
                items.add(new SortItem(null, folder));
            }
        }
        // For example, two folders, three root groups and one recommended group give cells 0–1 as
        // folders, 2–4 as root groups and 5 as the recommended group.
        for (ArrayList<Group> groups : new ArrayList[]{rootDirGroups, recommendGroups}) {
            if (groups != null) {
                for (Group group : groups) {
                    items.add(new SortItem(group, null));
                }
            }
        }
    }

    public ArrayList<SortItem> getItems() {
        return items;
    }

    /**
     * Both positions must be valid or Collections.swap throws. The listener hears of the move only
     * after the grid has been told to redraw.
     */
    public void exchange(int src, int target) {
        Collections.swap(items, src, target);
        notifyDataSetChanged();
        if (onPositionChangedListener != null) {
            onPositionChangedListener.onPositionChanged(src, target);
        }
    }

    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        this.onPositionChangedListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SortItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps the settings it was created with; only its text and background are
        // reset below.
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(0xFF333333);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 160));
        }
        SortItem item = items.get(position);
        // An item with a group shows the group; otherwise its folder must be non-null.
        cell.setText(item.getGroup() != null ? item.getGroup().getName() : item.getFolder().getName());
        cell.setBackgroundColor(item.getGroup() != null ? 0xFFE3F2FD : 0xFFFFF3E0);
        return cell;
    }
}
