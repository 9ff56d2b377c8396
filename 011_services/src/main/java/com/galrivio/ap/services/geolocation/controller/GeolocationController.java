/*
 * Serves three GET endpoints under /api/v1 that list countries, the states of one country, and the
 * cities of a state or a country, each guarded by a PreAuthorize access expression built from a
 * permission constant. Every handler follows the same path: IGeolocationService loads
 * IdentityObject values, convertObjectToDTO turns them into a sorted IdentityDTO set, and the set
 * is wrapped in an IdentitySetDTO with code "200" and a success message localized through
 * IAppSettingService. The message category is read from the Spring Environment on each request,
 * and an exception from the service or the message lookup ends the handler before any response is
 * built.
 */
package com.galrivio.ap.services.geolocation.controller;

import com.galrivio.ap.services.geolocation.dto.IdentityDTO;
import com.galrivio.ap.services.geolocation.dto.IdentitySetDTO;
import com.galrivio.ap.services.geolocation.object.IdentityObject;
import com.galrivio.ap.services.geolocation.service.IGeolocationService;
import com.galrivio.ap.services.settings.service.IAppSettingService;
import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NInvalidDataException;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.Set;
import java.util.SortedSet;

import javax.validation.constraints.NotEmpty;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Provides API to manage the Geolocation information.
 */
@ApiResponses(value = {
        @ApiResponse(code = 400, message = "Request is not in correct format"),
        @ApiResponse(code = 401, message = "Unauthorized"),
        @ApiResponse(code = 200, message = "Success"),
        @ApiResponse(code = 403, message = "Accessing the resource you were trying to reach is forbidden"),
        @ApiResponse(code = 404, message = "The resource you were trying to reach is not found"),
        @ApiResponse(code = 417, message = "Unexpected error"),
        @ApiResponse(code = 500, message = "Internal server error") })
@RestController
@RequestMapping(value = "/api/v1")
@Api(tags = {"Geolocation Api"})
public class GeolocationController {

    /**
     * This class have all environment variable.
     */
    @Autowired
    Environment env;
    
    // Loads the geolocation data and converts it to DTOs for all three handlers.
    @Autowired
	IGeolocationService geolocationService;

    // Turns a locale, a category and a message key into the localized text put in each response.
    @Autowired
    private IAppSettingService appSettingService;

    /**
    *
    * Get list of countries with details
    *
    * @param locale - locale parameter. (required)
    * @param authorization - Bearer token authorization. (required)
    * @return ResponseEntity - response to requested API.
    * @throws ApI18nL10NInvalidDataException - if localize message not found.
    */
   @ApiOperation(value = GeolocationMessageConstant.GET_COUNTRY_LIST)
   @PreAuthorize(value = "hasAnyAccess('"+GeolocationMessageConstant.LIST_COUNTRY+"')")
   @GetMapping(value = "/country")
   public ResponseEntity<IdentitySetDTO> getCountryList(@RequestHeader(value = "Authorization") final String authorization,@RequestParam(value = "locale") final String locale) throws ApI18nL10NInvalidDataException
   {
	   // The wrapper is returned only after both the lookup and the message succeed; an exception
	   // from either ends the request without it.
	   IdentitySetDTO identitySetDTO = new IdentitySetDTO();
	   // When no country exists at all, the service throws EntityNotFoundException instead of
	   // returning an empty set.
	   Set<IdentityObject> CountrysIdentityObject = geolocationService.getCountries(locale);
	   // The result is a TreeSet, so entries come out in IdentityDTO's natural order, and entries
	   // that compare equal are kept only once.
	   SortedSet<IdentityDTO> countrysDTO = geolocationService.convertObjectToDTO(CountrysIdentityObject);
	   identitySetDTO.setIdentities(countrysDTO);
	   // The status is stored as text, so a client reads "200" in the body next to the HTTP 200
	   // status.
	   identitySetDTO.setCode((String.valueOf(HttpStatus.OK.value())));
	   // The category name comes from the msg.category.name property; if it is not set,
	   // getProperty yields null and that null is passed to the lookup.
	   String message = appSettingService.getLocaleMessage(locale,env.getProperty(GeolocationMessageConstant.RESPONSE_MSG_CATEGORY), null,GeolocationMessageConstant.COUNTRY_LIST_SUCCESS);
	   identitySetDTO.setMessage(message);
       return new ResponseEntity<>(identitySetDTO, HttpStatus.OK);
   }
   
