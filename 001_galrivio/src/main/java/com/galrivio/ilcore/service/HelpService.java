/*
 * Answers help requests with a PayloadDTO that pairs the injected product utility's help for the
 * given locale with the product name.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ilcore.util.ILicenseProductUtil;
import com.galrivio.ilcore.visualization.model.PayloadDTO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Gives the help manual configured for the licensed product.
 */
@Service
public class HelpService implements IHelpService {

    @Autowired
    private ILicenseProductUtil productUtil;

    @Override
    public PayloadDTO getProductHelpManual(String locale) throws BaseException {
        // Help content goes first and the product name second.
        return new PayloadDTO(productUtil.getProductHelp(locale), productUtil.getProductName());
    }
}
