package unnamed;

/**
 * The object graph of one service.
 */
public abstract class ServiceComponent {
}
