/*
 * Builder whose build call yields a SportActivityRetainedComponent.
 */
package unnamed;

public interface ActivityRetainedBuilder {
    SportActivityRetainedComponent build();
}
