/*
 * Shows a ranking list as a horizontally sliding gallery of cards with an image or text, a good
 * count, a user name and a school name. After the activity is created, a DataLoadThread loads the
 * list through BriraLinLoader and posts it to the handler, which appends it to the static
 * rankingList that the adapter shares. The handler then updates the position counter and starts
 * preloading "mid" images into the cache. The adapter only draws images already in the cache.
 * Tapping the selected card opens the image activity, whose result can move the selection or
 * redraw the cards.
 */
package app.briralin.ranking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.bestbeautiful.BriraLinInfo;
import com.elnoren.mobile.bestbeautiful.ui.BestBeautifulLibImageActivity;
import com.elnoren.mobile.widget.SlidePageGallery;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import d.g.i.f.e.ApiUrls;
import app.briralin.BriraLinLoader;
import lib.cache.ImageCache;
import lib.image.loader.ImageFetchListener;
import lib.image.loader.ImageFetcher;
import app.mobile.common.util.BitmapUtils;
import app.base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 排行榜
 */
@NBSInstrumented
public class BriraLinRankingFragment extends Fragment {

    private static final int DEFAULT_INDEX = 0;
    private final int pageLimit = 3;
    /**
     * Used both to fill "{type}" in image URLs and to build cache paths, so preloadImages and
     * getView compute the same path; if they differed, the adapter would look up a path the
     * preloader never wrote.
     */
    private final String imageType = "mid"; // 预加载的图片类型
    ViewPager viewPager;
    RelativeLayout pagerLayout;
    SlidePageGallery gallery;
    private RankingAdapter adapter;
    /**
     * Set by onItemSelected; used to tell a tap on the current card from a tap on another, and as
     * the default position in onActivityResult.
     */
    private int selectedPosition = 0;
    /**
     * Static and recreated in each onCreateView; the adapter holds this same list object, so
     * entries added by the handler appear after notifyDataSetChanged.
     */
    public static List<Map<String, BriraLinInfo>> rankingList;
    /**
     * Only the newest thread may deliver data; an older one is marked stopped before a new one
     * starts.
     */
    private DataLoadThread loadThread; // 列表数据加载线程

    private View waitView;
    private TextView progressText;
    private ImageView previousButton;
    private ImageView nextButton;

    /**
     * Shared fetcher; both the preload and getView read bitmaps from it by cache path.
     */
    private ImageFetcher imageLoader = ImageFetcher.getInstance();

    private final int startPage = 0;

