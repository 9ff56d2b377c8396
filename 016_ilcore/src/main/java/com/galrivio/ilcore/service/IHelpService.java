/*
 * Declares one lookup that returns a product's help manual as a PayloadDTO.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ilcore.visualization.model.PayloadDTO;

public interface IHelpService {

    PayloadDTO getProductHelpManual( String productName ) throws BaseException;
}
