// Stand-in for the NetworkBench (Tingyun) APM SDK: fragment lifecycle hooks that do nothing.
package com.networkbench.agent.impl.instrumentation;

import android.view.ViewGroup;

/**
 * One shared instance comes from getInstance. Every hook, static or not, has an empty body, so
 * fragment lifecycle calls record nothing here.
 */
public class NBSFragmentSession {
    private static final NBSFragmentSession INSTANCE = new NBSFragmentSession();

    public static NBSFragmentSession getInstance() {
        return INSTANCE;
    }

    public static void fragmentOnCreateEnd(String name) {
    }

    public static void fragmentOnCreateViewBegin(String name, String label, ViewGroup container) {
    }

    public static void fragmentOnCreateViewEnd(String name, String label) {
    }

    public static void fragmentSessionResumeBegin(String name, String label) {
    }

    public static void fragmentSessionResumeEnd(String name, String label) {
    }

    public static void fragmentStartEnd(String name, String label) {
    }

    public void fragmentSessionPause(String name, boolean visible) {
    }

    public void fragmentSessionStarted(String name, String label) {
    }
}
