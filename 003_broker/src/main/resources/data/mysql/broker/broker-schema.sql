-- Broker database (ap_broker): the table of the entity in com.galrivio.ap.components.broker.
CREATE TABLE IF NOT EXISTS remote_app_token (
  id bigint not null auto_increment,
  created_at datetime(6),
  created_by varchar(255),
  license_applied bit,
  password varchar(255),
  product_code varchar(255),
  refresh_token varchar(255),
  token_expiration datetime(6),
  token_type varchar(255),
  token_value varchar(255),
  updated_at datetime(6),
  updated_by varchar(255),
  url varchar(255),
  user_name varchar(255),
  primary key (id),
  unique (user_name, url, product_code)
);
