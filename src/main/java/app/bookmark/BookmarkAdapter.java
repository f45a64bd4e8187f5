/*
 * Shows bookmarks as list rows with a cover image, a chapter name, and an author and course line
 * in 《》 brackets. getView reuses rows through a ViewHolder kept in each row's tag, then loads the
 * cover, fills the text, and binds a red delete button. That button sits in an options strip that
 * a negative right margin pushes past the row's edge. Delete and course taps go to the listener
 * from setListener; fast repeat taps are dropped, and each handler pairs NBS instrumentation enter
 * and exit calls.
 */
package app.bookmark;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.common.utils.CommonUtils;
import com.elnoren.mobile.R;
import com.elnoren.mobile.bookmark.Bookmark;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import app.main.common.image.ImageUrlUtils;
import app.base.util.ActivityUtils;
import app.base.util.StringUtils;

import java.util.List;

public class BookmarkAdapter extends ArrayAdapter<Bookmark> {

    /**
     * Must be set before a delete is tapped, since the click handler calls it without a null
     * check.
     */
    public OnBookmarkActionListener listener;
    public Context context;
    public LayoutInflater inflater;
    /**
     * Pixel sizes read from dimension resources; they set the size requested in the cover URL.
     */
    public final int itemWidth;
    public final int itemHeight;
    public int placeholderRes = R.drawable.img_default_bookmark;

    public interface OnBookmarkActionListener {

        void onDelete(Bookmark bookmark);

        void onCourseClick(Bookmark bookmark);
    }

    /**
     * Holds a row's child views so findViewById runs only when a row is first inflated.
     */
    public static class ViewHolder {

        public LinearLayout container;
        public TextView optionButton;
        public TextView content;
        public LinearLayout options;
        public ImageView icon;
        public TextView title;
        public TextView course;
        public TextView attach;
    }

    public BookmarkAdapter(Context context, List<Bookmark> bookmarks) {
        super(context, R.layout.item_bookmark_new, bookmarks);
        this.context = context;
        inflater = LayoutInflater.from(context);
        itemWidth = context.getResources().getDimensionPixelSize(R.dimen.downloadcenter_itemicon_width);
        itemHeight = context.getResources().getDimensionPixelSize(R.dimen.downloadcenter_itemicon_height);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_bookmark_new, null);
            holder = new ViewHolder();
            holder.container = convertView.findViewById(R.id.itemContainer);
            holder.title = convertView.findViewById(com.fanzhou.R.id.tv_title);
            holder.content = convertView.findViewById(R.id.tv_content);
            holder.optionButton = convertView.findViewById(com.fanzhou.R.id.tv_option);
            holder.options = convertView.findViewById(R.id.ll_options);
            holder.icon = convertView.findViewById(com.fanzhou.R.id.iv_icon);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Bookmark bookmark = getItem(position);
        // The placeholder is applied first, so a recycled row never keeps showing the previous
        // bookmark's cover.
        loadCover(holder.icon, bookmark.getCover(), placeholderRes);
        holder.title.setText(bookmark.getChapterName());
        bindTitle(holder, bookmark);
        bindDeleteButton(holder, bookmark);
        return convertView;
    }

    private void loadCover(ImageView ivCover, String cover, int placeholderRes) {
        // An empty or null cover leaves only the placeholder; otherwise the loaded image replaces
        // it.
        ivCover.setImageResource(placeholderRes);
        if (StringUtils.isEmpty(cover)) {
            return;
        }
        String url = ImageUrlUtils.getSizedUrl(cover, itemWidth, itemHeight, 1);
        ActivityUtils.loadImage(context, url, ivCover);
    }

    /**
     * Visibility is reset to VISIBLE first because rows are recycled. Type 4 is hidden unless
     * attach is "1"; other types show 《name》, or empty text, and forward taps to the listener.
     */
    private void bindCourseButton(ViewHolder holder, final Bookmark bookmark) {
        holder.course.setVisibility(View.VISIBLE);
        if (bookmark.getType() == 4) {
            if (!bookmark.getAttach().equals("1")) {
                holder.course.setVisibility(View.GONE);
            }
        } else {
            if (StringUtils.isEmpty(bookmark.getCourseName())) {
                holder.course.setText("");
            } else {
                holder.course.setText("《" + bookmark.getCourseName() + "》");
            }
            holder.course.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Skipped taps still call onClickEventExit, so each enter call is always
                    // paired with an exit call.
                    if (CommonUtils.isFastClick()) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    listener.onCourseClick(bookmark);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    /**
     * Type 2 bookmarks get one icon and every other type gets the default bookmark icon.
     */
    private void bindIcon(ViewHolder holder, Bookmark bookmark) {
        if (bookmark.getType() == 2) {
            holder.icon.setImageResource(R.drawable.img_qikan_icon);
        } else {
            holder.icon.setImageResource(R.drawable.ic_bookmark_item);
        }
    }

    private void bindTitle(ViewHolder holder, Bookmark bookmark) {
        // Author "Li" with course "Math" gives "Li.《Math》"; a blank author gives "《Math》"; a null
        // course name becomes the text "null" inside the brackets.
        String title = StringUtils.isBlank(bookmark.getAuthor()) ? "" : bookmark.getAuthor() + '.';
        title += '\u300a';
        title += bookmark.getCourseName();
        title += '\u300b';
        holder.content.setText(title);
    }

    private void bindAttach(ViewHolder holder, Bookmark bookmark) {
        // The attach text is shown only for type 2 and hidden for every other type.
        if (bookmark.getType() == 2) {
            holder.attach.setText(bookmark.getAttach());
            holder.attach.setVisibility(View.VISIBLE);
        } else {
            holder.attach.setVisibility(View.GONE);
        }
    }

    private void offsetOptions(ViewHolder holder) {
        // UNSPECIFIED lets the strip report its natural width regardless of the parent's size.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        holder.options.measure(w, h); //测量选项栏宽度，用其负值作为条目右边距以隐藏选项栏
        int offset = holder.options.getMeasuredWidth();
        // The cast requires the container's layout params to be MarginLayoutParams.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.container.getLayoutParams();
        // An options strip 160px wide gives rightMargin -160, so the row extends 160px past the
        // right edge and the strip sits off-screen.
        layoutParams.rightMargin = -offset;
        holder.container.setLayoutParams(layoutParams);
    }

    private void bindDeleteButton(ViewHolder holder, Bookmark bookmark) {
        holder.optionButton.setText("删除");
        holder.optionButton.setBackgroundColor(Color.parseColor("#FA372D"));
        holder.optionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (CommonUtils.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                listener.onDelete(bookmark);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Measuring after the button text is set makes the offset match the strip's current
        // contents.
        offsetOptions(holder);
    }

    public void setListener(OnBookmarkActionListener listener) {
        this.listener = listener;
    }
}
