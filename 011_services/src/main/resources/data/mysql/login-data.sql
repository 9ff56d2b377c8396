-- Login database (sick_ap_login): what a first login needs. The super admin group and role have
-- id -1, as the login module expects; FULL_ACCESS passes every access check.
-- User sickadmin, password galrivio; OAuth client clientapp, secret galrivio (both BCrypt).
INSERT IGNORE INTO ap_login_privileges (id, name, display_name, is_disabled) VALUES (1, 'FULL_ACCESS', 'Full access', 0);
INSERT IGNORE INTO ap_login_role (id, code, label, is_disabled) VALUES (-1, 'SUPER_ADMIN_ROLE_CODE', 'Super admin', 0);
INSERT IGNORE INTO ap_login_roles_privileges (role_id, privilege_id) VALUES (-1, 1);
INSERT IGNORE INTO ap_login_groups (id, name, display_name, is_disabled) VALUES (-1, 'SICKADMIN_GROUPNAME', 'Super admin', 0);
INSERT IGNORE INTO ap_login_groups_roles (group_id, role_id) VALUES (-1, -1);
INSERT IGNORE INTO ap_login_user_profile (id, username, password, enabled, account_expired, account_locked,
  credential_expired, password_reset_required, login_source, first_name, last_name)
  VALUES (1, 'sickadmin', '$2a$10$tDldoZ748H8rN0macPVEpOnIlSZpacUdXoNFWCphIoSXk8DqQd71e', 1, 0, 0, 0, 0, 'db', 'Super', 'Admin');
INSERT IGNORE INTO ap_login_groups_users (user_id, group_id) VALUES (1, -1);
INSERT IGNORE INTO oauth_client_details (client_id, client_secret, resource_ids, scope, authorized_grant_types,
  access_token_validity, refresh_token_validity)
  VALUES ('clientapp', '$2a$10$aLMF8I.RxiQ14pVRVv9YCOwp4jL9GKmA0ygrqZIAIzPNDPkVbJ3nC', 'restservice', 'read,write',
  'password,refresh_token', 3600, 86400);
