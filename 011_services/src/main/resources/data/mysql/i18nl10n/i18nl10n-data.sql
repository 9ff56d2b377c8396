-- i18n database (ap_i18nl10n): no seed rows are needed.
-- (Spring refuses an empty script, hence the no-op statement.)
SELECT 1;
