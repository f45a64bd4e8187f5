// Stand-in for the danmaku library's view (DanmakuFlameMaster, not served). No scrolling renderer: the barrages whose time has come on the view's playback
// clock are shown as rows of text, the newest maxLines of them, and a tap on a row reports that
// barrage to the click listener. Barrages come as one prepared (loaded) list, which a later
// prepare replaces, and one by one (added), which stay.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;

public class DanmakuView extends LinearLayout {
    private static final long TICK_MS = 500;

    public interface OnDanmakuClickListener {
        boolean onDanmakuClick(Danmakus danmakus);
    }

    private final List<BaseDanmaku> loaded = new ArrayList<>();
    private final List<BaseDanmaku> added = new ArrayList<>();
    private int maxLines = Integer.MAX_VALUE;
    private OnDanmakuClickListener clickListener;
    /** the clock: position at startedAt, which is -1 while paused */
    private long position;
    private long startedAt = -1;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            refresh();
            if (startedAt >= 0) {
                postDelayed(this, TICK_MS);
            }
        }
    };

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        this.clickListener = listener;
    }

    public long getCurrentTime() {
        return startedAt < 0 ? position : position + SystemClock.uptimeMillis() - startedAt;
    }

    /**
     * Replaces the barrages of the last prepare with these.
     */
    public void prepare(Danmakus danmakus) {
        // Takes effect at once; DanmakuFlameMaster parses on its own thread and reports readiness
        // through its callback.
        loaded.clear();
        loaded.addAll(danmakus.list);
        refresh();
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        added.add(danmaku);
        refresh();
    }

    public void start() {
        // Carries on from the paused position; DanmakuFlameMaster's start() begins at 0, and
        // resume() is what carries on there.
        if (startedAt < 0) {
            startedAt = SystemClock.uptimeMillis();
            post(tick);
        }
    }

    public void pause() {
        position = getCurrentTime();
        startedAt = -1;
        removeCallbacks(tick);
    }

    public void seekTo(long ms) {
        position = ms;
        if (startedAt >= 0) {
            startedAt = SystemClock.uptimeMillis();
        }
        refresh();
    }

    public void release() {
        pause();
        loaded.clear();
        added.clear();
        removeAllViews();
    }

    private void refresh() {
        long now = getCurrentTime();
        List<BaseDanmaku> due = new ArrayList<>();
        List<BaseDanmaku> all = new ArrayList<>(loaded);
        all.addAll(added);
        for (BaseDanmaku danmaku : all) {
            if (danmaku.time <= now) {
                due.add(danmaku);
            }
        }
        Collections.sort(due, new Comparator<BaseDanmaku>() {
            @Override
            public int compare(BaseDanmaku a, BaseDanmaku b) {
                return Long.compare(a.time, b.time);
            }
        });
        removeAllViews();
        for (final BaseDanmaku danmaku : due.subList(Math.max(0, due.size() - maxLines), due.size())) {
            TextView row = new TextView(getContext());
            row.setText(danmaku.text);
            row.setTextColor(danmaku.textColor);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    danmaku.top = v.getTop();
                    Danmakus clicked = new Danmakus();
                    clicked.addItem(danmaku);
                    if (clickListener != null) {
                        clickListener.onDanmakuClick(clicked);
                    }
                }
            });
            addView(row);
        }
    }
}
