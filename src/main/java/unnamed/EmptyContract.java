/*
 * Declares nothing of its own, so it carries exactly BaseView's members.
 */
package unnamed;

public interface EmptyContract extends BaseView {
}
