package unnamed;

import com.altavan.sportdv.ui.profile.InviteActivity;

public interface InviteActivityInjector {
    void injectIntoInviteActivity(InviteActivity activity);

    static void injectSessionStore(InviteActivity instance, SessionStore sessionStore) {
        instance.sessionStore = sessionStore;
    }
}
