/*
 * An unchecked exception carrying a retry count, which is a public field and so can also be
 * written directly.
 */
package com.altavan.sportdv.exception;

public class RetryException extends RuntimeException {
    public int retryCount;

    public RetryException(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
