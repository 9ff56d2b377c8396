/*
 * Spring Validator for SavedQueryDTO objects: supports accepts only that exact class, and validate
 * casts the target without recording any errors.
 */
package com.galrivio.il.commons.util.validators;

import com.galrivio.il.commons.model.global.search.SavedQueryDTO;

import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

/**
 * This defines methods to validate a saved query 
 *
 */
public class SavedQueryValidator implements Validator {


	@Override
	public boolean supports(Class<?> aClass) {
		// Uses equals rather than isAssignableFrom, so subclasses return false.
		return SavedQueryDTO.class.equals(aClass);
	}

	@Override
	public void validate(Object target, Errors errors) {
		// A target of any other type throws ClassCastException here.
		SavedQueryDTO savedQueryDTO = (SavedQueryDTO) target;
	}

}
