/*
 * Builds localized rule type DTOs for a UI from rule type entities. `convertToRuleDto` maps each
 * entity with ModelMapper, then calls `setAttributeValues` to fill the option lists of the
 * notification type, frequency, severity, level and timing attributes. It then walks entities and
 * DTOs side by side to set the display label, dependent ids, localized texts and attribute order.
 * All text lookups go through the message converter. Its cached messages for the locale are
 * cleared at the end, so the next call reloads them.
 */
package com.galrivio.ap.components.ruleEngine.converter;

import com.galrivio.ap.components.ruleEngine.cache.IAttributeValuesCache;
import com.galrivio.ap.components.ruleEngine.converter.message.IRuleLocalizedMessageConverter;
import com.galrivio.ap.components.ruleEngine.dto.AttributeDTO;
import com.galrivio.ap.components.ruleEngine.dto.RuleTypeDTO;
import com.galrivio.ap.components.ruleEngine.dto.ValidationDTO;
import com.galrivio.ap.components.ruleEngine.entity.hibernate.Attribute;
import com.galrivio.ap.components.ruleEngine.entity.hibernate.AttributeOrder;
import com.galrivio.ap.components.ruleEngine.entity.hibernate.BaseCustomValuesEntity;
import com.galrivio.ap.components.ruleEngine.entity.hibernate.RuleType;
import com.galrivio.ap.components.ruleEngine.repository.IFrequencyRepository;
import com.galrivio.ap.components.ruleEngine.repository.ILevelRepository;
import com.galrivio.ap.components.ruleEngine.repository.INotificationTypeRepository;
import com.galrivio.ap.components.ruleEngine.repository.ISeverityRepository;
import com.galrivio.ap.components.ruleEngine.repository.ITimingRepository;
import com.galrivio.ap.components.ruleEngine.utils.validator.IRuleValidator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.modelmapper.convention.MatchingStrategies;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

@Service
public class RuleTypeEntityConverter {

	@Autowired
	private IFrequencyRepository frequencyRepository;

	@Autowired
	private ISeverityRepository severityRepository;

	@Autowired
	private INotificationTypeRepository notificationTypeRepository;

	@Autowired
	private ITimingRepository timingRepository;
	
	@Autowired
	private ILevelRepository levelRepository;
	
	@Autowired
	private IAttributeValuesCache attributeValuesCache;

	@Autowired
	private IRuleValidator ruleValidator;

	/**
	 * Injected through `setMapper` rather than on the field.
	 */
	private ModelMapper mapper;
	
	/**
	 * Injected through `setMessageConverter`; every label, message and option text in this class
	 * comes from it.
	 */
	private IRuleLocalizedMessageConverter messageConverter;

	public List<RuleTypeDTO> convertToRuleDto(List<RuleType> ruleTypeList, String locale) {

		// These settings are written into the injected mapper's configuration, so they stay in
		// force for every later mapping done with that instance.
		mapper.getConfiguration().setMatchingStrategy(MatchingStrategies.LOOSE);
		mapper.getConfiguration().setAmbiguityIgnored(true);
		List<RuleTypeDTO> rulesDtoList = ruleTypeList.stream()
				.map(ruleType -> mapper.map(ruleType, RuleTypeDTO.class)).collect(Collectors.toList());

		// Runs before the per-attribute loop, so the option lists are already attached when the
		// attributes are localized below.
		setAttributeValues(rulesDtoList, locale);

		// `outer` pairs each entity with the DTO at the same position; this holds because the
		// stream map above keeps list order.
		int outer = 0;
		for (RuleType ruleType : ruleTypeList) {
			
			// The rule key is looked up, and the result is looked up again as a key. A key or
			// value with no entry comes back unchanged, so an untranslated key ends up as the
			// label itself.
			rulesDtoList.get(outer).setDisplayLabel(messageConverter.getRuleLocalizedMessage(locale,messageConverter.getRuleLocalizedMessage(locale,ruleType.getRuleKey())));
			
			List<Attribute> attributeList = ruleType.getAttributes().stream().collect(Collectors.toList());
			int inner = 0;
			for (Attribute attribute : attributeList) {
				// Stays null when the attribute has no children, so the DTO gets null rather than
				// an empty list.
				List<Integer> dependentIdList = null;
				
				if (!ObjectUtils.isEmpty(attribute.getChildAttributes())) {
					dependentIdList = attribute.getChildAttributes()
					.stream()
					.map(childAttribute -> childAttribute.getId())
					.collect(Collectors.toList());
				}
				
				// `inner` picks the DTO attribute at the same position as the entity attribute.
				// This assumes the mapped DTO attribute collection iterates in the same order as
				// the entity's attribute collection.
				List<AttributeDTO> attributeDtoList = rulesDtoList.get(outer).getAttributes().stream()
						.collect(Collectors.toList());	
			
				attributeDtoList.get(inner).setDependentIds(dependentIdList);
				
				localizeAttributeDTO(attributeDtoList.get(inner),locale);

				setAttributeOrder(attributeDtoList.get(inner), ruleType.getAttributeOrder(), ruleType.getId());

				inner++;
			}
			outer++;
			
			// Changes the entity's rule key only after its DTO is finished, so the DTO's own
			// fields still carry the unlocalized key.
			localizeRuleTypeKey(ruleType, locale);	
		}
		
		// Clear label map for current locale
		messageConverter.clearRuleLocalizedMessageMap(locale);
		
		return rulesDtoList;
	}
	

