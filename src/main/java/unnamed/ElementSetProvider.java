/*
 * Supplies a non-null set of SetElement values.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.Set;

public interface ElementSetProvider {
    @NonNull
    Set<SetElement> getElements();
}
