/*
 * Room-style DAO for WorkTimeEvent rows in table t_work_time_event. The constructor prepares
 * statement adapters on the shared RoomDatabase: an insert that replaces on key conflict, a delete
 * by id and an update by id. insert and delete each wrap a single adapter call in a transaction,
 * while getUnuploadedEvents runs a raw query for up to 20 rows with uploadState 0 and maps each
 * cursor row into a new WorkTimeEvent. Each database method first asserts it is not inside a
 * suspending transaction.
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

import com.altavan.analytics.bean.WorkTimeEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class WorkTimeEventDaoImpl implements WorkTimeEventDao {
    /**
     * Shared database that every adapter and query in this class runs against.
     */
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<WorkTimeEvent> __insertionAdapterOfWorkTimeEvent;

    public final EntityDeletionOrUpdateAdapter<WorkTimeEvent> __deletionAdapterOfWorkTimeEvent;

    public final EntityDeletionOrUpdateAdapter<WorkTimeEvent> __updateAdapterOfWorkTimeEvent;

    public WorkTimeEventDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfWorkTimeEvent = new EntityInsertionAdapter<WorkTimeEvent>(__db) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so an event whose id is still 0 does not go
                // in with key 0; with INSERT OR REPLACE, a nonzero id that already exists replaces
                // that row.
                return "INSERT OR REPLACE INTO `t_work_time_event` (`id`,`uploadState`,`worksId`,`uid`,`upTime`,`stay`,`startTime`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, WorkTimeEvent value) {
                // Indices are 1-based and follow the column list order in the INSERT.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getUploadState());
                // bindString is never given null; a null field is bound as SQL NULL instead.
                if (value.getWorksId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getWorksId());
                }
                if (value.getUid() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getUid());
                }
                stmt.bindLong(5, value.getUpTime());
                stmt.bindLong(6, value.getStay());
                stmt.bindLong(7, value.getStartTime());
            }
        };
        this.__deletionAdapterOfWorkTimeEvent = new EntityDeletionOrUpdateAdapter<WorkTimeEvent>(__db) {
            @Override
            public String createQuery() {
                // Matches on id alone, so an event whose id is in no row deletes nothing.
                return "DELETE FROM `t_work_time_event` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, WorkTimeEvent value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfWorkTimeEvent = new EntityDeletionOrUpdateAdapter<WorkTimeEvent>(__db) {
            @Override
            public String createQuery() {
                // UPDATE OR ABORT stops the statement on a constraint violation; the eighth
                // parameter feeds the WHERE clause.
                return "UPDATE OR ABORT `t_work_time_event` SET `id` = ?,`uploadState` = ?,`worksId` = ?,`uid` = ?,`upTime` = ?,`stay` = ?,`startTime` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, WorkTimeEvent value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getUploadState());
                if (value.getWorksId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getWorksId());
                }
                if (value.getUid() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getUid());
                }
                stmt.bindLong(5, value.getUpTime());
                stmt.bindLong(6, value.getStay());
                stmt.bindLong(7, value.getStartTime());
                // The id is bound twice: once as the new value at 1 and once as the row to match
                // at 8.
                stmt.bindLong(8, value.getId());
            }
        };
    }

    @Override
    public void insert(WorkTimeEvent workTimeEvent) {
        // Begin, mark successful, end in finally: if the adapter throws, setTransactionSuccessful
        // is skipped and endTransaction rolls the insert back.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfWorkTimeEvent.insert(workTimeEvent);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<WorkTimeEvent> getUnuploadedEvents() {
        // Returns at most 20 rows per call, so draining a larger backlog takes repeated calls
        // after those rows leave uploadState 0.
        final String _sql = "SELECT * FROM t_work_time_event  where uploadState = 0  limit 20";
        // The query takes no bound arguments, hence the count of 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // getColumnIndexOrThrow fails fast if the table lacks a column, instead of reading a
            // wrong index.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUploadState = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadState");
            final int _cursorIndexOfWorksId = CursorUtil.getColumnIndexOrThrow(_cursor, "worksId");
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfUpTime = CursorUtil.getColumnIndexOrThrow(_cursor, "upTime");
            final int _cursorIndexOfStay = CursorUtil.getColumnIndexOrThrow(_cursor, "stay");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
            // Sized from the row count, so an empty result gives an empty list, never null.
            final List<WorkTimeEvent> _result = new ArrayList<WorkTimeEvent>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final WorkTimeEvent _item;
                _item = new WorkTimeEvent();
                final int _tmpId;
                // id is read as an int into the entity, though the adapters bind it as a long.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final int _tmpUploadState;
                _tmpUploadState = _cursor.getInt(_cursorIndexOfUploadState);
                _item.setUploadState(_tmpUploadState);
                final String _tmpWorksId;
                // getString returns null for SQL NULL, so worksId and uid may come back null.
                _tmpWorksId = _cursor.getString(_cursorIndexOfWorksId);
                _item.setWorksId(_tmpWorksId);
                final String _tmpUid;
                _tmpUid = _cursor.getString(_cursorIndexOfUid);
                _item.setUid(_tmpUid);
                final long _tmpUpTime;
                _tmpUpTime = _cursor.getLong(_cursorIndexOfUpTime);
                _item.setUpTime(_tmpUpTime);
                final long _tmpStay;
                _tmpStay = _cursor.getLong(_cursorIndexOfStay);
                _item.setStay(_tmpStay);
                final long _tmpStartTime;
                _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
                _item.setStartTime(_tmpStartTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the statement back to Room's pool happen even if
            // mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void delete(WorkTimeEvent workTimeEvent) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds the event's id into the DELETE and runs it inside the surrounding
            // transaction.
            __deletionAdapterOfWorkTimeEvent.handle(workTimeEvent);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * No type converters are needed, so the list is empty.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
