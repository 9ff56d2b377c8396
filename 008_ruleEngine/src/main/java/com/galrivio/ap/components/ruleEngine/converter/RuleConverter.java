/*
 * Translates between persisted rule entities and rule DTOs. convertRuleEntityToRuleDTO copies the
 * entity's scalar fields, reformats its timestamps and folds its attribute-value rows into one
 * entry per attribute key. convertRuleRequestDTOtoRuleEntity checks that the attributes each rule
 * type needs are present and copies selected ids into entity fields. It then expands each request
 * attribute into one row per value id, looking up its Attribute through the repository, and calls
 * saveId to fill the comma-separated system, device, device-group and recipient id columns.
 */
package com.galrivio.ap.components.ruleEngine.converter;

import com.galrivio.ap.components.ruleEngine.constant.RuleConstants;
import com.galrivio.ap.components.ruleEngine.dto.AttributeValuesCustomObject;
import com.galrivio.ap.components.ruleEngine.dto.AttributeValuesDTO;
import com.galrivio.ap.components.ruleEngine.dto.RuleDTO;
import com.galrivio.ap.components.ruleEngine.dto.RuleRequestDTO;
import com.galrivio.ap.components.ruleEngine.entity.hibernate.Attribute;
import com.galrivio.ap.components.ruleEngine.entity.hibernate.AttributeValues;
import com.galrivio.ap.components.ruleEngine.entity.hibernate.RuleEntity;
import com.galrivio.ap.components.ruleEngine.exception.RuleEngineParameterValidationException;
import com.galrivio.ap.components.ruleEngine.repository.IAttributeRepository;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

@Component
public class RuleConverter {

	@Autowired
	private IAttributeRepository attributeRepository;
	
	/**
	 * Used for both timestamps in convertRuleEntityToRuleDTO: date and time separated by a space,
	 * to the second, with no fractional part.
	 */
	DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	public RuleDTO convertRuleEntityToRuleDTO(RuleEntity ruleEntity) {

		RuleDTO ruleDTO = new RuleDTO();
		ruleDTO.setId(ruleEntity.getId());
		ruleDTO.setRuleTypeId(ruleEntity.getRuleTypeId());
		ruleDTO.setFrequencyId(ruleEntity.getFrequencyId());
		ruleDTO.setGroups(ruleEntity.getGroups());
		ruleDTO.setSystemIds(ruleEntity.getSystemIds());
		ruleDTO.setCheckSum(ruleEntity.getChecksum());
		  // Parse the input date-time string into a LocalDateTime object
        LocalDateTime createdDateTime = LocalDateTime.parse(ruleEntity.getCreatedDate().toString());
		// Relies on getCreatedDate().toString() being ISO local date-time text that
		// LocalDateTime.parse accepts; a null created date throws here, while the modified date is
		// only formatted when non-empty.
		ruleDTO.setCreatedDate(createdDateTime.format(formatter));
		ruleDTO.setCreatedBy(ruleEntity.getCreatedBy());
		ruleDTO.setModifiedBy(ruleEntity.getModifiedBy());
		if(!ObjectUtils.isEmpty(ruleEntity.getModifiedDate())) {
			LocalDateTime modifiedDateTime = LocalDateTime.parse(ruleEntity.getModifiedDate().toString());
			ruleDTO.setModifiedDate(modifiedDateTime.format(formatter));	
		}
		// Dynamic frequency is copied only for DD_EVENT_ID rules; for other types the DTO keeps
		// its default.
		if(ruleEntity.getRuleTypeId()==RuleConstants.DD_EVENT_ID) {
			ruleDTO.setDynamicFrequency(ruleEntity.getDynamicFrequency());
			
		}
		List<AttributeValues> attributeValuesList = ruleEntity.getAttributeValues();
		AttributeValuesCustomObject cs = null;
		Map<String, AttributeValuesCustomObject> values = new HashMap<>();
		// Each row carries one id and one value. Rows sharing an attribute key are merged, with
		// ids and values appended in row order and the display value rebuilt as the comma-joined
		// values; rows (5, A) and (6, B) under one key give ids [5, 6], values [A, B] and display
		// value A,B.
		for (AttributeValues attributeValues : attributeValuesList) {
		    cs = new AttributeValuesCustomObject();
		    String key = attributeValues.getAttributeId().getAttributeKey();
		    
		    List<String> list = new ArrayList<String>();
		    list.add(attributeValues.getAttributeValue());
		    
		    List<Integer> listId = new ArrayList<Integer>();
		    listId.add(attributeValues.getAttributeValuesId());
		    
		    cs.setIds(listId);
		    cs.setValues(list);
		    
		    if (values.containsKey(key)) {
		    	values.get(key).getIds().addAll(cs.getIds());
		    	values.get(key).getValues().addAll(cs.getValues());
		    	
		    	List<String> updatedValues = values.get(key).getValues();
		    	String citiesCommaSeparated = String.join(",", updatedValues);
		    	
		        values.get(key).setDisplayValue(citiesCommaSeparated);
		    }else {
		    	String citiesCommaSeparated = String.join(",", cs.getValues());
		    	cs.setDisplayValue(citiesCommaSeparated);
		    	values.put(key, cs);
		    }
		}
		ruleDTO.setAttributeData(values);

		return ruleDTO;
	}

