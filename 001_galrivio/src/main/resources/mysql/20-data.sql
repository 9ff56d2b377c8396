-- Main database (sick_il): the one facility the program works with; it loads facility 1 at start.
INSERT IGNORE INTO facility (id, name) VALUES (1, 'Facility');
