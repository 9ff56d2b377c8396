-- Rule engine database (sick_ap_rule_engine): the rule types, their attributes and the choices of those attributes,
-- under the keys the code reads. Runs at every start, so each row has a fixed id (INSERT IGNORE keeps what is there).
-- The rule types, at the ids of EventType (HEALTH 1, PERFORMANCE 2, SUMMARY 3, DDEVENT 4).
INSERT IGNORE INTO rule_type (id, rule_key) VALUES
  (1, 'healthEventKey'), (2, 'performanceEventKey'), (3, 'summaryEventKey'), (4, 'ddEventKey');
-- The attributes, each with its own metadata row, which the rule type listing fills with the attribute's choices.
INSERT IGNORE INTO attribute_metadata (id) VALUES (1), (2), (3), (4), (5), (6), (7), (8), (9), (10), (11), (12), (13),
  (14), (15), (16), (17), (18);
INSERT IGNORE INTO attribute (id, attribute_key, attribute_metadata_id) VALUES
  (1, 'notificationTypeKey', 1), (2, 'severityKey', 2), (3, 'frequencyKey', 3), (4, 'systemKey', 4),
  (5, 'recipientKey', 5), (6, 'notificationTitleKey', 6), (7, 'levelKey', 7), (8, 'deviceKey', 8),
  (9, 'deviceGroupKey', 9), (10, 'typeKey', 10), (11, 'timingKey', 11), (12, 'dynamicFrequency', 12),
  (13, 'ruleName', 13), (14, 'fieldName', 14), (15, 'queries', 15), (16, 'message', 16), (17, 'isEnabled', 17),
  (18, 'alertOnData', 18);
-- The title must have a value (the validation RuleService runs on each attribute a rule sends).
INSERT IGNORE INTO validation (id, validation_key, validation_type) VALUES (1, 'thiskeyisRequired', 'required');
INSERT IGNORE INTO attribute_validations (attribute_id, validation_id) VALUES (6, 1);
-- The attributes of each rule type in their order. Every type has the title, notification type, system and recipient
-- that RuleService and RuleValidator require of a rule, and DD rules also the keys RuleService requires of them.
INSERT IGNORE INTO attribute_order (id, rule_type_id, attribute_id, attribute_order) VALUES
  (1, 1, 6, 1), (2, 1, 1, 2), (3, 1, 2, 3), (4, 1, 4, 4), (5, 1, 3, 5), (6, 1, 5, 6),
  (7, 2, 6, 1), (8, 2, 1, 2), (9, 2, 7, 3), (10, 2, 4, 4), (11, 2, 8, 5), (12, 2, 9, 6), (13, 2, 10, 7), (14, 2, 3, 8),
  (15, 2, 5, 9),
  (16, 3, 6, 1), (17, 3, 1, 2), (18, 3, 4, 3), (19, 3, 11, 4), (20, 3, 5, 5),
  (21, 4, 13, 1), (22, 4, 14, 2), (23, 4, 15, 3), (24, 4, 16, 4), (25, 4, 17, 5), (26, 4, 18, 6), (27, 4, 6, 7),
  (28, 4, 1, 8), (29, 4, 4, 9), (30, 4, 12, 10), (31, 4, 5, 11);
-- rule_type_attribute has no key, so its rows are added only where missing.
INSERT INTO rule_type_attribute (rule_type_id, attribute_id)
  SELECT o.rule_type_id, o.attribute_id FROM attribute_order o WHERE o.id <= 31 AND NOT EXISTS
  (SELECT 1 FROM rule_type_attribute r WHERE r.rule_type_id = o.rule_type_id AND r.attribute_id = o.attribute_id)
  ORDER BY o.id;
-- The choices, which AttributeValuesCache loads at start. Notification types are licensed by their key, and mails
-- and SMS are sent by their label.
INSERT IGNORE INTO notification_type (id, `key`, label) VALUES (1, 'emailKey', 'Email'), (2, 'smsKey', 'SMS'),
  (3, 'bothKey', 'Both');
-- A health rule's severity is found by the event's severity (a SystemStateType name), or is the all severities row.
INSERT IGNORE INTO severity (id, `key`, label, severity_constant) VALUES
  (1, 'allSeverityKey', 'All severities', 'allSeverity'), (2, 'fatalErrorKey', 'Fatal error', 'FATALERROR'),
  (3, 'errorKey', 'Error', 'ERROR'), (4, 'warningKey', 'Warning', 'WARNING'),
  (5, 'informationKey', 'Information', 'INFORMATION'), (6, 'debugKey', 'Debug', 'DEBUG');
-- Levels at the ids of RuleConstants DEVICE_ID, DEVICE_GROUP_ID and SYSTEM_ID. A performance rule's level is read
-- from the label without spaces in upper case, which the key also gives.
INSERT IGNORE INTO level (id, `key`, label) VALUES (1, 'DEVICE', 'Device'), (2, 'DEVICEGROUP', 'Device Group'),
  (3, 'SYSTEM', 'System');
-- A summary rule's timing is found by the type of the summary event.
INSERT IGNORE INTO timing (id, `key`, label, type) VALUES (1, 'shiftKey', 'Shift', 'SHIFT'), (2, 'dayKey', 'Day', 'DAY');
INSERT IGNORE INTO frequency (id, `key`, label, frequency_value_in_sec) VALUES
  (1, 'fifteenMinutesKey', '15 minutes', 900), (2, 'oneHourKey', '1 hour', 3600), (3, 'oneDayKey', '1 day', 86400);
