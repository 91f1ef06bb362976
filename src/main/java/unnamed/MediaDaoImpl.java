/*
 * Implements MediaDao against t_media through Room's runtime classes. The insertion adapter holds
 * the INSERT OR REPLACE statement and binds a MediaBean's fields to its 19 placeholders in column
 * order; save runs it inside a transaction. findByNameAndTime binds the name and date, reads at
 * most one row and maps each column onto a new MediaBean, returning null when nothing matches.
 * Both calls first assert that no suspending transaction is running on the thread, because they
 * block it.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.altavan.sportdv.db.entity.MediaBean;

import java.util.Collections;
import java.util.List;

/**
 * Room data access for t_media, in the form Room generates.
 */
public final class MediaDaoImpl implements MediaDao {
    /**
     * Shared by the query and the transaction calls; the insertion adapter is built once so save
     * reuses the same statement across calls.
     */
    public final RoomDatabase database;
    public final EntityInsertionAdapter<MediaBean> insertAdapter;

    public MediaDaoImpl(RoomDatabase database) {
        this.database = database;
        insertAdapter = new EntityInsertionAdapter<MediaBean>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so the id column gets its own assigned
                // value for a bean not yet stored; a nonzero id is stored as given and, under OR
                // REPLACE, replaces a row that conflicts on a key.
                return "INSERT OR REPLACE INTO `t_media` (`id`,`selected`,`filePath`,`fileName`,`size`,`duration`,`date`,`fileType`,`fileHandle`,`suffix`,`height`,`width`,`folder`,`ower`,`playbackUrl`,`thumbUrl`,`sourceUrl`,`isVideo`,`isSuperSteady`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MediaBean entity) {
                // Indexes start at 1 and follow the column list above; moving a column in either
                // place shifts every later value into the wrong column.
                stmt.bindLong(1, entity.getId());
                // Booleans are stored as 1 or 0 and read back as true for any nonzero value.
                stmt.bindLong(2, entity.isSelected() ? 1 : 0);
                // Nullable strings get bindNull, since bindString rejects null.
                if (entity.getFilePath() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.getFilePath());
                }
                if (entity.getFileName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, entity.getFileName());
                }
                stmt.bindLong(5, entity.getSize());
                stmt.bindLong(6, entity.getDuration());
                stmt.bindLong(7, entity.getDate());
                stmt.bindLong(8, entity.getFileType());
                stmt.bindLong(9, entity.getFileHandle());
                if (entity.getSuffix() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, entity.getSuffix());
                }
                stmt.bindLong(11, entity.getHeight());
                stmt.bindLong(12, entity.getWidth());
                if (entity.getFolder() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, entity.getFolder());
                }
                if (entity.getOwer() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, entity.getOwer());
                }
                if (entity.getPlaybackUrl() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, entity.getPlaybackUrl());
                }
                if (entity.getThumbUrl() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, entity.getThumbUrl());
                }
                if (entity.getSourceUrl() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, entity.getSourceUrl());
                }
                stmt.bindLong(18, entity.isVideo() ? 1 : 0);
                stmt.bindLong(19, entity.isSuperSteady() ? 1 : 0);
            }
        };
    }

    /**
     * No type converters are needed: every column is a number, a boolean or a String.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public MediaBean findByNameAndTime(final String fileName, final long date) {
        // The 2 is the number of arguments; the pooled query object must be released, which the
        // finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM t_media WHERE fileName = ? AND date = ? LIMIT 1", 2);
        // A NULL binding makes "fileName = NULL" unknown in SQL, so a null name matches no row and
        // the method returns null.
        if (fileName == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, fileName);
        }
        _statement.bindLong(2, date);
        // Throws if the thread is inside a suspending Room transaction, where this blocking query
        // must not run.
        this.database.assertNotSuspendingTransaction();
        // false means the cursor is used directly rather than copied, and null means no
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            MediaBean _item = null;
            // moveToFirst is false when there is no row, so _item stays null; LIMIT 1 keeps it to
            // one row at most.
            if (_cursor.moveToFirst()) {
                _item = new MediaBean();
                _item.setId(_cursor.getInt(_cursor.getColumnIndexOrThrow("id")));
                _item.setSelected(_cursor.getInt(_cursor.getColumnIndexOrThrow("selected")) != 0);
                // The isNull check keeps SQL NULL as Java null instead of reading it as a string.
                _item.setFilePath(_cursor.isNull(_cursor.getColumnIndexOrThrow("filePath")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("filePath")));
                _item.setFileName(_cursor.isNull(_cursor.getColumnIndexOrThrow("fileName")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("fileName")));
                _item.setSize(_cursor.getLong(_cursor.getColumnIndexOrThrow("size")));
                _item.setDuration(_cursor.getInt(_cursor.getColumnIndexOrThrow("duration")));
                _item.setDate(_cursor.getLong(_cursor.getColumnIndexOrThrow("date")));
                _item.setFileType(_cursor.getInt(_cursor.getColumnIndexOrThrow("fileType")));
                _item.setFileHandle(_cursor.getInt(_cursor.getColumnIndexOrThrow("fileHandle")));
                _item.setSuffix(_cursor.isNull(_cursor.getColumnIndexOrThrow("suffix")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("suffix")));
                _item.setHeight(_cursor.getInt(_cursor.getColumnIndexOrThrow("height")));
                _item.setWidth(_cursor.getInt(_cursor.getColumnIndexOrThrow("width")));
                _item.setFolder(_cursor.isNull(_cursor.getColumnIndexOrThrow("folder")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("folder")));
                _item.setOwer(_cursor.isNull(_cursor.getColumnIndexOrThrow("ower")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("ower")));
                _item.setPlaybackUrl(_cursor.isNull(_cursor.getColumnIndexOrThrow("playbackUrl")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("playbackUrl")));
                _item.setThumbUrl(_cursor.isNull(_cursor.getColumnIndexOrThrow("thumbUrl")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("thumbUrl")));
                _item.setSourceUrl(_cursor.isNull(_cursor.getColumnIndexOrThrow("sourceUrl")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("sourceUrl")));
                _item.setVideo(_cursor.getInt(_cursor.getColumnIndexOrThrow("isVideo")) != 0);
                _item.setSuperSteady(_cursor.getInt(_cursor.getColumnIndexOrThrow("isSuperSteady")) != 0);
            }
            // The finally block still closes the cursor and releases the statement before the
            // value returns.
            return _item;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void save(final MediaBean mediaBean) {
        this.database.assertNotSuspendingTransaction();
        // setTransactionSuccessful is reached only if the insert does not throw; endTransaction
        // then commits, otherwise it rolls the insert back.
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(mediaBean);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
