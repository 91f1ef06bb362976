package unnamed;

/**
 * The user session as the app's object graph hands it out (SessionManager holds it).
 */
public interface Session {
}
