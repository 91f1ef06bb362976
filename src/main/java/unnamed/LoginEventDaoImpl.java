/*
 * Room access object for the t_login_event table. The constructor prepares insert, delete and
 * update statements, and each binds LoginEvent fields in column order. insertEvent and deleteEvent
 * each run their statement inside a transaction, and getPendingEvents maps at most 20 rows whose
 * uploadState is 0 back into LoginEvent objects.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.altavan.analytics.bean.LoginEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LoginEventDaoImpl implements LoginEventDao {
    /**
     * Every statement and query in this class runs against this database.
     */
    public final RoomDatabase database;
    public final EntityInsertionAdapter<LoginEvent> insertAdapter;
    public final EntityDeletionOrUpdateAdapter<LoginEvent> deleteAdapter;
    public final EntityDeletionOrUpdateAdapter<LoginEvent> updateAdapter;

    public LoginEventDaoImpl(RoomDatabase database) {
        this.database = database;
        // Parameters 1 to 8 follow the column list of the INSERT below.
        insertAdapter = new EntityInsertionAdapter<LoginEvent>(database) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so a new event with id 0 lets SQLite assign
                // the key when id is the integer primary key. OR REPLACE replaces an existing row
                // that has the same key instead of failing.
                return "INSERT OR REPLACE INTO `t_login_event` (`id`,`uploadState`,`type`,`device`,`upTime`,`success`,`userName`,`remarks`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LoginEvent entity) {
                stmt.bindLong(1, entity.getId());
                stmt.bindLong(2, entity.getUploadState());
                stmt.bindLong(3, entity.getType());
                stmt.bindLong(4, entity.getDevice());
                stmt.bindLong(5, entity.getUpTime());
                stmt.bindLong(6, entity.getSuccess());
                // A null user name or remark is stored as SQL NULL, because bindString cannot take
                // null.
                if (entity.getUserName() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, entity.getUserName());
                }

                if (entity.getRemarks() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, entity.getRemarks());
                }
            }
        };
        // Matches rows by id alone, so only the entity's id is bound, and an id with no row
        // deletes nothing.
        deleteAdapter = new EntityDeletionOrUpdateAdapter<LoginEvent>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `t_login_event` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LoginEvent entity) {
                stmt.bindLong(1, entity.getId());
            }
        };
        // Nine parameters: 1 to 8 set every column, and 9 is the id in the WHERE clause. Both are
        // bound from the same getId, so the key itself stays unchanged. OR ABORT makes a
        // constraint violation abort this statement.
        updateAdapter = new EntityDeletionOrUpdateAdapter<LoginEvent>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `t_login_event` SET `id` = ?,`uploadState` = ?,`type` = ?,`device` = ?,`upTime` = ?,`success` = ?,`userName` = ?,`remarks` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LoginEvent entity) {
                stmt.bindLong(1, entity.getId());
                stmt.bindLong(2, entity.getUploadState());
                stmt.bindLong(3, entity.getType());
                stmt.bindLong(4, entity.getDevice());
                stmt.bindLong(5, entity.getUpTime());
                stmt.bindLong(6, entity.getSuccess());
                if (entity.getUserName() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, entity.getUserName());
                }

                if (entity.getRemarks() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, entity.getRemarks());
                }

                stmt.bindLong(9, entity.getId());
            }
        };
    }

    /**
     * This table's columns map directly to SQLite types, so no type converters are required.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insertEvent(final LoginEvent item) {
        // Room check that throws if this blocking call runs inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        // endTransaction in the finally block commits only if setTransactionSuccessful was
        // reached. If insert throws, the transaction rolls back and the exception propagates.
        try {
            this.insertAdapter.insert(item);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public void deleteEvent(final LoginEvent item) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            // handle deletes by id and returns the number of rows removed, which is ignored here.
            this.deleteAdapter.handle(item);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public List<LoginEvent> getPendingEvents() {
        // Selects at most 20 rows with uploadState 0. There is no ORDER BY, so SQLite decides
        // which 20 rows come back.
        final String _sql = "SELECT * FROM t_login_event  where uploadState = 0  limit 20";
        // The query takes no arguments. The pooled statement goes back to Room in the finally
        // block below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        // Runs without copying the cursor and without a cancellation signal.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

        List<LoginEvent> events;
        try {
            // Columns are looked up by name, and any missing column throws.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUploadState = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadState");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "device");
            final int _cursorIndexOfUpTime = CursorUtil.getColumnIndexOrThrow(_cursor, "upTime");
            final int _cursorIndexOfSuccess = CursorUtil.getColumnIndexOrThrow(_cursor, "success");
            final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
            final int _cursorIndexOfRemarks = CursorUtil.getColumnIndexOrThrow(_cursor, "remarks");
            // Sized to the row count so the list does not grow while rows are added.
            final List<LoginEvent> _result = new ArrayList<>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                final LoginEvent _item;
                _item = new LoginEvent();
                // The nullable text columns use getString, which returns null for SQL NULL. The
                // numeric fields are read with getInt.
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.setUploadState(_cursor.getInt(_cursorIndexOfUploadState));
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                _item.setDevice(_cursor.getInt(_cursorIndexOfDevice));
                _item.setUpTime(_cursor.getInt(_cursorIndexOfUpTime));
                _item.setSuccess(_cursor.getInt(_cursorIndexOfSuccess));
                _item.setUserName(_cursor.getString(_cursorIndexOfUserName));
                _item.setRemarks(_cursor.getString(_cursorIndexOfRemarks));
                _result.add(_item);
            }

            // When no row is pending, the result is an empty list, not null.
            events = _result;
        } finally {
            // The cursor is closed and the statement released even if mapping throws.
            _cursor.close();
            _statement.release();
        }

        return events;
    }
}
