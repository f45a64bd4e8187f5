/*
 * Reads the department id from a private preferences file through the application context; nothing
 * here writes it.
 */
package com.app.mobile.attendance.dept.store;

import android.content.Context;

import d.g.q.c.AppContext;

/**
 * The attendance department the user belongs to, kept in the settings (0 until one is chosen).
 */
public class DeptManager {
    private static final String PREFS = "attendance_dept";

    public static int getDeptId() {
        return AppContext.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getInt("dept_id", 0);
    }
}
