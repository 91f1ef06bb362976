/*
 * Implements UserDao with three statements built in the constructor: an insert-or-replace adapter,
 * an update adapter keyed by userId, and a shared DELETE. Each write runs in its own transaction,
 * committed only when setTransactionSuccessful is reached, so an exception rolls it back. Each
 * read runs a one-row query, maps columns to a UserInfo by name, and closes the cursor and
 * releases the query in finally. save delegates to insert and getObservable to getUserInfo, so
 * each pair behaves the same.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.altavan.user.bean.UserInfo;

import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

import io.reactivex.Observable;

/**
 * Room data access for user_info, in the form Room generates. The Observable queries read the
 * row when subscribed; an empty table ends them with NoSuchElementException.
 */
public final class UserDaoImpl implements UserDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<UserInfo> insertAdapter;
    public final EntityDeletionOrUpdateAdapter<UserInfo> updateAdapter;
    public final SharedSQLiteStatement deleteAllStatement;

    public UserDaoImpl(RoomDatabase database) {
        this.database = database;
        insertAdapter = new EntityInsertionAdapter<UserInfo>(database) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE removes a row that clashes on a unique key and writes this
                // one, so saving the same user again overwrites it.
                return "INSERT OR REPLACE INTO `user_info` (`userId`,`token`,`email`,`firstName`,`lastName`,`avatar`,`sex`,`birthday`,`location`,`locationCode`,`isVerify`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserInfo entity) {
                // Each nullable field binds NULL instead of a value; parameter indexes start at 1
                // and follow the column order of the query.
                if (entity.getUserId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, entity.getUserId());
                }
                if (entity.getToken() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.getToken());
                }
                if (entity.getEmail() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.getEmail());
                }
                if (entity.getFirstName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, entity.getFirstName());
                }
                if (entity.getLastName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, entity.getLastName());
                }
                if (entity.getAvatar() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, entity.getAvatar());
                }
                if (entity.getSex() == null) {
                    stmt.bindNull(7);
                } else {
                    // sex is a nullable integer, so it is unboxed for bindLong only after the null
                    // check.
                    stmt.bindLong(7, entity.getSex());
                }
                if (entity.getBirthday() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, entity.getBirthday());
                }
                if (entity.getLocation() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, entity.getLocation());
                }
                if (entity.getLocationCode() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, entity.getLocationCode());
                }
                // isVerify is bound as a number with no NULL case, unlike the columns above.
                stmt.bindLong(11, entity.getIsVerify());
            }
        };
        updateAdapter = new EntityDeletionOrUpdateAdapter<UserInfo>(database) {
            @Override
            public String createQuery() {
                // OR ABORT fails the statement on a constraint clash; the WHERE uses the entity's
                // own userId, so the row is found by the id the entity already carries.
                return "UPDATE OR ABORT `user_info` SET `userId` = ?,`token` = ?,`email` = ?,`firstName` = ?,`lastName` = ?,`avatar` = ?,`sex` = ?,`birthday` = ?,`location` = ?,`locationCode` = ?,`isVerify` = ? WHERE `userId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserInfo entity) {
                if (entity.getUserId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, entity.getUserId());
                }
                if (entity.getToken() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.getToken());
                }
                if (entity.getEmail() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.getEmail());
                }
                if (entity.getFirstName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, entity.getFirstName());
                }
                if (entity.getLastName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, entity.getLastName());
                }
                if (entity.getAvatar() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, entity.getAvatar());
                }
                if (entity.getSex() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, entity.getSex());
                }
                if (entity.getBirthday() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, entity.getBirthday());
                }
                if (entity.getLocation() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, entity.getLocation());
                }
                if (entity.getLocationCode() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, entity.getLocationCode());
                }
                stmt.bindLong(11, entity.getIsVerify());
                // Parameter 12 fills the WHERE clause with the same userId as parameter 1.
                stmt.bindString(12, entity.getUserId());
            }
        };
        // The DELETE is compiled once and lent out through acquire and release, so deleteAll does
        // not recompile it on each call.
        deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM user_info";
            }
        };
    }

    /**
     * No type converters are needed, since every column is bound as a string or a number.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insert(final UserInfo userInfo) {
        // Room throws here when this blocking call is made from inside a suspending transaction.
        database.assertNotSuspendingTransaction();
        // endTransaction in finally closes the transaction; setTransactionSuccessful is reached
        // only when the insert returns, so a throw rolls it back.
        database.beginTransaction();
        try {
            insertAdapter.insert(userInfo);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void save(final UserInfo userInfo) {
        // Same call as insert, including replace on conflict.
        insert(userInfo);
    }

    @Override
    public void update(final UserInfo userInfo) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle runs the UPDATE for this entity; when no row matches its userId, nothing
            // changes and no error is raised.
            updateAdapter.handle(userInfo);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it goes back to the pool even when the delete throws.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public UserInfo get() {
        // 0 arguments, since the query has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user_info LIMIT 1", 0);
        database.assertNotSuspendingTransaction();
        // false returns the live cursor rather than a copy, and null passes no cancellation
        // signal.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Indexes are looked up by name before moving the cursor, so a missing column throws
            // even when the table is empty.
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
            final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
            final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
            final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
            final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
            final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
            final int _cursorIndexOfLocationCode = CursorUtil.getColumnIndexOrThrow(_cursor, "locationCode");
            final int _cursorIndexOfIsVerify = CursorUtil.getColumnIndexOrThrow(_cursor, "isVerify");
            // An empty table gives null, which getUserInfo turns into an error.
            if (!_cursor.moveToFirst()) {
                return null;
            }
            final UserInfo _item = new UserInfo();
            _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
            _item.setToken(_cursor.getString(_cursorIndexOfToken));
            _item.setEmail(_cursor.getString(_cursorIndexOfEmail));
            _item.setFirstName(_cursor.getString(_cursorIndexOfFirstName));
            _item.setLastName(_cursor.getString(_cursorIndexOfLastName));
            _item.setAvatar(_cursor.getString(_cursorIndexOfAvatar));
            // sex stays null for a NULL column, because getInt would read NULL as 0.
            _item.setSex(_cursor.isNull(_cursorIndexOfSex) ? null : _cursor.getInt(_cursorIndexOfSex));
            _item.setBirthday(_cursor.getString(_cursorIndexOfBirthday));
            _item.setLocation(_cursor.getString(_cursorIndexOfLocation));
            _item.setLocationCode(_cursor.getString(_cursorIndexOfLocationCode));
            // isVerify is read with getInt directly, so a NULL there becomes 0.
            _item.setIsVerify(_cursor.getInt(_cursorIndexOfIsVerify));
            return _item;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public String getToken() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT token FROM user_info LIMIT 1", 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column 0 is the only selected column; the result is null when there is no row or the
            // token is NULL.
            return _cursor.moveToFirst() ? _cursor.getString(0) : null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Observable<UserInfo> getUserInfo() {
        // fromCallable defers the read until subscription and repeats it for each subscriber;
        // later changes to the table are not emitted.
        return Observable.fromCallable(() -> {
            UserInfo userInfo = get();
            if (userInfo == null) {
                // An RxJava Observable cannot emit null, so an empty table ends the stream with
                // this error instead.
                throw new NoSuchElementException("No user in user_info");
            }
            return userInfo;
        });
    }

    @Override
    public Observable<UserInfo> getObservable() {
        // The same stream as getUserInfo: one read per subscription and an error on an empty
        // table.
        return getUserInfo();
    }
}
