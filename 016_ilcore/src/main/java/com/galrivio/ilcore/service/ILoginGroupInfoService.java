/*
 * Declares one query returning the list of login group info entries, which may throw
 * InvalidAttributeValueException.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ilcore.visualization.model.config.GroupInfoDTO;

import java.util.List;

import javax.management.InvalidAttributeValueException;

public interface ILoginGroupInfoService {

     List<GroupInfoDTO> getlistGroupInfo() throws InvalidAttributeValueException; 
   
   
}
