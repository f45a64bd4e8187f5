package app.study.danmaku.view.listener;

import k.a.a.DanmakuView;

/**
 * Hears taps on barrages: true when the tap was taken.
 */
public interface DanmakuClickListener extends DanmakuView.OnDanmakuClickListener {
}
