/*
 * Carries a provider reply: its stream, a type that starts as INPUT_STREAM, and the elapsed time.
 */
package com.telbetix.connection.loocupserver;

import java.io.InputStream;

public class ProviderResponse {

    private InputStream inputStream;
    public enum ProviderResponseType {
		INPUT_STREAM, PASSWORD_EXPIRED_STREAM, CHANGE_PASSWORD_EXCEPTION
    };
    
    private ProviderResponseType type = ProviderResponseType.INPUT_STREAM;

    private Long elapsedTime;
    
    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public ProviderResponseType getType() {
        return type;
    }

    public void setType(ProviderResponseType type) {
        this.type = type;
    }

    /**
     * Unboxes the Long, so reading it before setElapsedTime, or after setting null, throws
     * NullPointerException.
     */
    public long getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(Long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }    
    
    

}
