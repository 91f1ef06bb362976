package unnamed;

import com.altavan.community.ui.findpage.FindPageFragment;
import com.altavan.mall.viewmodel.UserAccountViewModel;
import com.altavan.mall.viewmodel.UserTaskViewModel;

/** Sets the Find tab's injected view models. */
public final class FindPageFragmentInjector {
    private FindPageFragmentInjector() {
    }

    public static void injectUserAccountViewModel(FindPageFragment instance, UserAccountViewModel viewModel) {
        instance.userAccountViewModel = viewModel;
    }

    public static void injectUserTaskViewModel(FindPageFragment instance, UserTaskViewModel viewModel) {
        instance.taskViewModel = viewModel;
    }
}
