package unnamed;

import com.altavan.community.ui.dynamics.CommetDetailsActivity;

public interface CommentDetailsMembersInjector {
  /**
   * Fills the dependencies of the given CommetDetailsActivity instance.
   */
  void injectCommentDetails(CommetDetailsActivity commentDetails);
}
