package unnamed;

/**
 * Posted on RxBus when the user signs in (true) or out (false).
 */
public class LoginStateEvent {
    public final boolean login;

    public LoginStateEvent(boolean login) {
        this.login = login;
    }

    public boolean isLogin() {
        return login;
    }
}
