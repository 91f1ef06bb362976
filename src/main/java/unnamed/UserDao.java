package unnamed;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.altavan.user.bean.UserInfo;

import io.reactivex.Observable;

/**
 * The signed-in user's row in the local database.
 */
@Dao
public interface UserDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(UserInfo userInfo);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(UserInfo userInfo);

    @Update
    void update(UserInfo userInfo);

    @Query("DELETE FROM t_user_info")
    void deleteAll();

    @Query("SELECT * FROM t_user_info LIMIT 1")
    UserInfo get();

    @Query("SELECT token FROM t_user_info LIMIT 1")
    String getToken();

    @Query("SELECT * FROM t_user_info LIMIT 1")
    Observable<UserInfo> getUserInfo();

    @Query("SELECT * FROM t_user_info LIMIT 1")
    Observable<UserInfo> getObservable();
}
