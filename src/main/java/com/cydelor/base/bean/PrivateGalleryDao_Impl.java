/*
 * Room DAO implementation for the private_gallery_resource table, working only through the
 * RoomDatabase it is given. insert writes entities through a prepared insertion adapter that binds
 * seven columns, delete builds an IN query sized to the given paths, and getAll reads every row
 * back into PrivateGalleryResource objects, newest first. Each write runs in its own transaction,
 * which is rolled back unless marked successful.
 */
package com.cydelor.base.bean;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PrivateGalleryDao_Impl implements PrivateGalleryDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<PrivateGalleryResource> __insertionAdapterOfPrivateGalleryResource;

    public PrivateGalleryDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // The adapter binds each entity's fields to positions 1 to 7 in the same order as the
        // column list in createQuery, so adding a column means changing both together.
        this.__insertionAdapterOfPrivateGalleryResource = new EntityInsertionAdapter<PrivateGalleryResource>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, PrivateGalleryResource privateGalleryResource) {
                // The resource path is the only nullable column here, so a null is bound with
                // bindNull rather than bindString.
                if (privateGalleryResource.getResourcePath() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, privateGalleryResource.getResourcePath());
                }
                statement.bindLong(2, privateGalleryResource.getSaveTime());
                statement.bindLong(3, privateGalleryResource.getFileCreateTime());
                statement.bindLong(4, privateGalleryResource.getSize());
                statement.bindLong(5, privateGalleryResource.getDuration());
                statement.bindLong(6, privateGalleryResource.getWidth());
                statement.bindLong(7, privateGalleryResource.getHeight());
            }

            @Override
            public String createQuery() {
                // OR REPLACE makes an insert that conflicts with an existing row on a unique or
                // primary key replace that row instead of failing.
                return "INSERT OR REPLACE INTO `private_gallery_resource` (`resourcePath`,`saveTime`,`fileCreateTime`,`size`,`duration`,`width`,`height`) VALUES (?,?,?,?,?,?,?)";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        // No type converters are needed, since every column is a String, long or int.
        return Collections.emptyList();
    }

    @Override
    public void delete(String... resourcePaths) {
        this.__db.assertNotSuspendingTransaction();
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("delete from private_gallery_resource where resourcePath in (");
        // Adds one placeholder per path, so three paths produce "in (?,?,?)", each bound below by
        // its 1-based position.
        StringUtil.appendPlaceholders(builder, resourcePaths.length);
        builder.append(")");
        SupportSQLiteStatement statement = this.__db.compileStatement(builder.toString());
        int index = 1;
        for (String resourcePath : resourcePaths) {
            if (resourcePath == null) {
                // A null path is bound as NULL, which under SQL IN semantics matches no row.
                statement.bindNull(index);
            } else {
                statement.bindString(index, resourcePath);
            }
            index++;
        }
        // The statement is compiled and bound before the transaction starts; endTransaction in
        // finally rolls the delete back if executeUpdateDelete throws before
        // setTransactionSuccessful.
        this.__db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<PrivateGalleryResource> getAll() {
        // Takes no bind arguments; ordering by fileCreateTime desc puts the newest files first.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from private_gallery_resource order by fileCreateTime desc", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            // Column positions are looked up once before the loop, and the lookup throws if the
            // result lacks a column.
            int resourcePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "resourcePath");
            int saveTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "saveTime");
            int fileCreateTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileCreateTime");
            int sizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "size");
            int durationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            int widthIndex = CursorUtil.getColumnIndexOrThrow(cursor, "width");
            int heightIndex = CursorUtil.getColumnIndexOrThrow(cursor, "height");
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // Width and height are read as int and the other numbers as long, in the
                // constructor order path, saveTime, fileCreateTime, size, duration, width, height.
                arrayList.add(new PrivateGalleryResource(cursor.isNull(resourcePathIndex) ? null : cursor.getString(resourcePathIndex), cursor.getLong(saveTimeIndex), cursor.getLong(fileCreateTimeIndex), cursor.getLong(sizeIndex), cursor.getLong(durationIndex), cursor.getInt(widthIndex), cursor.getInt(heightIndex)));
            }
            return arrayList;
        } finally {
            // The cursor is closed and the pooled query released even if mapping a row throws.
            cursor.close();
            query.release();
        }
    }

    @Override
    public void insert(PrivateGalleryResource... privateGalleryResourceArr) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // All given entities are inserted in one transaction, so a failure part-way leaves
            // none of them written.
            this.__insertionAdapterOfPrivateGalleryResource.insert(privateGalleryResourceArr);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
