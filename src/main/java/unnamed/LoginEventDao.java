/*
 * Room access to the queue of login events; an insert with an existing primary key replaces that
 * row.
 */
package unnamed;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.altavan.analytics.bean.LoginEvent;

import java.util.List;

@Dao
public interface LoginEventDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertEvent(LoginEvent item);

    @Delete
    void deleteEvent(LoginEvent item);

    /**
     * Returns up to 20 rows with uploadState 0, in no set order, because the query has no ORDER
     * BY.
     */
    @Query("SELECT * FROM t_login_event  where uploadState = 0  limit 20")
    List<LoginEvent> getPendingEvents();
}
