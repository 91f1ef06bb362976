/*
 * Room DAO over the user_info table; insert and save replace a clashing row instead of failing,
 * and deleteAll empties the table.
 */
package unnamed;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.altavan.user.bean.UserInfo;

import io.reactivex.Observable;

/**
 * The signed-in user in the local database (one row).
 */
@Dao
public interface UserDao {

    /**
     * With more than one row, which row LIMIT 1 returns is up to SQLite, since the query has no
     * ORDER BY.
     */
    @Query("SELECT * FROM user_info LIMIT 1")
    UserInfo get();

    @Query("SELECT token FROM user_info LIMIT 1")
    String getToken();

    @Query("SELECT * FROM user_info LIMIT 1")
    Observable<UserInfo> getUserInfo();

    @Query("SELECT * FROM user_info LIMIT 1")
    Observable<UserInfo> getObservable();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(UserInfo userInfo);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(UserInfo userInfo);

    @Update
    void update(UserInfo userInfo);

    @Query("DELETE FROM user_info")
    void deleteAll();
}
