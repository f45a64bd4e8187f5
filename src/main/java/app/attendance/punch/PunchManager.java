/*
 * Drives one automatic attendance punch, from the gating checks to the upload and the result
 * event. startPunchFlow checks the punch window, the preferences and connectivity.
 * fetchPunchRecords then loads the current date's records, checkAttendanceRules picks a sequence
 * and direction, startPunch asks for a one-shot location, fetchWifiInfo asks the server whether
 * the Wi-Fi and position qualify, and uploadPunch sends the signed record, whose reply
 * handlePunchResponse turns into reminders and a notification. Each callback either continues to
 * the next step or calls finishPunch, which clears the static PunchHelper.isFetching and
 * isPunching flags that stop a second flow from starting. The instance fields lastLocation,
 * locationCount and retryCount carry state between the callbacks of one flow.
 */
package app.attendance.punch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.app.common.SignUtils;
import app.core.lib.network.ServiceFactory;
import app.main.common.network.request.ResponseParser;
import com.android.common.utils.NetworkUtils;
import com.app.mobile.attendance.PunchEvent;
import com.app.mobile.attendance.api.PunchApi;
import com.app.mobile.attendance.dept.store.DeptManager;
import com.app.mobile.attendance.remind.RemindInfoDao;
import com.app.mobile.attendance.remind.ReminderScheduler;
import com.app.mobile.util.CollectionUtils;
import d.g.i.f.e.ApiUrls;
import app.base.json.JsonProvider;
import app.base.util.StringUtils;
import com.baidu.location.BDLocation;
import com.elnoren.mobile.wifi.apiresponse.AttendanceRulesBean;
import com.elnoren.mobile.wifi.apiresponse.AttendanceRulesResponse;
import com.elnoren.mobile.wifi.apiresponse.PunchRecordResponse;
import com.elnoren.mobile.wifi.bean.ASQueryParams;
import com.elnoren.mobile.wifi.bean.AttendanceRules;
import com.elnoren.mobile.wifi.bean.PunchRecord;
import com.elnoren.mobile.wifi.bean.QuickPunchParams;
import com.elnoren.mobile.wifi.bean.RemindInfo;
import com.elnoren.mobile.wifi.bean.WiFiBean;
import com.elnoren.study.account.AccountManager;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 用来管理打卡操作
 */
@NBSInstrumented
public class PunchManager {

    // 应用的上下文
    public static Context appContext;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static PunchManager instance;

    // 设备信息
    public String[] deviceInfo;

    // 最近一次的定位信息
    public BDLocation lastLocation;

    // 定位回调次数
    public int locationCount;

    // 重试次数
    public int retryCount;



    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Stores the application context in the static field, which every later step and callback
     * reads. deviceInfo is read once here, and uploadPunch uses its elements 0, 1 and 2.
     */
    public PunchManager(Context context) {
        appContext = context.getApplicationContext();
        deviceInfo = PunchHelper.getDeviceInfo();
    }

