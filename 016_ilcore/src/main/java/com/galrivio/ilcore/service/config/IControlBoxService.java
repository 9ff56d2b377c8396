package com.galrivio.ilcore.service.config;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.il.commons.model.global.ControlBoxDTO;
import com.galrivio.il.commons.model.global.ControlBoxDeviationDTO;
import com.galrivio.il.commons.model.global.ControlBoxObjectDTO;
import com.galrivio.il.commons.model.global.SystemDevicesDeviationsDTO;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Interface for ControlBoxService.
 * 
 **/
public interface IControlBoxService {

    /**
     * This method returns the list of all the Control Boxes configured.
     * 
     * @param version           version
     * @param isBusinessUseCase business use case
     * @return control boxes
     */
    List<ControlBoxDTO> getAllControlBoxes(String version, boolean isBusinessUseCase);

    /**
     * Adds new controlBox and returns controlBoxId.
     * 
     * @param controlBoxForUI controlBoxDTO object
     * @param userName username
     * @return controlBoxId
     */
    Short addNewControlBox(ControlBoxDTO controlBoxForUI, String userName);

    /**
     * Updates new control box.
     * 
     * @param controlBox controlBox DTO
     * @param userName   username
     * @return the boolean success or failure of operation.
     */
    boolean updateControlBox(ControlBoxDTO controlBox, String userName);

    /**
     * Remove control Box.
     * 
     * @param controlBoxId self id
     * @return the result boolean
     */
    boolean deleteControlBox(Short controlBoxId);

    /**
     * Returns full special barcode
     * 
     * @param partialBarcode barcode
     * @return special barcode
     */
    String getSpecialBarcode(String partialBarcode);

    /**
     * This service method returns all the control box objects present for a system
     * which has last variance value more than 0.
     * 
     * @param version           version
     * @param sensorObjects     sensorObjects map
     * @param isBusinessUseCase business use case
     * @param userName          username
     * @return control box objects
     * @throws BaseException
     */
    List<ControlBoxDeviationDTO> getLastDeviations(String version,
            Map<String, TreeSet<ControlBoxObjectDTO>> sensorObjects, Boolean isBusinessUseCase, String userName)
            throws BaseException;

    /**
     * This service method returns all the active control box objects present for
     * the active systems in a facility which has last variance value more than 0.
     * 
     * @param controlBoxObjectsMap controlboxobjectsmap
     * @param isBusinessUseCase    business use case
     * @param userName             username
     * @return control box objects
     * @throws BaseException
     */
    List<ControlBoxDeviationDTO> getLastDeviations(Map<String, ControlBoxObjectDTO> controlBoxObjectsMap,
            Boolean isBusinessUseCase, String userName) throws BaseException;

    /**
     * This method returns a control box object after checking the criteria of
     * systemId in the respective control box object.
     * 
     * @param version          version
     * @param controlBoxObject control box object
     * @param systemId         system id
     * @return control box object
     * @throws BaseException
     */
    ControlBoxDeviationDTO getLastDeviation(String version, ControlBoxObjectDTO controlBoxObject, String systemId)
            throws BaseException;

    /**
     * This method returns the deviations of all control box objects.
     * 
     * @param controlBoxObjects     map of all control box objects
     * @param isBusinessUseCase     business use case
     * @param userName username
     * @return control box deviation deviations
     * @throws BaseException baseexception
     */
    List<ControlBoxDeviationDTO> getAllDeviations(Map<String, TreeSet<ControlBoxObjectDTO>> controlBoxObjects,
            Boolean isBusinessUseCase, String userName) throws BaseException;

    /**
     * This method returns all control box objects present for a control box object.
     * 
     * @param version               version
     * @param controlBoxId          control box id
     * @param controlBoxObject      controlboxobject
     * @param isBusinessUseCase     business use case
     * @param userName username
     * @return control box deviation
     * @throws BaseException baseexception
     */
    List<ControlBoxDeviationDTO> getAllDeviations(String version, String controlBoxId,
            Iterator<ControlBoxObjectDTO> controlBoxObject, Boolean isBusinessUseCase, String userName)
            throws BaseException;

    /**
     * This method saves all control box objects present for a control box object
     * and returns void.
     * 
     * @param controlBoxObject control box object
     * @throws BaseException baseexception
     */
    void saveControlBoxObject(ControlBoxObjectDTO controlBoxObject) throws BaseException;

    /**
     * This service method returns all the control box objects present for a system
     * having Max variance value and devices Deviation.
     * 
     * @param version               version
     * @param systemId              system id
     * @param sensorObjects         map of control box objects
     * @param isBusinessUseCaseFlow business use case
     * @return deviation deviations
     * @throws BaseException
     */
    List<SystemDevicesDeviationsDTO> getDeviceDeviations(String version, String systemId,
            Map<String, TreeSet<ControlBoxObjectDTO>> sensorObjects, Boolean isBusinessUseCaseFlow)
            throws BaseException;

    /**
     * This method returns system name list present for a device id
     * 
     * @param controlBoxObjectId control box object
     * @param sensorObjects      map of sensor objects
     * @return system name
     */
    List<String> getSystemNames(String controlBoxObjectId,
            Map<String, TreeSet<ControlBoxObjectDTO>> sensorObjects);
}
