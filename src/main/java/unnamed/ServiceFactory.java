package unnamed;

public final class ServiceFactory implements Factory<HttpClient> {
  @Override
  public HttpClient get() {
    return provideService();
  }

  /**
   * Static so callers can get the client without a factory instance.
   */
  public static HttpClient provideService() {
    return NullChecks.requireProvided(NetworkModule.provideHttpClient());
  }
}
