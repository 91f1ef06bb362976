/*
 * Gives the UserDao that the local database returns from userInfoDao.
 */
package unnamed;

import com.altavan.sportdv.db.LocalDataBase;

public final class ProvideLocalDaoFactory {
    public static UserDao provide(LocalDataBase database) {
        return database.userInfoDao();
    }
}
