/*
 * Groups the corner positions of an outline with the one unit they are all measured in, so a
 * Position carries no unit of its own.
 */
package com.galrivio.as.models.common.v1;

import java.io.Serializable;
import java.util.List;

/**
 * The polygon of an object: its corners and the distance unit they are given in.
 */
public class Poly implements Serializable {

    private static final long serialVersionUID = -6409466442213744018L;

    private String unit;
    /**
     * Stored as passed, not copied, so this object and the caller share the list; toString prints
     * each entry through Position's toString.
     */
    private List<Position> positions;

    public Poly() {
    }

    public Poly(String unit, List<Position> positions) {
        this.unit = unit;
        this.positions = positions;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public List<Position> getPositions() {
        return positions;
    }

    public void setPositions(List<Position> positions) {
        this.positions = positions;
    }

    @Override
    public String toString() {
        return "Poly [unit=" + unit + ", positions=" + positions + "]";
    }
}
