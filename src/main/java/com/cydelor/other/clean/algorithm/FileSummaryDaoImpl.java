/*
 * Reads and writes rows of table_files_summary for FileDao through a RoomDatabase. Each query
 * binds its arguments, asserts it is not inside a suspending transaction, and maps the cursor rows
 * into either FileSummary or the smaller FilePurifySummary (id, path, modified). The two writes,
 * saveFiles and deleteByIds, each run inside their own beginTransaction / setTransactionSuccessful
 * / endTransaction block, so a statement that throws leaves nothing committed. The insertion
 * adapter built in the constructor is shared state that every saveFiles call reuses. Each read
 * acquires a pooled RoomSQLiteQuery and releases it in finally, after closing the cursor.
 */
package com.cydelor.other.clean.algorithm;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FileSummaryDaoImpl implements FileDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<FileSummary> insertionAdapter;

    public FileSummaryDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<FileSummary>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, FileSummary entity) {
                // Positions 1 to 5 follow the column list id, path, md5, modified, size in
                // createQuery; a null path or md5 is bound as NULL rather than as a string.
                statement.bindLong(1, entity.getFileId());
                if (entity.getPath() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getPath());
                }
                if (entity.getMd5() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getMd5());
                }
                statement.bindLong(4, entity.getModifiedTime());
                statement.bindLong(5, entity.getSize());
            }

            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so the AUTOINCREMENT key assigns a
                // fresh id; for example, a new FileSummary with fileId 0 gets the next free id. A
                // nonzero id that already exists makes OR REPLACE overwrite that row.
                return "INSERT OR REPLACE INTO `table_files_summary` (`id`,`path`,`md5`,`modified`,`size`) VALUES (nullif(?, 0),?,?,?,?)";
            }
        };
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "delete FROM table_files_summary WHERE id =?";
            }
        };
    }

    /**
     * No type converters are needed, so this DAO reports an empty dependency list to the database.
     */
    public static List<Class<?>> getDependencies() {
        return Collections.emptyList();
    }

    @Override
    public FilePurifySummary findRecord(String fileName) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT id, path, modified FROM table_files_summary WHERE path=?", 1);
        // A null name binds NULL, and path=NULL is never true in SQL, so in that case the lookup
        // returns null.
        if (fileName == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, fileName);
        }
        this.database.assertNotSuspendingTransaction();
        FilePurifySummary _result = null;
        RoomDatabase roomDatabase = this.database;
        Cursor _cursor = DBUtil.query(roomDatabase, _statement, false, null);
        try {
            // Only the first matching row is used; null when nothing matches.
            if (_cursor.moveToFirst()) {
                // Columns are read by position, which must match the select list order id, path,
                // modified.
                int _tmpId = _cursor.getInt(0);
                String _tmpPath = _cursor.isNull(1) ? null : _cursor.getString(1);
                long _tmpModified = _cursor.getLong(2);
                _result = new FilePurifySummary(_tmpId, _tmpPath, _tmpModified);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released on every path, including when
            // mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteByIds(List<Integer> fileIdsList) {
        this.database.assertNotSuspendingTransaction();
        // Builds one placeholder per id, so three ids give IN(?,?,?); the ids are then bound from
        // index 1 in list order.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("delete FROM table_files_summary WHERE id IN(");
        int _inputSize = fileIdsList.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        String _sql = _stringBuilder.toString();
        SupportSQLiteStatement _stmt = this.database.compileStatement(_sql);
        int _argIndex = 1;
        for (Integer _item : fileIdsList) {
            // A null element binds NULL, which matches no id.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item.intValue());
            }
            _argIndex++;
        }
        // The delete commits only after setTransactionSuccessful; if executeUpdateDelete throws,
        // endTransaction rolls it back.
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void saveFiles(FileSummary... fileSummaryArr) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All entries go in as one transaction, so if any insert throws, endTransaction runs
            // without success and none of them is kept.
            this.insertionAdapter.insert(fileSummaryArr);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<FileSummary> getAllFiles() {
        // Rows whose md5 occurs at least twice, ordered by md5.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM table_files_summary WHERE md5 IN (SELECT md5 FROM table_files_summary GROUP BY md5 HAVING count(md5)>=2) ORDER BY md5", 0);
        // For md5 values a, a, b, only the two rows with a are returned. count(md5) ignores NULL
        // and NULL never matches IN, so rows with a null md5 are always left out.
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Columns are looked up by name because SELECT * leaves their order to the table
            // definition; a missing column throws.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
            int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            // Presized to the row count; when there are no duplicates the list is empty rather
            // than null.
            List<FileSummary> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                FileSummary _item = new FileSummary();
                _item.setFileId(_cursor.getInt(_cursorIndexOfId));
                _item.setPath(_cursor.isNull(_cursorIndexOfPath) ? null : _cursor.getString(_cursorIndexOfPath));
                _item.setMd5(_cursor.isNull(_cursorIndexOfMd5) ? null : _cursor.getString(_cursorIndexOfMd5));
                _item.setModifiedTime(_cursor.getLong(_cursorIndexOfModified));
                _item.setSize(_cursor.getLong(_cursorIndexOfSize));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<FilePurifySummary> getRecordsPage(int startId, int count) {
        // Pages by key: it returns at most count rows whose id is greater than startId, skipping
        // null or empty paths. In SQLite a negative LIMIT means no limit.
        String _sql = "SELECT id, path, modified FROM table_files_summary WHERE id>? AND path IS NOT NULL AND path != \"\" LIMIT ?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindLong(1, startId);
        _statement.bindLong(2, count);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            List<FilePurifySummary> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                int _tmpId = _cursor.getInt(0);
                String _tmpPath = _cursor.isNull(1) ? null : _cursor.getString(1);
                long _tmpModified = _cursor.getLong(2);
                FilePurifySummary _item = new FilePurifySummary(_tmpId, _tmpPath, _tmpModified);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
