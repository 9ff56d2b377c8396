package com.galrivio.as.models.enterprise.v1;

import java.util.Map;

/**
 * A search query (id and label are set for saved ones): its type, the operator joining its
 * criteria, where it was sent from, its parameter values by name, and the condition names it
 * searches for.
 */
public class SearchQueryDTO {

    private String type;
    private String id;
    private String label;
    private String operator;
    private String searchSource;
    /**
     * Null until set, unlike conditions. Keys are parameter names.
     */
    private Map<String, String> values;
    /**
     * Never null unless set to null, so executors can fill in the condition names directly.
     */
    private ConditionList conditions = new ConditionList();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getSearchSource() {
        return searchSource;
    }

    public void setSearchSource(String searchSource) {
        this.searchSource = searchSource;
    }

    public Map<String, String> getValues() {
        return values;
    }

    public void setValues(Map<String, String> values) {
        this.values = values;
    }

    /**
     * Returns the held instance, not a copy, so changes made through it change this query.
     */
    public ConditionList getConditions() {
        return conditions;
    }

    /**
     * Accepts null, which undoes the guarantee in the field comment. getConditions then returns
     * null.
     */
    public void setConditions(ConditionList conditions) {
        this.conditions = conditions;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return "SearchQueryDTO [id=" + id + ", type=" + type + ", operator=" + operator + ", searchSource=" + searchSource
                + ", values=" + values + ", conditions=" + conditions + "]";
    }
}
