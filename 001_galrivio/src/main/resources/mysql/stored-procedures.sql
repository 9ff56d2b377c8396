-- Main database (sick_il): no stored procedures; the code calls none.
-- (Spring refuses an empty script, hence the no-op statement.)
SELECT 1
