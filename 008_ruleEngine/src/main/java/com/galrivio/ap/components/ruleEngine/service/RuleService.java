/*
 * Manages alert rules end to end. A rule request is first checked against its rule type's
 * attribute definitions and the cached lookup values, and each attribute value is validated. A
 * checksum string is then built from the selected value ids and used to reject duplicates. Finally
 * the entity is persisted and every add, update or delete is mirrored into the in-memory rule
 * cache. In addRule and updateRule the order is fixed: required-field checks, structural
 * validation, checksum duplicate detection, the external validator, then save and cache. The flag
 * field carries the rule-type branch from validateRuleRequesDTO into validateAttributeValues. For
 * DD event rules, validateRuleRequesDTO fills in missing valuesId lists on the request before any
 * id checks run.
 */
package com.galrivio.ap.components.ruleEngine.service;

import com.galrivio.ap.components.loginmodule.settings.security.IApLoginCustomUserDetailsService;
import com.galrivio.ap.components.ruleEngine.cache.IAttributeValuesCache;
import com.galrivio.ap.components.ruleEngine.cache.IRuleCache;
import com.galrivio.ap.components.ruleEngine.constant.RuleConstants;
import com.galrivio.ap.components.ruleEngine.converter.LocalizedRuleConvertor;
import com.galrivio.ap.components.ruleEngine.converter.RuleConverter;
import com.galrivio.ap.components.ruleEngine.converter.RuleTypeEntityConverter;
import com.galrivio.ap.components.ruleEngine.dto.AttributeValuesDTO;
import com.galrivio.ap.components.ruleEngine.dto.RuleDTO;
import com.galrivio.ap.components.ruleEngine.dto.RuleRequestDTO;
import com.galrivio.ap.components.ruleEngine.dto.RuleTypeDTO;
import com.galrivio.ap.components.ruleEngine.entity.hibernate.Attribute;
import com.galrivio.ap.components.ruleEngine.entity.hibernate.BaseCustomValuesEntity;
import com.galrivio.ap.components.ruleEngine.entity.hibernate.RuleEntity;
import com.galrivio.ap.components.ruleEngine.entity.hibernate.RuleType;
import com.galrivio.ap.components.ruleEngine.entity.hibernate.Validation;
import com.galrivio.ap.components.ruleEngine.exception.RuleAlreadyExistsException;
import com.galrivio.ap.components.ruleEngine.exception.RuleEngineParameterValidationException;
import com.galrivio.ap.components.ruleEngine.exception.RuleNotFoundException;
import com.galrivio.ap.components.ruleEngine.exception.RuleProcessorException;
import com.galrivio.ap.components.ruleEngine.repository.IRuleRepository;
import com.galrivio.ap.components.ruleEngine.repository.IRuleTypeRepository;
import com.galrivio.ap.components.ruleEngine.utils.validator.IRuleValidator;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class RuleService implements IRuleService {

	/**
	 * Source of rule type definitions. Each RuleType supplies the Attribute list and per-attribute
	 * validations that a request is checked against.
	 */
	@Autowired
	private IRuleTypeRepository ruleTypeRepository;

	/**
	 * Supplies the logged-in user name that is stamped as createdBy on add and modifiedBy on
	 * update.
	 */
	@Autowired
	private IApLoginCustomUserDetailsService apLoginCustomUserDetailsService;

	/**
	 * Converts RuleType entities into locale-specific DTOs for getAllRuleTypesQueries. It is
	 * field-injected and can also be replaced through setConverter.
	 */
	@Autowired
	private RuleTypeEntityConverter converter;

	/**
	 * Not field-injected; it is set through setRuleConverter. It turns requests into entities and
	 * turns stored entities back into DTOs for the rule-name uniqueness check.
	 */
	private RuleConverter ruleConverter;

	@Autowired
	private IRuleRepository ruleRepository;

	/**
	 * In-memory rules grouped by event id. getRules and findInCache read from it, and it is
	 * updated only after each successful saveAndFlush or deleteById, so it follows the database.
	 */
	@Autowired
	private IRuleCache ruleCache;

	/**
	 * Extra request validation, run after the checksum duplicate check in both addRule and
	 * updateRule.
	 */
	@Autowired
	private IRuleValidator ruleValidator;

	/**
	 * Maps an attribute key (timingKey, levelKey, frequencyKey, severityKey, notificationTypeKey)
	 * to the allowed lookup entities. Ids and values in a request must match an entry here.
	 */
	@Autowired
	private IAttributeValuesCache attributeValuesCache;
	
	/**
	 * Localizes the cached rule map returned by getRules.
	 */
	@Autowired
	private LocalizedRuleConvertor localizedRule;

	// true while the request being validated is a DD event rule
	private boolean flag = false;

	/**
	 * Loads every rule type from the repository and converts the whole list for the given locale;
	 * no filtering happens here.
	 */
	@Override
	public List<RuleTypeDTO> getAllRuleTypesQueries(final String locale) {

		final List<RuleType> ruleTypes = ruleTypeRepository.getAllRuleTypesQueries();
		final List<RuleTypeDTO> rulesDTO = converter.convertToRuleDto(ruleTypes,locale);
		return rulesDTO;
	}

	/**
	 * Served from the rule cache rather than the database, keyed by event id, then localized.
	 */
	@Override
	public Map<Integer, List<RuleDTO>> getRules(final String locale) {
		final Map<Integer, List<RuleDTO>> data = ruleCache.getEventsWithRules();
		return localizedRule.localizedRuleResponse(data, locale);
	}

	/**
	 * Creates a rule inside one transaction, so any exception thrown before saveAndFlush leaves
	 * nothing written. Structural validation runs before conversion and checksum calculation, so
	 * for DD rules both see the valuesId lists that validation filled in on the request.
	 */
	@Override
	@Transactional
	public void addRule(final RuleRequestDTO ruleRequestDTO)
			throws RuleEngineParameterValidationException, RuleProcessorException, RuleAlreadyExistsException {
		// ObjectUtils.isEmpty treats null and empty lists or strings as empty. A request whose
		// attribute list is empty is therefore rejected here, before any repository lookup.
		if(ObjectUtils.isEmpty(ruleRequestDTO) || ObjectUtils.isEmpty(ruleRequestDTO.getRuleTypeId())
				|| ObjectUtils.isEmpty(ruleRequestDTO.getTimeZone()) || ObjectUtils.isEmpty(ruleRequestDTO.getAttributes()) )
			throw new RuleEngineParameterValidationException("invalidRequestKey");
		
		validateRuleRequesDTO(ruleRequestDTO);
		// Only DD event rules must have a name that is unique among stored DD rules; other types
		// rely on the checksum check alone.
		if(ruleRequestDTO.getRuleTypeId()==RuleConstants.DD_EVENT_ID) {
			validateUniqueRuleName(ruleRequestDTO);
		}
		
		final RuleEntity ruleEntity = ruleConverter.convertRuleRequestDTOtoRuleEntity(ruleRequestDTO);
		// Example: a health rule whose notificationTypeKey ids are [2], severityKey [3],
		// frequencyKey [4] and systemKey [7] produces "ruleTypeId", then the type id, then
		// "notificationTypeKey2severityKey3frequencyKey4systemKey7".
		final String checkSum = evaluateCheck(ruleRequestDTO).toString();
		// Throws RuleAlreadyExistsException if any cached rule, in any event group, already
		// carries the same checksum.
		validateCheckSum(checkSum);
		ruleValidator.validateRuleRequestDTO(ruleRequestDTO);
		ruleEntity.setChecksum(checkSum);
		// Only the creation audit fields are set on add; the modified fields stay unset.
		ruleEntity.setCreatedBy(apLoginCustomUserDetailsService.getLoggedInUserName());
		ruleEntity.setCreatedDate(LocalDateTime.now());
		// Flushing immediately makes database errors surface here, before the cache is touched.
		ruleRepository.saveAndFlush(ruleEntity);
		// The cache changes only after the write has succeeded, so a failed save leaves the cache
		// as it was.
		ruleCache.addNewRule(ruleEntity);
	}

	/**
	 * Looks the rule up first, so an unknown id raises RuleNotFoundException. The loaded entity is
	 * then removed from the cache and returned to the caller.
	 */
	@Override
	@Transactional
	public RuleEntity deleteRule(final Integer ruleId) throws RuleNotFoundException {
		RuleEntity ruleEntity = validateRuleId(ruleId);
		ruleRepository.deleteById(ruleId);
		ruleCache.deleteRule(ruleEntity);
		return ruleEntity;
	}

	/**
	 * Mirrors addRule with three differences. There is no rule-name uniqueness check. A checksum
	 * match only counts when it belongs to another stored rule. The stored rule's id and creation
	 * audit are carried onto a freshly converted entity.
	 */
	@Override
	@Transactional
	public void updateRule(final Integer ruleId, final RuleRequestDTO ruleRequestDTO)
			throws RuleEngineParameterValidationException, RuleNotFoundException, RuleProcessorException, RuleAlreadyExistsException {
		if( ObjectUtils.isEmpty(ruleId) || ObjectUtils.isEmpty(ruleRequestDTO) ||  ObjectUtils.isEmpty(ruleRequestDTO.getRuleTypeId())
				|| ObjectUtils.isEmpty(ruleRequestDTO.getTimeZone()) || ObjectUtils.isEmpty(ruleRequestDTO.getAttributes()) )
			throw new RuleEngineParameterValidationException("invalidRequestKey");
		
		// Fails with RuleNotFoundException before any request validation if the id is unknown.
		final RuleEntity rule = validateRuleId(ruleId);
		validateRuleRequesDTO(ruleRequestDTO);
		
		final String checkSum = evaluateCheck(ruleRequestDTO).toString();
		// A stored rule with this checksum that is the rule being updated does not block the
		// update. Only a match with a different id sends the checksum into the cache duplicate
		// check.
		final RuleEntity ruleEntityCheckSum =  ruleRepository.findByCheckSum(checkSum);
		if(ruleEntityCheckSum!=null && ruleEntityCheckSum.getId()!=ruleId) {
			// Throws RuleAlreadyExistsException if any cached rule carries this checksum.
			validateCheckSum(checkSum);
		}
		
		ruleValidator.validateRuleRequestDTO(ruleRequestDTO);
		// The entity is rebuilt from the request rather than patched. Attributes left out of the
		// request are therefore not carried over from the stored rule.
		final RuleEntity ruleEntity = ruleConverter.convertRuleRequestDTOtoRuleEntity(ruleRequestDTO);
		// Copying the original creator and creation date keeps the creation audit across updates.
		// Only the modified fields take new values.
		ruleEntity.setCreatedBy(rule.getCreatedBy());
		ruleEntity.setCreatedDate(rule.getCreatedDate());
		ruleEntity.setModifiedDate(LocalDateTime.now());
		ruleEntity.setChecksum(checkSum);
		ruleEntity.setModifiedBy(apLoginCustomUserDetailsService.getLoggedInUserName());
		// Reusing the stored id makes saveAndFlush write over the existing record instead of
		// adding a new one.
		ruleEntity.setId(rule.getId());
		
		ruleRepository.saveAndFlush(ruleEntity);
		// Replaces the rule's cache entry with the updated entity.
		ruleCache.updatedRule(ruleEntity);
	}

	/**
	 * Runs the structural checks in order. First the rule type is resolved (unknown ids throw).
	 * Next comes the DD defaulting or the missing-attribute check, then the per-attribute
	 * definition checks, then the key-specific value checks. It is synchronized on the service
	 * instance because it writes the flag that validateAttributeValues reads later in the same
	 * call.
	 */
	private synchronized void validateRuleRequesDTO(RuleRequestDTO ruleRequestDTO) throws RuleEngineParameterValidationException {
		final Integer ruleTypeId = ruleRequestDTO.getRuleTypeId();
		final RuleType ruleDetails = getRuleDetails(ruleTypeId);
		final List<Attribute> attributeList = ruleDetails.getAttributes();
		final List<AttributeValuesDTO> attributeDto = ruleRequestDTO.getAttributes();
		
		// DD rules get their valuesId lists filled in before the id checks below. Otherwise a DD
		// request that sends only values would fail those checks.
		if (ruleTypeId == RuleConstants.DD_EVENT_ID) {
			setValuesIdDDEventAttribute(ruleRequestDTO);
			flag = true;
		}
		
		// The missing-attribute check runs only for non-DD types. For DD rules, the required keys
		// are enforced instead by the flag branch in validateAttributeValues.
		if(ruleTypeId!=RuleConstants.DD_EVENT_ID) {
			flag = false;
			validateMissingAttribute(ruleRequestDTO, ruleDetails);
		}
		
		// Every attribute sent must be defined for the rule type and pass that definition's
		// validations; one unknown key rejects the whole request.
		for(AttributeValuesDTO attribute : attributeDto) {
			validateAttribute(attribute,attributeList);
		}
	
		validateAttributeValues(attributeDto);
	}
	
	/**
	 * Notification title, system and notification type must be present for every rule type,
	 * because their validators throw when the key is absent. With flag set, the DD keys are
	 * required as well; otherwise only frequencyKey is checked, and only if it is present.
	 * Severity, level, timing, device, device group and type are checked only when their key is
	 * present.
	 */
	private void validateAttributeValues(final List<AttributeValuesDTO> attributeDto) throws RuleEngineParameterValidationException {
		validationNotificationTitleKey(attributeDto);
		validationSystemNameKey(attributeDto);
		validateNotificationTypeKey(attributeDto);
	
		if(flag) {
			validateFieldNameKey(attributeDto);
			validateQueryKey(attributeDto);
			validateRuleNameKey(attributeDto);
			valdateMessageKey(attributeDto);
			validateIsEnabledKey(attributeDto);
			validateDynamicFrequencyKey(attributeDto);
			validateAlertOnData(attributeDto);
		} else {
			validateFrequencyKey(attributeDto);
		}
		
		validateSeverity(attributeDto);
		validateLevelKey(attributeDto);
		validationTimingKey(attributeDto);
		validationDeviceKey(attributeDto);
		validationDeviceGroupKey(attributeDto);
		validationTypeKey(attributeDto);
	}

	/**
	 * When typeKey is present, its first id must be non-null and its first value non-empty. Only
	 * the first element of each list is examined.
	 */
	private void validationTypeKey(List<AttributeValuesDTO> attributeDto) throws RuleEngineParameterValidationException {
		final Optional<AttributeValuesDTO> typeAttribute= attributeDto.stream().
				filter(attrDto->attrDto.getAttributeKey().equals("typeKey"))
				.findFirst();
		if(typeAttribute.isPresent()) {
			if(ObjectUtils.isEmpty(typeAttribute.get().getValuesId())
					|| StringUtils.isEmpty(typeAttribute.get().getValuesId().get(0)))
				throw new RuleEngineParameterValidationException("inValidTypeId",
						!ObjectUtils.isEmpty(typeAttribute.get().getValuesId())? (!ObjectUtils.isEmpty(typeAttribute.get().getValuesId().get(0)))? typeAttribute.get().getValuesId().get(0):null:null);
			if(ObjectUtils.isEmpty(typeAttribute.get().getValues())
					|| StringUtils.isEmpty(typeAttribute.get().getValues().get(0)))
				throw new RuleEngineParameterValidationException("inValidTypeValue",
						!ObjectUtils.isEmpty(typeAttribute.get().getValues())? (!StringUtils.isEmpty(typeAttribute.get().getValues().get(0)))? typeAttribute.get().getValues().get(0):null:null);
		}
		
	}

	/**
	 * Same presence rule as typeKey, applied to deviceKey. Its absence is allowed here; for
	 * performance rules, missing-attribute checking is handled in validateMissingAttribute.
	 */
	private void validationDeviceKey(List<AttributeValuesDTO> attributeDto) throws RuleEngineParameterValidationException {
		final Optional<AttributeValuesDTO> deviceAttribute= attributeDto.stream().
				filter(attrDto->attrDto.getAttributeKey().equals("deviceKey"))
				.findFirst();
		if(deviceAttribute.isPresent()) {
			if(ObjectUtils.isEmpty(deviceAttribute.get().getValuesId())
					|| StringUtils.isEmpty(deviceAttribute.get().getValuesId().get(0)))
				throw new RuleEngineParameterValidationException("inValidDeviceId",
						!ObjectUtils.isEmpty(deviceAttribute.get().getValuesId())? (!ObjectUtils.isEmpty(deviceAttribute.get().getValuesId().get(0)))? deviceAttribute.get().getValuesId().get(0):null:null);
			if(ObjectUtils.isEmpty(deviceAttribute.get().getValues())
					|| StringUtils.isEmpty(deviceAttribute.get().getValues().get(0)))
				throw new RuleEngineParameterValidationException("inValidDeviceValue",
						!ObjectUtils.isEmpty(deviceAttribute.get().getValues())? (!StringUtils.isEmpty(deviceAttribute.get().getValues().get(0)))? deviceAttribute.get().getValues().get(0):null:null);
		}
		
	}

	/**
	 * Same presence rule as typeKey, applied to deviceGroupKey.
	 */
	private void validationDeviceGroupKey(List<AttributeValuesDTO> attributeDto) throws RuleEngineParameterValidationException {
		final Optional<AttributeValuesDTO> deviceGroupAttribute= attributeDto.stream().
				filter(attrDto->attrDto.getAttributeKey().equals("deviceGroupKey"))
				.findFirst();
		if(deviceGroupAttribute.isPresent()) {
			if(ObjectUtils.isEmpty(deviceGroupAttribute.get().getValuesId())
					|| StringUtils.isEmpty(deviceGroupAttribute.get().getValuesId().get(0)))
				throw new RuleEngineParameterValidationException("inValidDeviceGroupId",
						!ObjectUtils.isEmpty(deviceGroupAttribute.get().getValuesId())? (!ObjectUtils.isEmpty(deviceGroupAttribute.get().getValuesId().get(0)))? deviceGroupAttribute.get().getValuesId().get(0):null:null);
			if(ObjectUtils.isEmpty(deviceGroupAttribute.get().getValues())
					|| StringUtils.isEmpty(deviceGroupAttribute.get().getValues().get(0)))
				throw new RuleEngineParameterValidationException("inValidDeviceGroupValue",
						!ObjectUtils.isEmpty(deviceGroupAttribute.get().getValues())? (!StringUtils.isEmpty(deviceGroupAttribute.get().getValues().get(0)))? deviceGroupAttribute.get().getValues().get(0):null:null);
		}
		
	}

	/**
	 * Unlike the type and device checks, a missing notificationTitleKey is itself an error, so
	 * every rule type must send it. For DD rules an empty id list has already been defaulted, so
	 * in practice only the value can fail.
	 */
	private void validationNotificationTitleKey(List<AttributeValuesDTO> attributeDto) throws RuleEngineParameterValidationException {
		final Optional<AttributeValuesDTO> notificationTitleAttribute= attributeDto.stream().
				filter(attrDto->attrDto.getAttributeKey().
						equals("notificationTitleKey"))
				.findFirst();
		if(notificationTitleAttribute.isPresent()) {
			if(ObjectUtils.isEmpty(notificationTitleAttribute.get().getValuesId())
					|| ObjectUtils.isEmpty(notificationTitleAttribute.get().getValuesId().get(0)))
				throw new RuleEngineParameterValidationException("invalidNotificationTitleId",
					!ObjectUtils.isEmpty(notificationTitleAttribute.get().getValuesId())? (!ObjectUtils.isEmpty(notificationTitleAttribute.get().getValuesId().get(0)))? notificationTitleAttribute.get().getValuesId().get(0):null:null);
			if(ObjectUtils.isEmpty(notificationTitleAttribute.get().getValues())
					|| StringUtils.isEmpty(notificationTitleAttribute.get().getValues().get(0)))
				throw new RuleEngineParameterValidationException("invalidNotificationTitleValue",
						!ObjectUtils.isEmpty(notificationTitleAttribute.get().getValues())? (!StringUtils.isEmpty(notificationTitleAttribute.get().getValues().get(0)))? notificationTitleAttribute.get().getValues().get(0):null:null);
		} else {
			throw new RuleEngineParameterValidationException("invalidNotificationTitleKey",null);
		}
		
	}

	/**
	 * systemKey is required for every rule type, and both its first id and its first value must be
	 * present.
	 */
	private void validationSystemNameKey(List<AttributeValuesDTO> attributeDto) throws RuleEngineParameterValidationException {
		final Optional<AttributeValuesDTO> systemNameAttribute= attributeDto.stream().
				filter(attrDto->attrDto.getAttributeKey().
						equals("systemKey"))
				.findFirst();
		if(systemNameAttribute.isPresent()) {
			if(ObjectUtils.isEmpty(systemNameAttribute.get().getValuesId())
					|| ObjectUtils.isEmpty(systemNameAttribute.get().getValuesId().get(0)))
				throw new RuleEngineParameterValidationException("invalidSystemId",
					!ObjectUtils.isEmpty(systemNameAttribute.get().getValuesId())? (!ObjectUtils.isEmpty(systemNameAttribute.get().getValuesId().get(0)))? systemNameAttribute.get().getValuesId().get(0):null:null);
			if(ObjectUtils.isEmpty(systemNameAttribute.get().getValues())
					|| StringUtils.isEmpty(systemNameAttribute.get().getValues().get(0)))
				throw new RuleEngineParameterValidationException("invalidSystemValue",
						!ObjectUtils.isEmpty(systemNameAttribute.get().getValues())? (!StringUtils.isEmpty(systemNameAttribute.get().getValues().get(0)))? systemNameAttribute.get().getValues().get(0):null:null);
		} else {
			throw new RuleEngineParameterValidationException("invalidSystemNameKey",null);
		}
		
	}

	/**
	 * Beyond presence, the first id must match an entry in the cached timingKey list, and the
	 * first value must equal that entry's key. Example: id 5 with value "abc" passes only if the
	 * cached entity with id 5 has key "abc".
	 */
	private void validationTimingKey(List<AttributeValuesDTO> attributeDto) throws RuleEngineParameterValidationException {
		final Optional<AttributeValuesDTO> timingAttribute= attributeDto.stream().
						filter(attrDto->attrDto.getAttributeKey().equals("timingKey"))
						.findFirst();
		if(timingAttribute.isPresent()) {
			// Starts empty and is replaced by the cache search below.
			Optional<? extends BaseCustomValuesEntity> optionalTiming = Optional.empty();
			if(ObjectUtils.isEmpty(timingAttribute.get().getValuesId())
					|| StringUtils.isEmpty(timingAttribute.get().getValuesId().get(0))) {
				throw new RuleEngineParameterValidationException("invalidTiminglId",null);
			}								
			Integer id = timingAttribute.get().getValuesId().get(0);
			List<? extends BaseCustomValuesEntity> timingList = attributeValuesCache.getAttributeValues().get("timingKey");
			// Finds the cached timing entry whose id equals the request id.
			optionalTiming = timingList.stream().filter(x->x.getId() == id ).findFirst();
			if(optionalTiming.isEmpty())
				throw new RuleEngineParameterValidationException("invalidTiminglId",id);
			
			
			if(ObjectUtils.isEmpty(timingAttribute.get().getValues())
					|| StringUtils.isEmpty(timingAttribute.get().getValues().get(0))) 
				throw new RuleEngineParameterValidationException("invalidTiminglValue",null);
			
			String value = timingAttribute.get().getValues().get(0);
			// A cached entry with an empty key never matches, so every value fails against it.
			if(StringUtils.isEmpty(optionalTiming.get().getKey()) || !optionalTiming.get().getKey().equals(value))
					throw new RuleEngineParameterValidationException("invalidTiminglValue",value);
		}
	
	}

	/**
	 * Same id-then-key check as timing, against the cached levelKey list. It runs for any rule
	 * type that sends levelKey.
	 */
	private void validateLevelKey(List<AttributeValuesDTO> attributeDto) throws RuleEngineParameterValidationException {
		final Optional<AttributeValuesDTO> levelAttribute= attributeDto.stream().
				filter(attrDto->attrDto.getAttributeKey().equals("levelKey"))
				.findFirst();
			if(levelAttribute.isPresent()) {
				Optional<? extends BaseCustomValuesEntity> optionallevel = Optional.empty();
				
				if(ObjectUtils.isEmpty(levelAttribute.get().getValuesId()) || ObjectUtils.isEmpty(levelAttribute.get().getValuesId().get(0))) {
					throw new RuleEngineParameterValidationException("invalidLevelId",null);
				}
				
				Integer id = levelAttribute.get().getValuesId().get(0);
				List<? extends BaseCustomValuesEntity> levelList = attributeValuesCache.getAttributeValues().get("levelKey");
				optionallevel = levelList.stream().filter(level->level.getId()==id).findFirst();
				if(optionallevel.isEmpty())
					throw new RuleEngineParameterValidationException("invalidLevelId",id);
				
				if(ObjectUtils.isEmpty(levelAttribute.get().getValues()) || StringUtils.isEmpty(levelAttribute.get().getValues().get(0))) 
					throw new RuleEngineParameterValidationException("invalidLevelValue",null);
				
				String value = levelAttribute.get().getValues().get(0);
				if(StringUtils.isEmpty(optionallevel.get().getKey()) || !optionallevel.get().getKey().equals(value))
						throw new RuleEngineParameterValidationException("invalidLevelValue",value);
			}
		
	}

	/**
	 * Mutates the request in place so DD requests that send only values end up with valuesId
	 * lists. Title, dynamicFrequency, queries and ruleName receive fixed constant ids, and message
	 * does too when it has values. userEmailKey and fieldName receive positional indexes.
	 * isEnabled and alertOnData receive 1 or 0. Lists that are already non-empty are kept, except
	 * that a title list whose first element is null is also replaced.
	 */
	private void setValuesIdDDEventAttribute(RuleRequestDTO ruleRequestDTO) {
		List<AttributeValuesDTO> attributeDto = ruleRequestDTO.getAttributes();
		
		Optional<AttributeValuesDTO> notificationTitleAttribute = attributeDto.stream().
				filter(attrDto->attrDto.getAttributeKey().
						equals("notificationTitleKey"))
				.findFirst();
		
		if(notificationTitleAttribute.isPresent())
			if(ObjectUtils.isEmpty(notificationTitleAttribute.get().getValuesId()) || ObjectUtils.isEmpty(notificationTitleAttribute.get().getValuesId().get(0))) {
				List<Integer> valuesId = new ArrayList<>();
				valuesId.add(RuleConstants.TITLE_VALUES_ID);
				notificationTitleAttribute.get().setValuesId(valuesId);
			}
		
		Optional<AttributeValuesDTO> dynamicFrequencyAttribute = attributeDto.stream().
				filter(attrDto->attrDto.getAttributeKey().
						equals("dynamicFrequency"))
				.findFirst();
		
		if(dynamicFrequencyAttribute.isPresent())
			if(ObjectUtils.isEmpty(dynamicFrequencyAttribute.get().getValuesId())) {
				List<Integer> valuesId = new ArrayList<>();
				valuesId.add(RuleConstants.DYNAMIC_FREQUENCY_VALUES_ID);
				dynamicFrequencyAttribute.get().setValuesId(valuesId);
			}

		Optional<AttributeValuesDTO> queryFunctionAttribute = attributeDto.stream().
				filter(attrDto->attrDto.getAttributeKey().
						equals("queries"))
				.findFirst();
		
		if(queryFunctionAttribute.isPresent())
			if(ObjectUtils.isEmpty(queryFunctionAttribute.get().getValuesId())) {
				List<Integer> valuesId = new ArrayList<>();
				valuesId.add(RuleConstants.QUERY_VALUES_ID);
				queryFunctionAttribute.get().setValuesId(valuesId);
			}
		
		Optional<AttributeValuesDTO> ruleNameAttribute = attributeDto.stream().
				filter(attrDto->attrDto.getAttributeKey().
						equals("ruleName"))
				.findFirst();
		
		if(ruleNameAttribute.isPresent())
			if(ObjectUtils.isEmpty(ruleNameAttribute.get().getValuesId())) {
				List<Integer> valuesId = new ArrayList<>();
				valuesId.add(RuleConstants.RULE_NAME_VALUES_ID);
				ruleNameAttribute.get().setValuesId(valuesId);
			}	
		
		Optional<AttributeValuesDTO> optionalMessageAttribute = attributeDto.stream().
				filter(attrDto->attrDto.getAttributeKey().
						equals("message"))
				.findFirst();
		
		if(optionalMessageAttribute.isPresent()) {
			// message gets its default id only when it carries values. A message with no values
			// keeps an empty id list, and valdateMessageKey then rejects it on the id check.
			if(!ObjectUtils.isEmpty(optionalMessageAttribute.get().getValues()) && ObjectUtils.isEmpty(optionalMessageAttribute.get().getValuesId())) {
				List<Integer> valuesId = new ArrayList<>();
				valuesId.add(RuleConstants.MESSAGE_VALUES_ID);
				optionalMessageAttribute.get().setValuesId(valuesId);
			}
		}
		
		Optional<AttributeValuesDTO> userEmailAttribute = attributeDto.stream().
				filter(attrDto->attrDto.getAttributeKey().
						equals("userEmailKey"))
				.findFirst();
		
		if(userEmailAttribute.isPresent()) {
			if(!ObjectUtils.isEmpty(userEmailAttribute.get().getValues()) && ObjectUtils.isEmpty(userEmailAttribute.get().getValuesId())) {
				List<Integer> valuesId = new ArrayList<>();
				List<String> values = userEmailAttribute.get().getValues();
				
				// Ids simply number the positions. For example, three email values ["a","b","c"]
				// receive valuesId [0,1,2].
				Integer valueId = 0;
				for(String val: values) {
					valuesId.add(valueId++);
				}
				userEmailAttribute.get().setValuesId(valuesId);
			}
		}
		
		Optional<AttributeValuesDTO> fieldNameAttribute = attributeDto.stream().
				filter(attrDto->attrDto.getAttributeKey().
						equals("fieldName"))
				.findFirst();
		
		if(fieldNameAttribute.isPresent()) {
			if(ObjectUtils.isEmpty(fieldNameAttribute.get().getValuesId())) {
				List<Integer> valuesId = new ArrayList<>();
				List<String> values = fieldNameAttribute.get().getValues();
				
				// Same positional numbering as userEmailKey, applied whenever the fieldName id
				// list is empty.
				Integer valueId = 0;
				for(String val: values) {
					valuesId.add(valueId++);
				}
				fieldNameAttribute.get().setValuesId(valuesId);
			}
		}
		
		Optional<AttributeValuesDTO> isEnabledAttribute = attributeDto.stream().
				filter(attrDto->attrDto.getAttributeKey().
						equals("isEnabled"))
				.findFirst();
		
		if(isEnabledAttribute.isPresent()) {
			if(ObjectUtils.isEmpty(isEnabledAttribute.get().getValuesId())) {
				List<Integer> valuesId = new ArrayList<>();
				
				// "TRUE" and "True" both map to 1. Any other first value, such as "false" or
				// "yes", maps to 0.
				if(isEnabledAttribute.get().getValues().get(0).equalsIgnoreCase("true"))
				 valuesId.add(1);
				else valuesId.add(0);
				
				isEnabledAttribute.get().setValuesId(valuesId);
			}
			
		}
		
		Optional<AttributeValuesDTO> alertOnDataAttribute = attributeDto.stream().
				filter(attrDto->attrDto.getAttributeKey().
						equals("alertOnData"))
				.findFirst();
		
		if(alertOnDataAttribute.isPresent()) {
			if(ObjectUtils.isEmpty(alertOnDataAttribute.get().getValuesId())) {
				List<Integer> valuesId = new ArrayList<>();
				
				// Same true-to-1 and otherwise-0 mapping as isEnabled.
				if(alertOnDataAttribute.get().getValues().get(0).equalsIgnoreCase("true"))
									valuesId.add(1);
									else valuesId.add(0);
				alertOnDataAttribute.get().setValuesId(valuesId);
			}
		}
	}
	
	/**
	 * fieldName is required for DD rules only. Its ids are usually the positional ones filled in
	 * earlier, so the id check fails only if a caller-supplied first id is null.
	 */
	private void validateFieldNameKey(List<AttributeValuesDTO> attributeDto) throws RuleEngineParameterValidationException {
		final Optional<AttributeValuesDTO> fieldNameAttribute= attributeDto.stream().
				filter(attrDto->attrDto.getAttributeKey().
						equals("fieldName"))
				.findFirst();
		
		if(fieldNameAttribute.isPresent()) {
			if(ObjectUtils.isEmpty(fieldNameAttribute.get().getValuesId()) || ObjectUtils.isEmpty(fieldNameAttribute.get().getValuesId().get(0)))
				throw new RuleEngineParameterValidationException("invalidFieldNameId",
						!ObjectUtils.isEmpty(fieldNameAttribute.get().getValuesId())? (!ObjectUtils.isEmpty(fieldNameAttribute.get().getValuesId().get(0)))? fieldNameAttribute.get().getValuesId().get(0):null:null);
			
			if(ObjectUtils.isEmpty(fieldNameAttribute.get().getValues()) || StringUtils.isEmpty(fieldNameAttribute.get().getValues().get(0)))
				throw new RuleEngineParameterValidationException("invalidFieldNameValue",
						!ObjectUtils.isEmpty(fieldNameAttribute.get().getValues())? (!StringUtils.isEmpty(fieldNameAttribute.get().getValues().get(0)))? fieldNameAttribute.get().getValues().get(0):null:null);
		} else {
			throw new RuleEngineParameterValidationException("invalidFieldNameKey",null);
		}
	}
	
	/**
	 * dynamicFrequency is required for DD rules. ObjectUtils.isEmpty on the first value rejects
	 * both null and "", like StringUtils.isEmpty does in the sibling checks.
	 */
	private void validateDynamicFrequencyKey(List<AttributeValuesDTO> attributeDto) throws RuleEngineParameterValidationException {
		final Optional<AttributeValuesDTO> dynamicFrequencyAttribute= attributeDto.stream().
				filter(attrDto->attrDto.getAttributeKey().
						equals("dynamicFrequency"))
				.findFirst();
		
		if(dynamicFrequencyAttribute.isPresent()) {
			if(ObjectUtils.isEmpty(dynamicFrequencyAttribute.get().getValuesId()) || ObjectUtils.isEmpty(dynamicFrequencyAttribute.get().getValuesId().get(0)))
				throw new RuleEngineParameterValidationException("invalidDynamicFrequencyId",
						!ObjectUtils.isEmpty(dynamicFrequencyAttribute.get().getValuesId())? (!ObjectUtils.isEmpty(dynamicFrequencyAttribute.get().getValuesId().get(0)))? dynamicFrequencyAttribute.get().getValuesId().get(0):null:null);
			
			if(ObjectUtils.isEmpty(dynamicFrequencyAttribute.get().getValues()) || ObjectUtils.isEmpty(dynamicFrequencyAttribute.get().getValues().get(0)))
				throw new RuleEngineParameterValidationException("invalidDynamicFrequencyValue",
						!ObjectUtils.isEmpty(dynamicFrequencyAttribute.get().getValues())? (!StringUtils.isEmpty(dynamicFrequencyAttribute.get().getValues().get(0)))? dynamicFrequencyAttribute.get().getValues().get(0):null:null);
		} else {
			throw new RuleEngineParameterValidationException("invalidDynamicFrequencyKey",null);
		}
	}
	
	/**
	 * isEnabled is required for DD rules. An id of 0, from a non-"true" value, passes, because
	 * ObjectUtils.isEmpty treats an Integer as empty only when it is null.
	 */
	private void validateIsEnabledKey(List<AttributeValuesDTO> attributeDto) throws RuleEngineParameterValidationException {
		final Optional<AttributeValuesDTO> isEnabledAttribute= attributeDto.stream().
				filter(attrDto->attrDto.getAttributeKey().
						equals("isEnabled"))
				.findFirst();
		
		if(isEnabledAttribute.isPresent()) {
			if(ObjectUtils.isEmpty(isEnabledAttribute.get().getValuesId()) || ObjectUtils.isEmpty(isEnabledAttribute.get().getValuesId().get(0)))
				throw new RuleEngineParameterValidationException("invalidIsEnabledId",
						!ObjectUtils.isEmpty(isEnabledAttribute.get().getValuesId())? (!ObjectUtils.isEmpty(isEnabledAttribute.get().getValuesId().get(0)))? isEnabledAttribute.get().getValuesId().get(0):null:null);
			
			if(ObjectUtils.isEmpty(isEnabledAttribute.get().getValues()) || StringUtils.isEmpty(isEnabledAttribute.get().getValues().get(0)))
				throw new RuleEngineParameterValidationException("invalidIsEnabledValue",
						!ObjectUtils.isEmpty(isEnabledAttribute.get().getValues())? (!StringUtils.isEmpty(isEnabledAttribute.get().getValues().get(0)))? isEnabledAttribute.get().getValues().get(0):null:null);
		} else {
			throw new RuleEngineParameterValidationException("invalidIsEnabledKey",null);
		}
	}
	
	/**
	 * alertOnData is required for DD rules, with the same 0-or-1 id behaviour as isEnabled.
	 */
	private void validateAlertOnData(List<AttributeValuesDTO> attributeDto) throws RuleEngineParameterValidationException {
		final Optional<AttributeValuesDTO> alertOnDataAttribute= attributeDto.stream().
				filter(attrDto->attrDto.getAttributeKey().
						equals("alertOnData"))
				.findFirst();
		
		if(alertOnDataAttribute.isPresent()) {
			if(ObjectUtils.isEmpty(alertOnDataAttribute.get().getValuesId()) || ObjectUtils.isEmpty(alertOnDataAttribute.get().getValuesId().get(0)))
				throw new RuleEngineParameterValidationException("invalidAlertOnDataId",
						!ObjectUtils.isEmpty(alertOnDataAttribute.get().getValuesId())? (!ObjectUtils.isEmpty(alertOnDataAttribute.get().getValuesId().get(0)))? alertOnDataAttribute.get().getValuesId().get(0):null:null);
			
			if(ObjectUtils.isEmpty(alertOnDataAttribute.get().getValues()) || StringUtils.isEmpty(alertOnDataAttribute.get().getValues().get(0)))
				throw new RuleEngineParameterValidationException("invalidAlertOnDataValue",
						!ObjectUtils.isEmpty(alertOnDataAttribute.get().getValues())? (!StringUtils.isEmpty(alertOnDataAttribute.get().getValues().get(0)))? alertOnDataAttribute.get().getValues().get(0):null:null);
		} else {
			throw new RuleEngineParameterValidationException("invalidAlertOnDataKey",null);
		}
	}
	
	/**
	 * queries is required for DD rules. Its id is normally the constant filled in by
	 * setValuesIdDDEventAttribute, so the value check is what usually decides.
	 */
	private void validateQueryKey(List<AttributeValuesDTO> attributeDto) throws RuleEngineParameterValidationException {
		final Optional<AttributeValuesDTO> queryFunctionAttribute= attributeDto.stream().
				filter(attrDto->attrDto.getAttributeKey().
						equals("queries"))
				.findFirst();
		
		if(queryFunctionAttribute.isPresent()) {
			if(ObjectUtils.isEmpty(queryFunctionAttribute.get().getValuesId()) || ObjectUtils.isEmpty(queryFunctionAttribute.get().getValuesId().get(0)))
				throw new RuleEngineParameterValidationException("invalidQueryFunctionId",
						!ObjectUtils.isEmpty(queryFunctionAttribute.get().getValuesId())? (!ObjectUtils.isEmpty(queryFunctionAttribute.get().getValuesId().get(0)))? queryFunctionAttribute.get().getValuesId().get(0):null:null);
			
			if(ObjectUtils.isEmpty(queryFunctionAttribute.get().getValues()) || StringUtils.isEmpty(queryFunctionAttribute.get().getValues().get(0)))
				throw new RuleEngineParameterValidationException("invalidQueryFunctionValue",
						!ObjectUtils.isEmpty(queryFunctionAttribute.get().getValues())? (!StringUtils.isEmpty(queryFunctionAttribute.get().getValues().get(0)))? queryFunctionAttribute.get().getValues().get(0):null:null);
		} else {
			throw new RuleEngineParameterValidationException("invalidQueryFunctionKey",null);
		}
	}
	
	/**
	 * ruleName must be present with a non-empty first value; uniqueness is checked separately by
	 * validateUniqueRuleName during addRule.
	 */
	private void validateRuleNameKey(List<AttributeValuesDTO> attributeDto) throws RuleEngineParameterValidationException {
		final Optional<AttributeValuesDTO> ruleNameAttribute= attributeDto.stream().
				filter(attrDto->attrDto.getAttributeKey().
						equals("ruleName"))
				.findFirst();
		
		if(ruleNameAttribute.isPresent()) {
			if(ObjectUtils.isEmpty(ruleNameAttribute.get().getValuesId()) || ObjectUtils.isEmpty(ruleNameAttribute.get().getValuesId().get(0)))
				throw new RuleEngineParameterValidationException("invalidRuleNameId",
						!ObjectUtils.isEmpty(ruleNameAttribute.get().getValuesId())? (!ObjectUtils.isEmpty(ruleNameAttribute.get().getValuesId().get(0)))? ruleNameAttribute.get().getValuesId().get(0):null:null);
			
			if(ObjectUtils.isEmpty(ruleNameAttribute.get().getValues()) || StringUtils.isEmpty(ruleNameAttribute.get().getValues().get(0)))
				throw new RuleEngineParameterValidationException("invlaidRuleNameValue",
						!ObjectUtils.isEmpty(ruleNameAttribute.get().getValues())? (!StringUtils.isEmpty(ruleNameAttribute.get().getValues().get(0)))? ruleNameAttribute.get().getValues().get(0):null:null);
		} else {
			throw new RuleEngineParameterValidationException("invalidRuleNameKey",null);
		}
	}
	
	/**
	 * message is required for DD rules; both its first id and its first value must be non-empty.
	 */
	private void valdateMessageKey(List<AttributeValuesDTO> attributeDto) throws RuleEngineParameterValidationException {
		final Optional<AttributeValuesDTO> ruleNameAttribute= attributeDto.stream().
				filter(attrDto->attrDto.getAttributeKey().
						equals("message"))
				.findFirst();
		
		if(ruleNameAttribute.isPresent()) {
			if(ObjectUtils.isEmpty(ruleNameAttribute.get().getValuesId()) || ObjectUtils.isEmpty(ruleNameAttribute.get().getValuesId().get(0)))
				throw new RuleEngineParameterValidationException("invalidMessageID",
						!ObjectUtils.isEmpty(ruleNameAttribute.get().getValuesId())? (!ObjectUtils.isEmpty(ruleNameAttribute.get().getValuesId().get(0)))? ruleNameAttribute.get().getValuesId().get(0):null:null);
			
			if(ObjectUtils.isEmpty(ruleNameAttribute.get().getValues()) || StringUtils.isEmpty(ruleNameAttribute.get().getValues().get(0)))
				throw new RuleEngineParameterValidationException("invalidMessageValue",
						!ObjectUtils.isEmpty(ruleNameAttribute.get().getValues())? (!StringUtils.isEmpty(ruleNameAttribute.get().getValues().get(0)))? ruleNameAttribute.get().getValues().get(0):null:null);
		} else {
			throw new RuleEngineParameterValidationException("invalidMessageKey",null);
		}
	}
	
	/**
	 * Compares the request's first ruleName value, ignoring case, with the first ruleName value of
	 * every stored DD rule read from the repository. For example, "Disk Alert" clashes with a
	 * stored "disk alert". It is called only after validateRuleRequesDTO has confirmed that
	 * ruleName is present.
	 */
	private void validateUniqueRuleName(RuleRequestDTO ruleRequestDTO) throws RuleEngineParameterValidationException {
		List<AttributeValuesDTO> attributeDto = ruleRequestDTO.getAttributes();
		
		Optional<AttributeValuesDTO> ruleNameAttribute = attributeDto.stream().
				filter(attrDto->attrDto.getAttributeKey().
						equals("ruleName"))
				.findFirst();
		
		List<RuleEntity> ruleDataList = ruleRepository.getAllRulesByEvent(RuleConstants.DD_EVENT_ID);
		
		for(RuleEntity ruleData :ruleDataList) {
			RuleDTO ruleDataDTO = ruleConverter.convertRuleEntityToRuleDTO(ruleData);
			// Each stored rule is converted to a DTO so its ruleName attribute data can be read.
			String uniqueRuleName = ruleDataDTO.getAttributeData().get("ruleName").getValues().get(0);
			if(ruleNameAttribute.get().getValues().get(0).equalsIgnoreCase(uniqueRuleName)) throw new RuleEngineParameterValidationException("duplicateRuleName");
		}
		
	}
	
	/**
	 * Every attribute defined for the rule type must appear in the request with both a matching
	 * key and a matching attribute id, except keys placed in the exclusion set. For performance
	 * events, the first level id decides the exclusions. SYSTEM_ID excludes device and device
	 * group, DEVICE_ID excludes device group, and DEVICE_GROUP_ID excludes device.
	 */
	private void validateMissingAttribute(final RuleRequestDTO ruleRequestDTO, RuleType ruleDetails) throws RuleEngineParameterValidationException {
		Set<String>  validationSet = null;
		final List<Attribute> attributeList = ruleDetails.getAttributes();
		final List<AttributeValuesDTO> attributeDto = ruleRequestDTO.getAttributes();
		
		if(ruleRequestDTO.getRuleTypeId() == RuleConstants.PERFORMANCE_EVENT_ID) {
			validationSet = new HashSet<>();
			Optional<AttributeValuesDTO> attributeValue = ruleRequestDTO.getAttributes().stream().filter(attribute-> attribute.getAttributeKey().equals("levelKey")).findFirst();
			if(attributeValue.isPresent()) {
				if(!ObjectUtils.isEmpty(attributeValue.get().getValuesId())) {
					if(attributeValue.get().getValuesId().get(0) == RuleConstants.SYSTEM_ID) {
						validationSet.add("deviceGroupKey");
						validationSet.add("deviceKey");
					}else if(attributeValue.get().getValuesId().get(0) == RuleConstants.DEVICE_ID) {
						validationSet.add("deviceGroupKey");
					}else if(attributeValue.get().getValuesId().get(0) == RuleConstants.DEVICE_GROUP_ID) {
						validationSet.add("deviceKey");
					}
				}
			}
		}
		
		for(Attribute ruleAttr : attributeList) {
			// A null or empty set means nothing is excluded, which is always the case for
			// non-performance types.
			if(ObjectUtils.isEmpty(validationSet) || !validationSet.contains(ruleAttr.getAttributeKey())) {
					Optional<AttributeValuesDTO> attribute = attributeDto.stream().
							filter(attrDto->attrDto.getAttributeKey().equals(ruleAttr.getAttributeKey()) && attrDto.getAttributeId()==ruleAttr.getId()).findFirst();
					if(attribute.isEmpty())
						throw new RuleEngineParameterValidationException("Key or Id Mismatch", ruleAttr.getAttributeKey());
			}
		}
		validationSet = null;
	}
	
	/**
	 * Runs only for non-DD types and only when frequencyKey is present. The first id must exist in
	 * the cached frequencyKey list, and the first value must equal that entry's key.
	 */
	private void validateFrequencyKey(List<AttributeValuesDTO> attributeDto) throws RuleEngineParameterValidationException {
		Optional<AttributeValuesDTO> frequencyAttribute= attributeDto.stream().
				filter(attrDto->attrDto.getAttributeKey().equals("frequencyKey"))
				.findFirst();
		if(frequencyAttribute.isPresent()) {
			Optional<? extends BaseCustomValuesEntity> optionalFreq = Optional.empty();
			
			if(ObjectUtils.isEmpty(frequencyAttribute.get().getValuesId())
							|| ObjectUtils.isEmpty(frequencyAttribute.get().getValuesId().get(0)))
				throw new RuleEngineParameterValidationException("invalidFrequencyId",null);
			
			Integer id = frequencyAttribute.get().getValuesId().get(0);
			List<? extends BaseCustomValuesEntity> listFrequency = attributeValuesCache.getAttributeValues().get("frequencyKey");
			optionalFreq = listFrequency.stream().filter(freq->freq.getId()==id).findFirst();
			if(optionalFreq.isEmpty())
				throw new RuleEngineParameterValidationException("invalidFrequencyId",id);
			
			if(ObjectUtils.isEmpty(frequencyAttribute.get().getValues()) 
					|| StringUtils.isEmpty(frequencyAttribute.get().getValues().get(0))) 
						throw new RuleEngineParameterValidationException("invalidFrequencyValue",null);
			
			String value = frequencyAttribute.get().getValues().get(0);
			if(StringUtils.isEmpty(optionalFreq.get().getKey()) || !optionalFreq.get().getKey().equals(value))
					throw new RuleEngineParameterValidationException("invalidFrequencyValue",value);
		}
	}
	
	/**
	 * Same id-then-key check as frequency, against the cached severityKey list, for any rule type
	 * that sends severityKey.
	 */
	private void validateSeverity(List<AttributeValuesDTO> attributeDto) throws RuleEngineParameterValidationException {
		Optional<AttributeValuesDTO> severityAttribute = attributeDto.stream()
				.filter(attrDto->attrDto.getAttributeKey().equals("severityKey"))
				.findFirst();
		if(severityAttribute.isPresent()) {
			Optional<? extends BaseCustomValuesEntity> optionalSeverity = Optional.empty();
			
			if(ObjectUtils.isEmpty(severityAttribute.get().getValuesId())
							|| ObjectUtils.isEmpty(severityAttribute.get().getValuesId().get(0)))
				throw new RuleEngineParameterValidationException("invalidSeverityId",null);
			
			Integer id = severityAttribute.get().getValuesId().get(0);
			List<? extends BaseCustomValuesEntity> severityList = attributeValuesCache.getAttributeValues().get("severityKey");
			
			optionalSeverity = severityList.stream().filter(severity->severity.getId()==id).findFirst();
			if(optionalSeverity.isEmpty())
				throw new RuleEngineParameterValidationException("invalidSeverityId",id);
			
			if(ObjectUtils.isEmpty(severityAttribute.get().getValues()) 
					|| StringUtils.isEmpty(severityAttribute.get().getValues().get(0))) 
						throw new RuleEngineParameterValidationException("invalidSeverityValue",null);
			
			String value = severityAttribute.get().getValues().get(0);
			if(StringUtils.isEmpty(optionalSeverity.get().getKey()) || !optionalSeverity.get().getKey().equals(value))
					throw new RuleEngineParameterValidationException("invalidSeverityValue",value);
		}
	}
	
	/**
	 * notificationTypeKey is required for every rule type. The id list must be non-empty, its
	 * first id must exist in the cached notificationTypeKey list, and the first value must equal
	 * that entry's key.
	 */
	private void validateNotificationTypeKey(List<AttributeValuesDTO> attributeDto) throws RuleEngineParameterValidationException {
		final Optional<AttributeValuesDTO> notificationTypeAttribute= attributeDto.stream().
				filter(attrDto->attrDto.getAttributeKey().equals("notificationTypeKey"))
				.findFirst();
		
		if(notificationTypeAttribute.isPresent()) {
			Optional<? extends BaseCustomValuesEntity> notificationTypeEntity = Optional.empty();
			
			if(ObjectUtils.isEmpty(notificationTypeAttribute.get().getValuesId())) {
				throw new RuleEngineParameterValidationException("InvalidNotificationTypeIdKey",null);
			}
			Integer id = notificationTypeAttribute.get().getValuesId().get(0);
			List<? extends BaseCustomValuesEntity> notificationEntityList = attributeValuesCache.getAttributeValues().get("notificationTypeKey");
			notificationTypeEntity = notificationEntityList.stream().filter(notificationType->notificationType.getId() == id).findFirst();
			if(notificationTypeEntity.isEmpty())
				throw new RuleEngineParameterValidationException("InvalidNotificationTypeIdKey",id);
			
			
			if(ObjectUtils.isEmpty(notificationTypeAttribute.get().getValues()) 
					|| StringUtils.isEmpty(notificationTypeAttribute.get().getValues().get(0))) 
						throw new RuleEngineParameterValidationException("InvalidNotificationTypeValueKey",null);
			
			String value = notificationTypeAttribute.get().getValues().get(0);
			if(StringUtils.isEmpty(notificationTypeEntity.get().getKey()) || !notificationTypeEntity.get().getKey().equals(value)
					) 
						throw new RuleEngineParameterValidationException("InvalidNotificationTypeValueKey",value);
		} else {
			throw new RuleEngineParameterValidationException("invalidNotificationType",null);
		}
	}
	
	
	/**
	 * Returns the stored entity, or throws RuleNotFoundException carrying the unknown id.
	 */
	private RuleEntity validateRuleId(final Integer ruleId) throws RuleNotFoundException {
		Optional<RuleEntity> ruleEntity = ruleRepository.findById(ruleId);
		if (ruleEntity.isEmpty()) {
			throw new RuleNotFoundException("invalidRuleIdKey", ruleId);
		}
		return ruleEntity.get();
	}

	/**
	 * The definition is matched by key only; attribute ids are compared in
	 * validateMissingAttribute. The definition's validations run in ascending id order, so the
	 * first failing one in that order sets the error.
	 */
	private void validateAttribute(AttributeValuesDTO attribute, List<Attribute> attributeList) throws RuleEngineParameterValidationException {
		Optional<Attribute> attributeEntity = attributeList.stream().filter(attr-> attr.getAttributeKey().equals(attribute.getAttributeKey())).findFirst();
		if(attributeEntity.isEmpty()) {
			throw new RuleEngineParameterValidationException("invalidAttributeKey", attribute);
				}else {
					List<Validation> attributeEntityValidations = attributeEntity.get().getAttributeValidations().stream()
							.sorted((x,y)->x.getId().compareTo(y.getId()))
							.collect(Collectors.toList());
					
					for(Validation attributeEntityValidation : attributeEntityValidations) {					
					  validateAttributeValidations(attribute, attributeEntityValidation); }
		}
	}

	/**
	 * Dispatches on the validation type, and unlisted types fall to default and are ignored.
	 * Length checks compare the trimmed first value with validationValue parsed as an integer. For
	 * example, maxlength "10" rejects "abcdefghijk" (11 characters), and minlength "5" accepts "
	 * abcde  " (5 after trimming). A non-numeric validationValue makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	private void validateAttributeValidations(AttributeValuesDTO attribute, Validation attributeEntityValidation)
			throws RuleEngineParameterValidationException {
		switch (attributeEntityValidation.getValidationType()) {
		case "required":
			if(ObjectUtils.isEmpty(attribute.getValues()) 
					|| ObjectUtils.isEmpty(attribute.getValues().get(0))) throw new RuleEngineParameterValidationException("thiskeyisRequired",attribute);
			break;
		case "minlength":
			if(ObjectUtils.isEmpty(attribute.getValues())) throw new RuleEngineParameterValidationException("minLengthValidationFailedKey",attribute);
			else if(attribute.getValues().get(0).trim().length() < Integer.valueOf(attributeEntityValidation.getValidationValue()))
				throw new RuleEngineParameterValidationException("minLengthValidationFailedKey",attribute);
				break;
		case "maxlength":
			if(ObjectUtils.isEmpty(attribute.getValues()))
				throw new RuleEngineParameterValidationException("maxLengthValidationFailedKey",attribute);
			else {
				if(attribute.getValues().get(0).trim().length() > Integer.valueOf(attributeEntityValidation.getValidationValue()))
					throw new RuleEngineParameterValidationException("maxLengthValidationFailedKey",attribute);
			}
			break;
		// The whole first value must match the stored regular expression.
		case "regexfortitle":
			if(!isValidTitle(attributeEntityValidation.getValidationValue(), attribute.getValues().get(0)))  throw new RuleEngineParameterValidationException("invalidTitleValueKey",attribute);
			break;
		default:
		}
	}
	
	/**
	 * Pattern.matches compiles the regex on each call and requires a full match; for example, "ab"
	 * does not match the regex "a".
	 */
	private boolean isValidTitle(String regex, String titleValue) {
        return Pattern.matches(regex, titleValue);
    }
	
	/**
	 * Loads all rule types and picks the one whose id equals the given id. No match throws
	 * invalidRuleIdKey before any attribute checks.
	 */
	private RuleType getRuleDetails(Integer ruleId) throws RuleEngineParameterValidationException {
		Optional<RuleType> ruleType = ruleTypeRepository.getAllRuleTypesQueries().stream().
				filter(rule-> rule.getId()==ruleId).findFirst();
		if(ruleType.isEmpty()) {
			throw new RuleEngineParameterValidationException("invalidRuleIdKey");
		}
		return ruleType.get();
	}

	/**
	 * Builds the duplicate-detection string: "ruleTypeId" plus the type id, then each valuesId of
	 * a fixed per-type list of keys, each prefixed by its key name. Only ids contribute, never the
	 * value text, and keys are appended in code order rather than request order. A type id outside
	 * the four handled types yields an empty string.
	 */
	public StringBuilder evaluateCheck(final RuleRequestDTO ruleRequestDTO) {
		final StringBuilder checkSumBuilder = new StringBuilder();
		final Map<String, List<Integer>> checkMap = new HashMap<>();
		final List<AttributeValuesDTO> attrList = ruleRequestDTO.getAttributes();
		// If the request repeats a key, the later attribute's ids overwrite the earlier ones in
		// this map.
		attrList.forEach(listAttr -> checkMap.put(listAttr.getAttributeKey(), listAttr.getValuesId()));
		
		if (ruleRequestDTO.getRuleTypeId() == RuleConstants.HEALTH_EVENT_ID ) {
			checkSumBuilder.append("ruleTypeId").append(ruleRequestDTO.getRuleTypeId().toString());
			if (checkMap.containsKey("notificationTypeKey"))
				checkMap.get("notificationTypeKey").
				forEach(valuesId -> checkSumBuilder.append("notificationTypeKey").append(valuesId.toString()));
			if (checkMap.containsKey("severityKey"))
				checkMap.get("severityKey")
				.forEach(valuesId -> checkSumBuilder.append("severityKey").append(valuesId.toString()));
			if (checkMap.containsKey("frequencyKey"))
				checkMap.get("frequencyKey")
				.forEach(valuesId -> checkSumBuilder.append("frequencyKey").append(valuesId.toString()));
			if (checkMap.containsKey("systemKey"))
				checkMap.get("systemKey")
				.forEach(valuesId-> checkSumBuilder.append("systemKey").append(valuesId.toString()));
		}else if (ruleRequestDTO.getRuleTypeId() == RuleConstants.PERFORMANCE_EVENT_ID) {
			checkSumBuilder.append("ruleTypeId").append(ruleRequestDTO.getRuleTypeId().toString());
			if (checkMap.containsKey("notificationTypeKey"))
				checkMap.get("notificationTypeKey").
				forEach(valuesId-> checkSumBuilder.append("notificationTypeKey").append(valuesId.toString()));
			if (checkMap.containsKey("levelKey"))
				checkMap.get("levelKey").
				forEach(valuesId -> checkSumBuilder.append("levelKey").append(valuesId.toString()));	
			if (checkMap.containsKey("systemKey"))
				checkMap.get("systemKey")
				.forEach(valuesId -> checkSumBuilder.append("systemKey").append(valuesId.toString()));	
			if (checkMap.containsKey("deviceKey"))
				checkMap.get("deviceKey")
				.forEach(valuesId -> checkSumBuilder.append("deviceKey").append(valuesId.toString()));	
			if (checkMap.containsKey("deviceGroupKey"))
				checkMap.get("deviceGroupKey")
				.forEach(valuesId -> checkSumBuilder.append("deviceGroupKey").append(valuesId.toString()));	
			if (checkMap.containsKey("typeKey"))
				checkMap.get("typeKey")
				.forEach(valuesId -> checkSumBuilder.append("typeKey").append(valuesId.toString()));	
			if (checkMap.containsKey("frequencyKey"))
				checkMap.get("frequencyKey") 
				.forEach(valuesId -> checkSumBuilder.append("frequencyKey").append(valuesId.toString()));	
		}else if (ruleRequestDTO.getRuleTypeId() == RuleConstants.SUMMARY_EVENT_ID) {
			checkSumBuilder.append("ruleTypeId").append(ruleRequestDTO.getRuleTypeId().toString());
			if (checkMap.containsKey("notificationTypeKey"))
				checkMap.get("notificationTypeKey").
				forEach(valuesId -> checkSumBuilder.append("notificationTypeKey").append(valuesId.toString()));
			if (checkMap.containsKey("systemKey"))
				checkMap.get("systemKey")
				.forEach(valuesId -> checkSumBuilder.append("systemKey").append(valuesId.toString()));
			if (checkMap.containsKey("timingKey"))
				checkMap.get("timingKey")
				.forEach(valuesId-> checkSumBuilder.append("timingKey").append(valuesId.toString()));
		}else if (ruleRequestDTO.getRuleTypeId() == RuleConstants.DD_EVENT_ID) {
			checkSumBuilder.append("ruleTypeId").append(ruleRequestDTO.getRuleTypeId().toString());
			if (checkMap.containsKey("notificationTypeKey"))
				checkMap.get("notificationTypeKey").
				forEach(valuesId -> checkSumBuilder.append("notificationTypeKey").append(valuesId.toString()));
			if (checkMap.containsKey("systemKey"))
				checkMap.get("systemKey")
				.forEach(valuesId -> checkSumBuilder.append("systemKey").append(valuesId.toString()));
			if (checkMap.containsKey("dynamicFrequency"))
				checkMap.get("dynamicFrequency").
				forEach(valuesId -> checkSumBuilder.append("dynamicFrequency").append(valuesId.toString()));
			if (checkMap.containsKey("ruleName"))
				checkMap.get("ruleName")
				.forEach(valuesId -> checkSumBuilder.append("ruleName").append(valuesId.toString()));
			if (checkMap.containsKey("fieldName"))
				checkMap.get("fieldName").
				forEach(valuesId -> checkSumBuilder.append("fieldName").append(valuesId.toString()));
			if (checkMap.containsKey("isEnabled"))
				checkMap.get("isEnabled")
				.forEach(valuesId -> checkSumBuilder.append("isEnabled").append(valuesId.toString()));
			if (checkMap.containsKey("alertOnData"))
				checkMap.get("alertOnData")
				.forEach(valuesId-> checkSumBuilder.append("alertOnData").append(valuesId.toString()));
		}
		return checkSumBuilder;
	}
	
	/**
	 * Checks for a duplicate before saving. Only the request and its type id are checked, then the
	 * checksum is compared against the cache. No attribute validation or DD defaulting runs, so
	 * for a DD request that sends no valuesId the string can differ from the one addRule would
	 * compute.
	 */
	@Override
	public void validate(RuleRequestDTO ruleRequestDTO) throws RuleEngineParameterValidationException,
			RuleAlreadyExistsException {
		if(ObjectUtils.isEmpty(ruleRequestDTO) || ObjectUtils.isEmpty(ruleRequestDTO.getRuleTypeId()))
			throw new RuleEngineParameterValidationException("invalidRequestKey");
		
		final String checkSum = evaluateCheck(ruleRequestDTO).toString();
		validateCheckSum(checkSum);
	}
	
	/**
	 * Any cached rule with an equal checksum raises RuleAlreadyExistsException with an empty
	 * second argument.
	 */
	private void validateCheckSum(final String checkSum)
			throws RuleEngineParameterValidationException, RuleAlreadyExistsException{

		final RuleDTO ruleDto = findInCache(checkSum);
		if (!ObjectUtils.isEmpty(ruleDto))
			throw new RuleAlreadyExistsException("ruleAlreadyExistsKey", "");
	}

	/**
	 * Scans each event group's list in turn and returns the first rule with an equal checksum, or
	 * null when none matches. The cost grows with the total number of cached rules.
	 */
	private RuleDTO findInCache(final String checkSum) {
		for(Map.Entry<Integer, List<RuleDTO>> ruleEntry : ruleCache.getEventsWithRules().entrySet()) {
			List<RuleDTO> list = ruleEntry.getValue();
			final Optional<RuleDTO> dto =list.stream()
					.filter(check->check.getCheckSum().equals(checkSum)).findFirst();
			if(dto.isPresent()) return dto.get();
		}
		return null;
	}

	@Autowired
	public void setRuleConverter(RuleConverter ruleConverter) {
		this.ruleConverter = ruleConverter;
	}


	/**
	 * Replaces the field-injected converter used by getAllRuleTypesQueries.
	 */
	public void setConverter(RuleTypeEntityConverter converter) {
		this.converter = converter;
	}

	/**
	 * Saves the given entity as it is, with no validation, checksum or audit stamping, then passes
	 * it to the cache's update path.
	 */
	@Override
	public void saveRule(RuleEntity ruleEntity) {
		ruleRepository.saveAndFlush(ruleEntity);
		
		ruleCache.updatedRule(ruleEntity);
		
	}

}
