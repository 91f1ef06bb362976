/*
 * Declares no members; the type parameter T is used by nothing here.
 */
package unnamed;

public interface Callback<T> {
}
