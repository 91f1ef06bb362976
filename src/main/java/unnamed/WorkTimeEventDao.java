/*
 * Room access to the stored work-time events waiting to be uploaded.
 */
package unnamed;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.altavan.analytics.bean.WorkTimeEvent;

import java.util.List;

@Dao
public interface WorkTimeEventDao {
    /**
     * An event whose primary key already exists overwrites that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(WorkTimeEvent workTimeEvent);

    /**
     * At most 20 events with uploadState 0 are returned, in no set order.
     */
    @Query("SELECT * FROM t_work_time_event  where uploadState = 0  limit 20")
    List<WorkTimeEvent> getUnuploadedEvents();

    /**
     * The row is matched by the event's primary key.
     */
    @Delete
    void delete(WorkTimeEvent workTimeEvent);
}
