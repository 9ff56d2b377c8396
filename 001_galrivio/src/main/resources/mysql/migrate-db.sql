-- Main database (sick_il): nothing to migrate on a fresh installation.
-- (Spring refuses an empty script, hence the no-op statement.)
SELECT 1
