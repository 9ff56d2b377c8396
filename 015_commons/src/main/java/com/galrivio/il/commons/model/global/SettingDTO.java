/*
 * Describes one configurable setting: its code and label come from DisplayPayloadDTO, as toString
 * reads them through getCode and getLabel. It adds the current value, the allowed actions, a data
 * type kept as a free String, and lists of accepted values and validations, all expressed as
 * SettingPayloadDTO code/label pairs. Every field starts null, lists included, and nothing here
 * checks the value against the accepted values or validations.
 */
package com.galrivio.il.commons.model.global;

import com.galrivio.as.models.common.v1.DisplayPayloadDTO;

import java.util.List;

public class SettingDTO extends DisplayPayloadDTO{

    /**
     * Java serialization compares this number when reading a stream; changing it makes instances
     * written earlier fail to deserialize.
     */
    private static final long  serialVersionUID = 9134296016081960347L;
    
    private SettingPayloadDTO  value;
    private Actions            actionsAllowed;
    private String             dataType;
    /**
     * The getter returns this same list, not a copy, so a caller that edits it changes this
     * setting.
     */
    private List<SettingPayloadDTO>  acceptedValues;
    private List<SettingPayloadDTO>  validations;   

    public SettingPayloadDTO getValue() {
        return value;
    }
    public void setValue(SettingPayloadDTO value) {
        this.value = value;
    }
    public Actions getActionsAllowed() {
        return actionsAllowed;
    }
    public void setActionsAllowed(Actions actionsAllowed) {
        this.actionsAllowed = actionsAllowed;
    }
    
    public String getDataType() {
        return dataType;
    }
    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
    public List<SettingPayloadDTO> getAcceptedValues() {
        return acceptedValues;
    }
    public void setAcceptedValues(List<SettingPayloadDTO> acceptedValues) {
        this.acceptedValues = acceptedValues;
    }
    public List<SettingPayloadDTO> getValidations() {
        return validations;
    }

    public void setValidations(List<SettingPayloadDTO> validations) {
        this.validations = validations;
    }
    /**
     * Two independent permission flags for the setting; both are false after the no-argument
     * constructor until set.
     */
    public static class Actions 
    {
        private boolean update;
        private boolean delete;
        
        public Actions() {};
        
        public Actions (boolean update, boolean delete){
            this.update = update;
            this.delete   = delete;
        }

        public void setUpdate(boolean update) {
            this.update = update;
        }
        public boolean isUpdate() {
            return update;
        }        
        
        public void setDelete(boolean delete) {
            this.delete = delete;
        }
        public boolean isDelete() {
            return delete;
        }
        @Override
        public String toString() {
            return "Actions [update=" + update + ", delete=" + delete + "]";
        }        
    }
    @Override
    public String toString() {
        // The code and label are read from the parent through its getters, while the remaining
        // fields are printed directly.
        return "SettingDTO [code=" + getCode() + ", value=" + value + ", actionsAllowed=" + actionsAllowed + ", dataType=" + dataType
                + ", acceptedValues=" + acceptedValues + ", validations=" + validations + ", getLabel()=" + getLabel() + "]";
    }
}
