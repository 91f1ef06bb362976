/*
 * Narrows the generic Callback to String values, adding no members.
 */
package unnamed;

public interface StringCallback  extends Callback<String> {
}
