/*
 * Implements FirmwareVersionDao against a RoomDatabase. insertAll writes rows through an INSERT OR
 * REPLACE adapter, and get maps the first matching row into a FirmwareVersionBean. queryByModel
 * wraps get in a deferred Observable, and clearAll deletes every row. Both writes run in a
 * transaction that commits only after setTransactionSuccessful.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.altavan.sportdv.db.entity.FirmwareVersionBean;

import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;

/**
 * Room data access for t_firmware_version, in the form Room generates.
 */
public final class FirmwareVersionDaoImpl implements FirmwareVersionDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<FirmwareVersionBean> insertAdapter;

    public FirmwareVersionDaoImpl(RoomDatabase database) {
        this.database = database;
        insertAdapter = new EntityInsertionAdapter<FirmwareVersionBean>(database) {
            @Override
            public String createQuery() {
                // The column order here fixes the bind indexes 1 to 8 used in bind. A row that
                // clashes with a stored one on a unique key replaces it.
                return "INSERT OR REPLACE INTO `t_firmware_version` (`model`,`version_name`,`min_version_name`,`src`,`md5check`,`modify_date`,`fileSize`,`otaLog`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FirmwareVersionBean entity) {
                // Each property binds in column order. A null property binds SQL NULL, because
                // bindString rejects null.
                if (entity.getModel() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, entity.getModel());
                }
                if (entity.getVersion_name() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.getVersion_name());
                }
                if (entity.getMin_version_name() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.getMin_version_name());
                }
                if (entity.getSrc() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, entity.getSrc());
                }
                if (entity.getMd5check() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, entity.getMd5check());
                }
                if (entity.getModify_date() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, entity.getModify_date());
                }
                if (entity.getFileSize() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, entity.getFileSize());
                }
                if (entity.getOtaLog() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, entity.getOtaLog());
                }
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public FirmwareVersionBean get(final String model) {
        // Takes a pooled query with one argument slot; the finally block releases it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM t_firmware_version WHERE model = ?", 1);
        // A null model binds NULL, and model = NULL is never true in SQL, so get returns null.
        if (model == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, model);
        }
        this.database.assertNotSuspendingTransaction();
        // The false asks for no copy of the cursor; the null is the cancellation signal.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            FirmwareVersionBean _item = null;
            // Only the first row is read. Any further rows for the model are ignored, and with no
            // row the result is null.
            if (_cursor.moveToFirst()) {
                _item = new FirmwareVersionBean();
                // Columns are looked up by name, so a missing column throws
                // IllegalArgumentException. SQL NULL becomes a null property.
                _item.setModel(_cursor.isNull(_cursor.getColumnIndexOrThrow("model")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("model")));
                _item.setVersion_name(_cursor.isNull(_cursor.getColumnIndexOrThrow("version_name")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("version_name")));
                _item.setMin_version_name(_cursor.isNull(_cursor.getColumnIndexOrThrow("min_version_name")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("min_version_name")));
                _item.setSrc(_cursor.isNull(_cursor.getColumnIndexOrThrow("src")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("src")));
                _item.setMd5check(_cursor.isNull(_cursor.getColumnIndexOrThrow("md5check")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("md5check")));
                _item.setModify_date(_cursor.isNull(_cursor.getColumnIndexOrThrow("modify_date")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("modify_date")));
                _item.setFileSize(_cursor.isNull(_cursor.getColumnIndexOrThrow("fileSize")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("fileSize")));
                _item.setOtaLog(_cursor.isNull(_cursor.getColumnIndexOrThrow("otaLog")) ? null : _cursor.getString(_cursor.getColumnIndexOrThrow("otaLog")));
            }
            return _item;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Observable<FirmwareVersionBean> queryByModel(final String model) {
        // defer runs get afresh on each subscription, on the subscribing thread. That thread must
        // allow a blocking database read.
        return Observable.defer(() -> {
            FirmwareVersionBean bean = get(model);
            // Observable.just rejects null, so a missing row becomes an Observable that completes
            // without emitting.
            return bean == null ? Observable.<FirmwareVersionBean>empty() : Observable.just(bean);
        });
    }

    @Override
    public void clearAll() {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.database.compileStatement("DELETE FROM t_firmware_version");
        // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction
        // rolls the delete back.
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Errors from close are swallowed, so they cannot replace an exception thrown by the
            // delete.
            try {
                _stmt.close();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void insertAll(final List<FirmwareVersionBean> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The whole list goes in one transaction, so a failure on any row leaves none of them
            // written.
            this.insertAdapter.insert(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
