package unnamed;

import com.altavan.community.ui.friend.ContactFragment;

/**
 * Injects ContactFragment through its component of the app's object graph.
 */
public interface ContactFragmentInjector {
    void injectIntoContactFragment(ContactFragment contactFragment);
}