    /**
     * Later calls get the same instance, and their contexts are ignored after the first call.
     */
    public static PunchManager getInstance(Context context) {
        if (instance == null) {
            instance = new PunchManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * A new ReminderScheduler is built for each call. shouldCleanOperation is true after a
     * successful upload and false from the seven-minute timeout check.
     */
    public static void scheduleReminder (boolean shouldCleanOperation) {
        ReminderScheduler scheduler = new ReminderScheduler();
        scheduler.schedule(appContext, shouldCleanOperation);
    }

    public void startPunchFlow() {
        // PunchReminder.init and the timeout check run on every call, even when no fetch follows
        // and no event is posted.
        PunchReminder.init(appContext);
        checkTimeout();
        boolean isPunchInAllow = PunchPrefs.isPunchInAllowed(appContext.getApplicationContext());
        boolean isPunchOutAllow = PunchPrefs.isPunchOutAllowed(appContext.getApplicationContext());

        // canFetch needs the punch window open, no fetch or punch already in progress, and at
        // least one of punch-in or punch-out allowed in preferences.
        boolean canFetch =
                PunchHelper.isPunchWindowOpen(appContext.getApplicationContext())
                        && !PunchHelper.isPunching
                        && !PunchHelper.isFetching
                        && (isPunchInAllow || isPunchOutAllow);
        // With smart punch on, a fetch also needs Wi-Fi or, failing that, GPS on with the location
        // in range; with neither, the call ends silently and the busy flags stay untouched. With
        // smart punch off, canFetch alone decides.
        if (PunchHelper.isSmartPunchEnabled() && canFetch) {
            if(PunchHelper.isWifiConnected(appContext.getApplicationContext())){
                fetchPunchRecords();
            } else {
                if (PunchHelper.isGpsEnabled(appContext.getApplicationContext())) {
                    if (PunchHelper.isLocationInRange(appContext)) {
                        fetchPunchRecords();
                    }
                }
            }
        } else {
            if (canFetch) {
                fetchPunchRecords();
            }
        }
    }

    /**
     * 开始打卡：有网络时请求定位，否则结束
     */
    private void startPunch(QuickPunchParams params) {
        // Reminder housekeeping runs first on each punch attempt that reaches this point.
        clearRemindersIfDue();
        // isPunching is set while isFetching is still true from fetchPunchRecords. Both stay set
        // until finishPunch clears them.
        PunchHelper.isPunching = true;
        // The start event is posted non-sticky, while the matching end event from finishPunch is
        // sticky.
        EventBus.getDefault().post(new PunchEvent(true, false));
        if (NetworkUtils.isNetworkConnected(appContext.getApplicationContext())) {
            requestLocation(params);
        } else {
            // With no network, location is skipped and the flow ends as a failure.
            finishPunch(false);
        }
    }
    /**
     * 超过6小时后重置提醒
     * */
    private void clearRemindersIfDue() {
        long currentTime = System.currentTimeMillis();
        long lastTime = PunchPrefs.getLastReminderTime(appContext);
        long interval = currentTime - lastTime;

        // The threshold is 6 × 3,600,000 = 21,600,000 ms. For example, a last reset at 08:00
        // checked at 14:01 gives 21,660,000 ms and triggers the reset.
        if (interval > 6 * 60 * 60 * 1000L) {
            List<RemindInfo> infos = RemindInfoDao.getInstance(appContext).query(AccountManager.getInstance().getAccount().getPuid());
            if (!CollectionUtils.isEmpty(infos)) {
                for (RemindInfo info : infos) {
                    // Only reminders with operation 3 and remind type 1 are set back to operation
                    // 0. Every other combination is left as it is.
                    if (info != null && info.getOperation() == 3 && info.getRemindType() == 1) {
                        info.setOperation(0);
                        RemindInfoDao.getInstance(appContext).update(info);
                    }
                }
            }
            // The time is saved only when the interval has passed, so the next reset comes at
            // least six hours later.
            PunchPrefs.saveReminderTime(appContext);
        }
    }
    /**
     * 查询考勤规则，决定是否开始打卡
     * */
    private void checkAttendanceRules(List<PunchRecord> punchRecordList) {
        // buildQueryParams throws NumberFormatException for a non-numeric puid. The signed string
        // keeps its keys in alphabetical order with the key appended, and enc carries the
        // signature into the query built next.
        ASQueryParams queryParams = buildQueryParams();
        String sortedParamsWithKey = "[datetime=" + queryParams.getDateTime() + "]" + "[deptId=" + queryParams.getDeptId() + "]" +
                "[sign=officeApp]" + "[uid=" + queryParams.getUid() + "]" + PunchHelper.getSignKey();
        String sign = SignUtils.sign(sortedParamsWithKey);
        queryParams.setEnc(sign);

        String postParams = ApiUrls.buildRulesQuery(queryParams);

        ServiceFactory.builder().parser(new ResponseParser<AttendanceRulesResponse>() {
            @Override
            public AttendanceRulesResponse parse(ResponseBody responseBody) throws IOException {
                Gson processor = JsonProvider.get();
                // string() reads the body once, and the shared Gson maps it to
                // AttendanceRulesResponse.
                String json = responseBody.string();
                return !(processor instanceof Gson) ? processor.fromJson(json, AttendanceRulesResponse.class)
                        : NBSGsonInstrumentation.fromJson(processor, json, AttendanceRulesResponse.class);
            }
        }).baseUrl("https://service.example").api(PunchApi.class).query(postParams).enqueue(new Callback<AttendanceRulesResponse>() {
            @Override
            public void onResponse(Call<AttendanceRulesResponse> call, Response<AttendanceRulesResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Permissions are read again when the response arrives, so a change made while
                    // the request was in flight takes effect.
                    boolean isPunchInAllow = PunchPrefs.isPunchInAllowed(getAppContext().getApplicationContext());
                    boolean isPunchOutAllow = PunchPrefs.isPunchOutAllowed(getAppContext().getApplicationContext());

                    QuickPunchParams params = new QuickPunchParams();
                    AttendanceRulesBean rulesBean = response.body().getData();
                    AttendanceRules rules = null;
                    if (rulesBean != null) {
                        rules = rulesBean.getAttendSchedule();
                    }
                    // Defaults to no rules. Only punchCountStatus 1 switches the flow to the
                    // rule-based path.
                    params.setHasAttendanceRules(false);

                    // 1. 检查考勤规则
                    if (rules != null && rules.getPunchCountStatus() == 1) {    // 存在考勤规则
                        params.setHasAttendanceRules(true);

                        // Slots are built from the rules, filled with the fetched records, and
                        // findSlot picks the current one. Only slotInfo[1] is read below, as the
                        // base for sequence numbers.
                        List<PunchRecord> slots = new ArrayList<>(AttendanceUtils.buildSlots(rules));
                        AttendanceUtils.fillSlots(rules, slots, punchRecordList);
                        int[] slotInfo = AttendanceUtils.findSlot(rules, slots);

                        // hasMatchingRecord checks the filled slots, not the raw record list. A
                        // valid record already at that slot ends the flow without a punch.
                        if (!hasMatchingRecord(rules, slotInfo, slots)) {
                            int seq = AttendanceUtils.findSequence(getAppContext(), rules, slotInfo[1]);
                            // A sequence is used only when findSequence agrees with slotInfo[1];
                            // -1 or a mismatch ends the flow. The next sequence is one past it:
                            // slotInfo[1] = 0 gives seq 1, which is odd, so a punch-in.
                            if (seq != -1 && slotInfo[1] == seq) {
                                seq = seq + 1;
                                // A single-shift schedule at slotInfo[1] = 1 sends seq 4 with
                                // punchCard false. The local seq is 2, which is still even, so the
                                // direction check below treats it as a punch-out.
                                if (rules.getScheduleNum() == 1 && slotInfo[1] == 1) {
                                    params.setPunchCard(false);
                                    params.setSeq(4);
                                } else {
                                    // Odd sequences punch in and even ones punch out.
                                    params.setPunchCard(seq % 2 == 0 ? false : true);
                                    params.setSeq(seq);
                                }
                                // The chosen direction must also be allowed in preferences. For
                                // example, seq 2 with punch-out disabled ends the flow.
                                if (seq % 2 != 0 && isPunchInAllow) {
                                    startPunch(params);
                                } else if (seq % 2 == 0 && isPunchOutAllow) {
                                    startPunch(params);
                                } else {
                                    finishPunch(false);
                                }
                            } else {
                                finishPunch(false);
                            }
                        } else {
                            finishPunch(false);
                        }
                    } else {    // 2. 没有有效的考勤规则
                        // Without rules, punch-in with seq 1 is tried first: it needs no valid
                        // duty-1 record, the punch-in time and permission. Punch-out with seq 4
                        // needs the same three conditions for duty 2. Only one branch runs per
                        // response.
                        if (!hasValidPunchIn(punchRecordList) && TimeUtils.isPunchInTime(getAppContext()) && isPunchInAllow) {
                            params.setPunchCard(true);
                            params.setSeq(1);
                            startPunch(params);
                        } else if (!hasValidPunchOut(punchRecordList) && TimeUtils.isPunchOutTime(getAppContext()) && isPunchOutAllow) {
                            params.setSeq(4);
                            params.setPunchCard(false);
                            startPunch(params);
                        } else {
                            finishPunch(false);
                        }
                    }
                } else {
                    finishPunch(false);
                }
            }

            @Override
            public void onFailure(Call<AttendanceRulesResponse> call, Throwable t) {
                finishPunch(false);
            }
        });
    }

    /**
     * 获取打卡记录
     * */
    private void fetchPunchRecords() {
        // Guards against overlap: a call made while a fetch or punch is running does nothing and
        // posts no event.
        if (!PunchHelper.isPunching && !PunchHelper.isFetching) {
            PunchHelper.isFetching = true;

            // The same clockinDate and datetime strings feed both the signature and the query
            // built below.
            String clockinDate = TimeUtils.formatDate(TimeUtils.now());
            String datetime = TimeUtils.formatDateTime(TimeUtils.now());
            // 参数的key按照字典排序
            String sortedParamsWithKey = "[clockinDate=" + clockinDate + "]" + "[datetime=" + datetime + "]" +
                    "[" + "deptId=" + DeptManager.getDeptId() + "]" + "[sign=officeApp]" +
                    "[uid=" + AccountManager.getInstance().getAccount().getPuid() + "]";
            // 将请求参数 + 秘钥 加密
            String enc = SignUtils.sign(sortedParamsWithKey + PunchHelper.getSignKey());

            // 将请求参数拼接成Query的形式
            String querys = ApiUrls.buildCheckInQuery(String.valueOf(DeptManager.getDeptId()),
                    AccountManager.getInstance().getAccount().getPuid(), clockinDate, datetime, enc);


            ServiceFactory.create("https://service.example")
                    .api(PunchApi.class)
                    .get(querys)
                    .enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            // Any successful non-null body continues, even if parsing yields no
                            // records. An empty list then reads as no punch-in or punch-out yet.
                            if (response.body() != null && response.isSuccessful()) {
                                boolean isPunchInAllow = PunchPrefs.isPunchInAllowed(getAppContext().getApplicationContext());
                                boolean isPunchOutAllow = PunchPrefs.isPunchOutAllowed(getAppContext().getApplicationContext());

                                List<PunchRecord> punchRecordList = parseRecords(response.body());
                                // Permissions are checked again after the fetch; with both off,
                                // the flow ends before the rules request.
                                if (!isPunchInAllow && !isPunchOutAllow) {
                                    finishPunch(false);
                                } else {
                                    checkAttendanceRules(punchRecordList);
                                }
                            } else {
                                finishPunch(false);
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            finishPunch(false);
                        }
                    });
        }
    }

    /**
     * 上报
     * */
    private void uploadPunch(QuickPunchParams params) {
        try {
            PunchRecord punchRecord = new PunchRecord();
            // 地址
            String address = PunchHelper.getAddress(lastLocation);
            // 经纬度
            String latLng = PunchHelper.getLatLng(lastLocation);

            // Duty 1 for punchCard true and 2 otherwise. hasValidPunchIn and hasValidPunchOut
            // test these same values.
            int punchCard = params.isPunchCard() ? 1 : 2;
            // wifi
            String wifiName = "";
            String wifiMac = "";
            // Wi-Fi name and MAC are filled only when fetchWifiInfo got result 1. For result 3,
            // both stay empty strings in the signature and in the record.
            if (params.isWifiPunch()) {
                WiFiBean wiFiBean = PunchHelper.getWifiBean(appContext.getApplicationContext());
                wifiName = PunchHelper.getWifiName(wiFiBean);
                wifiMac = PunchHelper.getWifiMac(wiFiBean);
            }

            // One timestamp serves inserttime, updatetime and clockinDate. Its formatted form is
            // both the datetime field and part of the signature, so the signed and sent values
            // match.
            long insertTime = TimeUtils.now();
            String formatDateTime = TimeUtils.formatDateTime(insertTime);
            // 鉴权加密
            String sign = SignUtils.sign(PunchHelper.buildPunchSign(address, params.getAutomic(), formatDateTime, String.valueOf(DeptManager.getDeptId()),
                    punchCard, params.getSeq(), deviceInfo[1] + "(" + deviceInfo[2] + ")", deviceInfo[0], latLng, AccountManager.getInstance().getAccount().getPuid(),
                    wifiMac, wifiName) + PunchHelper.getSignKey());

            punchRecord.setWifiName(wifiName);
            punchRecord.setWifiMac(wifiMac);
            punchRecord.setDuty(punchCard);
            punchRecord.setSeq(params.getSeq());
            punchRecord.setClockinAddress(address);
            punchRecord.setInserttime(insertTime);
            punchRecord.setAutomatic(params.getAutomic());
            punchRecord.setUpdatetime(insertTime);
            punchRecord.setDeptId(String.valueOf(DeptManager.getDeptId()));
            punchRecord.setUid(AccountManager.getInstance().getAccount().getPuid());
            punchRecord.setClockinDate(insertTime);
            punchRecord.setDatetime(formatDateTime);
            punchRecord.setClockinLngLat(latLng);
            if (deviceInfo != null && deviceInfo.length > 0) {
                punchRecord.setDevice(deviceInfo[1] + "(" + deviceInfo[2] + ")");
                punchRecord.setMsign(deviceInfo[0]);
            }
            String uploadParams = ApiUrls.buildUploadParams(punchRecord, sign);
            ServiceFactory.create("https://service.example")
                    .api(PunchApi.class).post(uploadParams)
                    .enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                // The sequence goes on to handlePunchResponse, which passes it to
                                // the notification. Any unsuccessful HTTP reply ends the flow.
                                handlePunchResponse(response.body(), params.getSeq());
                            }else{
                                finishPunch(false);
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            finishPunch(false);
                        }
                    });

        } catch (Exception e) {
            // Any exception while building or sending the upload ends the flow as a failure.
            finishPunch(false);
        }
    }

    /**
     * 打卡后处理
     * */
    private void handlePunchResponse(String rawResult, final int seq) {
        if (!StringUtils.isEmpty(rawResult)) {
            try {
                JSONObject object = NBSJSONObjectInstrumentation.init(rawResult);
                PunchRecord punchRecord = new PunchRecord();
                // When the reply has success true but no data, the clock-in time falls back to the
                // device's current time.
                long clockinDate = System.currentTimeMillis();
                if (object.getBoolean("success")) {
                    if (object.has("data")) {
                        // data and then punch are read as text with getString and parsed again. A
                        // missing clockinDate or id throws JSONException, which the catch below
                        // treats as a failed punch.
                        object = NBSJSONObjectInstrumentation.init(object.getString("data"));
                        object = NBSJSONObjectInstrumentation.init(object.getString("punch"));
                        clockinDate = object.getLong("clockinDate");
                        int id = object.getInt("id");
                        punchRecord.setClockinDate(clockinDate);
                        punchRecord.setId(id);
                    }

                    // The saved time is what checkTimeout later compares against its seven-minute
                    // limit.
                    PunchPrefs.saveLastPunchTime(appContext.getApplicationContext(), clockinDate);
                    Looper mainLooper = Looper.getMainLooper();
                    // Rescheduling reminders with shouldCleanOperation true, showing the
                    // notification for seq and posting the success event all run on the main
                    // thread, in that order.
                    new Handler(mainLooper).post(new Runnable() {
                        @Override
                        public void run() {
                            scheduleReminder(true);
                            PunchNotifier.showNotification(appContext, seq);
                            finishPunch(true);
                            retryCount = 0;
                        }
                    });
                } else {
                    finishPunch(false);
                    retryCount = 0;
                }
            } catch (Exception e) {
                finishPunch(false);
                retryCount = 0;
            }
        } else {
            finishPunch(false);
        }
    }

    /**
     * 完成打卡操作
     */
    private void finishPunch(boolean success) {
        // Resets both busy flags, the upload guard and the cached location for the next flow.
        PunchHelper.isPunching = false;
        PunchHelper.isFetching = false;
        retryCount = 0;
        lastLocation = null;
        // The sticky end event is always posted on the main thread: directly when already there,
        // otherwise through a Handler. Because it is sticky, subscribers that register later still
        // receive the last result.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            EventBus.getDefault().postSticky(new PunchEvent(false, success));
        } else {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().postSticky(new PunchEvent(false, success));
                }
            });
        }
    }

    /**
     * 获取参数
     */
    private ASQueryParams buildQueryParams() {
        ASQueryParams queryParams = new ASQueryParams();
        // Uses a fresh datetime from the system clock. Integer.parseInt throws
        // NumberFormatException when puid is not a decimal integer.
        String datetime = TimeUtils.formatDateTime(System.currentTimeMillis());
        queryParams.setDateTime(datetime);
        queryParams.setDeptId(DeptManager.getDeptId());
        String uid = AccountManager.getInstance().getAccount().getPuid();
        queryParams.setUid(Integer.parseInt(uid));
        return queryParams;
    }
    /**
     * 解析json
     * */
    private int parseResultCode(String rawResult) {
        // Returns -1 for an empty body, for success false or for unparsable JSON; otherwise it
        // returns the integer result inside data. A JSON error also ends the flow here.
        if (StringUtils.isEmpty(rawResult)) {
            return -1;
        }
        int result = -1;
        try {
            JSONObject object = NBSJSONObjectInstrumentation.init(rawResult);
            boolean success = object.getBoolean("success");
            if (success) {
                String data = object.getString("data");
                object = NBSJSONObjectInstrumentation.init(data);
                result = object.getInt("result");
            }
        } catch (JSONException e) {
            finishPunch(false);
        }
        return result;
    }

    private List<PunchRecord> parseRecords(String rawResult) {
        // Always returns a new list, which is empty for an empty body, success false or an empty
        // clockinList. Any parse exception ends the flow and still returns the empty list.
        List<PunchRecord> list = new ArrayList<>();
        if (StringUtils.isEmpty(rawResult)) {
            return list;
        }
        try {
            Gson processor = JsonProvider.get();
            PunchRecordResponse recordResponse = !(processor instanceof Gson)
                    ? processor.fromJson(rawResult, PunchRecordResponse.class)
                    : NBSGsonInstrumentation.fromJson(processor, rawResult, PunchRecordResponse.class);
            if (recordResponse != null && recordResponse.isSuccess()) {
                List<PunchRecord> data = recordResponse.getData().getClockinList();
                if (!CollectionUtils.isEmpty(data)) {
                    list.addAll(data);
                }
            }
        } catch (Exception e) {
            finishPunch(false);
        }
        return list;
    }
    /**
     * 检验是否已经打卡
     * */
    private boolean hasMatchingRecord(AttendanceRules rules, int[] slotInfo, List<PunchRecord> punchRecords) {
        // For scheduleNum 1, a valid, dated record matches at seq slotInfo[1] + 1 or at seq 4. For
        // scheduleNum 2, it matches only at slotInfo[1] + 1, and any other scheduleNum never
        // matches. For example, slotInfo[1] = 1 on a single shift matches seq 2 or 4.
        if (!CollectionUtils.isEmpty(punchRecords)) {
            for (int i = 0; i < punchRecords.size(); i++) {
                PunchRecord record = punchRecords.get(i);
                if (rules.getScheduleNum() == 1 && record.getClockinDate() != 0 && record.getValid() == 1) {
                    if (record.getSeq() == (slotInfo[1] + 1) || record.getSeq() == 4) {
                        return true;
                    }
                } else {
                    if (rules.getScheduleNum() == 2 && record.getClockinDate() != 0
                            && record.getValid() == 1 && (record.getSeq() == (slotInfo[1] + 1))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     *      校验是否有有效的打卡记录（duty == 1）
     */
    private boolean hasValidPunchIn(List<PunchRecord> punchRecordList) {
        // A record counts only with a non-zero clockinDate and valid 1. An empty list gives false,
        // which lets the punch-in branch go ahead.
        if (!CollectionUtils.isEmpty(punchRecordList)) {
            for (PunchRecord record : punchRecordList) {
                if (record.getClockinDate() != 0 && record.getDuty() == 1 && record.getValid() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     *      校验是否有有效的打卡记录（duty == 2）
     */
    private boolean hasValidPunchOut(List<PunchRecord> punchRecordList) {
        // Uses the same checks as the punch-in test but for duty 2, the value uploadPunch writes
        // when punchCard is false.
        if (!CollectionUtils.isEmpty(punchRecordList)) {
            for (PunchRecord record : punchRecordList) {
                if (record.getClockinDate() != 0 && record.getDuty() == 2 && record.getValid() == 1) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Called as each flow asks for a location, so that its first fix starts the Wi-Fi check.
     */
    public void resetLocationCount() {
        locationCount = 0;
    }

    /**
     * 检查打卡超时
     * */
    private void checkTimeout() {
        long lastPunchTime = PunchPrefs.getLastPunchTime(appContext);
        long timeDifference = System.currentTimeMillis() - lastPunchTime;
        // 距上次打卡超过7分钟时重新安排提醒
        if (timeDifference > 7 * 60 * 1000) {
            scheduleReminder(false);
        }
    }

    private void fetchWifiInfo(final QuickPunchParams params) {
        try {
            String datetime = TimeUtils.formatDateTime(TimeUtils.now());
            String deptId = String.valueOf(DeptManager.getDeptId());
            // The keys are in alphabetical order, like the other signed strings here. wifiMac and
            // latLng come from the first location fix.
            String sortedParamsWithKey = "[datetime=" + datetime + "]" +
                    "[deptId=" + deptId + "]" +
                    "[latLng=" + params.getLatLng() + "]" +
                    "[sign=officeApp]" +
                    "[wifiMac=" + params.getWifiMac() + "]";
            String enc = SignUtils.sign(sortedParamsWithKey + PunchHelper.getSignKey());

            String queryParams = ApiUrls.buildWifiQuery(deptId, params.getWifiMac(), params.getLatLng(), datetime, enc);
            ServiceFactory.create("https://service.example").api(PunchApi.class).fetch(queryParams).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        int result = parseResultCode(response.body());
                        // Results 1 and 3 both proceed to upload, and only result 1 marks a Wi-Fi
                        // punch. retryCount allows one upload per flow: finishPunch resets it to 0.
                        if ((result == 1 || result == 3) && retryCount == 0) {
                            retryCount++;
                            params.setWifiPunch(result == 1);
                            // 上报
                            uploadPunch(params);
                        } else {
                            // Any other result, including -1 from a failed parse, or a second
                            // result within the same flow, ends the flow.
                            retryCount = 0;
                            finishPunch(false);
                        }
                    } else {
                        finishPunch(false);
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    finishPunch(false);
                }
            });

        } catch (Exception e) {
            finishPunch(false);
        }
    }

    private void requestLocation(QuickPunchParams params) {
        resetLocationCount();
        // 请求定位
        LocationHelper.getInstance(appContext.getApplicationContext()).addListener(new LocationHelper.Listener() {
            @Override
            public boolean isOneShot() {
                return true;
            }

            @Override
            public void onLocation(BDLocation location) {
                lastLocation = location;
                locationCount++;
                // Only the first fix continues the flow. Any further delivery to this listener
                // ends the flow as a failure.
                if (locationCount == 1) {
                    // The Wi-Fi MAC is read from the current connection at the moment of the fix.
                    params.setWifiMac(PunchHelper.getWifiBean(getAppContext().getApplicationContext()).getWifiMacAddress());
                    params.setLatLng(PunchHelper.getLatLng(lastLocation));
                    fetchWifiInfo(params);
                } else {
                    finishPunch(false);
                }
            }

            @Override
            public void onError(BDLocation errorLocation) {
                // An error clears the stored fix and the counter before ending the flow.
                lastLocation = null;
                locationCount = 0;
                finishPunch(false);
            }
        });
        // The listener is added before start, so the first fix already has a receiver.
        LocationHelper.getInstance(appContext.getApplicationContext()).start();
    }
}
