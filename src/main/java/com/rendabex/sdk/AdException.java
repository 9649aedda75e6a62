/*
 * Checked throwable whose message is returned only by toString; super() is called with no message,
 * so getMessage returns null.
 */
package com.rendabex.sdk;

public final class AdException extends Throwable {
    
    private String message;
    
    public AdException(String message) {
        super();
        this.message = message;
    }
    
    @Override
    public final String toString() {
        return this.message;
    }

}
