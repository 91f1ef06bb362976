/*
 * Takes the fragment for a new component, then builds that component.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public interface FragmentBuilder {
    FragmentBuilder fragment(Fragment fragment);

    InjectableComponent build();
}
