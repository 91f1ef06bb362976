/*
 * Supplies the Room plumbing behind AnalyticsDatabase. createOpenHelper builds the SQLite helper,
 * and its delegate creates, drops, opens and validates the three event tables.
 * createInvalidationTracker registers those same tables for change notification. The table names
 * and columns repeat in createAllTables, onValidateSchema, createInvalidationTracker and
 * clearAllTables, so a change to one entity has to be made in each of them. Each DAO getter builds
 * its DAO once, passes it this database and returns that same object afterwards. clearAllTables
 * empties all three tables in one transaction and then reclaims the file space.
 */
package com.altavan.analytics.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.LoginEventDao;
import unnamed.LoginEventDaoImpl;
import unnamed.PageEventDao;
import unnamed.PageEventDaoImpl;
import unnamed.WorkTimeEventDao;
import unnamed.WorkTimeEventDaoImpl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AnalyticsDatabase_Impl extends AnalyticsDatabase {
    // Set by pageEventDao() on first use. It is volatile so a thread reading it without the lock
    // sees a fully built DAO.
    private volatile PageEventDao _pageEventDao;

    // Built lazily by loginEventDao() under the same lock as the other DAOs.
    private volatile LoginEventDao _loginEventDao;

    // Built lazily by workTimeEventDao(), following the same pattern.
    private volatile WorkTimeEventDao _workTimeEventDao;

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
        // The 1 passed to Delegate is the schema version and matches version = 1 on the @Database
        // annotation of AnalyticsDatabase.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
                // Each table has an autoincrement id and an uploadState column, and every column
                // in this table is a NOT NULL integer.
                db.execSQL("CREATE TABLE IF NOT EXISTS `t_page_event` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uploadState` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `stayTime` INTEGER NOT NULL, `pageType` INTEGER NOT NULL)");
                // userName and remarks are the only columns here that may hold null, which
                // onValidateSchema mirrors with notNull false.
                db.execSQL("CREATE TABLE IF NOT EXISTS `t_login_event` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uploadState` INTEGER NOT NULL, `type` INTEGER NOT NULL, `device` INTEGER NOT NULL, `upTime` INTEGER NOT NULL, `success` INTEGER NOT NULL, `userName` TEXT, `remarks` TEXT)");
                // worksId and uid are text columns that must not be null, unlike the text columns
                // of the login table.
                db.execSQL("CREATE TABLE IF NOT EXISTS `t_work_time_event` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uploadState` INTEGER NOT NULL, `worksId` TEXT NOT NULL, `uid` TEXT NOT NULL, `upTime` INTEGER NOT NULL, `stay` INTEGER NOT NULL, `startTime` INTEGER NOT NULL)");
                // Room keeps its own bookkeeping table next to the entity tables to record which
                // schema the file was built with.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The stored string is the same as the first hash passed to RoomOpenHelper below,
                // and Room reads it back on each open to confirm the file matches this schema.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6b1f0e3c2a4d5e7f8091a2b3c4d5e6f7')");
            }

            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
                // Only the three entity tables are dropped, and room_master_table stays in place.
                db.execSQL("DROP TABLE IF EXISTS `t_page_event`");
                db.execSQL("DROP TABLE IF EXISTS `t_login_event`");
                db.execSQL("DROP TABLE IF EXISTS `t_work_time_event`");
                // mCallbacks is copied into a local and checked for null, because it stays null
                // when the builder added no callbacks.
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        // Callbacks learn of the destructive migration only after all three tables
                        // are gone.
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull final SupportSQLiteDatabase db) {
                // Room calls this after createAllTables, so user callbacks see the tables already
                // in place.
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull final SupportSQLiteDatabase db) {
                // The open connection is stored before anything else uses it, so the invalidation
                // tracker and the callbacks below work on this database.
                mDatabase = db;
                // The tracker is prepared on this connection before any user onOpen callback runs.
                internalInitInvalidationTracker(db);
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
                // None of the three tables declared here is an FTS table.
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Nothing needs to happen after a migration, because the schema has no extra triggers
            // or views to rebuild.
            @Override
            public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
                // The map's capacity of 6 equals the column count of t_page_event.
                final HashMap<String, TableInfo.Column> _columnsTPageEvent = new HashMap<String, TableInfo.Column>(6);
                // In these Column entries, 1 marks id as the first and only primary-key column, 0
                // marks a column outside the key, and null means no default value.
                _columnsTPageEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTPageEvent.put("uploadState", new TableInfo.Column("uploadState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTPageEvent.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTPageEvent.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTPageEvent.put("stayTime", new TableInfo.Column("stayTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTPageEvent.put("pageType", new TableInfo.Column("pageType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final TableInfo _infoTPageEvent = new TableInfo("t_page_event", _columnsTPageEvent, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                final TableInfo _existingTPageEvent = TableInfo.read(db, "t_page_event");
                // The expected layout is compared with the one read from the file. On the first
                // mismatching table, validation fails with both layouts in the message, and the
                // remaining tables are not checked.
                if (!_infoTPageEvent.equals(_existingTPageEvent)) {
                    return new RoomOpenHelper.ValidationResult(false, "t_page_event(com.altavan.analytics.bean.PageEvent).\n"
                            + " Expected:\n" + _infoTPageEvent + "\n"
                            + " Found:\n" + _existingTPageEvent);
                }
                // The capacity of 8 matches the eight columns of t_login_event.
                final HashMap<String, TableInfo.Column> _columnsTLoginEvent = new HashMap<String, TableInfo.Column>(8);
                _columnsTLoginEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTLoginEvent.put("uploadState", new TableInfo.Column("uploadState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTLoginEvent.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTLoginEvent.put("device", new TableInfo.Column("device", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTLoginEvent.put("upTime", new TableInfo.Column("upTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTLoginEvent.put("success", new TableInfo.Column("success", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTLoginEvent.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTLoginEvent.put("remarks", new TableInfo.Column("remarks", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final TableInfo _infoTLoginEvent = new TableInfo("t_login_event", _columnsTLoginEvent, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                final TableInfo _existingTLoginEvent = TableInfo.read(db, "t_login_event");
                if (!_infoTLoginEvent.equals(_existingTLoginEvent)) {
                    return new RoomOpenHelper.ValidationResult(false, "t_login_event(com.altavan.analytics.bean.LoginEvent).\n"
                            + " Expected:\n" + _infoTLoginEvent + "\n"
                            + " Found:\n" + _existingTLoginEvent);
                }
                // The capacity of 7 matches the seven columns of t_work_time_event.
                final HashMap<String, TableInfo.Column> _columnsTWorkTimeEvent = new HashMap<String, TableInfo.Column>(7);
                _columnsTWorkTimeEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTWorkTimeEvent.put("uploadState", new TableInfo.Column("uploadState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTWorkTimeEvent.put("worksId", new TableInfo.Column("worksId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTWorkTimeEvent.put("uid", new TableInfo.Column("uid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTWorkTimeEvent.put("upTime", new TableInfo.Column("upTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTWorkTimeEvent.put("stay", new TableInfo.Column("stay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTWorkTimeEvent.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final TableInfo _infoTWorkTimeEvent = new TableInfo("t_work_time_event", _columnsTWorkTimeEvent, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                final TableInfo _existingTWorkTimeEvent = TableInfo.read(db, "t_work_time_event");
                if (!_infoTWorkTimeEvent.equals(_existingTWorkTimeEvent)) {
                    return new RoomOpenHelper.ValidationResult(false, "t_work_time_event(com.altavan.analytics.bean.WorkTimeEvent).\n"
                            + " Expected:\n" + _infoTWorkTimeEvent + "\n"
                            + " Found:\n" + _existingTWorkTimeEvent);
                }
                // All three tables match their entities, so the open can proceed.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "6b1f0e3c2a4d5e7f8091a2b3c4d5e6f7", "0f1e2d3c4b5a69788796a5b4c3d2e1f0");
        // The file name comes from the builder's configuration, which is "analytics.db" as
        // AnalyticsDatabase builds it.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        // The factory set on the builder decides which SQLite helper implementation backs the
        // database.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because the schema has no FTS shadow tables and no views.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Observers of any of these three tables are notified when a write to that table is
        // committed.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "t_page_event", "t_login_event", "t_work_time_event");
    }

    @Override
    public void clearAllTables() {
        // Room throws here when this runs on the main thread, unless main-thread queries were
        // allowed on the builder.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All three deletes share one transaction. If one of them throws,
            // setTransactionSuccessful is never reached and no table is emptied.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `t_page_event`");
            _db.execSQL("DELETE FROM `t_login_event`");
            _db.execSQL("DELETE FROM `t_work_time_event`");
            super.setTransactionSuccessful();
        } finally {
            // The transaction is closed in finally whether or not the deletes succeeded.
            super.endTransaction();
            // A full checkpoint writes the log back into the main file, and the cursor is closed
            // at once because only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when clearAllTables was
            // called from within an outer transaction that is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each DAO's list of required type converters is keyed by its interface, so Room can check
        // that the builder supplied them.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(PageEventDao.class, PageEventDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(LoginEventDao.class, LoginEventDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(WorkTimeEventDao.class, WorkTimeEventDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs exist, so the set is empty.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    @NonNull
    public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No automatic migrations exist at version 1, so the list is empty.
        final List<Migration> _autoMigrations = new ArrayList<Migration>();
        return _autoMigrations;
    }

    @Override
    public PageEventDao pageEventDao() {
        // The first read is lock-free, so every call after the DAO is built avoids synchronizing.
        if (_pageEventDao != null) {
            return _pageEventDao;
        } else {
            synchronized (this) {
                // The check is repeated under the lock, so two threads arriving together both get
                // the same PageEventDaoImpl.
                if (_pageEventDao == null) {
                    _pageEventDao = new PageEventDaoImpl(this);
                }
                return _pageEventDao;
            }
        }
    }

    @Override
    public LoginEventDao loginEventDao() {
        if (_loginEventDao != null) {
            return _loginEventDao;
        } else {
            synchronized (this) {
                // The same double-checked creation is used here, locking on this database like the
                // other getters.
                if (_loginEventDao == null) {
                    _loginEventDao = new LoginEventDaoImpl(this);
                }
                return _loginEventDao;
            }
        }
    }

    @Override
    public WorkTimeEventDao workTimeEventDao() {
        if (_workTimeEventDao != null) {
            return _workTimeEventDao;
        } else {
            synchronized (this) {
                // The null check is repeated inside the lock, so only one WorkTimeEventDaoImpl is
                // ever built.
                if (_workTimeEventDao == null) {
                    _workTimeEventDao = new WorkTimeEventDaoImpl(this);
                }
                return _workTimeEventDao;
            }
        }
    }
}
