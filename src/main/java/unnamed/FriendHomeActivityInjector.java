package unnamed;

import com.altavan.community.ui.friend.FriendHomeActivity;

/**
 * Injects FriendHomeActivity through its component of the app's object graph.
 */
public interface FriendHomeActivityInjector {
    void injectIntoFriendHomeActivity(FriendHomeActivity friendHomeActivity);
}
