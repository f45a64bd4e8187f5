/*
 * Plain data holder for one search-history row as SearchHistoryDao reads and writes it; every
 * field maps to the table column of the same name, with id stored as _id.
 */
package app.history;

/**
 * A word the user searched for, how often and when last, in one kind of search (type).
 */
public class SearchHistory {
    /**
     * Row id, set by SearchHistoryDao.insert and used as the key in update.
     */
    private long id;
    private String keyword;
    private int count;
    /**
     * The DAO lists rows in descending order of this value.
     */
    private long time;
    private int type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
