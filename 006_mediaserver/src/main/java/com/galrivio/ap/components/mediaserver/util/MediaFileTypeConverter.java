/*
 * Property editor that turns request text into a MediaFileType by upper-casing it and replacing
 * hyphens with underscores, so "img-sm" becomes IMG_SM.
 */
package com.galrivio.ap.components.mediaserver.util;

import java.beans.PropertyEditorSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MediaFileTypeConverter extends PropertyEditorSupport {

    private static final Logger LOG = LoggerFactory.getLogger(MediaFileTypeConverter.class);

    @Override
    public void setAsText(String text) throws IllegalArgumentException {
        String capitalized = text.toUpperCase();
        if (capitalized.contains("-")) {
            capitalized = capitalized.replace('-', '_');
        }
        MediaFileType fileType = null;
        try {
            fileType = MediaFileType.valueOf(capitalized);
        } catch (IllegalArgumentException iae) {
            LOG.error("There is no such value in MediaFileType class" + text, iae);
        }
        setValue(fileType);
    }

}
