/*
 * Room access to queued page events: insert or replace by key, delete, and read pending ones in
 * batches.
 */
package unnamed;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.altavan.analytics.bean.PageEvent;

import java.util.List;

@Dao
public interface PageEventDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertEvent(PageEvent item);

    @Delete
    void deleteEvent(PageEvent item);

    /**
     * At most 20 rows with uploadState 0; with no ORDER BY, their order is not fixed.
     */
    @Query("SELECT * FROM t_page_event  where uploadState = 0  limit 20")
    List<PageEvent> getPendingEvents();
}
