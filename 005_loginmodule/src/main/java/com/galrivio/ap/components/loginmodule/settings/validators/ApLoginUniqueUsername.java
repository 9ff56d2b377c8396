/*
 * Bean Validation constraint for fields, methods or parameters, kept at runtime and checked by
 * ApLoginUniqueUsernameValidator; a failure reports the message key USERNAME_EXISTS unless
 * overridden.
 */
package com.galrivio.ap.components.loginmodule.settings.validators;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * The annotated username must not belong to an existing user profile.
 */
@Documented
@Constraint(validatedBy = ApLoginUniqueUsernameValidator.class)
@Target({ ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
public @interface ApLoginUniqueUsername {

	String message() default "USERNAME_EXISTS";

	// groups and payload are required on every Bean Validation constraint; empty groups puts the
	// check in the Default group.
	Class<?>[] groups() default {};

	Class<? extends Payload>[] payload() default {};

}
