-- Geolocation database (ap_geolocation): no seed rows are needed.
-- (Spring refuses an empty script, hence the no-op statement.)
SELECT 1;
