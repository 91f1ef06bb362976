// Stand-in for androidx.hilt:hilt-lifecycle-viewmodel (unserved): marks a view model constructor for injection (read only by Hilt's processor, which does not run here).
package androidx.hilt.lifecycle;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.CONSTRUCTOR)
@Retention(RetentionPolicy.CLASS)
public @interface ViewModelInject {
}
