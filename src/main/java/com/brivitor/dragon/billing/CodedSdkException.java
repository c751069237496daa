/*
 * Wraps an IabResult in a checked exception, using the result's message as the exception message
 * and keeping the result for getError; the int-and-message constructors build that IabResult
 * first.
 */
package com.brivitor.dragon.billing;

public class CodedSdkException extends Exception {
    IabResult error;

    public CodedSdkException(int response, String message) {
        this(new IabResult(response, message));
    }

    public CodedSdkException(int response, String message, Exception exception) {
        this(new IabResult(response, message), exception);
    }

    public CodedSdkException(IabResult iabResult) {
        this(iabResult, null);
    }

    public CodedSdkException(IabResult iabResult, Exception exception) {
        super(iabResult.getMessage(), exception);
        this.error = iabResult;
    }

    public IabResult getError() {
        return this.error;
    }
}
