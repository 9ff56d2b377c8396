/*
 * Contract for fetching "about" information as a list of payloads in a given locale.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ilcore.visualization.model.PayloadDTO;

import java.util.List;

@FunctionalInterface
public interface IAboutService {

  List<PayloadDTO> getAboutInfo(String locale) throws BaseException;

}
