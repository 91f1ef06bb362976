package unnamed;

import com.altavan.community.ui.personal.PersonalInfoActivity;

/** Sets the personal page's injected user store. */
public final class PersonalInfoActivityInjector {
    private PersonalInfoActivityInjector() {
    }

    public static void injectLocalDao(PersonalInfoActivity instance, UserDao userDao) {
        instance.mUserInfoDAO = userDao;
    }
}
