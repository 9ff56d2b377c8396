package com.galrivio.il.commons.type;

/**
 * 
 * It represents the enum used for day type.
 */
public enum ShiftDayType {  
     /**
      * Names are used as they stand; the constants carry no attached data.
      */
     DOW,
     DOM,
     DOY
}
