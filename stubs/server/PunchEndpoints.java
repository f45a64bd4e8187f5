// Stand-in server: the attendance endpoints of the quick punch (app.attendance.punch.PunchManager).
// Keeps the punches it is sent and the rules of each department under "attendanceRules" (deptId,
// scheduleNum, clockinTimes "HH:mm,HH:mm,…"), seeded for department 0, the one of a user who has
// chosen none (as the start's user); rules kept later take their place. The office (its Wi-Fi and
// its place) is seeded below.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class PunchEndpoints {
    static final List<String> OFFICE_WIFI_MACS = Arrays.asList("5c:63:bf:10:20:30");
    static final double OFFICE_LAT = 30.2741;
    static final double OFFICE_LNG = 120.1551;
    static final double OFFICE_RANGE_METRES = 500;

    static void register(final StandInServer server) {
        Map<String, String> seed = new LinkedHashMap<>();
        seed.put("deptId", "0");
        seed.put("scheduleNum", "1");
        seed.put("clockinTimes", "09:00,18:00");
        server.keep("attendanceRules", seed);
        // GET ?clockinDate=yyyy-MM-dd&uid=: the user's punches of that day
        server.route("/attendance/clockin/list", request -> {
            JSONArray list = new JSONArray();
            for (Map<String, String> punch : server.records("punch")) {
                if (punch.get("uid").equals(request.param("uid"))
                        && punch.get("datetime").startsWith(request.param("clockinDate"))) {
                    list.put(new JSONObject().put("id", Integer.parseInt(punch.get("id")))
                            .put("clockinDate", Long.parseLong(punch.get("clockinDate"))).put("valid", 1)
                            .put("seq", Integer.parseInt(punch.get("seq"))).put("duty", Integer.parseInt(punch.get("duty"))));
                }
            }
            return StandInServer.Response.json(new JSONObject().put("success", true)
                    .put("data", new JSONObject().put("clockinList", list)).toString());
        });
        // GET ?deptId=: the department's rules, the last kept; none kept, no attendSchedule
        server.route("/attendance/schedule/query", request -> {
            JSONObject data = new JSONObject();
            for (Map<String, String> rules : server.records("attendanceRules")) {
                if (rules.get("deptId").equals(request.param("deptId"))) {
                    data.put("attendSchedule", new JSONObject().put("punchCountStatus", 1)
                            .put("scheduleNum", Integer.parseInt(rules.get("scheduleNum")))
                            .put("clockinTimes", new JSONArray(Arrays.asList(rules.get("clockinTimes").split(",")))));
                }
            }
            return StandInServer.Response.json(new JSONObject().put("data", data).toString());
        });
        // GET ?wifiMac=&latLng=lat,lng: result 1 for the office's Wi-Fi, 3 for a place near the office, else 0
        server.route("/attendance/wifi/check", request -> {
            int result = OFFICE_WIFI_MACS.contains(request.param("wifiMac")) ? 1 : nearOffice(request.param("latLng")) ? 3 : 0;
            return StandInServer.Response.json(new JSONObject().put("success", true)
                    .put("data", new JSONObject().put("result", result)).toString());
        });
        // POST form of the punch record: kept, answered with its id
        server.route("/attendance/clockin/submit", request -> {
            Map<String, String> punch = new LinkedHashMap<>(request.form);
            punch.put("id", String.valueOf(server.records("punch").size() + 1));
            server.keep("punch", punch);
            return StandInServer.Response.json(new JSONObject().put("success", true).put("data", new JSONObject()
                    .put("punch", new JSONObject().put("clockinDate", Long.parseLong(punch.get("clockinDate")))
                            .put("id", Integer.parseInt(punch.get("id"))))).toString());
        });
    }

    private static boolean nearOffice(String latLng) {
        String[] parts = latLng == null ? new String[0] : latLng.split(",");
        if (parts.length != 2) {
            return false;
        }
        double lat1 = Math.toRadians(Double.parseDouble(parts[0]));
        double lat2 = Math.toRadians(OFFICE_LAT);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(OFFICE_LNG - Double.parseDouble(parts[1]));
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a)) <= OFFICE_RANGE_METRES;
    }
}
