/*
 * Builds a day's punch slots and places the day's records in them. Each slot is an empty record
 * until a valid, punched record with a matching seq replaces it. The filled list then gives the
 * last punched slot and the next one. Separately, the rules' clock-in times, compared with the
 * current minute, give the first slot whose punch is due now. Slot indexes run from 0 to
 * scheduleNum*2-1: even indexes are in slots (duty 1) and odd ones are out slots (duty 2).
 */
package app.attendance.punch;

import android.content.Context;

import com.elnoren.mobile.wifi.bean.AttendanceRules;
import com.elnoren.mobile.wifi.bean.PunchRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The punch slots of a day's schedule: in, out (and in, out again with scheduleNum 2). A slot is
 * a record; one not yet punched has no clockinDate.
 */
public class AttendanceUtils {

    /**
     * One empty record per slot, with its seq (a single schedule's out is seq 4) and duty.
     */
    public static List<PunchRecord> buildSlots(AttendanceRules rules) {
        List<PunchRecord> slots = new ArrayList<>();
        // With scheduleNum 0 the loop never runs and the list is empty.
        for (int i = 0; i < rules.getScheduleNum() * 2; i++) {
            PunchRecord slot = new PunchRecord();
            // With scheduleNum 1 the seqs are 1 and 4. With scheduleNum 2 they are 1, 2, 3, 4. The
            // last out slot is seq 4 either way.
            slot.setSeq(rules.getScheduleNum() == 1 && i == 1 ? 4 : i + 1);
            slot.setDuty(i % 2 == 0 ? 1 : 2);
            slots.add(slot);
        }
        return slots;
    }

    /**
     * Puts each valid record in the place of its slot.
     */
    public static void fillSlots(AttendanceRules rules, List<PunchRecord> slots, List<PunchRecord> records) {
        for (PunchRecord record : records) {
            for (int i = 0; i < slots.size(); i++) {
                // A record lands in a slot by position (seq 2 goes to index 1) or by the slot's
                // own seq (seq 4 goes to index 1 of a single schedule). A later matching record
                // replaces an earlier one. Unpunched or invalid records change nothing.
                if (isPunched(record) && (record.getSeq() == i + 1 || record.getSeq() == slots.get(i).getSeq())) {
                    slots.set(i, record);
                }
            }
        }
    }

    /**
     * [0] the last punched slot (-1 for none), [1] the slot after it, the one to punch next.
     */
    public static int[] findSlot(AttendanceRules rules, List<PunchRecord> slots) {
        int last = -1;
        for (int i = 0; i < slots.size(); i++) {
            if (isPunched(slots.get(i))) {
                last = i;
            }
        }
        // Slots before the last punched one may still be unpunched. With none punched this gives
        // {-1, 0}. With all punched the second value equals slots.size(), which is past the end.
        return new int[]{last, last + 1};
    }

    /**
     * The first slot from the given one whose time it is now, or -1. It is time for an in slot up
     * to its clock time (after the slot before it), for an out slot from its clock time (before
     * the slot after it).
     */
    public static int findSequence(Context context, AttendanceRules rules, int slot) {
        List<String> times = rules.getClockinTimes();
        // Times beyond scheduleNum*2 are ignored. With no times the loop doesn't run and -1 is
        // returned.
        int count = times == null ? 0 : Math.min(times.size(), rules.getScheduleNum() * 2);
        int now = TimeUtils.minutesNow();
        // A negative slot, such as findSlot's "none" value, starts the search at 0.
        for (int i = Math.max(slot, 0); i < count; i++) {
            int time = TimeUtils.minutes(times.get(i));
            // For example, with times 09:00 and 18:00: at 08:30 (510 ≤ 540) slot 0 is due; at
            // 12:00 neither slot is due, giving -1; at 19:00 (1140 ≥ 1080, and it is the last
            // slot) slot 1 is due.
            boolean due = i % 2 == 0
                    ? now <= time && (i == 0 || now > TimeUtils.minutes(times.get(i - 1)))
                    : now >= time && (i == count - 1 || now < TimeUtils.minutes(times.get(i + 1)));
            // An unreadable time gives -1. Without this check it would always pass the out test
            // now >= time.
            if (time >= 0 && due) {
                return i;
            }
        }
        return -1;
    }

    private static boolean isPunched(PunchRecord record) {
        return record.getClockinDate() != 0 && record.getValid() == 1;
    }
}
