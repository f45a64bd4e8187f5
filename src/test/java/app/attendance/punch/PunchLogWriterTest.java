/*
 * Checks PunchLogWriter's three log helpers by reading the files they write in the log folder
 * under the app directory. Each entry is expected as a timestamp line followed by the text, and
 * empty text adds nothing.
 */
package app.attendance.punch;

import com.app.common.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PunchLogWriterTest {

    private static List<String> lines(String name) throws Exception {
        return Files.readAllLines(new File(StorageUtils.appDir, "log/" + name).toPath(), StandardCharsets.UTF_8);
    }

    @Test
    public void logsAppendTimestampedEntriesAndSkipEmptyOnes() throws Exception {
        // Deleted first so the line count starts from an empty file.
        new File(StorageUtils.appDir, "log/punchReminder.log").delete();
        PunchLogWriter.writePunchReminderLog(RuntimeEnvironment.getApplication(), "上班提醒");
        PunchLogWriter.writePunchReminderLog(RuntimeEnvironment.getApplication(), "");
        PunchLogWriter.writePunchReminderLog(RuntimeEnvironment.getApplication(), "下班提醒");

        List<String> lines = lines("punchReminder.log");
        // Two entries of two lines each make four lines, not six, because the empty call wrote
        // nothing.
        assertEquals(4, lines.size());
        assertTrue(lines.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("上班提醒", lines.get(1));
        assertEquals("下班提醒", lines.get(3));

        PunchLogWriter.writeLog("wifi", "scan");
        assertEquals("scan", lines("wifi.log").get(1));

        // Timestamps are taken before and after the write because the file is named after the
        // moment of writing, and the second may tick in between.
        String before = TimeUtils.formatTimestamp(System.currentTimeMillis());
        PunchLogWriter.writeTimestampLog("started");
        String after = TimeUtils.formatTimestamp(System.currentTimeMillis());
        File written = new File(StorageUtils.appDir, "log/" + before + ".log");
        if (!written.exists()) {
            written = new File(StorageUtils.appDir, "log/" + after + ".log");
        }
        assertEquals("started", Files.readAllLines(written.toPath(), StandardCharsets.UTF_8).get(1));
    }
}
