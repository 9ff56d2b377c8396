-- Login database (sick_ap_login): what a first login needs. The super admin group and role have
-- id -1, as the login module expects; FULL_ACCESS passes every access check.
-- User sickadmin, password galrivio; OAuth client clientapp, secret galrivio (both BCrypt).
INSERT IGNORE INTO ap_login_privileges (id, name, display_name, is_disabled) VALUES (1, 'FULL_ACCESS', 'Full access', 0);
INSERT IGNORE INTO ap_login_role (id, code, label, is_disabled) VALUES (-1, 'SUPER_ADMIN_ROLE_CODE', 'Super admin', 0);
INSERT IGNORE INTO ap_login_roles_privileges (role_id, privilege_id) VALUES (-1, 1);
INSERT IGNORE INTO ap_login_groups (id, name, display_name, is_disabled) VALUES (-1, 'SICKADMIN_GROUPNAME', 'Super admin', 0);
INSERT IGNORE INTO ap_login_groups_roles (group_id, role_id) VALUES (-1, -1);
-- The login module finds its default users at fixed ids: sickadmin at -1, and at -99 the guest, who holds the
-- global preferences and signs in as nobody (disabled, and '!' is no password hash). The listings hide both ids.
-- A database seeded before these ids moves its sickadmin from id 1 to -1.
UPDATE ap_login_groups_users SET user_id = -1 WHERE user_id = 1
  AND EXISTS (SELECT 1 FROM ap_login_user_profile WHERE id = 1 AND username = 'sickadmin');
UPDATE ap_login_user_preferences SET user_id = -1 WHERE user_id = 1
  AND EXISTS (SELECT 1 FROM ap_login_user_profile WHERE id = 1 AND username = 'sickadmin');
UPDATE ap_login_user_profile SET id = -1 WHERE id = 1 AND username = 'sickadmin';
INSERT IGNORE INTO ap_login_user_profile (id, username, password, enabled, account_expired, account_locked,
  credential_expired, password_reset_required, login_source, first_name, last_name)
  VALUES (-1, 'sickadmin', '$2a$10$tDldoZ748H8rN0macPVEpOnIlSZpacUdXoNFWCphIoSXk8DqQd71e', 1, 0, 0, 0, 0, 'db', 'Super', 'Admin'),
  (-99, 'guest', '!', 0, 0, 0, 0, 0, 'db', 'Guest', NULL);
INSERT IGNORE INTO ap_login_groups_users (user_id, group_id) VALUES (-1, -1);
INSERT IGNORE INTO oauth_client_details (client_id, client_secret, resource_ids, scope, authorized_grant_types,
  access_token_validity, refresh_token_validity)
  VALUES ('clientapp', '$2a$10$aLMF8I.RxiQ14pVRVv9YCOwp4jL9GKmA0ygrqZIAIzPNDPkVbJ3nC', 'restservice', 'read,write',
  'password,refresh_token', 3600, 86400);
-- The seeded rows get the audit times the entities' getters format (a null date fails the listings).
UPDATE ap_login_privileges SET created_at = NOW(6), updated_at = NOW(6) WHERE id = 1 AND created_at IS NULL;
UPDATE ap_login_role SET created_at = NOW(6), updated_at = NOW(6) WHERE id = -1 AND created_at IS NULL;
UPDATE ap_login_groups SET created_at = NOW(6), updated_at = NOW(6) WHERE id = -1 AND created_at IS NULL;
UPDATE ap_login_user_profile SET created_at = NOW(6), updated_at = NOW(6) WHERE id IN (-1, -99) AND created_at IS NULL;
UPDATE ap_login_groups_users SET created_at = NOW(6), updated_at = NOW(6) WHERE user_id = -1 AND group_id = -1 AND created_at IS NULL;
UPDATE oauth_client_details SET created_at = NOW(6), updated_at = NOW(6) WHERE client_id = 'clientapp' AND created_at IS NULL;
-- The idle timeout (seconds) that the auto-logout setting updates together with the client's token validity, and
-- its reminder, which the settings check reads whenever the timeout changes (it must stay below the timeout).
INSERT IGNORE INTO ap_login_settings (setting_key, setting_value, created_at, updated_at) VALUES
  ('idle_timeout', '3600', NOW(6), NOW(6)), ('idle_timeout_reminder', '300', NOW(6), NOW(6));
-- How many earlier passwords a new password may not repeat (read by change and reset of passwords).
INSERT IGNORE INTO ap_login_settings (setting_key, setting_value, created_at, updated_at)
  VALUES ('no_of_previous_password', '3', NOW(6), NOW(6));
-- Disabling of inactive users (InactiveUserDisableScheduler): off (0 days) until set; the administrator is exempt.
INSERT IGNORE INTO ap_login_settings (setting_key, setting_value, created_at, updated_at)
  VALUES ('inactive_user_disabled_days', '0', NOW(6), NOW(6)), ('inactive_user_disabled_exempt', 'sickadmin', NOW(6), NOW(6));
-- The global preferences (kept under the guest): the current choices of the application settings page, and the
-- settings of the guest access (none).
INSERT INTO ap_login_user_preferences (user_id, preferences, enabled, is_deleted, created_at, updated_at)
  SELECT -99, '{"mypreferencesetting":"{\\"dateFormat\\":\\"yyyy-MM-dd\\",\\"timeFormat\\":\\"24-hour\\",\\"unitSystem\\":\\"Metric\\",\\"locale\\":\\"English\\",\\"localeValue\\":\\"en_US\\",\\"idleTimeout\\":\\"30\\",\\"idleTimeoutReminder\\":\\"5\\"}","GuestSettings":"[]"}',
  1, 0, NOW(6), NOW(6) FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM ap_login_user_preferences WHERE user_id = -99);
-- The default group (no role) that takes the disabled members of a deleted group, and LDAP or OpenID users.
INSERT IGNORE INTO ap_login_groups (name, display_name, description, is_disabled, created_at, updated_at)
  VALUES ('LdapUserDefaultGroup', 'Default group', 'Users without another group', 0, NOW(6), NOW(6));
INSERT IGNORE INTO ap_login_settings (setting_key, setting_value, created_at, updated_at)
  SELECT 'ldap.user.default.group.id', id, NOW(6), NOW(6) FROM ap_login_groups WHERE name = 'LdapUserDefaultGroup';
