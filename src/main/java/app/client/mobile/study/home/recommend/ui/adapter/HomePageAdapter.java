/*
 * Draws every row of the home list from one layout, whatever its view type. The rows, their kinds
 * and their order come from RecommendItemList. Each bind fills a title, an optional info line and
 * an optional action through Holder.bind, and group recommends also fill a nested list of rows.
 * Taps go to the OnItemActionListener, which must be set before the user can tap because it is
 * called without a null check.
 */
package app.client.mobile.study.home.recommend.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.app.LoadMoreFooter;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ui.ResourceLog;
import com.elnoren.mobile.study.home.homepage.bean.BannerBean;
import com.elnoren.mobile.study.home.homepage.bean.HomeRecommend;
import com.elnoren.mobile.study.home.homepage.bean.RecommendGroup;
import com.elnoren.mobile.study.home.homepage.bean.RecommendSubject;

import app.home.recommend.ui.RecommendItemList;

/**
 * The rows of the home list: records and subjects, dividers, recommends, groups and banners.
 */
public class HomePageAdapter extends RecyclerView.Adapter<HomePageAdapter.Holder> {
    private final Context context;
    private final RecommendItemList itemList;
    private OnItemActionListener listener;

    public interface OnItemActionListener extends LoadMoreFooter.OnReloadListener {
        void openRecentRecords();

        void onJoinGroup(RecommendGroup recommendGroup);

        void pinRecord(ResourceLog resourceLog);

        void onSubjectClick(RecommendSubject subject);

        void onGroupClick(RecommendGroup recommendGroup);

        void onItemClosed(int position);
    }

    /**
     * Used both for list rows and for the nested group rows made in bindRecommend, since both
     * inflate the same layout.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView info;
        final TextView action;
        final LinearLayout rows;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.tvTitle);
            info = view.findViewById(R.id.tvInfo);
            action = view.findViewById(R.id.tvAction);
            rows = view.findViewById(R.id.llRows);
        }

        /**
         * Every field is rewritten on each bind, so a recycled holder keeps nothing from the item
         * it showed before.
         */
        void bind(CharSequence titleText, CharSequence infoText, CharSequence actionText, View.OnClickListener onAction) {
            title.setText(titleText);
            info.setText(infoText);
            // A null or empty info hides its line. The action hides only for null, so an empty
            // action stays visible.
            info.setVisibility(TextUtils.isEmpty(infoText) ? View.GONE : View.VISIBLE);
            action.setText(actionText);
            action.setVisibility(actionText == null ? View.GONE : View.VISIBLE);
            action.setOnClickListener(onAction);
            // Clears group rows left by an earlier bind of this recycled holder; bindRecommend
            // adds rows back only for groups.
            rows.removeAllViews();
        }
    }

    public HomePageAdapter(Context context, RecommendItemList itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * The next recommends start the list again instead of adding to it.
     */
    public void reset() {
        itemList.setPreserveRecent(false);
    }

    @Override
    public int getItemCount() {
        return itemList.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return itemList.getItemViewType(position);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type uses the same layout, and rows differ only in what bind puts in them.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_home_page, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Object item = itemList.getItem(position);
        if (item instanceof ResourceLog) {
            bindRecord(holder, (ResourceLog) item);
        } else if (item instanceof RecommendSubject) {
            final RecommendSubject subject = (RecommendSubject) item;
            holder.bind(subject.getResourceLog().getResource().getContent(),
                    context.getString(R.string.home_subscribe_count, subject.getSubscribeCount()),
                    context.getString(subject.isSubscribe() ? R.string.home_subscribed : R.string.home_subscribe),
                    v -> listener.onSubjectClick(subject));
        } else if (item instanceof HomeRecommend) {
            bindRecommend(holder, (HomeRecommend) item, position);
        }
    }

    private void bindRecord(Holder holder, final ResourceLog rl) {
        // Dividers are records whose cataid itemList marks as a divider, and they show only a
        // section title.
        if (itemList.isDivider(rl.getCataid())) {
            // The common-use and recent-use ids get their own titles, and any other divider is
            // titled as recommends.
            int title = RecommendItemList.DIVIDER_COMMON_USE_ID.equals(rl.getCataid()) ? R.string.home_common_use
                    : RecommendItemList.DIVIDER_RECENT_USE_ID.equals(rl.getCataid()) ? R.string.home_recent_use
                    : R.string.home_recommend;
            holder.bind(context.getString(title), null, null, null);
            return;
        }
        Resource resource = rl.getResource();
        // A record with no resource uses its key as the title. The pin action shows only when
        // topSign is 0; otherwise it is hidden, so its listener cannot be reached.
        holder.bind(resource == null ? rl.getKey() : resource.getContent(), null,
                rl.getTopSign() == 0 ? context.getString(R.string.home_pin) : null, v -> listener.pinRecord(rl));
    }

    private void bindRecommend(Holder holder, HomeRecommend recommend, final int position) {
        // 1002 holds banners, 1001 groups, 1 a topic and 2 a note, and any other type is read as a
        // sticky subject.
        if (recommend.getType() == 1002) {
            StringBuilder titles = new StringBuilder();
            for (Object banner : recommend.getExpandData()) {
                // The separator goes in only after some text has been written. Titles "A" and "B"
                // give "A | B", but an empty first title followed by "B" gives just "B".
                titles.append(titles.length() == 0 ? "" : " | ").append(((BannerBean) banner).getTitle());
            }
            // The close action shows only when some banner title was written, so a row with no
            // banners has an empty title and no action.
            holder.bind(titles, null, titles.length() == 0 ? null : context.getString(R.string.home_close), v -> {
                listener.onItemClosed(position);
                // The whole list is redrawn, since closing may change which items itemList holds.
                notifyDataSetChanged();
            });
        } else if (recommend.getType() == 1001) {
            holder.bind(context.getString(R.string.home_groups), null, null, null);
            // One nested row per group, in expand-data order, inflated into holder.rows and bound
            // by a throwaway Holder.
            for (Object o : recommend.getExpandData()) {
                final RecommendGroup group = (RecommendGroup) o;
                View row = LayoutInflater.from(context).inflate(R.layout.item_home_page, holder.rows, false);
                // A group without group data gets an empty name. Joined groups show the joined
                // label with no tap handler, and the others join through onJoinGroup.
                new Holder(row).bind(group.getGroupData() == null ? "" : group.getGroupData().getName(), null,
                        context.getString(group.isJoinGroup() ? R.string.home_joined : R.string.home_join),
                        group.isJoinGroup() ? null : v -> listener.onJoinGroup(group));
                // A tap elsewhere on the row opens the group, whether joined or not.
                row.setOnClickListener(v -> listener.onGroupClick(group));
                holder.rows.addView(row);
            }
        } else if (recommend.getType() == 1) {
            // Topics show their circle name as the info line, and notes their notebook name.
            holder.bind(recommend.getTopic().getTitle(), recommend.getTopic().getCircleName(), null, null);
        } else if (recommend.getType() == 2) {
            holder.bind(recommend.getNote().getTitle(), recommend.getNote().getNotebookName(), null, null);
        } else {
            holder.bind(recommend.getStickySubject().getResTitle(), null, null, null);
        }
    }
}
