/*
 * Room access object for the t_page_event table, which stores page visits with start, end and stay
 * times and a page type. Prepared adapters bind a PageEvent's six fields in column order for
 * insert, delete and update. insertEvent and deleteEvent wrap their statement in a transaction,
 * and getPendingEvents returns up to 20 rows whose uploadState is 0.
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

import com.altavan.analytics.bean.PageEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PageEventDaoImpl implements PageEventDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<PageEvent> insertAdapter;
    public final EntityDeletionOrUpdateAdapter<PageEvent> deleteAdapter;
    public final EntityDeletionOrUpdateAdapter<PageEvent> updateAdapter;

    public PageEventDaoImpl(RoomDatabase database) {
        this.database = database;
        // Binds parameters 1 to 6 in the order of the INSERT column list below.
        insertAdapter = new EntityInsertionAdapter<PageEvent>(database) {
            @Override
            public String createQuery() {
                // An id of 0 becomes NULL through nullif, so SQLite can assign the key when id is
                // the integer primary key. An existing row with the same key is replaced.
                return "INSERT OR REPLACE INTO `t_page_event` (`id`,`uploadState`,`startTime`,`endTime`,`stayTime`,`pageType`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PageEvent entity) {
                stmt.bindLong(1, entity.getId());
                stmt.bindLong(2, entity.getUploadState());
                stmt.bindLong(3, entity.getStartTime());
                stmt.bindLong(4, entity.getEndTime());
                stmt.bindLong(5, entity.getStayTime());
                stmt.bindLong(6, entity.getPageType());
            }
        };
        // Deletes the row whose id matches the entity's id. Other fields are ignored.
        deleteAdapter = new EntityDeletionOrUpdateAdapter<PageEvent>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `t_page_event` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PageEvent entity) {
                stmt.bindLong(1, entity.getId());
            }
        };
        // Seven parameters: six column values, then the WHERE id. The same getId fills both
        // positions 1 and 7.
        updateAdapter = new EntityDeletionOrUpdateAdapter<PageEvent>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `t_page_event` SET `id` = ?,`uploadState` = ?,`startTime` = ?,`endTime` = ?,`stayTime` = ?,`pageType` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PageEvent entity) {
                stmt.bindLong(1, entity.getId());
                stmt.bindLong(2, entity.getUploadState());
                stmt.bindLong(3, entity.getStartTime());
                stmt.bindLong(4, entity.getEndTime());
                stmt.bindLong(5, entity.getStayTime());
                stmt.bindLong(6, entity.getPageType());
                stmt.bindLong(7, entity.getId());
            }
        };
    }

    /**
     * All PageEvent columns are plain numbers, so no converters are listed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insertEvent(final PageEvent item) {
        // Throws if this blocking call runs inside a suspending Room transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        // The insert commits only when setTransactionSuccessful is reached. An exception rolls it
        // back in endTransaction.
        try {
            this.insertAdapter.insert(item);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public void deleteEvent(final PageEvent item) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            // The count of deleted rows is discarded. A missing id deletes nothing and raises no
            // error.
            this.deleteAdapter.handle(item);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public List<PageEvent> getPendingEvents() {
        // Takes at most 20 rows with uploadState 0, in no guaranteed order.
        final String _sql = "SELECT * FROM t_page_event  where uploadState = 0  limit 20";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        // The cursor is not copied and has no cancellation signal.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

        List<PageEvent> events;
        try {
            // Indexes are resolved by name, and getColumnIndexOrThrow throws if a column is
            // absent.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUploadState = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadState");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
            final int _cursorIndexOfStayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "stayTime");
            final int _cursorIndexOfPageType = CursorUtil.getColumnIndexOrThrow(_cursor, "pageType");
            // Empty result tables produce an empty list, never null.
            final List<PageEvent> _result = new ArrayList<>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                final PageEvent _item;
                _item = new PageEvent();
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.setUploadState(_cursor.getInt(_cursorIndexOfUploadState));
                _item.setStartTime(_cursor.getInt(_cursorIndexOfStartTime));
                _item.setEndTime(_cursor.getInt(_cursorIndexOfEndTime));
                _item.setStayTime(_cursor.getInt(_cursorIndexOfStayTime));
                _item.setPageType(_cursor.getInt(_cursorIndexOfPageType));
                _result.add(_item);
            }

            events = _result;
        } finally {
            // Runs even when mapping fails, so the cursor closes and the pooled statement is
            // released.
            _cursor.close();
            _statement.release();
        }

        return events;
    }
}
