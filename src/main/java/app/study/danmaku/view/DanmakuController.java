/*
 * Wraps the danmaku view for the player. init sets the row limit, colour, chat adapter and click
 * listener, then starts the view. show and hide switch visibility. createDanmaku stamps each new
 * barrage with the view's current time. init must run first, since it is what starts the view.
 */
package app.study.danmaku.view;

import android.content.Context;
import android.util.AttributeSet;

import app.study.danmaku.view.listener.DanmakuClickListener;
import live.danmu.ChatAdapter;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * The player's barrage layer: the danmaku view with the rows it may use, the colour of its
 * barrages and the chat adapter that loads a room's history into it.
 */
public class DanmakuController extends DanmakuView {
    /**
     * Set only by init and only read back through getTextColor; createDanmaku takes its own colour
     * argument instead.
     */
    private int textColor;

    public DanmakuController(Context context) {
        super(context);
    }

    public DanmakuController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the view up and starts its clock at 0.
     */
    public void init(Context context, int maxLines, int textColor, ChatAdapter adapter, DanmakuClickListener listener) {
        setMaxLines(maxLines);
        this.textColor = textColor;
        adapter.attach(this);
        setOnDanmakuClickListener(listener);
        start();
    }

    public int getTextColor() {
        return textColor;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void resume() {
        // Same call as init's last step, without redoing any of init's setup.
        start();
    }

    /**
     * A barrage at the current time of the clock.
     */
    public BaseDanmaku createDanmaku(CharSequence text, int color) {
        return new BaseDanmaku(text, color, getCurrentTime());
    }
}
