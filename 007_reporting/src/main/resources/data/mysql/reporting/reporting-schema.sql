-- Reporting database (ap_reporting): the tables of the entities in com.galrivio.ap.components.reporting.
CREATE TABLE IF NOT EXISTS actions (
  id tinyint not null auto_increment,
  code varchar(255),
  primary key (id),
  unique (code)
);
CREATE TABLE IF NOT EXISTS report_profile (
  id integer not null auto_increment,
  email varchar(255),
  password varchar(255),
  privileges varchar(255),
  report_type varchar(255),
  primary key (id)
);
CREATE TABLE IF NOT EXISTS setting_actions (
  id smallint not null auto_increment,
  value bit,
  action_id tinyint,
  setting_id smallint,
  primary key (id),
  unique (setting_id, action_id)
);
CREATE TABLE IF NOT EXISTS settings (
  id smallint not null auto_increment,
  code varchar(255),
  data_type varchar(255),
  value varchar(255),
  setting_category_id smallint,
  primary key (id),
  unique (code)
);
CREATE TABLE IF NOT EXISTS settings_category (
  id smallint not null auto_increment,
  code varchar(255),
  primary key (id),
  unique (code)
);
CREATE TABLE IF NOT EXISTS validations (
  id smallint not null auto_increment,
  code varchar(255),
  value varchar(255),
  setting_id smallint,
  primary key (id),
  unique (setting_id, code)
);
