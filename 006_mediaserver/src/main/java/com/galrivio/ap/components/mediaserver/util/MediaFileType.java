/*
 * Media file kinds, bound from request text by MediaFileTypeConverter.
 */
package com.galrivio.ap.components.mediaserver.util;

public enum MediaFileType {
    IMG_SM,
    IMG_LG,
    IMG_MD,
    XML_MD,
    XML,
    PLY
}
