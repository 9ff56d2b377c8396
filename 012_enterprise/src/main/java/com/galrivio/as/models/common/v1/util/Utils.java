package com.galrivio.as.models.common.v1.util;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Static helpers shared by the model classes. Subclasses may add their own helpers.
 */
public class Utils {

    /**
     * Subclasses can call this protected constructor, but classes outside the package cannot
     * instantiate Utils directly.
     */
    protected Utils() {
    }

    /**
     * Decodes a device read list into the numbers of the devices that read the code, as decimal
     * strings in ascending order. The read list is a hexadecimal bit mask in which bit n (counted
     * from the least significant bit, starting at 0) marks device n + 1. Null, blank or
     * non-hexadecimal input gives an empty set.
     */
    public static Set<String> decodeReadList(String readList) {
        // The scan runs from the lowest bit upward, and LinkedHashSet keeps insertion order, so
        // the numbers come out ascending.
        Set<String> devices = new LinkedHashSet<>();
        if (readList == null || readList.trim().isEmpty()) {
            return devices;
        }
        String hex = readList.trim();
        if (hex.startsWith("0x") || hex.startsWith("0X")) {
            // Only one prefix is stripped. Input "0x" alone leaves no digits and returns an empty
            // set.
            hex = hex.substring(2);
        }
        int device = 1;
        // Reads from the last digit, the least significant one. Example: "0x12" gives {"2", "5"}.
        for (int i = hex.length() - 1; i >= 0; i--) {
            int nibble = Character.digit(hex.charAt(i), 16);
            if (nibble < 0) {
                // Returns a new empty set, dropping any devices already collected.
                return new LinkedHashSet<>();
            }
            for (int bit = 0; bit < 4; bit++, device++) {
                if ((nibble & (1 << bit)) != 0) {
                    devices.add(String.valueOf(device));
                }
            }
        }
        return devices;
    }
}
