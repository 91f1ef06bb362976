package unnamed;

import android.content.Context;

public final class ContextProviderFactory implements Factory<HttpClient> {
  public static HttpClient createService(Context context, ClientConfig clientConfig) {
    // checkNotNull turns a null client from the module into an immediate exception.
    return Preconditions.checkNotNull(HttpClientModule.provideHttpClient(context, clientConfig));
  }
}
