-- Login database (sick_ap_login): the login module's entities, plus the columns and tables
-- that Spring OAuth2's JdbcClientDetailsService and JdbcTokenStore read.
CREATE TABLE IF NOT EXISTS ap_login_groups (
  id bigint not null auto_increment,
  created_at datetime(6),
  created_by varchar(255),
  updated_at datetime(6),
  updated_by varchar(255),
  description varchar(255),
  display_name varchar(255),
  is_disabled bit,
  name varchar(255) not null,
  primary key (id),
  unique (name)
);
CREATE TABLE IF NOT EXISTS ap_login_groups_roles (
  group_id bigint not null,
  role_id bigint not null,
  created_at datetime(6),
  created_by varchar(255),
  updated_at datetime(6),
  updated_by varchar(255),
  primary key (group_id, role_id)
);
CREATE TABLE IF NOT EXISTS ap_login_groups_users (
  id bigint not null auto_increment,
  created_at datetime(6),
  created_by varchar(255),
  updated_at datetime(6),
  updated_by varchar(255),
  user_id bigint not null,
  group_id bigint not null,
  primary key (user_id, group_id),
  key (id)
);
CREATE TABLE IF NOT EXISTS ap_login_password_history (
  id bigint not null auto_increment,
  created_at datetime(6),
  created_by varchar(255),
  updated_at datetime(6),
  updated_by varchar(255),
  password varchar(255) not null,
  user_id bigint not null,
  primary key (id)
);
CREATE TABLE IF NOT EXISTS ap_login_privileges (
  id bigint not null auto_increment,
  created_at datetime(6),
  created_by varchar(255),
  updated_at datetime(6),
  updated_by varchar(255),
  description varchar(255),
  display_name varchar(255),
  is_disabled bit,
  name varchar(255) not null,
  primary key (id),
  unique (name)
);
CREATE TABLE IF NOT EXISTS ap_login_role (
  id bigint not null auto_increment,
  created_at datetime(6),
  created_by varchar(255),
  updated_at datetime(6),
  updated_by varchar(255),
  code varchar(255) not null,
  is_disabled bit,
  label varchar(255),
  primary key (id),
  unique (code)
);
CREATE TABLE IF NOT EXISTS ap_login_roles_privileges (
  role_id bigint not null,
  privilege_id bigint not null,
  primary key (role_id, privilege_id)
);
CREATE TABLE IF NOT EXISTS ap_login_settings (
  id bigint not null auto_increment,
  created_at datetime(6),
  created_by varchar(255),
  updated_at datetime(6),
  updated_by varchar(255),
  setting_key varchar(255) not null,
  setting_value varchar(255),
  primary key (id),
  unique (setting_key)
);
CREATE TABLE IF NOT EXISTS ap_login_user_preferences (
  id bigint not null auto_increment,
  created_at datetime(6),
  created_by varchar(255),
  updated_at datetime(6),
  updated_by varchar(255),
  enabled bit,
  is_deleted bit,
  preferences TEXT,
  user_id bigint,
  primary key (id)
);
CREATE TABLE IF NOT EXISTS ap_login_user_profile (
  id bigint not null auto_increment,
  created_at datetime(6),
  created_by varchar(255),
  updated_at datetime(6),
  updated_by varchar(255),
  account_expired bit,
  account_locked bit,
  credential_expired bit,
  deployment_id varchar(255),
  email varchar(255),
  enabled bit,
  first_name varchar(255),
  last_logged_in_time datetime(6),
  last_name varchar(255),
  login_source varchar(255),
  password varchar(255),
  password_reset_required bit,
  phone varchar(255),
  username varchar(255) not null,
  primary key (id),
  unique (username)
);
CREATE TABLE IF NOT EXISTS oauth_client_details (
  id bigint not null auto_increment,
  created_at datetime(6),
  created_by varchar(255),
  updated_at datetime(6),
  updated_by varchar(255),
  access_token_validity integer,
  authorities varchar(256),
  authorized_grant_types varchar(256),
  client_id varchar(256) not null,
  refresh_token_validity integer,
  resource_ids varchar(256),
  client_secret varchar(256),
  scope varchar(256),
  web_server_redirect_uri varchar(256),
  additional_information varchar(4096),
  autoapprove varchar(256),
  primary key (id),
  unique (client_id)
);
CREATE TABLE IF NOT EXISTS oauth_client_securekey (
  id bigint not null auto_increment,
  created_at datetime(6),
  created_by varchar(255),
  updated_at datetime(6),
  updated_by varchar(255),
  client_id varchar(256) not null,
  secure_key varchar(256) not null,
  primary key (id)
);

CREATE TABLE IF NOT EXISTS oauth_access_token (
  token_id varchar(256),
  token longblob,
  authentication_id varchar(256) not null,
  user_name varchar(256),
  client_id varchar(256),
  authentication longblob,
  refresh_token varchar(256),
  primary key (authentication_id)
);
CREATE TABLE IF NOT EXISTS oauth_refresh_token (
  token_id varchar(256),
  token longblob,
  authentication longblob
);
