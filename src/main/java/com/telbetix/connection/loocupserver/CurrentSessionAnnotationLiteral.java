/*
 * Lets code build a CurrentSession qualifier instance at runtime, for example for programmatic
 * bean lookup.
 */
package com.telbetix.connection.loocupserver;

import javax.enterprise.util.AnnotationLiteral;

/**
 * Annotation literal for CurrentSession
 */
public class CurrentSessionAnnotationLiteral extends AnnotationLiteral<CurrentSession>
{
	private static final long serialVersionUID = 1L;
}