	/**
	 * Frequency is required for every rule type except SUMMARY_EVENT_ID and DD_EVENT_ID, dynamic
	 * frequency only for DD_EVENT_ID, and notification type for every type. A missing one throws a
	 * validation exception carrying its message key; keys match case-insensitively and only the
	 * first match is used.
	 */
	public RuleEntity convertRuleRequestDTOtoRuleEntity(RuleRequestDTO ruleRequestDTO) throws RuleEngineParameterValidationException {
		RuleEntity ruleEntity = new RuleEntity();
		ruleEntity.setRuleTypeId(ruleRequestDTO.getRuleTypeId());
		ruleEntity.setTimeZone(ruleRequestDTO.getTimeZone());
		
		if(ruleRequestDTO.getRuleTypeId() != RuleConstants.SUMMARY_EVENT_ID && ruleRequestDTO.getRuleTypeId() != RuleConstants.DD_EVENT_ID) {

			Optional<AttributeValuesDTO> frequencyAttribute = ruleRequestDTO.getAttributes().stream()
					.filter(rule -> rule.getAttributeKey().equalsIgnoreCase("frequencyKey")).findFirst();
	
			if (frequencyAttribute.isEmpty() || !frequencyAttribute.isPresent()) {
				
				throw new RuleEngineParameterValidationException("frequencyAttributeNotPresentKey");
			
			}else {
				
				// The frequency id comes from the first value id; with no ids the check still
				// passes but frequencyId stays unset.
				if(!ObjectUtils.isEmpty(frequencyAttribute.get().getValuesId())) {
					
					ruleEntity.setFrequencyId(frequencyAttribute.get().getValuesId().get(0));
					
				}
			}
		}
		
		if(ruleRequestDTO.getRuleTypeId() == RuleConstants.DD_EVENT_ID ) {
			
			Optional<AttributeValuesDTO> dynamicFrequencyAttribute=ruleRequestDTO.getAttributes().stream()
					.filter(rule-> rule.getAttributeKey().equalsIgnoreCase("dynamicFrequency")).findFirst();
			
			if(dynamicFrequencyAttribute.isEmpty() || !dynamicFrequencyAttribute.isPresent()) {
				
				throw new RuleEngineParameterValidationException("dynamicFrequencyAttributeNotPresentKey");
			
			}else {
				
				// Having value ids gates the conversion, but the minutes come from the first value
				// text, which must be in hours:minutes form.
				if(!ObjectUtils.isEmpty(dynamicFrequencyAttribute.get().getValuesId())) {
					
					ruleEntity.setDynamicFrequency(getDynamicFrequencyValueInMinutes(dynamicFrequencyAttribute.get().getValues().get(0)));
				}
				
			}
			
		}
		
		Optional<AttributeValuesDTO> notificationTypeAttribute = ruleRequestDTO.getAttributes().stream()
				.filter(rule -> rule.getAttributeKey().equalsIgnoreCase("notificationTypeKey"))
				.findFirst();

		if (notificationTypeAttribute.isEmpty() || !notificationTypeAttribute.isPresent()) {
			
			throw new RuleEngineParameterValidationException("notificationTypeAttributeNotPresentKey");
			
		}else {
			
			if(!ObjectUtils.isEmpty(notificationTypeAttribute.get().getValuesId())) {
				
				ruleEntity.setNotificationTypeId(notificationTypeAttribute.get().getValuesId().get(0));
				
			}
		}

		List<AttributeValues> attributeValues = new ArrayList<>();
		List<AttributeValuesDTO> attributeValuesDTOs=ruleRequestDTO.getAttributes();
		if(attributeValuesDTOs.isEmpty()) {
			
			throw new RuleEngineParameterValidationException("invalidAttributeKey");
		}
		// Builds one AttributeValues row per value id and pairs value text by index, so when an
		// attribute has fewer values than ids the extra rows have no value text. The Attribute is
		// looked up again for each id, and an unknown attribute id throws invalidAttributeKey with
		// the offending DTO.
		for (AttributeValuesDTO attr : attributeValuesDTOs) {
			List<Integer> ids = attr.getValuesId();
			List<String> values = attr.getValues();
				for (int count = 0; count < ids.size(); count++) {
					AttributeValues attributeValue = new AttributeValues();
					Optional<Attribute> attributeEntity = attributeRepository.findById(attr.getAttributeId());
					if (attributeEntity.isEmpty() || !attributeEntity.isPresent()) {
						throw new RuleEngineParameterValidationException("invalidAttributeKey",attr);
					}
					attributeValue.setAttributeId(attributeEntity.get());
					attributeValue.setAttributeValuesId(ids.get(count));
					if (count < values.size()) {
							attributeValue.setAttributeValue(values.get(count).trim());
					} 
					attributeValues.add(attributeValue);
				}
		}
		ruleEntity.setAttributeValues(attributeValues);
		// Runs after the attribute rows are set and can still throw when no systemKey attribute is
		// present, so the entity is returned only once every check has passed.
		saveId(ruleEntity, ruleRequestDTO);
		return ruleEntity;
	}
					
