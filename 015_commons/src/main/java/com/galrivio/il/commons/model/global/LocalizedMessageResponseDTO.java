/*
 * Carries the locale that a label set was resolved for, together with a map from label id to
 * translated text.
 */
package com.galrivio.il.commons.model.global;

import java.util.Map;

/**
 * Localized labels of one module: label id to text, for the requested locale.
 */
public class LocalizedMessageResponseDTO {

    private String locale;
    /**
     * Keys are label ids and values are the text in the given locale. The setter keeps the
     * caller's map reference, so later changes the caller makes to that map show here.
     */
    private Map<String, String> messages;

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public Map<String, String> getMessages() {
        return messages;
    }

    public void setMessages(Map<String, String> messages) {
        this.messages = messages;
    }

    @Override
    public String toString() {
        return "LocalizedMessageResponseDTO [locale=" + locale + ", messages=" + messages + "]";
    }
}
