/*
 * Checked exception carrying only a message, with no cause or error code.
 */
package com.brivitor.dragon.billing;

public class SdkException extends Exception {
    public SdkException(String message) {
        super(message);
    }

}
