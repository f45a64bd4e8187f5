/*
 * Builds a focusable PopupWindow holding a dark vertical list of white text entries, one for each
 * string in COURSE_ITEMS. A click first dismisses the popup, then onItemClick maps the entry's
 * position to a listener method. The order of COURSE_ITEMS and the cases in that switch must
 * therefore change together.
 */
package d.g.t.t.s;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.R;

import lib.util.DensityUtils;

/**
 * The "+" menu of a chat: a list of entries, each handed to the listener.
 */
public class ChatPopupMenu {
    /**
     * The entries of the course chat's menu (type 2), in order.
     */
    private static final int[] COURSE_ITEMS = {R.string.topiclist_item_material, R.string.chat_menu_course_link,
            R.string.chat_menu_course_info, R.string.chat_menu_notice, R.string.chat_menu_discussion,
            R.string.chat_menu_task, R.string.course_exam, R.string.chat_menu_course_detail};

    /**
     * Read at click time, so it can be set before or after the popup is built. With no listener, a
     * click only dismisses the popup.
     */
    private OnMenuClickListener listener;

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    /**
     * @param type the menu's kind: 2 the course chat's
     */
    public PopupWindow createPopupWindow(Activity activity, int type) {
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.parseColor("#333333"));
        // Focusable, so the popup takes key events such as back.
        final PopupWindow popup = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 12dp converted to pixels for this screen's density. The right side gets twice that; for
        // example, at 3x density that is 36px, and 72px on the right.
        int padding = DensityUtils.dp2px(activity, 12);
        for (int i = 0; i < COURSE_ITEMS.length; i++) {
            TextView item = new TextView(activity);
            item.setText(COURSE_ITEMS[i]);
            item.setTextColor(Color.WHITE);
            item.setPadding(padding, padding, padding * 2, padding);
            // A final copy of i, because the lambda cannot capture the changing loop variable.
            final int which = i;
            item.setOnClickListener(v -> {
                popup.dismiss();
                // Dismisses first, so a listener that opens another screen does not leave the
                // popup showing.
                onItemClick(which);
            });
            menu.addView(item);
        }
        return popup;
    }

    private void onItemClick(int which) {
        if (listener == null) {
            return;
        }
        // Each case number is a position in COURSE_ITEMS; for example, 3 is chat_menu_notice,
        // which calls onNotice.
        switch (which) {
            case 0:
                listener.onMaterial();
                break;
            case 1:
                listener.onCourseLink();
                break;
            case 2:
                listener.onCourseInfo();
                break;
            case 3:
                listener.onNotice();
                break;
            case 4:
                listener.onDiscussion();
                break;
            case 5:
                listener.onTask();
                break;
            case 6:
                listener.onExam();
                break;
            // Index 7, the last entry, and any index past it go to onCourseDetail.
            default:
                listener.onCourseDetail();
                break;
        }
    }

    public interface OnMenuClickListener {
        void onOpenCourse();

        void onMaterial();

        void onCourseLink();

        void onCourseInfo();

        void onNotice();

        void onDiscussion();

        void onTask();

        void onExam();

        void onCourseDetail();

        void onMore();
    }
}
