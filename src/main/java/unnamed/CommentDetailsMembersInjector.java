/*
 * Injector contract for the comment details screen, where the default injectCommentDetails only
 * forwards to the abstract injectIntoCommetDetailsActivity.
 */
package unnamed;

import com.altavan.community.ui.dynamics.CommetDetailsActivity;

public interface CommentDetailsMembersInjector {
  default void injectCommentDetails(CommetDetailsActivity commentDetails) {
    injectIntoCommetDetailsActivity(commentDetails);
  }

  void injectIntoCommetDetailsActivity(CommetDetailsActivity commetDetailsActivity);
}
