package com.galrivio.il.commons.model.global.search;

import com.galrivio.il.commons.model.global.enums.EntityTypeEnum;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

public class SearchTypeDTO {

    /**
     * These codes are listed for the API documentation only; setCode stores any string.
     */
    @ApiModelProperty(required = true, allowableValues = "byDimensions, byBarcode, byCustomId, bySequenceNumber, byNoReads, byGap, byBoxFactor, byAngle, byUnassignedObject, byDate, byObjectId, byObjectIndex")
    private String code;
    private String label;
    @ApiModelProperty(required = true)
    private EntityTypeEnum entityType;
    /**
     * The field is documented as required, but nothing here stops it from being null or empty.
     */
    @ApiModelProperty(required = true)
    private List<SearchParamDTO> params;
    @ApiModelProperty(required = true)
    private String searchType;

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
     * returns entityType.
     *
     * @return the entityType
     */
    public EntityTypeEnum getEntityType() {
        return entityType;
    }
    /**
     * sets entityType.
     *
     * @param entityType the entityType to set
     */
    public void setEntityType(EntityTypeEnum entityType) {
        this.entityType = entityType;
    }

    /**
    * return params.
    */
    public List<SearchParamDTO> getParams() {
        return params;
    }

    /**
    * set params.
    * @param params params.
    */ 
    public void setParams(List<SearchParamDTO> params) {
        this.params = params;
    }
    /**
     * returns searchType.
     * @return the searchType
     */
    public String getSearchType() {
        return searchType;
    }
    /**
     * sets searchType.
     * @param searchType the searchType to set
     */
    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    @Override
    public String toString() {
        // searchType is printed without quotes, unlike code and label, and each entry in params
        // prints through SearchParamDTO.toString.
        return "SearchTypeDTO{" +
            "code='" + code + '\'' +
            ", label='" + label + '\'' +
            ", entityType=" + entityType +
            ", searchType=" + searchType +
        ", params=" + params +
        '}';
    }
}
