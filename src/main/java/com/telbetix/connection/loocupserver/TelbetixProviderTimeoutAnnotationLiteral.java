package com.telbetix.connection.loocupserver;

import javax.enterprise.util.AnnotationLiteral;

/**
 * Runtime instance of TelbetixProviderTimeout for programmatic lookup.
 */
public class TelbetixProviderTimeoutAnnotationLiteral extends AnnotationLiteral<TelbetixProviderTimeout> {

    private static final long serialVersionUID = 1L;

}
