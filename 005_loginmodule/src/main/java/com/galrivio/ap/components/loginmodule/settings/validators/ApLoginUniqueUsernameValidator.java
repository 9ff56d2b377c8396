/*
 * Bean Validation check that passes a username only when the injected profile repository finds no
 * existing user with that name.
 */
package com.galrivio.ap.components.loginmodule.settings.validators;

import com.galrivio.ap.components.loginmodule.repository.IApLoginUserProfileRepository;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Unique login username validator.
 */
public class ApLoginUniqueUsernameValidator implements ConstraintValidator<ApLoginUniqueUsername, String> {

    @Autowired
    private IApLoginUserProfileRepository userProfileRepository;

    @Override
    public void initialize(ApLoginUniqueUsername constraintAnnotation) {
        // empty method
    }

    @Override
    public boolean isValid(String username, ConstraintValidatorContext context) {
        // If no repository was injected, every value passes instead of throwing.
        if (userProfileRepository == null) {
            return true;
        }
        // A null lookup result means the name is unused, so it is valid.
        return userProfileRepository.findByUsername(username) == null;
    }
}
