package com.brivitor.dragon.billing;

public class CodedSdkException extends Exception {
    IabResult error;

    /**
     * Every constructor ends in the IabResult-and-cause form.
     */
    public CodedSdkException(int i, String str) {
        this(new IabResult(i, str));
    }

    public CodedSdkException(int i, String str, Exception exception) {
        this(new IabResult(i, str), exception);
    }

    public CodedSdkException(IabResult iabResult) {
        this(iabResult, null);
    }

    public CodedSdkException(IabResult iabResult, Exception exception) {
        // The exception message comes from the result. The cause may be null.
        super(iabResult.getMessage(), exception);
        this.error = iabResult;
    }

    public IabResult getError() {
        return this.error;
    }
}
