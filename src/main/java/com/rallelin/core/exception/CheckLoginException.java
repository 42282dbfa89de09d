/*
 * Unchecked exception carrying only a message, so throwing it needs no throws clause.
 */
package com.rallelin.core.exception;

public class CheckLoginException extends RuntimeException {


    private static final long serialVersionUID = -2615749131440985837L;

    public CheckLoginException(String exceptionMessage) {
        super(exceptionMessage);
    }

}
