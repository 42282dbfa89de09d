/*
 * Stores search keywords in the Search table, each tagged with search_unique_id and state and
 * timed at insertion. insertSearchHistory first deletes any row with the same id and words, then
 * inserts a fresh one, so repeating a search moves it to the top of the time order instead of
 * duplicating it. getAllSearchHistory returns up to five of the newest rows for one id and state.
 * The no-argument deleteSearchHistory empties the whole table.
 */
package com.solnerio.verification.db.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.solnerio.verification.db.DBManager2;
import com.solnerio.verification.db.dbmodel.SearchHistoryModel;

import java.util.ArrayList;
import java.util.List;

public class SearchTable extends DBManager2 {

    private static SearchTable searchTableInstance = null;

    /**
     * Class-level lock, so only one SearchTable is created.
     */
    public static synchronized SearchTable getInstance() {
        if (searchTableInstance == null) {
            synchronized(SearchTable.class){
                if (searchTableInstance == null){
                    searchTableInstance = new SearchTable();
                }
            }
        }
        return searchTableInstance;
    }

    /**
     * 新增或插入查询的key
     */
    public synchronized void insertSearchHistory(SearchHistoryModel searchHistoryModel) {
        if (searchHistoryModel == null || getReadableDatabase() == null || !getReadableDatabase().isOpen()) {
            return;
        }
        // State is not part of this match, so an older row with the same words under another state
        // is removed too.
        deleteSearchHistory(searchHistoryModel.getSearch_unique_id(), searchHistoryModel.getSearchWords());
        getWritableDatabase().insert("Search", null, getCv(searchHistoryModel));
        close();
    }

    /**
     * 删除某一个搜索
     */
    public synchronized void deleteSearchHistory(String search_unique_id, String searchWords) {
        // Null words return without deleting anything.
        if (searchWords == null  || getReadableDatabase() == null || !getReadableDatabase().isOpen()) {
            return;
        }
        String where = " search_unique_id= ? and search_words= ?";
        String[] whereValue = {search_unique_id, searchWords};
        getWritableDatabase().delete("Search", where, whereValue);
        close();
    }

    /**
     * 查询前5条关键字历史
     */
    public synchronized List<SearchHistoryModel> getAllSearchHistory(String search_unique_id, String state) {
        List<SearchHistoryModel> searchHistoryModelList = new ArrayList<>();
        if (getReadableDatabase() == null || !getReadableDatabase().isOpen()) {
            close();
            return searchHistoryModelList;
        }
        String where = " search_unique_id= ? and state= ?";
        String[] whereValue = {search_unique_id, state};
        // The limit is appended to the ORDER BY text, so SQLite returns at most five rows, newest
        // search_time first.
        Cursor cursor = getReadableDatabase().query("Search", null, where, whereValue, null, null, "search_time DESC Limit 5");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // If reading a row throws, the trace is printed and the list keeps the rows read
            // before it; finally closes the cursor on both paths.
            try {
                while (true) {
                    SearchHistoryModel searchHistoryModel = new SearchHistoryModel();
                    setSearch(searchHistoryModel, cursor);
                    searchHistoryModelList.add(searchHistoryModel);
                    if (cursor.moveToNext()) {
                        continue;
                    } else {
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        close();
        return searchHistoryModelList;
    }

    /**
     * Unlike the two-argument overload, this deletes every row regardless of id, words or state.
     */
    public synchronized void deleteSearchHistory() {
        if (getReadableDatabase() == null || !getReadableDatabase().isOpen()) {
            return;
        }
        getWritableDatabase().delete("Search", null, null);
        close();
    }

    private void setSearch(SearchHistoryModel searchHistoryModel, Cursor cursor) {
        searchHistoryModel.setTime(cursor.getLong(cursor.getColumnIndex("search_time")));
        searchHistoryModel.setSearchWords(cursor.getString(cursor.getColumnIndex("search_words")));
        searchHistoryModel.setState(cursor.getString(cursor.getColumnIndex("state")));
        searchHistoryModel.setSearch_unique_id(cursor.getString(cursor.getColumnIndex("search_unique_id")));
    }

    private ContentValues getCv(SearchHistoryModel searchHistoryModel) {
        ContentValues cv = new ContentValues();
        cv.put("search_words", searchHistoryModel.getSearchWords());
        // The time is taken here, not from the model, so each insert is stamped with the current
        // moment and becomes the newest row.
        cv.put("search_time", System.currentTimeMillis());
        cv.put("state", searchHistoryModel.getState());
        cv.put("search_unique_id", searchHistoryModel.getSearch_unique_id());
        return cv;
    }

}
