/*
 * Appends timestamped entries to text log files under the app directory's log folder. Each method
 * builds a path, creates the folder when it is missing, opens the file read-write, seeks to its
 * end, and writes the current formatted time on one line and the message on the next. The two
 * fixed-file writers report failures through MobclickAgent with the entry attached. The other two
 * discard failures: one takes its file name from the caller, and the other names the file after
 * the current formatted time.
 */
package app.attendance.punch;

import android.content.Context;

import com.app.common.StorageUtils;
import app.base.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Date;

/**
 * 考勤打卡日志写入文件封装
 * */
public class PunchLogWriter {

    public final static String TAG = "x";

    public static void writePunchReminderLog(Context context, String reminderType) {
        // Empty entries are dropped before any file work, so nothing is appended for them.
        if (StringUtils.isEmpty(reminderType)) {
            return;
        }

        try {
            String filePath = StorageUtils.appDir.getAbsolutePath() + "/log/" + "punchReminder.log";
            File file = new File(filePath);
            // mkdirs creates every missing level of the log folder. Without it, RandomAccessFile
            // throws FileNotFoundException and the entry ends up in the catch.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            // Seeking to the current length makes each call append rather than overwrite from byte
            // 0. For a 100-byte file, the timestamp line starts at offset 100.
            long offset = file.length();
            raf.seek(offset);
            String datetime = TimeUtils.formatTimestamp(new Date().getTime());
            raf.write((datetime + "\n").getBytes());
            // Adds the byte length of the timestamp line, so a 19-character time plus its newline
            // moves the offset from 100 to 120. getBytes uses the platform charset, which is UTF-8
            // on Android, so lengths count bytes, not chars.
            offset = offset + (datetime + "\n").getBytes().length;
            raf.seek(offset);
            raf.write((reminderType + "\n").getBytes());
            raf.close();
        }catch (Exception e) {
            // The report carries the exception text plus the entry that was not written.
            MobclickAgent.reportError(context.getApplicationContext(), e.getLocalizedMessage() + " log:" + reminderType);
        }
    }

    public static void writeQuickPunchLog(Context context, String punchLog) {
        if (StringUtils.isEmpty(punchLog)) {
            return;
        }
        try {
            String filePath = StorageUtils.appDir.getAbsolutePath() + "/log/" + "quickPunch.log";
            File file = new File(filePath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            long offset = file.length();
            raf.seek(offset);
            String datetime = TimeUtils.formatTimestamp(new Date().getTime());
            raf.write((datetime + "\n").getBytes());
            offset = offset + (datetime + "\n").getBytes().length;
            raf.seek(offset);
            raf.write((punchLog + "\n").getBytes());
            raf.close();
        }catch (Exception e) {
            MobclickAgent.reportError(context.getApplicationContext(), e.getLocalizedMessage() + " log:" + punchLog);
        }
    }




    public static void writeLog(String fileName, String logInfo) {
        if (StringUtils.isEmpty(logInfo)) {
            return;
        }

        try {
            // fileName is used as given with .log appended. A name containing slashes points into
            // subfolders of log, which mkdirs then creates.
            String filePath = StorageUtils.appDir.getAbsolutePath() + "/log/" + fileName + ".log";
            File file = new File(filePath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            long offset = file.length();
            raf.seek(offset);
            String datetime = TimeUtils.formatTimestamp(new Date().getTime());
            raf.write((datetime + "\n").getBytes());
            offset = offset + (datetime + "\n").getBytes().length;
            raf.seek(offset);
            raf.write((logInfo + "\n").getBytes());
            raf.close();
        }catch (Exception ignored) {

        }
    }

    public static void writeTimestampLog(String logInfo) {
        if (StringUtils.isEmpty(logInfo)) {
            return;
        }
        try {
            String datetime = TimeUtils.formatTimestamp(new Date().getTime());
            // The file name is the formatted current time, so entries go to a separate file for
            // each distinct formatted value.
            String filePath = StorageUtils.appDir.getAbsolutePath() + "/log/" + datetime + ".log";
            File file = new File(filePath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            long offset = file.length();
            raf.seek(offset);

            // The time is formatted again for the entry line, so it can differ from the file name
            // if the clock moves on between the two calls.
            datetime = TimeUtils.formatTimestamp(new Date().getTime());
            raf.write((datetime + "\n").getBytes());
            offset = offset + (datetime + "\n").getBytes().length;
            raf.seek(offset);
            raf.write((logInfo + "\n").getBytes());
            raf.close();
        }catch (Exception ignored) {

        }
    }
}
