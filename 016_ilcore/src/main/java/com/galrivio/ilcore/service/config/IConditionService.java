package com.galrivio.ilcore.service.config;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.enterprise.v2.ConditionDTOV2;

import java.util.List;
import java.util.Set;

/**
 * Interface for ConditionService.
 * 
 **/
public interface IConditionService {
    /**
     * This method returns the list of all the Conditions defined on a System.
     * 
     * @param singleThreadName executor
     * @param systemId         system id
     * @param qrValue qr value
     * @return list of conditions
     * @throws BaseException baseexception
     */
    Set<ConditionDTOV2> getSystemConditions(String singleThreadName, String systemId, String qrValue)
            throws BaseException;

    /**
     * Add condition to system
     * 
     * @param singleThreadName executor
     * @param systemId         system id
     * @param conditionForUI   ui bean ConditionDTO object
     * @param userName username
     * @throws BaseException
     */
    void addSystemCondition(String singleThreadName, String systemId, ConditionDTOV2 conditionForUI, String userName)
            throws BaseException;

    /**
     * update the condition
     * 
     * @param singleThreadName executor
     * @param systemId         system id
     * @param conditionId      condition id
     * @param conditionForUI   ui bean ConditionDTO
     * @param userName username
     * @throws BaseException
     */
    void updateSystemCondition(String singleThreadName, String systemId, String conditionId,
            ConditionDTOV2 conditionForUI, String userName) throws BaseException;

    /**
     * delete the condition from system
     * 
     * @param singleThreadName executor
     * @param systemId         system id
     * @param conditionId      condition id
     * @throws BaseException throws BE
     */
    void deleteSystemCondition(String singleThreadName, String systemId, String conditionId) throws BaseException;

    /**
     * Validates system conditions before system import.
     * 
     * @param conditionDTOList condition list list of imported system
     * @param qrValue qr value
     * @throws BaseException throws base exception
     */
    void validateEvaluationConditionsBeforeImport(List<ConditionDTOV2> conditionDTOList, String qrValue)
            throws BaseException;

    /**
     * save previous condition
     * 
     * @param singleThreadName executor
     * @param conditionId      condition id
     * @throws BaseException
     */
    void savePreviousCondition(String singleThreadName, String conditionId) throws BaseException;

    /**
     * Allows one to undo a successfully created Condition within the very same
     * session.
     * 
     * @param singleThreadName executor
     * @param systemId         system id
     * @param conditionId      condition id
     * @throws BaseException
     */
    void undoAddCondition(String singleThreadName, String systemId, String conditionId) throws BaseException;

    /**
     * Allows one to undo a successful Update within the very same session.
     * 
     * @param singleThreadName executor
     * @param systemId         system id
     * @param conditionId      condition id
     * @param userName username
     * @throws BaseException
     */
    void undoUpdateCondition(String singleThreadName, String systemId, String conditionId, String userName)
            throws BaseException;

    /**
     * Allows one to undo Condition-deletion within the same session.
     * 
     * @param singleThreadName executor
     * @param systemId         system id
     * @param conditionId      condition id
     * @throws BaseException
     */
    void undoDeleteCondition(String singleThreadName, String systemId, String conditionId) throws BaseException;

}
