package unnamed;

import com.altavan.community.ui.grade.GradeActivity;

/**
 * Injects GradeActivity through its component of the app's object graph.
 */
public interface GradeActivityInjector {
    void injectIntoGradeActivity(GradeActivity gradeActivity);

    default void inject(GradeActivity gradeActivity) {
        injectIntoGradeActivity(gradeActivity);
    }

    static void injectLocalDao(GradeActivity instance, UserDao value) {
        instance.userInfoDao = value;
    }
}
