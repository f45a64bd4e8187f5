package app.study.danmaku.view.listener;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Hears taps on barrages: true when the tap was taken.
 */
public interface DanmakuClickListener extends DanmakuView.OnDanmakuClickListener {
}