   /**
    *
    * Get list of state of country id
    *
    * @param locale - locale parameter. (required)
    * @param authorization - Bearer token authorization. (required)
    * @param countryId - country id. (required)
    * @return ResponseEntity - response to requested API.
    * @throws ApI18nL10NInvalidDataException - if localize message not found.
    */
   @ApiOperation(value = GeolocationMessageConstant.GET_STATE_LIST)
   @PreAuthorize(value = "hasAnyAccess('"+GeolocationMessageConstant.LIST_STATE+"')")
   @GetMapping(value = "/state/{countryId}")
   public ResponseEntity<IdentitySetDTO> getStateList(@RequestHeader(value = "Authorization") final String authorization,@NotEmpty @PathVariable(value = "countryId") Long countryId,@RequestParam(value = "locale") final String locale)throws ApI18nL10NInvalidDataException
   {
	   IdentitySetDTO identitySetDTO = new IdentitySetDTO();
	   // An unknown countryId ends in EntityNotFoundException, while a known country without
	   // states gives an empty identity set and still answers 200.
	   Set<IdentityObject> states = geolocationService.getStates(countryId,locale);
	   SortedSet<IdentityDTO> stateDTO = geolocationService.convertObjectToDTO(states);
	   identitySetDTO.setIdentities(stateDTO);
	   identitySetDTO.setCode((String.valueOf(HttpStatus.OK.value())));
	   // Same message lookup as for countries, with the STATE_LIST_SUCCESS key.
	   String message = appSettingService.getLocaleMessage(locale,env.getProperty(GeolocationMessageConstant.RESPONSE_MSG_CATEGORY), null,GeolocationMessageConstant.STATE_LIST_SUCCESS);
	   identitySetDTO.setMessage(message);
       return new ResponseEntity<>(identitySetDTO, HttpStatus.OK);
   }
   
   
   /**
    *
    * Get list of city of countryId and state id
    * 
    * @param stateId - state id. (optional)
    * @param countryId - country id.
    * 
    * @param locale - locale parameter. (required)
    * @param authorization - Bearer token authorization. (required)
    * @return ResponseEntity - response to requested API.
    * @throws ApI18nL10NInvalidDataException - if localize message not found.
    */
   @ApiOperation(value = GeolocationMessageConstant.GET_CITY_LIST)
   @PreAuthorize(value = "hasAnyAccess('"+GeolocationMessageConstant.LIST_CITY+"')")
   @GetMapping(value = "/city")
   public ResponseEntity<IdentitySetDTO> getCityList(@RequestParam(required = false, name = "stateId") Long stateId,@RequestParam( name = "countryId")  Long countryId,@RequestHeader(value = "Authorization") final String authorization,@RequestParam(value = "locale") final String locale)throws ApI18nL10NInvalidDataException
   {
	   IdentitySetDTO identitySetDTO = new IdentitySetDTO();
	   // countryId has no required=false, so Spring rejects a request without it before this
	   // method runs; when stateId is also given, the service checks that the state belongs to
	   // that country.
	   Set<IdentityObject> cities = geolocationService.getCities(stateId,countryId,locale);
	   SortedSet<IdentityDTO> cityDTO = geolocationService.convertObjectToDTO(cities);
	   identitySetDTO.setIdentities(cityDTO);
	   identitySetDTO.setCode((String.valueOf(HttpStatus.OK.value())));
	   // An empty city list still reaches this line, so the success message is sent with no
	   // identities.
	   String message = appSettingService.getLocaleMessage(locale,env.getProperty(GeolocationMessageConstant.RESPONSE_MSG_CATEGORY), null,GeolocationMessageConstant.CITY_LIST_SUCCESS);
	   identitySetDTO.setMessage(message);
       return new ResponseEntity<>(identitySetDTO, HttpStatus.OK);
   }
   

}
