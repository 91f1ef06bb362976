package unnamed;

import com.altavan.community.ui.grade.GradeActivity;

public interface GradeActivityInjector {
    void inject(GradeActivity activity);

    static void injectLocalDao(GradeActivity instance, UserDao userInfoDao) {
        instance.userInfoDao = userInfoDao;
    }
}