	/**
	 * Sets labels on the option entities in place and attaches them to matching DTO attributes as
	 * `{"labels": list}`. The entities come from the attribute values cache when it holds the key,
	 * and otherwise from a repository query. The repository call is an argument to `getOrDefault`,
	 * so it runs on every call whether or not the cache holds the key.
	 */
	private void setAttributeValues(List<RuleTypeDTO> rulesDtoList, String locale) {

		// Copied into a new list so that the `removeAll` below works on this copy only, not on the
		// cached collection; the labels set next still change the shared entities.
		List<? extends BaseCustomValuesEntity> notificationTypes = 
				new ArrayList<>((Collection) attributeValuesCache.getAttributeValues().
							      getOrDefault("notificationTypeKey", notificationTypeRepository.findAll()));
		
		notificationTypes.stream()
		.forEach(notificationType-> notificationType.setLabel(messageConverter.getRuleLocalizedMessage(locale,notificationType.getKey())));
		
		// Collects the types whose license check fails, then removes them. For example, with types
		// A, B and C where only B fails the check, the list becomes A and C.
		List newNotificationType=new ArrayList();
		if(notificationTypes!=null) {
		notificationTypes.forEach(type->{
			if(!ruleValidator.notificationTypeLicenseValidation(type.getKey())) {
				newNotificationType.add(type);
			}});
		}
		notificationTypes.removeAll(newNotificationType);
		
		// Only entries with an id above zero are kept, in a new list; an entry with id 0 or less
		// never appears as a choice.
		List<? extends BaseCustomValuesEntity> frequencyEntities = 
				((List<? extends BaseCustomValuesEntity>) attributeValuesCache.getAttributeValues().
							  getOrDefault("frequencyKey", frequencyRepository.findAll())).stream()
							  .filter(freq -> (freq.getId()>0)).collect(Collectors.toList());
		
		frequencyEntities.stream()
		.forEach(frequency-> frequency.setLabel(messageConverter.getRuleLocalizedMessage(locale,frequency.getKey())));

			// Severity, level and timing lists are used as returned, so their labels are written
			// straight into the cached or queried entities.
			List<? extends BaseCustomValuesEntity> severityEntities = 
					(List) attributeValuesCache.getAttributeValues().
							  getOrDefault("severityKey", severityRepository.findAll());
			severityEntities.stream()
			  .forEach(severity-> severity.setLabel(messageConverter.getRuleLocalizedMessage(locale,severity.getKey())));
			
			List<? extends BaseCustomValuesEntity> levelEntities = 
					(List) attributeValuesCache.getAttributeValues().
							  getOrDefault("levelKey", levelRepository.findAll());
			levelEntities.stream()
			  .forEach(level-> level.setLabel(messageConverter.getRuleLocalizedMessage(locale,level.getKey())));
			
			
		

		List<? extends BaseCustomValuesEntity> timingEntities = (List) attributeValuesCache.getAttributeValues().
									   getOrDefault("timingKey", timingRepository.findAll());
		timingEntities.stream()
		.forEach(timing->timing.setLabel(messageConverter.getRuleLocalizedMessage(locale,timing.getKey())));

		

		// One map object per attribute kind is shared by every rule whose attribute has that key.
		Map<String, Object> notifiactionTypeValues = new HashMap<>();
		notifiactionTypeValues.put("labels", notificationTypes);

		Map<String, Object> frequencyValues = new HashMap<>();
		frequencyValues.put("labels", frequencyEntities);

		Map<String, Object> severityValues = new HashMap<>();
		severityValues.put("labels", severityEntities);

		Map<String, Object> levelValues = new HashMap<>();
		levelValues.put("labels", levelEntities);
		
		
		Map<String, Object> timingValues = new HashMap<>();
		timingValues.put("labels", timingEntities);

		for (RuleTypeDTO rule : rulesDtoList) {
			// Keys match ignoring case, and only the first matching attribute of each rule gets
			// the values.
			Optional<AttributeDTO> notificationTypeAttribute = rule.getAttributes().stream()
			.filter(x -> x.getAttributeKey().equalsIgnoreCase("notificationTypeKey")).findFirst();

			if (notificationTypeAttribute.isPresent()) {
				notificationTypeAttribute.get().getAttributeMetaData().setDefaultValue(notifiactionTypeValues);
			}

			Optional<AttributeDTO> freqAttribute = rule.getAttributes().stream()
			.filter(x -> x.getAttributeKey().equalsIgnoreCase("frequencyKey")).findFirst();

			if (freqAttribute.isPresent()) {
				freqAttribute.get().getAttributeMetaData().setDefaultValue(frequencyValues);
			}

			Optional<AttributeDTO> severityAttribute = rule.getAttributes().stream()
			.filter(x -> x.getAttributeKey().equalsIgnoreCase("severityKey")).findFirst();

			if (severityAttribute.isPresent()) {
				severityAttribute.get().getAttributeMetaData().setDefaultValue(severityValues);
			}

			Optional<AttributeDTO> levelAttribute = rule.getAttributes().stream()
					.filter(x -> x.getAttributeKey().equalsIgnoreCase("levelKey")).findFirst();

				if (levelAttribute.isPresent()) {
					levelAttribute.get().getAttributeMetaData().setDefaultValue(levelValues);
				}
			
			
			Optional<AttributeDTO> timingAttribute = rule.getAttributes().stream()
					.filter(x -> x.getAttributeKey().equalsIgnoreCase("timingKey")).findFirst();

				if (timingAttribute.isPresent()) {
					timingAttribute.get().getAttributeMetaData().setDefaultValue(timingValues);
				}
			
			
		}
		
		notificationTypes=null;
		frequencyEntities=null;
	
	}

