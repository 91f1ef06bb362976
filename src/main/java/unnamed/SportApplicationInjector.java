/*
 * Writes the given Hilt worker factory straight into the application's workerFactory field,
 * replacing any earlier value.
 */
package unnamed;

import androidx.hilt.work.HiltWorkerFactory;

import com.altavan.sportdv.SportApplication;

public final class SportApplicationInjector {
  public static void injectWorkerFactory(SportApplication instance, HiltWorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }
}
