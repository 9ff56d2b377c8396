-- Rule engine database (sick_ap_rule_engine): the tables of the entities in com.galrivio.ap.components.ruleEngine.
CREATE TABLE IF NOT EXISTS action_event (
  capture_time datetime(6) not null,
  id varchar(255) not null,
  partition_key integer not null,
  action_status varchar(255),
  actual_severity_type_key varchar(255),
  dynamic_frequency_value varchar(255),
  event_type_id integer,
  frequency_id integer,
  `groups` varchar(255),
  health_rule_severity_type_key varchar(255),
  level_type_id integer,
  level_type_key varchar(255),
  notification_title varchar(255),
  notification_type_key varchar(255),
  recipient_value varchar(255),
  rule_id integer,
  summary_end_time bigint,
  summary_start_time bigint,
  summary_statistic varchar(255),
  summary_type_key varchar(255),
  summary_volume varchar(255),
  system_device_device_group_id integer,
  system_id integer,
  system_label varchar(255),
  system_name varchar(255),
  timing_type_id integer,
  type_id integer,
  type_value varchar(255),
  primary key (capture_time, id, partition_key)
);
CREATE TABLE IF NOT EXISTS all_severity_action_event (
  capture_time datetime(6) not null,
  id varchar(255) not null,
  partition_key integer not null,
  action_status varchar(255),
  actual_severity_type_key varchar(255),
  dynamic_frequency_value varchar(255),
  event_type_id integer,
  frequency_id integer,
  `groups` varchar(255),
  health_rule_severity_type_key varchar(255),
  level_type_id integer,
  level_type_key varchar(255),
  notification_title varchar(255),
  notification_type_key varchar(255),
  recipient_value varchar(255),
  rule_id integer,
  summary_end_time bigint,
  summary_start_time bigint,
  summary_statistic varchar(255),
  summary_type_key varchar(255),
  summary_volume varchar(255),
  system_device_device_group_id integer,
  system_id integer,
  system_label varchar(255),
  system_name varchar(255),
  timing_type_id integer,
  type_id integer,
  type_value varchar(255),
  primary key (capture_time, id, partition_key)
);
CREATE TABLE IF NOT EXISTS attribute (
  id integer not null auto_increment,
  attribute_key varchar(255),
  attribute_label varchar(255),
  subscribe_notification_header bit,
  table_header bit,
  attribute_metadata_id integer,
  primary key (id)
);
CREATE TABLE IF NOT EXISTS attribute_dependent_attribute (
  attribute_id integer not null,
  dependent_attribute_id integer not null,
  unique (dependent_attribute_id)
);
CREATE TABLE IF NOT EXISTS attribute_metadata (
  id integer not null auto_increment,
  primary key (id)
);
CREATE TABLE IF NOT EXISTS attribute_order (
  id integer not null auto_increment,
  attribute_id integer,
  attribute_order integer,
  rule_type_id integer,
  primary key (id)
);
CREATE TABLE IF NOT EXISTS attribute_validations (
  attribute_id integer not null,
  validation_id integer not null,
  primary key (attribute_id, validation_id)
);
CREATE TABLE IF NOT EXISTS attribute_values (
  id integer not null auto_increment,
  attribute_value varchar(255),
  attribute_values_id integer,
  attribute_id integer,
  rule_id integer,
  primary key (id)
);
CREATE TABLE IF NOT EXISTS frequency (
  id integer not null auto_increment,
  `key` varchar(255),
  label varchar(255),
  frequency_value_in_sec integer,
  primary key (id)
);
CREATE TABLE IF NOT EXISTS intermediate_data (
  capture_time datetime(6) not null,
  id varchar(255) not null,
  partition_key integer not null,
  action_status varchar(255),
  email_address varchar(255),
  email_details varchar(255),
  event_type_id integer,
  frequency integer,
  health_rule_severity_type_key varchar(255),
  notification_count integer,
  notification_title varchar(255),
  notification_type_key varchar(255),
  phone_number varchar(255),
  process_start_time bigint,
  recipient_value varchar(255),
  rule_id integer,
  sent_time bigint,
  sms_details varchar(255),
  system_label varchar(255),
  primary key (capture_time, id, partition_key)
);
CREATE TABLE IF NOT EXISTS last_message_sent_log (
  capture_time datetime(6) not null,
  id varchar(255) not null,
  partition_key integer not null,
  frequency integer,
  sent_time datetime(6),
  primary key (capture_time, id, partition_key)
);
CREATE TABLE IF NOT EXISTS level (
  id integer not null auto_increment,
  `key` varchar(255),
  label varchar(255),
  primary key (id)
);
CREATE TABLE IF NOT EXISTS notification_type (
  id integer not null auto_increment,
  `key` varchar(255),
  label varchar(255),
  primary key (id)
);
CREATE TABLE IF NOT EXISTS rule (
  id integer not null auto_increment,
  check_sum varchar(255),
  created_by varchar(255),
  created_date datetime(6),
  device_group_ids varchar(255),
  device_ids varchar(255),
  dynamic_frequency integer,
  frequency_id integer,
  `groups` varchar(255),
  modified_by varchar(255),
  modified_date datetime(6),
  notification_type_id integer,
  rule_type_id integer,
  system_ids varchar(255),
  time_zone varchar(255),
  primary key (id)
);
CREATE TABLE IF NOT EXISTS rule_type (
  id integer not null auto_increment,
  rule_key varchar(255),
  primary key (id)
);
CREATE TABLE IF NOT EXISTS rule_type_attribute (
  rule_type_id integer not null,
  attribute_id integer not null
);
CREATE TABLE IF NOT EXISTS severity (
  id integer not null auto_increment,
  `key` varchar(255),
  label varchar(255),
  severity_constant varchar(255),
  primary key (id)
);
CREATE TABLE IF NOT EXISTS timing (
  id integer not null auto_increment,
  `key` varchar(255),
  label varchar(255),
  type varchar(255),
  primary key (id)
);
CREATE TABLE IF NOT EXISTS validation (
  id integer not null auto_increment,
  validation_key varchar(255),
  validation_type varchar(255),
  validation_value varchar(255),
  primary key (id)
);
