-- Main database (sick_il): the one facility the program works with; it loads facility 1 at start.
INSERT IGNORE INTO facility (id, name) VALUES (1, 'Facility');
-- Search options (SRCH-1..5): one option set with the by-date search type and its parameters, in the order the
-- export options expect (system group id and system name at positions 1 and 2).
INSERT IGNORE INTO search_option (id, comparisons, data_types, entity_types, sort_attributes, sort_directions)
  VALUES (1, '["EQUAL"]', '["DATETIME","STRING"]', '["OBJECT"]', '["date"]', '["asc","desc"]');
INSERT IGNORE INTO search_param (id, code, data_type, priority, validations) VALUES
  (1, 'startDate', 'DATETIME', 1, '{}'), (2, 'systemGroupId', 'STRING', 2, '{}'),
  (3, 'systemName', 'STRING', 3, '{}'), (4, 'endDate', 'DATETIME', 4, '{}');
INSERT IGNORE INTO search_type (id, code, entity_type, searchOptions_id) VALUES (1, 'byDate', 'OBJECT', 1);
INSERT IGNORE INTO search_type_search_param (searchType_id, params_id) VALUES (1, 1), (1, 2), (1, 3), (1, 4);
