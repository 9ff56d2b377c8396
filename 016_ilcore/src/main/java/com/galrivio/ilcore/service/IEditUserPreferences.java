/*
 * Contract for changing the status of a user's preferences, selected by preference id.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginDataIntegrityViolationException;

import java.util.List;

import javax.management.InvalidAttributeValueException;

public interface IEditUserPreferences {
  /**
   * The one editStatus flag applies to every id in idPreferences.
   */
  void editPreferences(String iduser, List<Long> idPreferences, boolean editStatus)
      throws InvalidAttributeValueException, ApLoginDataIntegrityViolationException;
}
