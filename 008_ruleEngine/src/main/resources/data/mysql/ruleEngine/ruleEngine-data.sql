-- Rule engine database (sick_ap_rule_engine): no seed rows are needed.
-- (Spring refuses an empty script, hence the no-op statement.)
SELECT 1;
