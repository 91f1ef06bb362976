package unnamed;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.altavan.sportdv.db.entity.MediaBean;

/**
 * Camera files seen before (t_media), kept so a video's duration is read from it only once.
 */
@Dao
public interface MediaDao {
    @Query("SELECT * FROM t_media WHERE fileName = :fileName AND date = :date LIMIT 1")
    MediaBean findByNameAndTime(String fileName, long date);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(MediaBean mediaBean);
}
