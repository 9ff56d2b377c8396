/*
 * Single lookup that returns lists of rule DTOs grouped under Integer keys for a user name. It
 * declares InvalidUserException as its checked failure.
 */
package com.galrivio.ap.components.ruleEngine.service;

import com.galrivio.ap.components.ruleEngine.dto.RuleDTO;
import com.galrivio.ap.components.ruleEngine.exception.InvalidUserException;

import java.util.List;
import java.util.Map;

public interface INotificationService {

	Map<Integer, List<RuleDTO>> getAllNotification(String userName) throws InvalidUserException;

}
