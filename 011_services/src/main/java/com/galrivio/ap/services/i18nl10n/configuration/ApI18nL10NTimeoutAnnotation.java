/*
 * Marks methods with a read timeout value that stays visible to reflection at runtime.
 */
package com.galrivio.ap.services.i18nl10n.configuration;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ApI18nL10NTimeoutAnnotation {
	
	/**
	 * Omitted values read as 2000.
	 */
	int readTimeout() default 2000;

}
