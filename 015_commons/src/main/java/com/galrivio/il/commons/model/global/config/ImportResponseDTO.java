/*
 * Reports how one import ended: an HTTP-style status code with its text, a message key the UI can
 * resolve, and the list of error messages collected during the import.
 */
package com.galrivio.il.commons.model.global.config;

import java.util.List;

/**
 * Outcome of one import: HTTP status code and text, a message key for the UI and the errors met.
 */
public class ImportResponseDTO {

    /**
     * Primitive int, so it reads 0 until set, and 0 is not an HTTP status code.
     */
    private int code;
    private String status;
    private String messageKey;
    /**
     * Stays null unless a list was set, so check for null before iterating.
     */
    private List<String> errorMessages;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }

    public List<String> getErrorMessages() {
        return errorMessages;
    }

    public void setErrorMessages(List<String> errorMessages) {
        this.errorMessages = errorMessages;
    }

    @Override
    public String toString() {
        return "ImportResponseDTO [code=" + code + ", status=" + status + ", messageKey=" + messageKey + ", errorMessages=" + errorMessages + "]";
    }
}
