package unnamed;

import com.altavan.community.ui.personal.PersonalDynammicsActivity;

/**
 * Injects PersonalDynammicsActivity through its component of the app's object graph.
 */
public interface PersonalDynammicsActivityInjector {
    void injectIntoPersonalDynammicsActivity(PersonalDynammicsActivity personalDynammicsActivity);

    default void inject(PersonalDynammicsActivity personalDynammicsActivity) {
        injectIntoPersonalDynammicsActivity(personalDynammicsActivity);
    }
}
