/*
 * Immutable cell for the sort grid. GroupGridAdapter sets exactly one side and shows the group
 * when it is non-null, otherwise the folder.
 */
package shared.main.app.note.ui;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.widget.GroupFolder;

/**
 * One cell of the sort grid: a group, or else a folder.
 */
public class SortItem {
    private final Group group;
    private final GroupFolder folder;

    public SortItem(Group group, GroupFolder folder) {
        this.group = group;
        this.folder = folder;
    }

    public Group getGroup() {
        return group;
    }

    public GroupFolder getFolder() {
        return folder;
    }
}
