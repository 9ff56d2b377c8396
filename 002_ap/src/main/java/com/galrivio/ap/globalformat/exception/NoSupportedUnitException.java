/*
 * Exception the unit converter throws for a null or unmapped unit, unit name, or a precision
 * outside 1 to 5; each constructor passes its message or cause to BaseRuntimeException.
 */
package com.galrivio.ap.globalformat.exception;

import com.galrivio.ap.global.exception.BaseRuntimeException;

public class NoSupportedUnitException extends BaseRuntimeException {

	private static final long serialVersionUID = 1L;

    public NoSupportedUnitException(String errorMsg) {
        super(errorMsg);
    }
    
    public NoSupportedUnitException(Throwable throwable) {
        super(throwable);
    }
    
    public NoSupportedUnitException(String errorMsg,Throwable throwable) {
        super(errorMsg, throwable);
    }
}
