/*
 * Assigns view models to a FindPageFragment's fields, with one static method per field.
 * UserTaskViewModel goes into the field named taskViewModel.
 */
package unnamed;

import com.altavan.community.ui.findpage.FindPageFragment;
import com.altavan.mall.viewmodel.UserAccountViewModel;
import com.altavan.mall.viewmodel.UserTaskViewModel;

public final class FindPageFragmentInjector {
    public static void injectUserAccountViewModel(FindPageFragment instance, UserAccountViewModel userAccountViewModel) {
        instance.userAccountViewModel = userAccountViewModel;
    }

    public static void injectUserTaskViewModel(FindPageFragment instance, UserTaskViewModel userTaskViewModel) {
        instance.taskViewModel = userTaskViewModel;
    }
}
