/*
 * Declares calls made for one facility, each keyed by its QR value: reading a gateway's variables
 * and parameters, adding, removing and looking up sensors, updating a sensor's application
 * parameters, and resetting a native access password.
 */
package com.galrivio.ilcore.service.config;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.il.commons.exception.MWCServiceException;
import com.galrivio.il.commons.model.global.maxwell.MWCAllVariablesDTO;
import com.galrivio.il.commons.model.global.maxwell.MWCNativeAccessDTO;
import com.galrivio.il.commons.model.global.maxwell.ParametersDTO;

/**
 * Interface which holds the services for Maxwell cloud to verify the services.
 *
 **/
public interface IMaxwellConnectService {
    /**
     * Unlike the sensor calls below, this method and updateApplicationParameters take a user name
     * and declare the broader BaseException.
     */
    ParametersDTO getAllVariables(String qrValue, String gatewayId, String variableGroupId, String userName)
            throws BaseException;

    MWCAllVariablesDTO getAllParameters(String qrValue, String gatewayId) throws MWCServiceException;

    String addDevice(String qrValue, String sensorId) throws MWCServiceException;

    void deleteDevice(String qrValue, String sensorId) throws MWCServiceException;

    String getDeviceUUID(String qrValue, String sensorId) throws MWCServiceException;

    void updateApplicationParameters(String qrValue, String sensorId, String variableGroupId, String applicationId,
            String userName) throws BaseException;

    void resetNativeAccessPassword(String qrValue, MWCNativeAccessDTO nativeAccessDTO, String userName) throws MWCServiceException;
}
