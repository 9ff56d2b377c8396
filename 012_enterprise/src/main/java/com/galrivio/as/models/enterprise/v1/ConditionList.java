package com.galrivio.as.models.enterprise.v1;

import java.util.List;

/**
 * Condition names of a search query, by level: barcode level (blc) and object level (olc).
 */
public class ConditionList {

    /**
     * Either list may be null until set. The setters keep the caller's lists.
     */
    private List<String> blc;
    private List<String> olc;

    public List<String> getBlc() {
        return blc;
    }

    public void setBlc(List<String> blc) {
        this.blc = blc;
    }

    public List<String> getOlc() {
        return olc;
    }

    public void setOlc(List<String> olc) {
        this.olc = olc;
    }

    @Override
    public String toString() {
        return "ConditionList [blc=" + blc + ", olc=" + olc + "]";
    }
}