	/**
	 * systemKey is required, while deviceKey, deviceGroupKey and recipientKey are optional and
	 * leave their entity columns null when absent. Only the value ids are stored, each list as one
	 * comma-separated string.
	 */
	private void saveId(RuleEntity ruleEntity, RuleRequestDTO ruleRequestDTO) throws RuleEngineParameterValidationException {
		
		Optional<AttributeValuesDTO> systemAttribute=ruleRequestDTO.getAttributes().stream()
				.filter(ruleDto->ruleDto.getAttributeKey().equalsIgnoreCase("systemKey")).findFirst();
		
		String systems = null;
		if(systemAttribute.isEmpty() || !systemAttribute.isPresent()) {
			
			throw new RuleEngineParameterValidationException("systemAttributeNotPresentKey");
			
		}else {
			
			systems = commaList(systemAttribute.get().getValuesId());
			
			String devices = null;
			Optional<AttributeValuesDTO> deviceAttribute=ruleRequestDTO.getAttributes().stream()
					.filter(ruleDto->ruleDto.getAttributeKey().equalsIgnoreCase("deviceKey")).findFirst();
			if(deviceAttribute.isPresent()) {
				
				devices = commaList(deviceAttribute.get().getValuesId());
			}
			
			Optional<AttributeValuesDTO> deviceGroupAttribute=ruleRequestDTO.getAttributes().stream()
					.filter(ruleDto->ruleDto.getAttributeKey().equalsIgnoreCase("deviceGroupKey")).findFirst();
			String deviceGroup = null;
			if(deviceGroupAttribute.isPresent()) {
				
				deviceGroup = commaList(deviceGroupAttribute.get().getValuesId());
			}
			
			Optional<AttributeValuesDTO> groupAttribute=ruleRequestDTO.getAttributes().stream()
					.filter(ruleDto->ruleDto.getAttributeKey().equalsIgnoreCase("recipientKey")).findFirst();
			String group = null;
			if(groupAttribute.isPresent()) {
				
				group = commaList(groupAttribute.get().getValuesId());
			}
			
			ruleEntity.setDeviceGroupIds(deviceGroup);
			ruleEntity.setSystemIds(systems);
			ruleEntity.setDeviceIds(devices);
			ruleEntity.setGroups(group);
		}

	}

	/**
	 * Turns the list's toString form into a bare comma list: [3, 14, 15] becomes [3,14,15] once
	 * spaces are removed, then 3,14,15 after the first and last characters are cut. An empty list
	 * gives an empty string.
	 */
	private String commaList(List<Integer> idList) {
		String tempStr = idList.toString().replaceAll(" ", "");
		return new StringBuffer(tempStr).substring(1, tempStr.length() - 1);
	}
	
	/**
	 * Reads text such as 01:30 as hours and minutes, giving 1 * 60 + 30 = 90. Text without a
	 * colon, or with a non-numeric part, throws a runtime exception.
	 */
	private Integer getDynamicFrequencyValueInMinutes(String dynamicFrequencyValue) {
		
		String[] components = dynamicFrequencyValue.split(":");
		int hours = Integer.parseInt(components[0]);
		int minutes = Integer.parseInt(components[1]);
		int totalMinutes = hours * 60 + minutes;
		return totalMinutes;
	}

	/**
	 * Replaces the field-injected repository, so the converter can be wired without the Spring
	 * container.
	 */
	public void setAttributeRepository(IAttributeRepository attributeRepository) {
		this.attributeRepository = attributeRepository;
	}

	


}
