/*
 * Describes one input field of a search form for the API description: its code, label, data type,
 * unit suffix, grouping, priority, option source and validation rules. Its state is set and read
 * only through plain getters and setters that check nothing, so the allowed-value lists in the
 * annotations document the contract but this class never enforces them.
 */
package com.galrivio.il.commons.model.global.search;

import com.galrivio.il.commons.type.SearchDataType;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The example shows the serialized shape: validations maps a rule name to a set of strings, so
 * even a flag such as required travels as the string "false".
 */
@ApiModel(description = "Example: {\r\n" +
    "          \"code\": \"systemGroupId\",\r\n" +
    "          \"label\": \"System Group\",\r\n" +
    "          \"placeholders\": [],\r\n" +
    "          \"suffix\": null,\r\n" +
    "          \"dataType\": \"STRING\",\r\n" +
    "          \"grouping\": null,\r\n" +
    "          \"priority\": 1,\r\n" +
    "          \"optionsType\": \"systemGroup\",\r\n" +
    "          \"validations\": {\r\n" +
    "            \"required\": [\r\n" +
    "              \"false\"\r\n" +
    "            ]\r\n" +
    "          }\r\n" +
    "        }")
public class SearchParamDTO {

    /**
     * Annotation attributes need compile-time constants, so each list is one comma-separated
     * string that Swagger splits into separate allowed values.
     */
    private static final String CODE_ALLOWED_VALUES = "facilityId, systemGroupId, systemName, startDate, endDate, angleLessThan, angleGreaterThan, " +
        "minValueUnit, maxValueUnit, unitSystemType, minValue, maxValue, minLength, maxLength, minHeight, maxHeight, minWidth, maxWidth, searchPattern, barcodeSearchPattern";
    /**
     * Units a numeric field may carry; the suffix property also accepts an empty value.
     */
    private static final String SUFFIX_ALLOWED_VALUES = "Degrees, mm, inch";
    /**
     * Grouping names match the stems of paired codes, such as length for minLength and maxLength,
     * or date for startDate and endDate.
     */
    private static final String GROUPING_ALLOWED_VALUES = "date, angle, value, length, height, width, searchPattern, barcodeSearchPattern";
    /**
     * These values match the stems of the codes systemGroupId and systemName.
     */
    private static final String OPTIONS_TYPE_ALLOWED_VALUES = "systemGroup, system";

    /**
     * Only code is declared non-empty; suffix, grouping, optionsType and validations accept empty
     * values.
     */
    @ApiModelProperty(allowEmptyValue = false, allowableValues = CODE_ALLOWED_VALUES)
    private String code;
    private String label;
    private List<String> placeholders;
    @ApiModelProperty(allowEmptyValue = true, allowableValues = SUFFIX_ALLOWED_VALUES)
    private String suffix;
    private SearchDataType dataType;
    @ApiModelProperty(allowEmptyValue = true, allowableValues = GROUPING_ALLOWED_VALUES)
    private String grouping;
    /**
     * Priority is a boxed Integer, so it can be null when it is unset.
     */
    private Integer priority;
    @ApiModelProperty(allowEmptyValue = true, allowableValues = OPTIONS_TYPE_ALLOWED_VALUES)
    private String optionsType;

    /**
     * A rule can hold several values, which is why each map value is a Set, as with the regex rule
     * in the example.
     */
    @ApiModelProperty(allowEmptyValue = true, example = "{ \"required\" : [ \"true\" ] , \"regex\" : [ \"^[A-Za-z0-9_%]+$\" ] }")
    private Map<String, Set<String>> validations;

    /**
    * return code.
    */
    public String getCode() {
        return code;
    }
    
    /**
    * set code.
    * @param code code.
    */
    public void setCode(String code) {
        this.code = code;
    }
    
    /**
    * return label.
    */
    public String getLabel() {
        return label;
    }
    
    /**
    * set label.
    * @param label label.
    */
    public void setLabel(String label) {
        this.label = label;
    }
    
    /**
    * return placeholders.
    */
    public List<String> getPlaceholders() {
        // Returns the stored list itself, so any change a caller makes to it also changes this
        // object.
        return placeholders;
    }

    /**
    * set placeholders.
    * @param placeholders placeholders.
    */
    public void setPlaceholders(List<String> placeholders) {
        this.placeholders = placeholders;
    }
    
    /**
    * return suffix.
    */
    public String getSuffix() {
        return suffix;
    }
    
    /**
    * set suffix.
    * @param suffix suffix.
    */
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
    
    /**
    * return dataType.
    */
    public SearchDataType getDataType() {
        return dataType;
    }
    
    /**
    * set dataType.
    * @param dataType dataType.
    */
    public void setDataType(SearchDataType dataType) {
        this.dataType = dataType;
    }
    
    /**
    * return grouping.
    */
    public String getGrouping() {
        return grouping;
    }
    
    /**
    * set grouping.
    * @param grouping grouping.
    */
    public void setGrouping(String grouping) {
        this.grouping = grouping;
    }

    /**
    * return validations.
    */
    public Map<String, Set<String>> getValidations() {
        return validations;
    }
    
    /**
    * set validations.
    * @param validations validations.
    */
    public void setValidations(Map<String, Set<String>> validations) {
        // The map is stored as given, without a copy.
        this.validations = validations;
    }

    /**
    * return priority.
    */
    public Integer getPriority() {
        return priority;
    }
    
    /**
    * set priority.
    * @param priority priority.
    */
    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    /**
     * returns optionsType.
     * @return the optionsType
     */
    public String getOptionsType() {
        return optionsType;
    }

    /**
     * sets optionsType.
     * @param optionsType the optionsType to set
     */
    public void setOptionsType(String optionsType) {
        this.optionsType = optionsType;
    }

    @Override
    public String toString() {
        // Null text fields appear as 'null' inside quotes, which looks the same as the literal
        // text "null".
        return "SearchParamDTO{" +
            "code='" + code + '\'' +
            ", label='" + label + '\'' +
            ", placeholders=" + placeholders +
            ", suffix='" + suffix + '\'' +
            ", dataType=" + dataType +
            ", grouping='" + grouping + '\'' +
            ", priority=" + priority +
            ", optionsType='" + optionsType + '\'' +
            ", validations=" + validations +
            '}';
    }
}
