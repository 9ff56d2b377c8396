-- Geolocation database (ap_geolocation): the tables of the entities in com.galrivio.ap.services.geolocation.
CREATE TABLE IF NOT EXISTS city (
  id bigint not null,
  city_name varchar(255),
  country_id bigint,
  state_id bigint,
  primary key (id)
);
CREATE TABLE IF NOT EXISTS country (
  id bigint not null,
  country_name varchar(255),
  primary key (id)
);
CREATE TABLE IF NOT EXISTS state (
  id bigint not null,
  country_id bigint,
  state_name varchar(255),
  primary key (id)
);
