package com.galrivio.as.models.common.v1;

import java.io.Serializable;

/**
 * Base of the DTOs that carry a display label for the UI.
 */
public class LabelDTO implements Serializable {

    private static final long serialVersionUID = -3325476315286310393L;

    /**
     * Private; subclasses read and write it only through getLabel and setLabel.
     */
    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return "LabelDTO [label=" + label + "]";
    }
}
