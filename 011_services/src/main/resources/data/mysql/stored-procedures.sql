-- Login and rule engine databases: no stored procedures; the code calls none.
-- (Spring refuses an empty script, hence the no-op statement.)
SELECT 1
