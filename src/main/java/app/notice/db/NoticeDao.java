/*
 * Stores and queries NoticeInfo records in the SQLite table list_noticeinfo. Every read, write,
 * count and delete is scoped to the puid of the account that AccountManager reports at call time.
 * Writes go through toContentValues and reads come back through the shared mapper, and both use
 * the same column names, so a column added to one has to be added to the other. A record is keyed
 * by the triple id, puid and sendTag, and saveNotice uses that key to choose between update and
 * insert. Most list methods build their result from two queries: every pinned row (top 1) first,
 * then a page of at most 20 unpinned rows in descending id order, with lastId moving the page
 * window toward smaller ids.
 */
package app.notice.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.bean.Folders;
import com.elnoren.study.account.AccountManager;

import app.base.BaseDao;
import core.db.CursorRowMapper;
import core.db.RowMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends BaseDao, whose exist, get and query helpers turn the cursors built here into a boolean,
 * a single NoticeInfo or a list of them. One shared instance is normally reached through
 * getInstance.
 */
public class NoticeDao extends BaseDao {
    /**
     * Holds the shared DAO created by the first getInstance call; it stays null until then.
     */
    public static NoticeDao instance;
    /**
     * Turns one cursor row into a NoticeInfo by looking up each column under the name
     * toContentValues wrote it with. It reads back every written column except puid, which is only
     * ever used as a filter. The text-encoded fields such as toNames, receiverArray, tocc, imgs,
     * reply and issuingArray are handed to their setters as raw strings.
     */
    public static final RowMapper<NoticeInfo> mapper = new CursorRowMapper<NoticeInfo>() {
        @Override
        public NoticeInfo mapRow(Cursor c) throws SQLiteException {
            // A new object is built for every row, so each entry of a returned list is a separate
            // instance.
            NoticeInfo info = new NoticeInfo();
            info.setId(getInt(c, "id"));
            info.setLogo(getString(c, "logo"));
            info.setTitle(getString(c, "title"));
            info.setContent(getString(c, "content"));
            info.setCreaterPuid(getInt(c, "createrPuid"));
            info.setInsertTime(getLong(c, "insertTime"));
            info.setCreaterName(getString(c, "createrName"));
            info.setToNameStr(getString(c, "toNames"));
            info.setSourceType(getInt(c, "sourceType"));
            info.setTag(getString(c, "tag"));
            info.setIdCode(getString(c, "idCode"));
            info.setSend_sign(getInt(c, "send_sign"));
            info.setTop(getInt(c, "top"));
            info.setCount_all(getInt(c, "count_all"));
            info.setCount_read(getInt(c, "count_read"));
            info.setIsread(getInt(c, "isread"));
            info.setReadStatus(getInt(c, "readStatus"));
            info.setFolderId(getInt(c, "folderId"));
            info.setLetterMode(getString(c, "letterMode"));
            info.setAllowComments(getInt(c, "allowComments"));
            info.setReceiverArrayStr(getString(c, "receiverArray"));
            info.setToccStr(getString(c, "tocc"));
            info.setEditorId(getString(c, "editor_data_id"));
            info.setIsRtf(getInt(c, "is_rtf"));
            info.setRtf_content(getString(c, "rtf_content"));
            info.setExtendParamStr(getString(c, "extend_param"));
            info.setImgStr(getString(c, "imgs"));
            info.setAttachment(getString(c, "attachment"));
            info.setReplyStr(getString(c, "reply"));
            info.setIssuingDeptId(getString(c, "issuing_dept_id"));
            info.setSourceUrl(getString(c, "sourceUrl"));
            info.setIsProcess(getInt(c, "isProcess"));
            info.setStatus(getInt(c, "status"));
            info.setIssuingArrayStr(getString(c, "issuingArray"));
            info.setSendTag(getInt(c, "sendTag"));
            return info;
        }
    };

    /**
     * Public, so callers can also build their own instances; getInstance is the path that shares
     * one.
     */
    public NoticeDao(Context context) {
        super(context);
    }

