/*
 * Unchecked exception with just a message; statements throw it when a provider connection is
 * refused.
 */
package com.telbetix.connection.loocupserver;

public class ProviderException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ProviderException(String message) {
        super(message);
    }

}
