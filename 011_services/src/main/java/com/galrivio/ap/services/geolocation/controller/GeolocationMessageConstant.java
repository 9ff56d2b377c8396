package com.galrivio.ap.services.geolocation.controller;

public class GeolocationMessageConstant {

	public static final String COUNTRY_LIST_SUCCESS = "COUNTRY_LIST_SUCCESS";
	/**
	 * This is the name of an environment property, not a message key. Its value is the message
	 * category used for every lookup.
	 */
	public static final String RESPONSE_MSG_CATEGORY = "msg.category.name";
	public static final String STATE_LIST_SUCCESS = "STATE_LIST_SUCCESS";
	public static final String COUNTRY_NOT_EXIST_ERROR = "COUNTRY_NOT_EXIST_ERROR";
	public static final String COUNTRY_CITY_ID_EMPTY = "COUNTRY_CITY_ID_EMPTY";
	public static final String STATE_NOT_EXIST_ERROR = "STATE_NOT_EXIST_ERROR";
	public static final String ENTITY_NOT_EXIST = "ENTITY_NOT_EXIST";
	public static final String INVALID_STATE_ID = "INVALID_STATE_ID";
	public static final String CITY_LIST_SUCCESS = "CITY_LIST_SUCCESS";
	
    /**
     * Operation description and access for the country list.
     */
    public static final String GET_COUNTRY_LIST = "Get country list";
    /**
     * This value is placed inside single quotes in a SpEL expression, so it must not contain a
     * quote.
     */
    public static final String LIST_COUNTRY = "LIST_COUNTRY";
    
    /**
     * Operation description and access for the state list of a country.
     */
    public static final String GET_STATE_LIST = "Get state list";
    public static final String LIST_STATE = "LIST_STATE";
    
    /**
     * Operation description and access for the city list of a country or state.
     */
    public static final String GET_CITY_LIST = "Get city list";
    public static final String LIST_CITY = "LIST_CITY";
    
    /**
     * Message key used when the city name is empty.
     */
    public static final String EMPTY_CITY_NAME = "Empty city name"; 
	
}
