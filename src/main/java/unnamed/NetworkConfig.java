package unnamed;

/**
 * Where the app's backend is: the base URL comes from the system property "sportdv.backend.url".
 */
public class NetworkConfig {
    public static final String BACKEND_URL_PROPERTY = "sportdv.backend.url";

    public String getBaseUrl() {
        String url = System.getProperty(BACKEND_URL_PROPERTY, "http://localhost/");
        return url.endsWith("/") ? url : url + "/";
    }
}
