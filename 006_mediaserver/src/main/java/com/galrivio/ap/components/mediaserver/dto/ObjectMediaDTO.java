package com.galrivio.ap.components.mediaserver.dto;

/**
 * Media of an object as fetched from the media server: the content (text, e.g. base64 or JSON, or
 * raw bytes), its format and its file name.
 */
public class ObjectMediaDTO {

    /**
     * Typed Object so that either text or a byte array fits. Readers must check the type before
     * use.
     */
    private Object data;

    private String format;

    private String filename;

    public ObjectMediaDTO() {
    }

    /**
     * filename stays null with this constructor.
     */
    public ObjectMediaDTO(Object data, String format) {
        this.data = data;
        this.format = format;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