	/**
	 * Overwrites the entity's rule key with its localized text, leaving a key with no entry as it
	 * was.
	 */
	private void localizeRuleTypeKey(RuleType ruleType, String locale) {
		
		ruleType.setRuleKey(messageConverter.getRuleLocalizedMessage(locale,ruleType.getRuleKey()));
	}
	
	/**
	 * Takes the order from the first entry whose attribute id and rule type id both match. With a
	 * null or empty set, or no match, the DTO's order is left as mapped.
	 */
	private void setAttributeOrder(AttributeDTO attributeDTO, Set<AttributeOrder> attributeOrderSet,
			Integer ruleTypeId) {
		if (!ObjectUtils.isEmpty(attributeOrderSet)) {
			Optional<AttributeOrder> optionalAttributeOrder = attributeOrderSet.stream()
					.filter(attributeOrder -> attributeOrder.getAttributeId() == attributeDTO.getId()
							&& attributeOrder.getRuleType().getId() == ruleTypeId)
					.findFirst();

			if (optionalAttributeOrder.isPresent()) {
				attributeDTO.setAttributeOrder(optionalAttributeOrder.get().getOrder());

			}
		}
	}

	@Autowired
	public void setMapper(ModelMapper mapper) {
		this.mapper = mapper;
	}
	
	/**
	 * The label is looked up by attribute key. Each validation message is looked up by its
	 * validation key.
	 */
	private void localizeAttributeDTO(AttributeDTO attributeDto,String locale) {
		
		attributeDto.setAttributeLabel(messageConverter.getRuleLocalizedMessage(locale,attributeDto.getAttributeKey()));
		
		if (!ObjectUtils.isEmpty(attributeDto.getAttributeValidations())) {
			attributeDto.getAttributeValidations().forEach(validationDTO -> localizeAttributeValidationDTO(validationDTO,locale));		
		}
		
	}
	
	
	private void localizeAttributeValidationDTO(ValidationDTO validationDTO,String locale) {
		
		// Null validation entries are skipped.
		if (!ObjectUtils.isEmpty(validationDTO)) {
			validationDTO.setValidationMsg(messageConverter.getRuleLocalizedMessage(locale,validationDTO.getValidationKey()));
		}
	}
	
	@Autowired
	public void setMessageConverter(IRuleLocalizedMessageConverter messageConverter) {
		this.messageConverter = messageConverter;
	}
}
