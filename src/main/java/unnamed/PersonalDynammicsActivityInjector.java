package unnamed;

import com.altavan.community.ui.personal.PersonalDynammicsActivity;

public interface PersonalDynammicsActivityInjector {
    void inject(PersonalDynammicsActivity activity);
}