    /**
     * Synchronized so that two threads making the first call at once cannot each create an
     * instance. Only the application context is kept, so the cached DAO does not hold on to an
     * Activity or other short-lived context passed in. The context given on later calls is ignored
     * once the instance exists.
     */
    public static synchronized NoticeDao getInstance(Context context) {
        if (instance == null) {
            instance = new NoticeDao(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Builds the row written by insertNotice and updateNotice. puid comes from the account signed
     * in at call time, not from data, so a notice saved after an account switch is filed under the
     * new account. Every other column copies a NoticeInfo getter under the same name the mapper
     * reads back.
     */
    private ContentValues toContentValues(NoticeInfo data) {
        ContentValues values = new ContentValues();
        values.put("puid", AccountManager.getInstance().getAccount().getPuid());
        values.put("id", data.getId());
        values.put("logo", data.getLogo());
        values.put("title", data.getTitle());
        values.put("content", data.getContent());
        values.put("createrPuid", data.getCreaterPuid());
        values.put("insertTime", data.getInsertTime());
        values.put("createrName", data.getCreaterName());
        values.put("toNames", data.getToNameStr());
        values.put("sourceType", data.getSourceType());
        values.put("tag", data.getTag());
        values.put("idCode", data.getIdCode());
        values.put("send_sign", data.getSend_sign());
        values.put("top", data.getTop());
        values.put("count_all", data.getCount_all());
        values.put("count_read", data.getCount_read());
        values.put("isread", data.getIsread());
        values.put("readStatus", data.getReadStatus());
        values.put("folderId", data.getFolderId());
        values.put("letterMode", data.getLetterMode());
        values.put("allowComments", data.getAllowComments());
        values.put("receiverArray", data.getReceiverArrayStr());
        values.put("tocc", data.getToccStr());
        values.put("editor_data_id", data.getEditorId());
        values.put("is_rtf", data.getIsRtf());
        values.put("rtf_content", data.getRtf_content());
        values.put("extend_param", data.getExtendParamStr());
        values.put("imgs", data.getImgStr());
        values.put("attachment", data.getAttachment());
        values.put("reply", data.getReplyStr());
        values.put("issuing_dept_id", data.getIssuingDeptId());
        values.put("sourceUrl", data.getSourceUrl());
        values.put("isProcess", data.getIsProcess());
        values.put("status", data.getStatus());
        values.put("issuingArray", data.getIssuingArrayStr());
        values.put("sendTag", data.getSendTag());
        return values;
    }

    /**
     * Uses the same three-part key as updateNotice, deleteNotice and findNotice: id, current puid
     * and sendTag. One account can therefore hold the same id twice, once for each sendTag value.
     * Numbers become strings through + "" because selection arguments are passed as a String
     * array.
     */
    public boolean existsNotice(NoticeInfo data) {
        SQLiteDatabase db = DbManager.getReadableDatabase();
        String puid = AccountManager.getInstance().getAccount().getPuid();
        // Argument order must follow the placeholders: id first, then puid, then sendTag.
        String[] selectArgs = new String[]{data.getId() + "", puid,data.getSendTag() + ""};
        Cursor cursor = db.query("list_noticeinfo", null, "id =? and puid =? and sendTag =? ",
                selectArgs, null, null, null);
        return exist(cursor);
    }

    /**
     * Inserts without looking for an existing row with the same key; saveNotice is the method that
     * checks first.
     */
    public boolean insertNotice(NoticeInfo data) {
        SQLiteDatabase db = DbManager.getWritableDatabase();
        ContentValues values = toContentValues(data);
        long rowId = db.insert("list_noticeinfo", null, values);
        // SQLiteDatabase.insert returns -1 when the insert fails, so any positive row id counts as
        // success.
        return rowId > 0 ? true : false;
    }

    /**
     * Rewrites every column from data, including id, puid and sendTag themselves, so the row keeps
     * its key because data carries the same id and sendTag used in the where clause. Returns false
     * when no row matched the key.
     */
    public boolean updateNotice(NoticeInfo data) {
        SQLiteDatabase db = DbManager.getWritableDatabase();
        ContentValues values = toContentValues(data);
        String puid = AccountManager.getInstance().getAccount().getPuid();
        String[] whereArgs = new String[]{data.getId() + "", puid,data.getSendTag() + ""};
        int rows = db.update("list_noticeinfo", values, "id =? and puid =? and sendTag =? ",
                whereArgs);
        return rows > 0;
    }

    /**
     * Removes the row matching the key of data under the current account. Returns true in every
     * case, including when no row matched.
     */
    public boolean deleteNotice(NoticeInfo data) {
        SQLiteDatabase db = DbManager.getWritableDatabase();
        String puid = AccountManager.getInstance().getAccount().getPuid();
        String[] whereArgs = new String[]{data.getId() + "", puid,data.getSendTag() + ""};
        db.delete("list_noticeinfo", "id =? and puid =? and sendTag =? ", whereArgs);
        return true;
    }

    /**
     * Only the key fields of data are used; its other fields are not compared against the stored
     * row. The query is the same one getNotice builds from bare values.
     */
    public NoticeInfo findNotice(NoticeInfo data) {
        SQLiteDatabase db = DbManager.getReadableDatabase();
        String puid = AccountManager.getInstance().getAccount().getPuid();
        String[] selectArgs = new String[]{data.getId() + "", puid,data.getSendTag() + ""};
        Cursor cursor = db.query("list_noticeinfo", null, "id =? and puid =? and sendTag =?",
                selectArgs, null, null, null);
        return get(cursor, mapper);
    }

    /**
     * Same lookup as findNotice, taking the id and sendTag directly instead of from a NoticeInfo.
     */
    public NoticeInfo getNotice(int id, int sendTag) {
        SQLiteDatabase db = DbManager.getReadableDatabase();
        String puid = AccountManager.getInstance().getAccount().getPuid();
        String[] selectArgs = new String[]{id + "", puid, sendTag + ""};
        Cursor cursor = db.query("list_noticeinfo", null, "id =? and puid =? and sendTag =?",
                selectArgs, null, null, null);
        return get(cursor, mapper);
    }

    /**
     * Removes only the row with this id and sendTag for the current account; a row with the same
     * id and the other sendTag value stays. Returns true in every case.
     */
    public boolean deleteByIdAndTag(int id, int sendTag) {
        SQLiteDatabase db = DbManager.getWritableDatabase();
        String puid = AccountManager.getInstance().getAccount().getPuid();
        String[] whereArgs = new String[]{id + "", puid,sendTag + ""};
        db.delete("list_noticeinfo", "id =? and puid =? and sendTag =? ", whereArgs);
        return true;
    }

    /**
     * Upsert by the id, puid and sendTag key: existsNotice decides, then updateNotice or
     * insertNotice writes. Null input returns false without touching the database. Example: data
     * with id 7 and sendTag 0 already stored for the current puid is updated in place, while the
     * same id with sendTag 1 is inserted as a second row.
     */
    public boolean saveNotice(NoticeInfo data) {
        if (null == data) {
            return false;
        }
        if (existsNotice(data)) {
            return updateNotice(data);
        } else {
            return insertNotice(data);
        }
    }

    /**
     * Saves each element in list order through saveNotice and ignores each per-item result, so
     * true only means the list was non-empty, not that every row was written. Null elements inside
     * the list are passed over, because saveNotice returns false for them. A null or empty list
     * returns false.
     */
    public boolean saveAll(List<NoticeInfo> datas) {
        if (null == datas || datas.isEmpty()) {
            return false;
        }
        for (NoticeInfo data : datas) {
            saveNotice(data);
        }
        return true;
    }

    /**
     * Every sendTag 1 row of the current account, newest id first, with no pinned-first split and
     * no page limit.
     */
    public List<NoticeInfo> getSentNotices() {
        SQLiteDatabase db = DbManager.getReadableDatabase();
        String[] selectionArgs = new String[]{1+"", AccountManager.getInstance().getAccount().getPuid()};
        Cursor cursor = db.query("list_noticeinfo", null, "sendTag =? and puid =?", selectionArgs, null, null, "id desc ");
        return query(cursor, mapper);
    }

    /**
     * Clears every sendTag 1 row of the current account; sendTag 0 rows and rows of other accounts
     * stay. Returns true in every case.
     */
    public boolean deleteSentNotices() {
        SQLiteDatabase db = DbManager.getWritableDatabase();
        String puid = AccountManager.getInstance().getAccount().getPuid();
        String[] whereArgs = new String[]{1+"", puid};
        db.delete("list_noticeinfo", "sendTag =? and puid =?", whereArgs);
        return true;
    }

    /**
     * Counterpart of getSentNotices for sendTag 0: the whole list, newest id first, unpaged.
     */
    public List<NoticeInfo> getReceivedNotices() {
        SQLiteDatabase db = DbManager.getReadableDatabase();
        String[] selectionArgs = new String[]{0+"", AccountManager.getInstance().getAccount().getPuid()};
        Cursor cursor = db.query("list_noticeinfo", null, "sendTag =? and puid =?", selectionArgs, null, null, "id desc ");
        return query(cursor, mapper);
    }

    /**
     * Clears every sendTag 0 row of the current account and returns true in every case.
     */
    public boolean deleteReceivedNotices() {
        SQLiteDatabase db = DbManager.getWritableDatabase();
        String[] whereArgs = new String[]{0+"", AccountManager.getInstance().getAccount().getPuid()};
        db.delete("list_noticeinfo", "sendTag =? and puid =?", whereArgs);
        return true;
    }

    /**
     * Removes every row of the current account regardless of sendTag, folder or type, leaving rows
     * saved under other puid values.
     */
    public boolean deleteAllNotices() {
        SQLiteDatabase db = DbManager.getWritableDatabase();
        String puid = AccountManager.getInstance().getAccount().getPuid();
        String[] whereArgs = new String[]{puid};
        db.delete("list_noticeinfo", "puid =?", whereArgs);
        return true;
    }

    /**
     * Deletes every row of the current account in the given folder, whatever its sendTag. Returns
     * true in every case.
     */
    public boolean deleteByFolder(String folderId) {
        SQLiteDatabase db = DbManager.getWritableDatabase();
        String[] whereArgs = new String[]{folderId, AccountManager.getInstance().getAccount().getPuid()};
        db.delete("list_noticeinfo", "folderId =? and puid =?", whereArgs);
        return true;
    }

    /**
     * The whole folder across both sendTag values, newest id first, without the pinned-first split
     * or paging that getFolderNotices uses.
     */
    public List<NoticeInfo> getNoticesByFolder(String folderId) {
        SQLiteDatabase db = DbManager.getReadableDatabase();
        String[] selectionArgs = new String[]{folderId, AccountManager.getInstance().getAccount().getPuid()};
        Cursor cursor = db.query("list_noticeinfo", null, "folderId =? and puid =?", selectionArgs, null, null, "id desc ");
        return query(cursor, mapper);
    }

    /**
     * 置顶的消息(top为1)在前, 非置顶的消息分页获取
     *
     * @param lastId
     * @return
     */
    public List<NoticeInfo> getTopNotices(String lastId) {
        // Paging protocol shared by the list methods below. With a null or empty lastId the first
        // page is every pinned sendTag 0 row followed by the 20 largest-id unpinned ones. With a
        // lastId, only the next 20 unpinned rows below that id come back, so pinned rows appear
        // only on the first page. Example: unpinned ids 100 down to 1 give 100 to 81 on the first
        // call; passing "81" gives 80 to 61; a page shorter than 20 means the end was reached.
        SQLiteDatabase db = DbManager.getReadableDatabase();
        String puid = AccountManager.getInstance().getAccount().getPuid();
        List<NoticeInfo> list = new ArrayList<>();
        Cursor cursor1;
        // TextUtils.isEmpty is true for both null and "", so either one starts from the first
        // page.
        if (TextUtils.isEmpty(lastId)) {
            String[] selectionArgs1 = new String[]{0 + "", 1 + "", puid};//置顶的消息在前
            // The pinned query has no limit, so a first page can hold more than 20 rows when many
            // notices are pinned.
            Cursor cursor = db.query("list_noticeinfo", null, "sendTag =? and top =? and puid =?", selectionArgs1, null, null, "id desc ");
            List<NoticeInfo> topList = query(cursor, mapper);
            list.addAll(topList);
            // The same array variable is reused for the unpinned query; only the top slot changes
            // from 1 to 0.
            selectionArgs1 = new String[]{0 + "", 0 + "", puid};
            // "0,20" is SQLite's offset,count form: skip none, take 20. The offset stays 0 on
            // every page because the id bound, not the offset, moves the window forward.
            cursor1 = db.query("list_noticeinfo", null, "sendTag =? and top =? and puid =?", selectionArgs1, null, null, "id desc ", "0,20");
        } else {
            String[] selectionArgs1 = new String[]{0 + "", 0 + "", puid, lastId};//取更早且非置顶的消息
            // lastId should be the smallest id among the unpinned rows already shown; passing the
            // id of a pinned row instead would skip or repeat unpinned rows between the two ids.
            cursor1 = db.query("list_noticeinfo", null, "sendTag =? and top =? and puid =? and id <?", selectionArgs1, null, null, "id desc ", "0,20");
        }
        // Both branches assign cursor1, so the unpinned page is always appended after any pinned
        // rows.
        List<NoticeInfo> morelist = query(cursor1, mapper);
        list.addAll(morelist);
        return list;
    }

    /**
     * sourceType 为 4000/4001/4002 的消息列表
     * @param lastId
     * @return
     */
    public List<NoticeInfo> getImportantNotices(String lastId) {
        // Same paging protocol as getTopNotices, but it filters on sourceType 4000, 4001 or 4002
        // instead of sendTag, so rows of both sendTag values are included. The three type values
        // are written into the SQL text, so only top, puid and lastId are bound, in that order.
        SQLiteDatabase db = DbManager.getReadableDatabase();
        String puid = AccountManager.getInstance().getAccount().getPuid();
        List<NoticeInfo> list = new ArrayList<>();
        Cursor cursor1;
        if (TextUtils.isEmpty(lastId)) {
            String[] selectionArgs1 = new String[]{1 + "", puid};//置顶的消息在前
            // The parentheses keep the or-list apart from the neighbouring and conditions. Without
            // them the clause would parse as (top and 4000) or 4001 or (4002 and puid), so every
            // 4001 row of any account and any top value would match.
            Cursor cursor = db.query("list_noticeinfo", null, "top =? and (sourceType = 4000 or " +
                    "sourceType = 4001 or sourceType = 4002) and puid =?", selectionArgs1, null, null, "id desc ");
            List<NoticeInfo> topList = query(cursor, mapper);
            list.addAll(topList);
            // Only the top slot changes, from 1 to 0, for the limited unpinned query.
            selectionArgs1 = new String[]{0 + "", puid};
            cursor1 = db.query("list_noticeinfo", null, "top =? and (sourceType = 4000 or " +
                    "sourceType = 4001 or sourceType = 4002) and puid =?", selectionArgs1, null, null, "id desc ", "0,20");
        } else {
            // No pinned query runs here, so pinned rows seen on the first page are not returned
            // again.
            String[] selectionArgs1 = new String[]{0 + "", puid, lastId};//取更早且非置顶的消息
            cursor1 = db.query("list_noticeinfo", null, "top =? and (sourceType = 4000 or " +
                    "sourceType = 4001 or sourceType = 4002) and puid =? and id <?", selectionArgs1, null, null, "id desc ", "0,20");
        }
        List<NoticeInfo> morelist = query(cursor1, mapper);
        list.addAll(morelist);
        return list;
    }


    /**
     * 按 sourceType 查询消息
     * @param sourceType
     * @param lastId
     * @return
     */
    public List<NoticeInfo> getNoticesByType(String lastId, int sourceType) {
        // One sourceType across both sendTag values, using the pinned-then-paged protocol of
        // getTopNotices. The int type becomes a text argument through + "".
        SQLiteDatabase db = DbManager.getReadableDatabase();
        String puid = AccountManager.getInstance().getAccount().getPuid();
        List<NoticeInfo> list = new ArrayList<>();
        Cursor cursor1;
        if (TextUtils.isEmpty(lastId)) {
            // Argument order is sourceType, top, puid, matching the placeholders in the clause
            // below.
            String[] selectionArgs1 = new String[]{sourceType + "", 1 + "", puid};//置顶的消息在前
            Cursor cursor = db.query("list_noticeinfo", null, "sourceType =? and top =? and puid =?", selectionArgs1, null, null, "id desc ");
            List<NoticeInfo> topList = query(cursor, mapper);
            list.addAll(topList);
            selectionArgs1 = new String[]{sourceType + "", 0 + "", puid};
            cursor1 = db.query("list_noticeinfo", null, "sourceType =? and top =? and puid =?", selectionArgs1, null, null, "id desc ", "0,20");
        } else {
            // The extra lastId argument goes last because id <? is the last placeholder.
            String[] selectionArgs1 = new String[]{sourceType + "", 0 + "", puid, lastId};//取更早且非置顶的消息
            cursor1 = db.query("list_noticeinfo", null, "sourceType =? and top =? and puid =? and id <?", selectionArgs1, null, null, "id desc ", "0,20");
        }
        List<NoticeInfo> morelist = query(cursor1, mapper);
        list.addAll(morelist);
        return list;
    }

    /**
     * sendTag 为 0 时按 sourceType 查询消息
     * @param lastId
     * @param sourceType
     * @return
     */
    public List<NoticeInfo> getReceivedNoticesByType(String lastId, int sourceType) {
        // Adds a fixed sendTag 0 condition to getNoticesByType. Each argument array lists sendTag,
        // sourceType, top, puid and then lastId, in placeholder order.
        SQLiteDatabase db = DbManager.getReadableDatabase();
        String puid = AccountManager.getInstance().getAccount().getPuid();
        List<NoticeInfo> list = new ArrayList<>();
        Cursor cursor1;
        if (TextUtils.isEmpty(lastId)) {
            String[] selectionArgs1 = new String[]{0+"", sourceType + "", 1 + "", puid};//置顶的消息在前
            Cursor cursor = db.query("list_noticeinfo", null, "sendTag =? and sourceType =? and top =? and puid =?", selectionArgs1, null, null, "id desc ");
            List<NoticeInfo> topList = query(cursor, mapper);
            list.addAll(topList);
            selectionArgs1 = new String[]{0+"", sourceType + "", 0 + "", puid};
            cursor1 = db.query("list_noticeinfo", null, "sendTag =? and sourceType =? and top =? and puid =?", selectionArgs1, null, null, "id desc ", "0,20");
        } else {
            String[] selectionArgs1 = new String[]{0+"", sourceType + "", 0 + "", puid, lastId};//取更早且非置顶的消息
            cursor1 = db.query("list_noticeinfo", null, "sendTag =? and sourceType =? and top =? and puid =? and id <?", selectionArgs1, null, null, "id desc ", "0,20");
        }
        List<NoticeInfo> morelist = query(cursor1, mapper);
        list.addAll(morelist);
        return list;
    }

    /**
     * sendTag 为 0、folderId 为 0 时按 sourceType 查询消息
     * @param lastId
     * @param sourceType
     * @return
     */
    public List<NoticeInfo> getInboxNoticesByType(String lastId, int sourceType) {
        // The extra folderId 0 filter leaves out rows filed into a folder. That is the only
        // difference from getReceivedNoticesByType.
        SQLiteDatabase db = DbManager.getReadableDatabase();
        String puid = AccountManager.getInstance().getAccount().getPuid();
        List<NoticeInfo> list = new ArrayList<>();
        Cursor cursor1;
        if (TextUtils.isEmpty(lastId)) {
            // The leading values are sendTag 0, folderId 0, the type, top 1 and then puid.
            // Reordering them changes which rows match without raising any error.
            String[] selectionArgs1 = new String[]{0+"", 0+"", sourceType + "", 1 + "", puid};//置顶的消息在前
            Cursor cursor = db.query("list_noticeinfo", null, "sendTag =? and folderId =? and sourceType =? and top =? and puid =?", selectionArgs1, null, null, "id desc ");
            List<NoticeInfo> topList = query(cursor, mapper);
            list.addAll(topList);
            selectionArgs1 = new String[]{0+"", 0+"", sourceType + "", 0 + "", puid};
            cursor1 = db.query("list_noticeinfo", null, "sendTag =? and folderId =? and sourceType =? and top =? and puid =?", selectionArgs1, null, null, "id desc ", "0,20");
        } else {
            String[] selectionArgs1 = new String[]{0+"", 0+"", sourceType + "", 0 + "", puid, lastId};//取更早且非置顶的消息
            cursor1 = db.query("list_noticeinfo", null, "sendTag =? and folderId =? and sourceType =? and top =? and puid =? and id <?", selectionArgs1, null, null, "id desc ", "0,20");
        }
        List<NoticeInfo> morelist = query(cursor1, mapper);
        list.addAll(morelist);
        return list;
    }

    /**
     * 按 isread 或 readStatus 查询未读消息
     * @param lastId
     * @param isread
     * @return
     */
    public List<NoticeInfo> getUnreadTypeNotices(String lastId, int isread) {
        // Matches unfiled (folderId 0) sendTag 0 rows where isread equals the argument or
        // readStatus is 1, so a row with readStatus 1 is included whatever isread value is passed.
        // Example: passing 0 returns rows with isread 0 plus those with readStatus 1; passing 1
        // returns rows with isread 1 or readStatus 1.
        SQLiteDatabase db = DbManager.getReadableDatabase();
        String puid = AccountManager.getInstance().getAccount().getPuid();
        List<NoticeInfo> list = new ArrayList<>();
        Cursor cursor1;
        if (TextUtils.isEmpty(lastId)) {
            // The fourth value is the fixed readStatus 1 and the fifth is top; on the unpinned
            // queries only the fifth changes to 0.
            String[] selectionArgs1 = new String[]{0+"", 0+"", isread + "", 1 + "", 1 + "", puid};
            Cursor cursor = db.query("list_noticeinfo", null, "sendTag =? and folderId =? and ( isread =? or readStatus =? ) and top =? and puid =?", selectionArgs1, null, null, "id desc ");
            List<NoticeInfo> topList = query(cursor, mapper);
            list.addAll(topList);

            selectionArgs1 = new String[]{0+"", 0+"", isread + "", 1 + "", 0 + "", puid};
            cursor1 = db.query("list_noticeinfo", null, "sendTag =? and folderId =? and ( isread =? or readStatus =? ) and top =? and puid =?", selectionArgs1, null, null, "id desc ", "0,20");
        } else {
            String[] selectionArgs1 = new String[]{0+"", 0+"", isread + "", 1 + "", 0 + "", puid, lastId};
            cursor1 = db.query("list_noticeinfo", null, "sendTag =? and folderId =? and ( isread =? or readStatus =? ) and top =? and puid =? and id <?", selectionArgs1, null, null, "id desc ", "0,20");
        }
        List<NoticeInfo> morelist = query(cursor1, mapper);
        list.addAll(morelist);
        return list;
    }

    /**
     * sendTag 为 0、folderId 为 0 且 sourceType 为 0 或 14 的消息
     * @param lastId
     * @return
     */
    public List<NoticeInfo> getTopReceivedSourceNotices(String lastId) {
        // Unfiled sendTag 0 rows of sourceType 0 or 14, pinned first, then pages of 20 as in
        // getTopNotices. The type values are literal SQL, so the bound arguments are sendTag,
        // folderId, top, puid and lastId.
        SQLiteDatabase db = DbManager.getReadableDatabase();
        String puid = AccountManager.getInstance().getAccount().getPuid();
        List<NoticeInfo> list = new ArrayList<>();
        Cursor cursor1;
        if (TextUtils.isEmpty(lastId)) {
            String[] selectionArgs1 = new String[]{0+"", 0+"",1 + "", puid};
            Cursor cursor = db.query("list_noticeinfo", null, "sendTag =? and folderId =? and (sourceType = 0 or sourceType = 14) and top =? and puid =?", selectionArgs1, null, null, "id desc ");
            List<NoticeInfo> topList = query(cursor, mapper);
            list.addAll(topList);

            selectionArgs1 = new String[]{0+"", 0+"",0 + "", puid};
            cursor1 = db.query("list_noticeinfo", null, "sendTag =? and folderId =? and (sourceType = 0 or sourceType = 14) and top =? and puid =?", selectionArgs1, null, null, "id desc ", "0,20");
        } else {
            String[] selectionArgs1 = new String[]{0+"", 0+"",0 + "", puid, lastId};
            cursor1 = db.query("list_noticeinfo", null, "sendTag =? and folderId =? and (sourceType = 0 or sourceType = 14) and top =? and puid =? and id <?", selectionArgs1, null, null, "id desc ", "0,20");
        }
        List<NoticeInfo> morelist = query(cursor1, mapper);
        list.addAll(morelist);
        return list;
    }

    /**
     * sendTag 为 1、folderId 为 0 的消息 置顶的放在前面 非置顶的通过分页获取
     * @param lastId
     * @return
     */
    public List<NoticeInfo> getSentFolderNotices(String lastId) {
        // Unfiled sendTag 1 rows of any type: every pinned row first, then pages of 20 unpinned
        // rows below lastId.
        SQLiteDatabase db = DbManager.getReadableDatabase();
        String puid = AccountManager.getInstance().getAccount().getPuid();
        List<NoticeInfo> list = new ArrayList<>();
        Cursor cursor1;
        if (TextUtils.isEmpty(lastId)) {
            String[] selectionArgs1 = new String[]{1+"", 0+"",1 + "", puid};
            Cursor cursor = db.query("list_noticeinfo", null, "sendTag =? and folderId =? and top =? and puid =?", selectionArgs1, null, null, "id desc ");
            List<NoticeInfo> topList = query(cursor, mapper);
            list.addAll(topList);

            selectionArgs1 = new String[]{1+"", 0+"",0 + "", puid};
            cursor1 = db.query("list_noticeinfo", null, "sendTag =? and folderId =? and top =? and puid =?", selectionArgs1, null, null, "id desc ", "0,20");
        } else {
            String[] selectionArgs1 = new String[]{1+"", 0+"",0 + "", puid, lastId};
            cursor1 = db.query("list_noticeinfo", null, "sendTag =? and folderId =? and top =? and puid =? and id <?", selectionArgs1, null, null, "id desc ", "0,20");
        }
        List<NoticeInfo> morelist = query(cursor1, mapper);
        list.addAll(morelist);
        return list;
    }

    /**
     * sendTag 为 0、folderId 为 0 的消息 置顶的放在前面 非置顶的通过分页获取
     * @param lastId
     * @return
     */
    public List<NoticeInfo> getReceivedFolderNotices(String lastId) {
        // Same query shape as getSentFolderNotices, with sendTag 0 in place of 1.
        SQLiteDatabase db = DbManager.getReadableDatabase();
        String puid = AccountManager.getInstance().getAccount().getPuid();
        List<NoticeInfo> list = new ArrayList<>();
        Cursor cursor1;
        if (TextUtils.isEmpty(lastId)) {
            String[] selectionArgs1 = new String[]{0+"", 0+"",1 + "", puid};//置顶的消息在前
            Cursor cursor = db.query("list_noticeinfo", null, "sendTag =? and folderId =? and top =? and puid =?", selectionArgs1, null, null, "id desc ");
            List<NoticeInfo> topList = query(cursor, mapper);
            list.addAll(topList);

            selectionArgs1 = new String[]{0+"", 0+"",0 + "", puid};
            cursor1 = db.query("list_noticeinfo", null, "sendTag =? and folderId =? and top =? and puid =?", selectionArgs1, null, null, "id desc ", "0,20");
        } else {
            String[] selectionArgs1 = new String[]{0+"", 0+"",0 + "", puid, lastId};//取更早且非置顶的消息
            cursor1 = db.query("list_noticeinfo", null, "sendTag =? and folderId =? and top =? and puid =? and id <?", selectionArgs1, null, null, "id desc ", "0,20");
        }
        List<NoticeInfo> morelist = query(cursor1, mapper);
        list.addAll(morelist);
        return list;
    }

    /**
     * 按文件夹和 sendTag 查询消息 置顶的放在前面 非置顶的通过分页获取
     * @param lastId
     * @param folderId
     * @param sendTag
     * @return
     */
    public List<NoticeInfo> getFolderNotices(String lastId, int folderId, String sendTag) {
        // Pinned-then-paged rows of one folder and one sendTag. folderId is an int turned into
        // text, while sendTag arrives already as text and is bound unchanged.
        SQLiteDatabase db = DbManager.getReadableDatabase();
        String puid = AccountManager.getInstance().getAccount().getPuid();
        List<NoticeInfo> list = new ArrayList<>();
        Cursor cursor1;
        if (TextUtils.isEmpty(lastId)) {
            // The top value is written as the string "1" here and "0" below, the same text that 1
            // + "" and 0 + "" produce elsewhere.
            String[] selectionArgs1 = new String[]{folderId + "", sendTag, "1", puid};//置顶的消息在前
            Cursor cursor = db.query("list_noticeinfo", null, "folderId =? and sendTag =? and top =? and puid =?", selectionArgs1, null, null, "id desc ");
            List<NoticeInfo> topList = query(cursor, mapper);
            list.addAll(topList);
            selectionArgs1 = new String[]{folderId + "", sendTag, "0", puid};
            cursor1 = db.query("list_noticeinfo", null, "folderId =? and sendTag =? and top =? and puid =?", selectionArgs1, null, null, "id desc ", "0,20");
        } else {
            String[] selectionArgs1 = new String[]{folderId + "", sendTag, "0", puid, lastId};//取更早且非置顶的消息
            cursor1 = db.query("list_noticeinfo", null, "folderId =? and sendTag =? and top =? and puid =? and id <?", selectionArgs1, null, null, "id desc ", "0,20");
        }
        List<NoticeInfo> morelist = query(cursor1, mapper);
        list.addAll(morelist);
        return list;
    }

    /**
     * 按 sendTag 和 tag 查询消息 置顶的放在前面 非置顶的通过分页获取
     * @param lastId
     * @param sendTag
     * @param tag
     * @return
     */
    public List<NoticeInfo> getNoticesByTag(String lastId, String sendTag, String tag) {
        // Matches the tag column exactly, not with LIKE, together with sendTag, using the
        // pinned-then-paged protocol.
        SQLiteDatabase db = DbManager.getReadableDatabase();
        String puid = AccountManager.getInstance().getAccount().getPuid();
        List<NoticeInfo> list = new ArrayList<>();
        Cursor cursor1;
        if (TextUtils.isEmpty(lastId)) {
            String[] selectionArgs1 = new String[]{sendTag, tag, "1", puid};//置顶的消息在前
            Cursor cursor = db.query("list_noticeinfo", null, "sendTag =? and tag =? and top =? and puid =?", selectionArgs1, null, null, "id desc ");
            List<NoticeInfo> topList = query(cursor, mapper);
            list.addAll(topList);
            selectionArgs1 = new String[]{sendTag, tag, "0", puid};
            cursor1 = db.query("list_noticeinfo", null, "sendTag =? and tag =? and top =? and puid =?", selectionArgs1, null, null, "id desc ", "0,20");
        } else {
            String[] selectionArgs1 = new String[]{sendTag, tag, "0", puid, lastId};//取更早且非置顶的消息
            cursor1 = db.query("list_noticeinfo", null, "sendTag =? and tag =? and top =? and puid =? and id <?", selectionArgs1, null, null, "id desc ", "0,20");
        }
        List<NoticeInfo> morelist = query(cursor1, mapper);
        list.addAll(morelist);
        return list;
    }

    /**
     * 关键字检索 sourceType 为 0 或 14 的消息
     * @param keyword
     * @param lastId
     * @return
     */
    public List<NoticeInfo> searchSourceNotices(String keyword,String lastId) {
        // Wraps the keyword in % so it matches anywhere in any of six columns: title, createrName,
        // toNames, tocc, reply and content. A null keyword becomes "%null%" through string
        // concatenation, and % or _ typed inside the keyword act as LIKE wildcards because nothing
        // escapes them. SQLite's LIKE ignores ASCII letter case by default. Results are limited to
        // sourceType 0 or 14 across both sendTag values.
        SQLiteDatabase db = DbManager.getReadableDatabase();
        String puid = AccountManager.getInstance().getAccount().getPuid();
        keyword = "%" + keyword + "%";
        List<NoticeInfo> list = new ArrayList<>();
        Cursor cursor1;
        if (TextUtils.isEmpty(lastId)) {
            // The pattern repeats six times because each LIKE placeholder needs its own argument.
            // The array holds eight entries for the first two queries and nine when lastId is
            // added.
            String[] selectionArgs1 = new String[]{keyword, keyword,keyword,keyword,keyword, keyword, 1 + "", puid};//置顶的消息在前
            Cursor cursor = db.query("list_noticeinfo", null, "(title like ? or createrName like ? or toNames like ? or tocc like ? or reply like ? or content like ?) and (sourceType = 0 or sourceType = 14) and top =? and puid =?", selectionArgs1, null, null, "id desc ");
            List<NoticeInfo> topList = query(cursor, mapper);
            list.addAll(topList);
            selectionArgs1 = new String[]{keyword, keyword,keyword,keyword,keyword, keyword, 0 + "", puid};
            cursor1 = db.query("list_noticeinfo", null, "(title like ? or createrName like ? or toNames like ? or tocc like ? or reply like ? or content like ?) and (sourceType = 0 or sourceType = 14) and top =? and puid =?", selectionArgs1, null, null, "id desc ", "0,20");
        } else {
            String[] selectionArgs1 = new String[]{keyword, keyword,keyword,keyword,keyword, keyword,0 + "", puid, lastId};//取更早且非置顶的消息
            cursor1 = db.query("list_noticeinfo", null, "(title like ? or createrName like ? or toNames like ? or tocc like ? or reply like ? or content like ?) and (sourceType = 0 or sourceType = 14) and top =? and puid =? and id <?", selectionArgs1, null, null, "id desc ", "0,20");
        }
        List<NoticeInfo> morelist = query(cursor1, mapper);
        list.addAll(morelist);
        return list;
    }

    /**
     * 关键字检索 sourceType 为 4000/4001/4002 的消息
     * @param keyword
     * @param lastId
     * @return
     */
    public List<NoticeInfo> searchImportantNotices(String keyword, String lastId) {
        // Keyword search over the same six columns, limited to sourceType 4000, 4001 or 4002
        // across both sendTag values, with pinned rows first and then pages of 20.
        SQLiteDatabase db = DbManager.getReadableDatabase();
        String puid = AccountManager.getInstance().getAccount().getPuid();
        keyword = "%" + keyword + "%";
        List<NoticeInfo> list = new ArrayList<>();
        Cursor cursor1;
        if (TextUtils.isEmpty(lastId)) {
            String[] selectionArgs1 = new String[]{keyword, keyword, keyword, keyword, keyword, keyword, "1", puid};
            // The clause is split across string literals. Each piece ends in a space, so the
            // joined SQL keeps its word breaks; dropping one would glue two words together and
            // break the statement.
            Cursor cursor = db.query("list_noticeinfo", null, "(title like ? or createrName like ? or toNames like ? or tocc like ? or reply like ? or content like ?) and " +
                    "(sourceType = 4000 or " +
                    "sourceType = 4001 or sourceType = 4002) and top =? and puid =?", selectionArgs1, null, null, "id desc ");
            List<NoticeInfo> topList = query(cursor, mapper);
            list.addAll(topList);
            selectionArgs1 = new String[]{keyword, keyword, keyword, keyword, keyword, keyword, "0", puid};
            cursor1 = db.query("list_noticeinfo", null, "(title like ? or createrName like ? or toNames like ? or tocc like ? or reply like ? or content like ?) and " +
                    "(sourceType = 4000 or " +
                    "sourceType = 4001 or sourceType = 4002) and top =? and puid =?", selectionArgs1, null, null, "id desc ", "0,20");
        } else {
            String[] selectionArgs1 = new String[]{keyword, keyword, keyword, keyword, keyword, keyword, "0", puid, lastId};//取更早且非置顶的消息
            cursor1 = db.query("list_noticeinfo", null, "(title like ? or createrName like ? or toNames like ? or tocc like ? or reply like ? or content like ?) and (sourceType = 4000 or sourceType = 4001 or sourceType = 4002) and top =? and puid =? and id <?", selectionArgs1, null, null, "id desc ", "0,20");
        }
        List<NoticeInfo> morelist = query(cursor1, mapper);
        list.addAll(morelist);
        return list;
    }

    /**
     * Keyword search over all rows of the account, with no type, tag or sendTag filter, paged like
     * getTopNotices. The one-argument searchNotices overload differs by returning every matching
     * unpinned row at once.
     */
    public List<NoticeInfo> searchNotices(String keyword, String lastId) {
        SQLiteDatabase db = DbManager.getReadableDatabase();
        String puid = AccountManager.getInstance().getAccount().getPuid();
        keyword = "%" + keyword + "%";
        List<NoticeInfo> list = new ArrayList<>();
        Cursor cursor1;
        if (TextUtils.isEmpty(lastId)) {
            String[] selectionArgs1 = new String[]{keyword, keyword,keyword,keyword,keyword, keyword, 1 + "", puid};//置顶的消息在前
            Cursor cursor = db.query("list_noticeinfo", null, "(title like ? or createrName like ? or toNames like ? or tocc like ? or reply like ? or content like ?) and top =? and puid =?", selectionArgs1, null, null, "id desc ");
            List<NoticeInfo> topList = query(cursor, mapper);
            list.addAll(topList);
            selectionArgs1 = new String[]{keyword, keyword,keyword,keyword,keyword, keyword, 0 + "", puid};
            cursor1 = db.query("list_noticeinfo", null, "(title like ? or createrName like ? or toNames like ? or tocc like ? or reply like ? or content like ?) and top =? and puid =?", selectionArgs1, null, null, "id desc ", "0,20");
        } else {
            String[] selectionArgs1 = new String[]{keyword, keyword,keyword,keyword,keyword, keyword,0 + "", puid, lastId};//取更早且非置顶的消息
            cursor1 = db.query("list_noticeinfo", null, "(title like ? or createrName like ? or toNames like ? or tocc like ? or reply like ? or content like ?) and top =? and puid =? and id <?", selectionArgs1, null, null, "id desc ", "0,20");
        }
        List<NoticeInfo> morelist = query(cursor1, mapper);
        list.addAll(morelist);
        return list;
    }
    /**
     * 按关键字检索文件夹下的消息 置顶的在前 普通的在后 通过分页获取
     * @param keyword 输入的关键字
     * @param folderId 文件夹的标记
     * @param sendTag 消息的 sendTag
     * @param lastId  加载时 获取消息的位置
     * @return
     */
    public List<NoticeInfo> searchFolderNotices(String keyword,String folderId,String sendTag,String lastId) {
        // folderId and sendTag are both bound as given strings after the six keyword patterns. The
        // array order must follow the placeholders: six patterns, folderId, sendTag, top, puid and
        // then lastId.
        SQLiteDatabase db = DbManager.getReadableDatabase();
        String puid = AccountManager.getInstance().getAccount().getPuid();
        keyword = "%" + keyword + "%";
        List<NoticeInfo> list = new ArrayList<>();
        Cursor cursor1;
        if (TextUtils.isEmpty(lastId)) {
            String[] selectionArgs1 = new String[]{keyword, keyword,keyword,keyword,keyword, keyword,folderId,sendTag,"1",puid};//置顶的消息在前
            Cursor cursor = db.query("list_noticeinfo", null, "(title like ? or createrName like ? or toNames like ? or tocc like ? or reply like ? or content like ?) and folderId =? and sendTag =? and top =? and puid =?", selectionArgs1, null, null, "id desc ");
            List<NoticeInfo> topList = query(cursor, mapper);
            list.addAll(topList);
            selectionArgs1 = new String[]{keyword, keyword,keyword,keyword,keyword, keyword, folderId, sendTag, "0", puid};
            cursor1 = db.query("list_noticeinfo", null, "(title like ? or createrName like ? or toNames like ? or tocc like ? or reply like ? or content like ?) and folderId =? and sendTag =? and top =? and puid =?", selectionArgs1, null, null, "id desc ", "0,20");
        } else {
            String[] selectionArgs1 = new String[]{keyword, keyword,keyword,keyword,keyword, keyword,folderId,sendTag,"0", puid, lastId};//取更早且非置顶的消息
            cursor1 = db.query("list_noticeinfo", null, "(title like ? or createrName like ? or toNames like ? or tocc like ? or reply like ? or content like ?) and folderId =? and sendTag =? and top =? and puid =? and id <?", selectionArgs1, null, null, "id desc ", "0,20");
        }
        List<NoticeInfo> morelist = query(cursor1, mapper);
        list.addAll(morelist);
        return list;
    }

    /**
     * 按 tag 和关键字检索消息 置顶的在前 普通的在后
     * @param keyword 输入的关键字
     * @param tag  消息的 tag
     * @param lastId  加载时 获取消息的位置
     * @return
     */
    public List<NoticeInfo> searchNoticesByTag(String keyword, String tag, String lastId) {
        // An exact tag match combined with the keyword search. There is no sendTag filter, so rows
        // of both sendTag values carrying that tag are returned.
        SQLiteDatabase db = DbManager.getReadableDatabase();
        String puid = AccountManager.getInstance().getAccount().getPuid();
        keyword = "%" + keyword + "%";
        List<NoticeInfo> list = new ArrayList<>();
        Cursor cursor1;
        if (TextUtils.isEmpty(lastId)) {
            String[] selectionArgs1 = new String[]{keyword, keyword,keyword,keyword,keyword, keyword,tag,"1",puid};//置顶的消息在前
            Cursor cursor = db.query("list_noticeinfo", null, "(title like ? or createrName like ? or toNames like ? or tocc like ? or reply like ? or content like ?) and tag =? and top =? and puid =?", selectionArgs1, null, null, "id desc ");
            List<NoticeInfo> topList = query(cursor, mapper);
            list.addAll(topList);
            selectionArgs1 = new String[]{keyword, keyword,keyword,keyword,keyword, keyword, tag, "0", puid};
            cursor1 = db.query("list_noticeinfo", null, "(title like ? or createrName like ? or toNames like ? or tocc like ? or reply like ? or content like ?) and tag =? and top =? and puid =?", selectionArgs1, null, null, "id desc ", "0,20");
        } else {
            String[] selectionArgs1 = new String[]{keyword, keyword,keyword,keyword,keyword, keyword,tag,"0", puid, lastId};//取更早且非置顶的消息
            cursor1 = db.query("list_noticeinfo", null, "(title like ? or createrName like ? or toNames like ? or tocc like ? or reply like ? or content like ?) and tag =? and top =? and puid =? and id <?", selectionArgs1, null, null, "id desc ", "0,20");
        }
        List<NoticeInfo> morelist = query(cursor1, mapper);
        list.addAll(morelist);
        return list;
    }

    /**
     * 按 sendTag 和关键字检索消息 置顶的在前 普通的在后
     * @param keyword
     * @param sendTag
     * @param lastId
     * @return
     */
    public List<NoticeInfo> searchNoticesBySendTag(String keyword, String sendTag, String lastId) {
        // Keyword search limited to one sendTag value given as text, such as "0" or "1", over both
        // filed and unfiled rows.
        SQLiteDatabase db = DbManager.getReadableDatabase();
        String puid = AccountManager.getInstance().getAccount().getPuid();
        keyword = "%" + keyword + "%";
        List<NoticeInfo> list = new ArrayList<>();
        Cursor cursor1;
        if (TextUtils.isEmpty(lastId)) {
            String[] selectionArgs1 = new String[]{keyword, keyword,keyword,keyword,keyword, keyword,sendTag,"1",puid};//置顶的消息在前
            Cursor cursor = db.query("list_noticeinfo", null, "(title like ? or createrName like ? or toNames like ? or tocc like ? or reply like ? or content like ?) and sendTag =? and top =? and puid =?", selectionArgs1, null, null, "id desc ");
            List<NoticeInfo> topList = query(cursor, mapper);
            list.addAll(topList);
            selectionArgs1 = new String[]{keyword, keyword,keyword,keyword,keyword, keyword, sendTag, "0", puid};
            cursor1 = db.query("list_noticeinfo", null, "(title like ? or createrName like ? or toNames like ? or tocc like ? or reply like ? or content like ?) and sendTag =? and top =? and puid =?", selectionArgs1, null, null, "id desc ", "0,20");
        } else {
            String[] selectionArgs1 = new String[]{keyword, keyword,keyword,keyword,keyword, keyword,sendTag,"0", puid, lastId};//取更早且非置顶的消息
            cursor1 = db.query("list_noticeinfo", null, "(title like ? or createrName like ? or toNames like ? or tocc like ? or reply like ? or content like ?) and sendTag =? and top =? and puid =? and id <?", selectionArgs1, null, null, "id desc ", "0,20");
        }
        List<NoticeInfo> morelist = query(cursor1, mapper);
        list.addAll(morelist);
        return list;
    }

    /**
     * 按 sourceType 和关键字检索消息 置顶的在前 普通的在后
     * @param keyword
     * @param sourceType
     * @param lastId
     * @return
     */
    public List<NoticeInfo> searchNoticesByType(String keyword, String sourceType, String lastId) {
        // Keyword search within one sourceType passed as text, across both sendTag values and
        // every folder.
        SQLiteDatabase db = DbManager.getReadableDatabase();
        String puid = AccountManager.getInstance().getAccount().getPuid();
        keyword = "%" + keyword + "%";
        List<NoticeInfo> list = new ArrayList<>();
        Cursor cursor1;
        if (TextUtils.isEmpty(lastId)) {
            String[] selectionArgs1 = new String[]{keyword, keyword,keyword,keyword,keyword, keyword,sourceType,"1",puid};//置顶的消息在前
            Cursor cursor = db.query("list_noticeinfo", null, "(title like ? or createrName like ? or toNames like ? or tocc like ? or reply like ? or content like ?) and sourceType =? and top =? and puid =?", selectionArgs1, null, null, "id desc ");
            List<NoticeInfo> topList = query(cursor, mapper);
            list.addAll(topList);
            selectionArgs1 = new String[]{keyword, keyword,keyword,keyword,keyword, keyword, sourceType, "0", puid};
            cursor1 = db.query("list_noticeinfo", null, "(title like ? or createrName like ? or toNames like ? or tocc like ? or reply like ? or content like ?) and sourceType =? and top =? and puid =?", selectionArgs1, null, null, "id desc ", "0,20");
        } else {
            String[] selectionArgs1 = new String[]{keyword, keyword,keyword,keyword,keyword, keyword,sourceType,"0", puid, lastId};//取更早且非置顶的消息
            cursor1 = db.query("list_noticeinfo", null, "(title like ? or createrName like ? or toNames like ? or tocc like ? or reply like ? or content like ?) and sourceType =? and top =? and puid =? and id <?", selectionArgs1, null, null, "id desc ", "0,20");
        }
        List<NoticeInfo> morelist = query(cursor1, mapper);
        list.addAll(morelist);
        return list;
    }

    /**
     * sendTag 为 0 时按 sourceType 和关键字检索消息 置顶的在前 普通的在后
     * @param keyword
     * @param sourceType
     * @param lastId
     * @return
     */
    public List<NoticeInfo> searchReceivedNoticesByType(String keyword, String sourceType, String lastId) {
        // Like searchNoticesByType, with a fixed sendTag "0" placed between the keyword patterns
        // and the sourceType argument.
        SQLiteDatabase db = DbManager.getReadableDatabase();
        String puid = AccountManager.getInstance().getAccount().getPuid();
        keyword = "%" + keyword + "%";
        List<NoticeInfo> list = new ArrayList<>();
        Cursor cursor1;
        if (TextUtils.isEmpty(lastId)) {
            String[] selectionArgs1 = new String[]{keyword, keyword,keyword,keyword,keyword, keyword,"0",sourceType,"1",puid};//置顶的消息在前
            Cursor cursor = db.query("list_noticeinfo", null, "(title like ? or createrName like ? or toNames like ? or tocc like ? or reply like ? or content like ?) and sendTag =? and sourceType =? and top =? and puid =?", selectionArgs1, null, null, "id desc ");
            List<NoticeInfo> topList = query(cursor, mapper);
            list.addAll(topList);
            selectionArgs1 = new String[]{keyword, keyword,keyword,keyword,keyword, keyword, "0", sourceType, "0", puid};
            cursor1 = db.query("list_noticeinfo", null, "(title like ? or createrName like ? or toNames like ? or tocc like ? or reply like ? or content like ?) and sendTag =? and sourceType =? and top =? and puid =?", selectionArgs1, null, null, "id desc ", "0,20");
        } else {
            String[] selectionArgs1 = new String[]{keyword, keyword,keyword,keyword,keyword, keyword,"0",sourceType,"0", puid, lastId};//取更早且非置顶的消息
            cursor1 = db.query("list_noticeinfo", null, "(title like ? or createrName like ? or toNames like ? or tocc like ? or reply like ? or content like ?) and sendTag =? and sourceType =? and top =? and puid =? and id <?", selectionArgs1, null, null, "id desc ", "0,20");
        }
        List<NoticeInfo> morelist = query(cursor1, mapper);
        list.addAll(morelist);
        return list;
    }

    /**
     * Keyword search over sendTag 0 rows where isread equals the argument or readStatus is 1.
     * Unlike getUnreadTypeNotices it has no folderId filter, so rows filed in folders are
     * included.
     */
    public List<NoticeInfo> searchUnreadNotices(String keyword, String isread, String lastId) {
        SQLiteDatabase db = DbManager.getReadableDatabase();
        String puid = AccountManager.getInstance().getAccount().getPuid();
        keyword = "%" + keyword + "%";
        List<NoticeInfo> list = new ArrayList<>();
        Cursor cursor1;
        if (TextUtils.isEmpty(lastId)) {
            // After the keywords the values are sendTag "0", isread, readStatus "1", top and puid;
            // only the top slot changes between the pinned and unpinned queries.
            String[] selectionArgs1 = new String[]{keyword, keyword,keyword,keyword,keyword, keyword,"0",isread,"1","1",puid};
            Cursor cursor = db.query("list_noticeinfo", null, "(title like ? or createrName like ? or toNames like ? or tocc like ? or reply like ? or content like ?) and " +
                    "sendTag =? and ( isread =? or readStatus =? ) and top =? and puid =?", selectionArgs1, null, null, "id desc ");
            List<NoticeInfo> topList = query(cursor, mapper);
            list.addAll(topList);

            selectionArgs1 = new String[]{keyword, keyword,keyword,keyword,keyword, keyword,"0",isread,"1","0",puid};
            cursor1 = db.query("list_noticeinfo", null, "(title like ? or createrName like ? or toNames like ? or tocc like ? or reply like ? or content like ?) and " +
                    "sendTag =? and ( isread =? or readStatus =? ) and top =? and puid =?", selectionArgs1, null, null, "id desc ", "0,20");
        } else {
            String[] selectionArgs1 = new String[]{keyword, keyword,keyword,keyword,keyword, keyword,"0",isread,"1","0", puid, lastId};//取更早且非置顶的消息
            cursor1 = db.query("list_noticeinfo", null, "(title like ? or createrName like ? or toNames like ? or tocc like ? or reply like ? or content like ?) and " +
                    "sendTag =? and ( isread =? or readStatus =? ) and top =? and puid =? and id <?", selectionArgs1, null, null, "id desc ", "0,20");
        }
        List<NoticeInfo> morelist = query(cursor1, mapper);
        list.addAll(morelist);
        return list;
    }

    /**
     * Counts every row of the current account. count(1) yields exactly one row, so the loop body
     * runs once and keeps that value. A null cursor leaves the result at 0, and the cursor is
     * closed here once it has been read.
     */
    public int getCount() {
        SQLiteDatabase db = DbManager.getReadableDatabase();
        String sql = "select count(1) from list_noticeinfo where puid =?";
        Cursor c = db.rawQuery(sql, new String[]{AccountManager.getInstance().getAccount().getPuid()});
        int count = 0;
        if (null != c) {
            while (c.moveToNext()) {
                count = c.getInt(0);
            }
            c.close();
        }
        return count;
    }

    /**
     * Unpaged keyword search: all pinned matches, then all unpinned matches, both newest id first.
     * The result grows with the number of matches, unlike the paged overload, which stops at 20
     * unpinned rows.
     */
    public List<NoticeInfo> searchNotices(String key) {
        SQLiteDatabase db = DbManager.getReadableDatabase();
        String puid = AccountManager.getInstance().getAccount().getPuid();
        key = "%" + key + "%";
        List<NoticeInfo> list = new ArrayList<>();
        // 置顶
        String[] selectionArgs = new String[]{key, key, key, key,key,key, "1", puid};
        Cursor cursor = db.query("list_noticeinfo", null, "(title like ? or createrName like ? or toNames like ? or tocc like ? or reply like ? or content like ?) and top =? and puid =?",
                selectionArgs, null, null, "id desc ");
        List<NoticeInfo> topList = query(cursor, mapper);
        list.addAll(topList);
        // 非置顶
        selectionArgs = new String[]{key, key, key, key,key,key, "0", puid};
        // The cursor variable is reassigned for the second query after the first result has been
        // mapped into topList.
        cursor = db.query("list_noticeinfo", null, "(title like ? or createrName like ? or toNames like ? or tocc like ? or reply like ? or content like ?) and top =? and puid =?",
                selectionArgs, null, null, "id desc ");
        List<NoticeInfo> morelist = query(cursor, mapper);
        list.addAll(morelist);
        return list;
    }

    /**
     * Counts the rows of one folder, using folders.getSendFolder() as the sendTag value, so only
     * rows of that sendTag are counted for the folder.
     */
    public int getFolderCount(Folders folders) {
        SQLiteDatabase db = DbManager.getReadableDatabase();
        String puid = AccountManager.getInstance().getAccount().getPuid();
        String[] columns = new String[]{"count(1)"};
        int count = 0;
        String[] selectionArgs = new String[]{puid, folders.getId() + "", folders.getSendFolder() + ""};
        Cursor cursor = db.query("list_noticeinfo", columns, "puid =? and folderId =? and sendTag =?", selectionArgs, null, null, null);
        // moveToNext moves onto the single aggregate row before getInt reads it; a null cursor
        // skips straight to returning 0.
        if (null != cursor && cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        if (null != cursor) {
            cursor.close();
        }
        return count;
    }

    /**
     * Unread count for one folder, where a row counts when isread is 0 or readStatus is 1.
     * Example: a row with isread 1 and readStatus 1 still counts, because either condition is
     * enough.
     */
    public int getUnreadFolderCount(Folders folders) {
        SQLiteDatabase db = DbManager.getReadableDatabase();
        String puid = AccountManager.getInstance().getAccount().getPuid();
        String[] columns = new String[]{"count(1)"};
        int count = 0;
        String[] selectionArgs = new String[]{puid, folders.getId() + "", folders.getSendFolder() + "", 0 + "", 1 + ""};
        Cursor cursor = db.query("list_noticeinfo", columns, "puid =? and folderId =? and sendTag =? and ( isread =? or readStatus =? ) ", selectionArgs, null, null, null);
        if (null != cursor && cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        if (null != cursor) {
            cursor.close();
        }
        return count;
    }

    /**
     * Account-wide count that checks only readStatus 1, across every folder and both sendTag
     * values. isread is not consulted, so a row with isread 0 and readStatus 0 counts in
     * getUnreadFolderCount but not here.
     */
    public int getUnreadCount() {
        SQLiteDatabase db = DbManager.getReadableDatabase();
        String puid = AccountManager.getInstance().getAccount().getPuid();
        String[] columns = new String[]{"count(1)"};
        int count = 0;
        String[] selectionArgs = new String[]{puid, 1 + ""};
        Cursor cursor = db.query("list_noticeinfo", columns, "puid =? and readStatus =?", selectionArgs, null, null, null);
        if (null != cursor && cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        if (null != cursor) {
            cursor.close();
        }
        return count;
    }

    /**
     * sendTag 为 0、folderId 为 0 且 sourceType 为 4000/4001/4002 的消息
     * @return
     */
    public List<NoticeInfo> getTopSourceTypeNotices(String lastId) {
        // Unfiled sendTag 0 rows of sourceType 4000, 4001 or 4002, with pinned rows first and then
        // pages of 20 as in getTopNotices.
        SQLiteDatabase db = DbManager.getReadableDatabase();
        String puid = AccountManager.getInstance().getAccount().getPuid();
        List<NoticeInfo> list = new ArrayList<>();
        Cursor cursor1;
        if (TextUtils.isEmpty(lastId)) {
            String[] selectionArgs1 = new String[]{0+"",0+"", "1", puid};//置顶的消息在前
            Cursor cursor = db.query("list_noticeinfo", null, "sendTag =? and folderId =? and (sourceType = 4000 or sourceType = 4001 or sourceType = 4002) and top =? and puid =?", selectionArgs1, null, null, "id desc ");
            List<NoticeInfo> topList = query(cursor, mapper);
            list.addAll(topList);

            selectionArgs1 = new String[]{0+"",0+"", "0", puid};
            cursor1 = db.query("list_noticeinfo", null, "sendTag =? and folderId =? and (sourceType = 4000 or sourceType = 4001 or sourceType = 4002) and top =? and puid =?", selectionArgs1, null, null, "id desc ", "0,20");
        } else {
            // The values bound here are sendTag 0, folderId 0, top 0, puid and lastId, in
            // placeholder order.
            String[] selectionArgs1 = new String[]{0+"",0+"", "0", puid, lastId};
            cursor1 = db.query("list_noticeinfo", null, "sendTag =? and folderId =? and (sourceType = 4000 or sourceType = 4001 or sourceType = 4002) and top =? and puid =? and id <?", selectionArgs1, null, null, "id desc ", "0,20");
        }
        List<NoticeInfo> morelist = query(cursor1, mapper);
        list.addAll(morelist);
        return list;
    }

    /**
     * sourceType 为 0 或 14 的消息
     * @return
     */
    public List<NoticeInfo> getTopSourceNotices(String lastId) {
        // sourceType 0 or 14 rows of any sendTag and any folder, paged like getTopNotices.
        // getTopReceivedSourceNotices is the variant narrowed to unfiled sendTag 0 rows.
        SQLiteDatabase db = DbManager.getReadableDatabase();
        String puid = AccountManager.getInstance().getAccount().getPuid();
        List<NoticeInfo> list = new ArrayList<>();
        Cursor cursor1;
        if (TextUtils.isEmpty(lastId)) {
            String[] selectionArgs1 = new String[]{1 + "", puid};//置顶的消息在前
            Cursor cursor = db.query("list_noticeinfo", null, "top =? and (sourceType = 0 or sourceType = 14) and puid =?", selectionArgs1, null, null, "id desc ");
            List<NoticeInfo> topList = query(cursor, mapper);
            list.addAll(topList);
            selectionArgs1 = new String[]{0 + "", puid};
            cursor1 = db.query("list_noticeinfo", null, "top =? and (sourceType = 0 or sourceType = 14) and puid =?", selectionArgs1, null, null, "id desc ", "0,20");
        } else {
            String[] selectionArgs1 = new String[]{ 0 + "", puid, lastId};//取更早且非置顶的消息
            cursor1 = db.query("list_noticeinfo", null, "top =? and (sourceType = 0 or sourceType = 14) and puid =? and id <?", selectionArgs1, null, null, "id desc ", "0,20");
        }
        List<NoticeInfo> morelist = query(cursor1, mapper);
        list.addAll(morelist);
        return list;
    }

    /**
     * Removes rows with this id under both sendTag values, unlike deleteByIdAndTag, which removes
     * only one. Returns true in every case.
     */
    public boolean delete(String id) {
        SQLiteDatabase db = DbManager.getWritableDatabase();
        String puid = AccountManager.getInstance().getAccount().getPuid();
        String[] whereArgs = new String[]{id, puid};
        db.delete("list_noticeinfo", "id =? and puid =?", whereArgs);
        return true;
    }

    /**
     * Looks up only the sendTag 0 row for the id; a row stored with the same id and sendTag 1 is
     * not returned.
     */
    public NoticeInfo getNoticeById(String id) {
        SQLiteDatabase db = DbManager.getReadableDatabase();
        String[] selectionArgs = new String[]{id, AccountManager.getInstance().getAccount().getPuid(),0+""};
        Cursor cursor = db.query("list_noticeinfo", null, "id =? and puid =? and sendTag =?",
                selectionArgs, null, null, null);
        return get(cursor, mapper);
    }

}
