package unnamed;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.altavan.sportdv.db.entity.FirmwareVersionBean;

import java.util.List;

import io.reactivex.Observable;

/**
 * The newest firmware the server offers for each camera model (t_firmware_version).
 */
@Dao
public interface FirmwareVersionDao {
    @Query("SELECT * FROM t_firmware_version WHERE model = :model")
    FirmwareVersionBean get(String model);

    /** Emits the row of the model, or completes empty when there is none. */
    @Query("SELECT * FROM t_firmware_version WHERE model = :model")
    Observable<FirmwareVersionBean> queryByModel(String model);

    @Query("DELETE FROM t_firmware_version")
    void clearAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<FirmwareVersionBean> list);
}