    public NBSTraceUnit _nbs_trace;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so rankingList, the adapter and the views exist before the
        // handler can receive the list.
        startLoading();
    }

    // 启动读取列表数据的子线程
    private void startLoading() {
        // Stopping the previous thread keeps two loads from both appending, which would list every
        // entry twice.
        if (loadThread != null) {
            loadThread.setStopped(true);
        }
        loadThread = new DataLoadThread();
        loadThread.start();
    }

    /**
     * 预加载资源
     */
    private void preloadImages() {
        // An empty list has nothing to fetch.
        if (rankingList.size() <= 0) {
            return;
        }

        for (int i = 0; i < rankingList.size(); i++) {
            String path;
            // Each map must hold the key "briraLinInfo"; a map without it yields null here.
            String urlPattern = rankingList.get(i).get("briraLinInfo").getImageUrl();

            if (StringUtils.isEmpty(urlPattern)) {
                continue;
            }
            // A pattern such as "img/{type}/1.jpg" becomes "img/mid/1.jpg", and the cache path is
            // built from that URL plus the type.
            String url = urlPattern.replace("{type}", imageType);
            path = ImageCache.getPath(url, imageType);

            // Images already cached are not fetched again.
            if (imageLoader.getCachedBitmap(path) != null) {
                continue;
            }
            // 读取资源
            imageLoader.fetch(url, new ImageFetchListener() {
                @Override
                public void onComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        // Saved to the path before the refresh because getView looks the image up
                        // by that path, not from loadedImage; each finished download triggers one
                        // full redraw.
                        BitmapUtils.saveBitmap(loadedImage, path); // 缓存图片
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without result data, the selection and cards stay as they are.
        if (data != null) {
            // Defaults to the current selection, so a result without "position" never moves the
            // gallery.
            int position = data.getIntExtra("position", selectedPosition);
            boolean addToGood = data.getBooleanExtra("addToGood", false);

            if (position != selectedPosition) {
                gallery.setSelection(position);
            }
            if (addToGood) {
                // Redraws the cards so their good counts are read again.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(BriraLinRankingFragment.class.getName(), "com.elnoren.mobile.bestbeautiful.ui.BriraLinRankingFragment", container);
        // The same list object is passed to the adapter below and filled later by the handler.
        rankingList = new ArrayList<>();
        View view = inflater.inflate(R.layout.best_beautiful_libs_ranking, null);
        pagerLayout = view.findViewById(R.id.pagerLayout);
        gallery = view.findViewById(R.id.mGallery);
        previousButton = view.findViewById(R.id.ivPrevious);
        nextButton = view.findViewById(com.fanzhou.R.id.ivNext);
        progressText = view.findViewById(R.id.tvProgress);
        waitView = view.findViewById(R.id.pbWait);

        adapter = new RankingAdapter(getActivity(), rankingList);
        gallery.setAdapter(adapter);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemSelectedEnter(view, position, this);
                selectedPosition = position;
                // The counter is 1-based: position 0 of 20 items shows "1/20".
                progressText.setText(position + 1 + "/" + rankingList.size());
                // Arrows hide at either end; with a single item both are hidden, since position 0
                // is also size - 1.
                previousButton.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
                nextButton.setVisibility(position == rankingList.size() - 1 ? View.INVISIBLE : View.VISIBLE);
                NBSActionInstrumentation.onItemSelectedExit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(v, position, this);
                // Only a tap on the card that is already selected opens the viewer.
                if (selectedPosition == position) {
                    Intent intent = new Intent(getActivity(), BestBeautifulLibImageActivity.class);
                    // The position lets the viewer start at this card; request code 0 sends its
                    // result back to onActivityResult.
                    intent.putExtra("position", position);
                    intent.putExtra("from", "ranking");
                    startActivityForResult(intent, 0);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        NBSFragmentSession.fragmentOnCreateViewEnd(BriraLinRankingFragment.class.getName(), "com.elnoren.mobile.bestbeautiful.ui.BriraLinRankingFragment");
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static list, which is also the adapter's data.
        rankingList.clear();
    }

    /**
     * 列表数据加载时调用Handler处理数据显示
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        // The handler is created with the fragment and bound to that thread's looper, so the
        // loader thread's list is handled there.
        @Override
        public void handleMessage(Message msg) {
            // Code 0 is the only message sent, and it is the code that setStopped removes.
            if (msg.what == 0) {  // 列表数据加载完成
                waitView.setVisibility(View.GONE);
                List<Map<String, BriraLinInfo>> list = (List<Map<String, BriraLinInfo>>) msg.obj;
                if (list != null && list.size() > 0) {
                    // The entries are copied into the shared list; the thread's own list is then
                    // cleared, and nothing else refers to it.
                    rankingList.addAll(list);
                    list.clear();
                }

                // With an empty result only the wait view is hidden; the counter and arrows stay
                // as they were.
                if (rankingList.size() > 0) {
                    // The first card is the default selection, so the counter starts at "1/N".
                    progressText.setText("1/" + rankingList.size());
                    progressText.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.VISIBLE);

                    // Cards are drawn first with whatever is already cached; the preload then
                    // redraws them as images arrive.
                    adapter.notifyDataSetChanged();
                    preloadImages(); // 预加载资源
                }
            }
        }
    };

    /**
     * 好图列表适配器
     *
     */
    class RankingAdapter extends BaseAdapter {

        LayoutInflater inflater;
        /**
         * The same list object as rankingList, so the count follows the handler's additions.
         */
        List<Map<String, BriraLinInfo>> items;

        public RankingAdapter(Context context, List<Map<String, BriraLinInfo>> items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            // Card data is read from items by position instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled card reuses the holder stored in its tag instead of looking up its views
            // again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_image, null);
                holder = new ViewHolder();
                holder.thumbnail = convertView.findViewById(R.id.img_list_item);

                holder.goodText = convertView.findViewById(R.id.tvGood);
                holder.userNameText = convertView.findViewById(R.id.tvUserName);
                holder.schoolNameText = convertView.findViewById(R.id.tvSchoolName);
                holder.centerText = convertView.findViewById(R.id.tvCenter);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (items.size() <= 0) {
                return null;
            }

            BriraLinInfo info = items.get(position).get("briraLinInfo");
            // A card without an image URL shows its content as centered text, but only when
            // content is non-empty.
            if (StringUtils.isEmpty(info.getImageUrl())) {
                if (!StringUtils.isEmpty(info.getContent())) {
                    holder.thumbnail.setImageDrawable(null);
                    holder.centerText.setText(info.getContent());
                    holder.centerText.setVisibility(View.VISIBLE);
                }
            } else {
                // 获取封面缓存图片，大图无论如何也不要去请求网络
                String imageUrl = info.getImageUrl();
                // Same substitution as preloadImages, so this path matches the file the preload
                // saves.
                String url = imageUrl.replace("{type}", imageType);
                final String path = ImageCache.getPath(url, imageType);
                Bitmap bitmap = imageLoader.getCachedBitmap(path);

                // If the image is not cached yet, nothing is set here; the preload callback
                // redraws the card once it is saved.
                if (bitmap != null) {
                    holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.thumbnail.setImageBitmap(bitmap);
                }
            }

            // 显示文本描述
            int goodSize = info.getGoodSize();
            String goodString;

            // Examples: 999 shows "999", exactly 1000 shows "1K", and 1001 or more shows "1k+".
            if (goodSize < 1000) {
                goodString = "" + goodSize;
            } else if (goodSize == 1000) {
                goodString = "1K";
            } else {
                goodString = "1k+";
            }

            holder.goodText.setText(goodString);
            // Name fields are written only when non-empty.
            if (!StringUtils.isEmpty(info.getUserName())) {
                holder.userNameText.setText(info.getUserName());
            }
            if (!StringUtils.isEmpty(info.getSchoolName())) {
                holder.schoolNameText.setText(info.getSchoolName());
            }

            return convertView;
        }
    }

    /**
     * 图片ViewHolder
     *
     */
    static class ViewHolder {
        ImageView thumbnail;
        TextView goodText;
        TextView userNameText;
        TextView schoolNameText;
        /**
         * Shown only for cards that have content and no image URL.
         */
        TextView centerText;
    }

    /**
     * 此线程读取数据
     *
     */
    class DataLoadThread extends Thread {

        /**
         * Read and written only while holding this thread's monitor, in setStopped and in run.
         */
        private boolean stopped = false;

        // Under the thread's lock with the send in run, so a stopped thread's list is never
        // handled: one already sent is taken off the queue here.
        public synchronized void setStopped(boolean stopped) {
            this.stopped = stopped;
            handler.removeMessages(0);
        }

        @Override
        public void run() {
            // A new list for each run; it is handed to the handler as msg.obj.
            List<Map<String, BriraLinInfo>> list = new ArrayList<>();
            // Blocks until BriraLinLoader fills the list from the URL formatted with the values 1
            // and 20.
            BriraLinLoader.loadList(String.format(ApiUrls.BEST_LIBS_RANKING_URL, 1, 20), list);

            synchronized (this) {
                // If setStopped runs first, nothing is sent; if the send runs first, setStopped's
                // removeMessages drops the message.
                if (!stopped) {
                    handler.obtainMessage(0, list).sendToTarget();
                }
            }
        }
    }

    public static BriraLinRankingFragment newInstance(Context context) {
        BriraLinRankingFragment fragment = new BriraLinRankingFragment();
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing begins before super.onCreate and is closed after it, so the whole creation is
        // covered.
        NBSTraceEngine.startTracingInFragment(BriraLinRankingFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(BriraLinRankingFragment.class.getName());
    }

    /**
     * Each lifecycle override below brackets its super call with the matching session calls.
     */
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(BriraLinRankingFragment.class.getName(), isVisible());
        super.onPause();
    }
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(BriraLinRankingFragment.class.getName(), "com.elnoren.mobile.bestbeautiful.ui.BriraLinRankingFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(BriraLinRankingFragment.class.getName(), "com.elnoren.mobile.bestbeautiful.ui.BriraLinRankingFragment");
    }
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(BriraLinRankingFragment.class.getName(), "com.elnoren.mobile.bestbeautiful.ui.BriraLinRankingFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(BriraLinRankingFragment.class.getName(), "com.elnoren.mobile.bestbeautiful.ui.BriraLinRankingFragment");
    }
}
