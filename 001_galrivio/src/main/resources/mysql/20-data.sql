-- Main database (sick_il): the one facility the program works with; it loads facility 1 at start.
INSERT IGNORE INTO facility (id, name) VALUES (1, 'Facility');
-- Search options (for the searches, saved queries and exports): one option set with the by-date search type and its parameters, in the order the
-- export options expect (system group id and system name at positions 1 and 2).
INSERT IGNORE INTO search_option (id, comparisons, data_types, entity_types, sort_attributes, sort_directions)
  VALUES (1, '["EQUAL"]', '["DATETIME","STRING"]', '["OBJECT"]', '["date"]', '["asc","desc"]');
-- Each parameter says whether a query needs it (SearchErrorUtil reads "required"): the dates do.
INSERT IGNORE INTO search_param (id, code, data_type, priority, validations) VALUES
  (1, 'startDate', 'DATETIME', 1, '{"required":["true"]}'), (2, 'systemGroupId', 'STRING', 2, '{"required":["false"]}'),
  (3, 'systemName', 'STRING', 3, '{"required":["false"]}'), (4, 'endDate', 'DATETIME', 4, '{"required":["true"]}');
UPDATE search_param SET validations = IF(id IN (1, 4), '{"required":["true"]}', '{"required":["false"]}')
  WHERE id <= 4 AND validations = '{}';
INSERT IGNORE INTO search_type (id, code, entity_type, searchOptions_id) VALUES (1, 'byDate', 'OBJECT', 1);
INSERT IGNORE INTO search_type_search_param (searchType_id, params_id) VALUES (1, 1), (1, 2), (1, 3), (1, 4);
-- Unit and time settings of facility 1, which SoftwareSettingsService reads at start from its userSettings category:
-- the time format as a TimeFormatEnum name, the unit system as a UnitType name.
INSERT IGNORE INTO settings_category (id, code) VALUES (1, 'userSettings');
INSERT IGNORE INTO settings (id, code, data_type, setting_category_id) VALUES
  (1, 'timeFormat', 'String', 1), (2, 'unitSystem', 'String', 1);
INSERT IGNORE INTO facility_settings (id, value, setting_id, facility_id) VALUES (1, 'ISO_24_HOUR', 1, 1), (2, 'METRIC_MM', 2, 1);
