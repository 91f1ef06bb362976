package unnamed;

import com.altavan.community.ui.personal.PersonalInfoActivity;

/**
 * Injects PersonalInfoActivity through its component of the app's object graph.
 */
public interface PersonalInfoActivityInjector {
    void injectIntoPersonalInfoActivity(PersonalInfoActivity personalInfoActivity);

    static void injectLocalDao(PersonalInfoActivity instance, UserDao value) {
        instance.mUserInfoDAO = value;
    }
}
