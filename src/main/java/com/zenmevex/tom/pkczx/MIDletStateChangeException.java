package com.zenmevex.tom.pkczx;

//--------------------------------------------------------------------------------------------------------------------->

/**
 * Thrown to indicate that it is not possible to change the MIDlet to the new state, which is requested.
 */
public class MIDletStateChangeException extends Exception {

    //-- Constructors

    /**
     * Create a new exception with a <code>null</code> detail message.
     */
    public MIDletStateChangeException() {
    }

    /**
     * Create a new exception with the specified detail message.
     *
     * @param   message     exception detail message
     */
    public MIDletStateChangeException(final String message) {
        // The message is passed to Exception unchanged, so getMessage() returns exactly what the
        // caller supplied here.
        super(message);
    }
}

//--------------------------------------------------------------------------------------------------------------------->
