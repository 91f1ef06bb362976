package unnamed;

import android.content.Context;

import com.altavan.sportdv.db.LocalDataBase;

public final class ProvideLocalDataBaseFactory {
    /**
     * The app's one local database, the one the screens reach through LocalDataBase.getDatabase().
     */
    public static LocalDataBase provide(Context context) {
        return LocalDataBase.getDatabase();
    }
}
