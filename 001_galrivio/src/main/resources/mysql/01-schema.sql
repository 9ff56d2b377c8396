-- Main database (sick_il): the tables of the entities in com.galrivio.ilcore.dao.entity.hibernate.
CREATE TABLE IF NOT EXISTS accepted_values (
  id smallint not null auto_increment,
  code varchar(255),
  setting_id smallint,
  primary key (id),
  unique (setting_id, code)
);
CREATE TABLE IF NOT EXISTS actions (
  id tinyint not null auto_increment,
  code varchar(255),
  primary key (id),
  unique (code)
);
CREATE TABLE IF NOT EXISTS barcode_translations (
  id smallint not null auto_increment,
  code varchar(255),
  value varchar(255),
  primary key (id)
);
CREATE TABLE IF NOT EXISTS changes_history (
  id smallint not null auto_increment,
  facility_id varchar(255),
  last_updated datetime(6),
  object_json text,
  object_name varchar(255),
  system_id varchar(255),
  user_id varchar(255),
  primary key (id)
);
CREATE TABLE IF NOT EXISTS control_box (
  id smallint not null auto_increment,
  barcode varchar(255),
  date_added datetime(6),
  date_updated datetime(6),
  distance_unit varchar(255),
  height float,
  height_tolerance float,
  length float,
  length_tolerance float,
  name varchar(255),
  weight float,
  weight_tolerance float,
  weight_unit varchar(255),
  width float,
  width_tolerance float,
  primary key (id),
  unique (name)
);
CREATE TABLE IF NOT EXISTS device_attributes (
  id smallint not null auto_increment,
  code varchar(255),
  primary key (id),
  unique (code)
);
CREATE TABLE IF NOT EXISTS device_device_group (
  device_group_id smallint not null,
  device_id smallint not null,
  primary key (device_group_id, device_id)
);
CREATE TABLE IF NOT EXISTS device_group_statistics (
  id smallint not null auto_increment,
  expected_threshold float,
  device_group_id smallint,
  statistic_id smallint,
  primary key (id)
);
CREATE TABLE IF NOT EXISTS device_overlay_types (
  device_type_id tinyint not null,
  object_overlay_type_id smallint not null,
  primary key (device_type_id, object_overlay_type_id)
);
CREATE TABLE IF NOT EXISTS device_statistics (
  id smallint not null auto_increment,
  expected_threshold float,
  device_id smallint,
  statistic_id smallint,
  primary key (id)
);
CREATE TABLE IF NOT EXISTS device_types (
  id tinyint not null auto_increment,
  name varchar(255),
  primary key (id),
  unique (name)
);
CREATE TABLE IF NOT EXISTS device_types_attributes (
  device_type_id tinyint not null,
  device_attribute_id smallint not null,
  primary key (device_type_id, device_attribute_id)
);
CREATE TABLE IF NOT EXISTS facility (
  id smallint not null auto_increment,
  name varchar(255),
  primary key (id),
  unique (name)
);
CREATE TABLE IF NOT EXISTS facility_barcode_translations (
  facility_id smallint not null,
  barcode_translation_id smallint not null,
  primary key (facility_id, barcode_translation_id)
);
CREATE TABLE IF NOT EXISTS facility_device_types (
  facility_id smallint not null,
  device_type_id tinyint not null,
  primary key (facility_id, device_type_id)
);
CREATE TABLE IF NOT EXISTS facility_settings (
  id smallint not null auto_increment,
  value varchar(255),
  setting_id smallint,
  facility_id smallint,
  primary key (id)
);
CREATE TABLE IF NOT EXISTS image_servers (
  id smallint not null auto_increment,
  date_added bigint,
  date_updated bigint,
  ftp_ports longtext,
  ftps_ports longtext,
  http_port varchar(255),
  https_port varchar(255),
  ip_address varchar(255),
  enable_https bit,
  name varchar(255),
  need_license_retry bit,
  need_shifts_retry bit,
  path_full_size varchar(255),
  path_thumbnail varchar(255),
  sftp_ports longtext,
  status varchar(255),
  systems varchar(255),
  uds_ports longtext,
  version varchar(20) default 'UNKNOWN',
  primary key (id),
  unique (name)
);
CREATE TABLE IF NOT EXISTS integrated_app_server (
  id smallint not null auto_increment,
  app_code varchar(255),
  app_name varchar(255),
  group_ids varchar(255),
  password varchar(255),
  read_permission bit,
  url varchar(255),
  username varchar(255),
  write_permission bit,
  primary key (id),
  unique (app_name)
);
CREATE TABLE IF NOT EXISTS localized_messages_files_status (
  id smallint not null auto_increment,
  file_name varchar(255),
  run_status bit,
  primary key (id),
  unique (file_name)
);
CREATE TABLE IF NOT EXISTS object_overlay_types (
  id smallint not null auto_increment,
  code varchar(255),
  for_full_size bit,
  for_thumbnail bit,
  primary key (id),
  unique (code)
);
CREATE TABLE IF NOT EXISTS saved_query (
  id integer not null auto_increment,
  date_added datetime(6),
  date_updated datetime(6),
  is_private bit,
  name varchar(255),
  username varchar(255),
  primary key (id)
);
CREATE TABLE IF NOT EXISTS search_option (
  id integer not null auto_increment,
  comparisons longtext,
  data_types longtext,
  entity_types longtext,
  sort_attributes longtext,
  sort_directions longtext,
  primary key (id)
);
CREATE TABLE IF NOT EXISTS search_param (
  id integer not null auto_increment,
  code varchar(255),
  data_type varchar(255),
  grouping varchar(255),
  options_type varchar(255),
  placeholders longtext,
  priority integer,
  suffix varchar(255),
  validations longtext,
  primary key (id)
);
CREATE TABLE IF NOT EXISTS search_query (
  id integer not null auto_increment,
  type varchar(255),
  param_values longtext,
  primary key (id)
);
CREATE TABLE IF NOT EXISTS search_type (
  id integer not null auto_increment,
  code varchar(255),
  entity_type varchar(255),
  searchOptions_id integer,
  primary key (id)
);
CREATE TABLE IF NOT EXISTS search_type_search_param (
  searchType_id integer not null,
  params_id integer not null,
  primary key (searchType_id, params_id)
);
CREATE TABLE IF NOT EXISTS setting_actions (
  id smallint not null auto_increment,
  value bit,
  action_id tinyint,
  setting_id smallint,
  primary key (id)
);
CREATE TABLE IF NOT EXISTS settings (
  id smallint not null auto_increment,
  code varchar(255),
  data_type varchar(255),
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
CREATE TABLE IF NOT EXISTS shift_config (
  id smallint not null auto_increment,
  day_type varchar(3),
  end_day integer,
  end_time varchar(20),
  isOvernight bit,
  name varchar(255),
  start_day integer,
  start_time varchar(20),
  facility_id smallint,
  primary key (id),
  unique (name, start_day, start_time, end_day, end_time)
);
CREATE TABLE IF NOT EXISTS system_conditions (
  id smallint not null auto_increment,
  date_added datetime(6),
  last_modified datetime(6),
  level varchar(255),
  name varchar(255),
  negative_condition bit,
  system_id smallint,
  primary key (id)
);
CREATE TABLE IF NOT EXISTS system_config (
  id smallint not null auto_increment,
  date_added datetime(6),
  facility_id varchar(255),
  file_name_ms_required bit,
  last_modified datetime(6),
  min_read_cycles integer,
  moving_average_length integer,
  moving_average_warning_threshold float,
  noread_threshold integer,
  label varchar(255),
  name varchar(255),
  systemType varchar(255),
  primary key (id),
  unique (facility_id, name)
);
CREATE TABLE IF NOT EXISTS system_device (
  id smallint not null auto_increment,
  date_added datetime(6),
  name varchar(255),
  number tinyint,
  ftpPassword varchar(255),
  ftpUserId varchar(255),
  ipAddress varchar(255),
  last_modified datetime(6),
  noread_threshold integer,
  device_type_id tinyint,
  system_id smallint,
  primary key (id),
  unique (system_id, number)
);
CREATE TABLE IF NOT EXISTS system_device_group (
  id smallint not null auto_increment,
  date_added datetime(6),
  name varchar(255),
  last_modified datetime(6),
  noread_threshold integer,
  system_id smallint,
  primary key (id),
  unique (system_id, name)
);
CREATE TABLE IF NOT EXISTS system_group_condition (
  id smallint not null auto_increment,
  date_added datetime(6),
  last_modified datetime(6),
  level varchar(255),
  name varchar(255),
  system_group_id smallint,
  primary key (id)
);
CREATE TABLE IF NOT EXISTS system_group_statistic (
  id smallint not null auto_increment,
  date_added datetime(6),
  last_modified datetime(6),
  name varchar(255),
  threshold float,
  condition_id smallint,
  system_group_id smallint,
  primary key (id)
);
CREATE TABLE IF NOT EXISTS system_groups (
  id smallint not null auto_increment,
  assigned_systems text,
  date_added datetime(6),
  date_modified datetime(6),
  duplicate_check bit,
  facility_id smallint,
  groupType varchar(255),
  name varchar(255),
  primary key (id),
  unique (facility_id, name)
);
CREATE TABLE IF NOT EXISTS system_shift_config (
  system_id smallint not null,
  shift_config_id smallint not null,
  primary key (system_id, shift_config_id)
);
CREATE TABLE IF NOT EXISTS system_statistics (
  id smallint not null auto_increment,
  date_added datetime(6),
  last_modified datetime(6),
  name varchar(255),
  threshold float,
  condition_id smallint,
  system_id smallint,
  primary key (id),
  unique (system_id, name)
);
CREATE TABLE IF NOT EXISTS system_udf (
  id smallint not null auto_increment,
  data_index integer,
  data_type varchar(255),
  name varchar(255),
  system_id smallint,
  primary key (id)
);
CREATE TABLE IF NOT EXISTS system_udf_option (
  id smallint not null auto_increment,
  code varchar(255),
  value integer,
  udf_id smallint,
  primary key (id)
);
CREATE TABLE IF NOT EXISTS systems_image_server_devices (
  system_id smallint not null,
  device_id smallint not null,
  primary key (system_id, device_id),
  unique (device_id)
);
CREATE TABLE IF NOT EXISTS udf_settings (
  id smallint not null auto_increment,
  value integer,
  udf_type_id smallint,
  facility_id smallint,
  primary key (id)
);
CREATE TABLE IF NOT EXISTS udf_types (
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
