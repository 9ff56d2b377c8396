-- i18n database (ap_i18nl10n): the tables of the entities in com.galrivio.bip.components.i18nl10n.
CREATE TABLE IF NOT EXISTS i18n_category (
  id bigint not null auto_increment,
  category_name varchar(100) not null,
  primary key (id),
  unique (category_name)
);
CREATE TABLE IF NOT EXISTS i18n_locale (
  id bigint not null auto_increment,
  locale_code varchar(20) not null,
  locale_name varchar(100),
  primary key (id),
  unique (locale_code)
);
CREATE TABLE IF NOT EXISTS i18n_message (
  id bigint not null auto_increment,
  message_key varchar(255) not null,
  message_value longtext,
  category_id bigint not null,
  locale_id bigint not null,
  sub_category_id bigint,
  primary key (id)
);
CREATE TABLE IF NOT EXISTS i18n_sub_category (
  id bigint not null auto_increment,
  sub_category_name varchar(100) not null,
  primary key (id),
  unique (sub_category_name)
);
