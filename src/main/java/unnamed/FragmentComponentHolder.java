package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

/**
 * Builds a fragment's component from its activity's component, once per fragment; wraps the
 * fragment's context so views inflated by it belong to the fragment.
 */
public class FragmentComponentHolder {
    private final Fragment fragment;
    private volatile Object component;

    public FragmentComponentHolder(Fragment fragment) {
        this.fragment = fragment;
    }

    public Object generatedComponent() {
        if (component == null) {
            synchronized (this) {
                if (component == null) {
                    ComponentManager.ComponentBuilderEntryPoint activityComponent = (ComponentManager.ComponentBuilderEntryPoint)
                            ((GeneratedComponentManagerHolder) fragment.requireActivity()).generatedComponent();
                    component = activityComponent.fragmentComponentBuilder().fragment(fragment).build();
                }
            }
        }
        return component;
    }

    /** The context a Hilt fragment hands out: the host's context, remembered with its fragment. */
    public static ContextWrapper createContextWrapper(Context base, Fragment fragment) {
        return new FragmentContextWrapper(base, fragment);
    }

    public static Context createInflaterContext(LayoutInflater inflater, Fragment fragment) {
        return new FragmentContextWrapper(inflater.getContext(), fragment);
    }

    public static Activity getActivityFromWrapper(Context context) {
        Context base = context;
        while (base instanceof ContextWrapper && !(base instanceof Activity)) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        return (Activity) base;
    }

    /** A fragment's context. */
    public static final class FragmentContextWrapper extends ContextWrapper {
        public final Fragment fragment;

        FragmentContextWrapper(Context base, Fragment fragment) {
            super(base);
            this.fragment = fragment;
        }
    }
}
