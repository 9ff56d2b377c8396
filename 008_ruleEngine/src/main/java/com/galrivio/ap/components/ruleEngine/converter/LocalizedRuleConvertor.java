/*
 * Produces a locale-specific copy of grouped rule DTOs for a response. For each input group,
 * localizedRuleResponse deep-copies every RuleDTO. For six fixed attribute keys present on a copy,
 * it asks the injected message converter for the localized text of that attribute's first value,
 * stores it as the display value and cuts the value list down to that first value. Only the copies
 * are changed, so the caller's map and DTOs keep their original values and display text.
 */
package com.galrivio.ap.components.ruleEngine.converter;

import com.galrivio.ap.components.ruleEngine.converter.message.IRuleLocalizedMessageConverter;
import com.galrivio.ap.components.ruleEngine.dto.RuleDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.SerializationUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LocalizedRuleConvertor {

	/**
	 * Resolves a locale plus a stored attribute value into display text, called once per matching
	 * key on each rule.
	 */
	@Autowired
	private IRuleLocalizedMessageConverter messageConverter;

	public Map<Integer, List<RuleDTO>> localizedRuleResponse(Map<Integer, List<RuleDTO>> rules, String locale) {

		Map<Integer, List<RuleDTO>> localizedRules = new HashMap<Integer, List<RuleDTO>>();

		List<RuleDTO> ruleEntryValue = null;
		List<RuleDTO> listDTO = new ArrayList<>();
		// Output keys are renumbered from 1 in the iteration order of rules.entrySet(), so input
		// keys are not carried over; for example input keys 7 and 3, iterated in that order, come
		// back as 1 and 2.
		Integer count = 1;

		for (Map.Entry<Integer, List<RuleDTO>> ruleEntry : rules.entrySet()) {

			ruleEntryValue = ruleEntry.getValue();

			listDTO = new ArrayList<>();

			// SerializationUtils.clone makes a serialize-and-deserialize copy, so the
			// setDisplayValue and setValues calls below change only these copies and not the DTOs
			// in the caller's map.
			for (RuleDTO ii : ruleEntryValue) {
				listDTO.add(SerializationUtils.clone(ii));
			}

			for (RuleDTO ruleDTO : listDTO) {

				// Each key block needs at least one value under that key, because get(0) throws on
				// an empty list; an attribute with values [A, B] ends with the localized text of A
				// as display value and values [A].
				if (ruleDTO.getAttributeData().containsKey("severityKey")) {

					String localizedValues = messageConverter.getRuleLocalizedMessage(locale,
							ruleDTO.getAttributeData().get("severityKey").getValues().get(0));

					ruleDTO.getAttributeData().get("severityKey").setDisplayValue(localizedValues);
					ruleDTO.getAttributeData().get("severityKey")
							.setValues(List.of(ruleDTO.getAttributeData().get("severityKey").getValues().get(0)));
				}

				if (ruleDTO.getAttributeData().containsKey("frequencyKey")) {

					String localizedValues = messageConverter.getRuleLocalizedMessage(locale,
							ruleDTO.getAttributeData().get("frequencyKey").getValues().get(0));

					ruleDTO.getAttributeData().get("frequencyKey").setDisplayValue(localizedValues);
					ruleDTO.getAttributeData().get("frequencyKey")
							.setValues(List.of(ruleDTO.getAttributeData().get("frequencyKey").getValues().get(0)));
				}

				if (ruleDTO.getAttributeData().containsKey("notificationTypeKey")) {

					String localizedValues = messageConverter.getRuleLocalizedMessage(locale,
							ruleDTO.getAttributeData().get("notificationTypeKey").getValues().get(0));

					ruleDTO.getAttributeData().get("notificationTypeKey").setDisplayValue(localizedValues);
					ruleDTO.getAttributeData().get("notificationTypeKey")
							.setValues(List.of(ruleDTO.getAttributeData().get("notificationTypeKey").getValues().get(0)));
				}

				if (ruleDTO.getAttributeData().containsKey("levelKey")) {

					String localizedValues = messageConverter.getRuleLocalizedMessage(locale,
							ruleDTO.getAttributeData().get("levelKey").getValues().get(0));

					ruleDTO.getAttributeData().get("levelKey").setDisplayValue(localizedValues);
					ruleDTO.getAttributeData().get("levelKey")
							.setValues(List.of(ruleDTO.getAttributeData().get("levelKey").getValues().get(0)));
				}

				if (ruleDTO.getAttributeData().containsKey("timingKey")) {

					String localizedValues = messageConverter.getRuleLocalizedMessage(locale,
							ruleDTO.getAttributeData().get("timingKey").getValues().get(0));

					ruleDTO.getAttributeData().get("timingKey").setDisplayValue(localizedValues);
					ruleDTO.getAttributeData().get("timingKey")
							.setValues(List.of(ruleDTO.getAttributeData().get("timingKey").getValues().get(0)));
				}

				if (ruleDTO.getAttributeData().containsKey("typeKey")) {

					String localizedValues = messageConverter.getRuleLocalizedMessage(locale,
							ruleDTO.getAttributeData().get("typeKey").getValues().get(0));

					ruleDTO.getAttributeData().get("typeKey")
							.setDisplayValue(localizedValues);
					ruleDTO.getAttributeData().get("typeKey")
							.setValues(List.of(ruleDTO.getAttributeData().get("typeKey").getValues().get(0)));
				}
			}

			// An empty input map returns an empty map, and an empty group still gets its own
			// number with an empty list.
			localizedRules.put(count++, listDTO);
		}

		return localizedRules;

	}

}
