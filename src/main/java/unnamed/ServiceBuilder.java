/*
 * Takes an Android Service through withService, then build produces a ServiceComponent.
 */
package unnamed;

import android.app.Service;

public interface ServiceBuilder {
   ServiceBuilder withService(Service service);

   ServiceComponent build();
}
