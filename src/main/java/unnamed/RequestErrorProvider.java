package unnamed;

/**
 * Gives the text shown for a request's error code.
 */
public interface RequestErrorProvider {
    String getRequestErrorMessage(int resCode, String methodName);
}
