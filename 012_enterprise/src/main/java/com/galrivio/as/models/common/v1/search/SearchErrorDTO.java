/*
 * Describes one error in a search query as four fields that are set separately: the parameter, a
 * message key, its arguments and the message text. Nothing in this class builds the message from
 * the key and the arguments; each field is stored as given.
 */
package com.galrivio.as.models.common.v1.search;

import java.io.Serializable;
import java.util.Arrays;

/**
 * One problem found in a search query: the parameter concerned, the message key with its
 * arguments, and the localized message.
 */
public class SearchErrorDTO implements Serializable {

    private static final long serialVersionUID = -3793519810339359787L;

    private String param;
    private String message;
    private String messageKey;
    /**
     * An Object array, so Java serialization of this DTO fails unless every argument is itself
     * serializable.
     */
    private Object[] messageArgs;

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }

    public Object[] getMessageArgs() {
        return messageArgs;
    }

    public void setMessageArgs(Object[] messageArgs) {
        this.messageArgs = messageArgs;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the arguments' contents instead of the array's identity, and
        // prints null when no arguments were set.
        return "SearchErrorDTO [param=" + param + ", message=" + message + ", messageKey=" + messageKey
                + ", messageArgs=" + Arrays.toString(messageArgs) + "]";
    }
}
