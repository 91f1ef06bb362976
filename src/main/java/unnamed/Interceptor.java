package unnamed;

/**
 * A further entry filter kept in the logger config.
 */
public interface Interceptor extends LogInterceptor {
}
