/*
 * Reads and writes the topic_cache SQLite table through DbManager's databases. saveCache inserts a
 * row of account, group, board, type, topic and content. getCache finds the row for one account,
 * group and topic and maps only its content. One lazily built instance serves the whole process.
 */
package lib.study.mobile.group.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.elnoren.mobile.group.bean.GroupInTopicCache;

import app.base.BaseDao;
import core.db.CursorRowMapper;
import core.db.RowMapper;

/**
 * The topic_cache table: a topic's detail kept per account (puid), group and topic, for reading
 * it offline. A new save of the same three replaces the old one.
 */
public class TopicCacheDao extends BaseDao {
    public static TopicCacheDao instance;

    /**
     * Only the content column is mapped, because the caller already knows the key columns.
     */
    private static final RowMapper<GroupInTopicCache> mapper = new CursorRowMapper<GroupInTopicCache>() {
        @Override
        public GroupInTopicCache mapRow(Cursor c) throws SQLiteException {
            GroupInTopicCache cache = new GroupInTopicCache();
            cache.setCacheContent(getString(c, "content"));
            return cache;
        }
    };

    private TopicCacheDao(Context context) {
        super(context);
    }

    public static synchronized TopicCacheDao getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so that the singleton holds no Activity.
            instance = new TopicCacheDao(context.getApplicationContext());
        }
        return instance;
    }

    public GroupInTopicCache getCache(String puid, String groupId, String topicId) {
        Cursor c = DbManager.getReadableDatabase().query("topic_cache", null,
                "puid = ? AND group_id = ? AND topic_id = ?", new String[]{puid, groupId, topicId}, null, null, null);
        return get(c, mapper);
    }

    /**
     * The arguments come in a different order from getCache: puid is fourth and topicId is last.
     */
    public void saveCache(String groupId, String bbsId, int type, String puid, String content, String topicId) {
        ContentValues values = new ContentValues();
        values.put("puid", puid);
        values.put("group_id", groupId);
        values.put("bbs_id", bbsId);
        values.put("type", type);
        values.put("topic_id", topicId);
        values.put("content", content);
        // CONFLICT_REPLACE deletes any row that clashes on a unique or primary key and then
        // inserts this one, so whether an earlier save is replaced depends on the table's key.
        DbManager.getWritableDatabase().insertWithOnConflict("topic_cache", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
