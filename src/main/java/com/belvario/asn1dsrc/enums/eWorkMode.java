package com.belvario.asn1dsrc.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * Codes run from 0 to 2. getByValue maps a code back to its constant.
 */
public enum eWorkMode {
	
	WorkMode_Stop					(0, "WorkMode_Stop"),
	WorkMode_Start					(1, "WorkMode_Start"),
	WorkMode_ManageStart			(2, "WorkMode_ManageStart");

	private final int   value;
    private final String  string;
    
    /**
     * Construct an enum element given a numeric value and string identifier
     * @param value    the numeric value associated with the element
     * @param identifier    the string returned by toString
     */
    private eWorkMode(int value, String  identifier) {
        this.value      = value;
        this.string = identifier;
    }

   /** The numeric value associated with the enum element */
    public int   getValue() {
        return value;
    }

    /** The string identifier given to the enum element */
    @Override
    public String toString() {
        return string;
    }
    
    private final static Map<Integer,eWorkMode> map = new HashMap<Integer, eWorkMode>();
    
    static{
    	  // Filled here because an enum constructor may not use static fields.
    	  for (eWorkMode val : values()) {
    		  map.put(val.value, val);
    	  }
    }

    public static eWorkMode getByValue(int value)
    {
    	// Returns null for any code outside 0 to 2.
    	return map.get(value);
    }

    public static eWorkMode getByValue(byte value)
    {
    	// Only the low four bits count. A byte 0x11 gives 1, and 3 to 15 give null.
    	int index = value  & 0x0000000F;
    	return map.get(index);
    }
	
}
