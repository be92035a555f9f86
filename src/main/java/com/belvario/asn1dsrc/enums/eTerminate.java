package com.belvario.asn1dsrc.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * Constants are looked up by their numeric code through getByValue. toString returns the name
 * string.
 */
public enum eTerminate {
	
	Terminate_Other				(0, "Terminate_Other"),
	Terminate_ServerRequested	(1, "Terminate_ServerRequested"),
	Terminate_ClientRequested	(2, "Terminate_ClientRequested"),
	Terminate_ServerShutdown	(3, "Terminate_ServerShutdown"),
	Terminate_ClientShutdown	(4, "Terminate_ClientShutdown"),
	Terminate_ServerCommProblems	(5, "Terminate_ServerCommProblems"),
	Terminate_ClientCommProblesm	(6, "Terminate_ClientCommProblesm");
	
	private final int   value;
    private final String  string;
    
    /**
     * Construct an enum element given a numeric value and string identifier
     * @param value    the numeric value associated with the element
     * @param identifier    the string returned by toString
     */
    private eTerminate(int value, String  identifier) {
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
    
    private final static Map<Integer,eTerminate> map = new HashMap<Integer, eTerminate>();
    
    static{
    	  // Filled here because an enum constructor may not use static fields. Each code is put in
    	  // turn.
    	  for (eTerminate val : values()) {
    		  map.put(val.value, val);
    	  }
    }

    public static eTerminate getByValue(int value)
    {
    	// Returns null for a code with no constant.
    	return map.get(value);
    }

    public static eTerminate getByValue(byte value)
    {
    	// Only the low four bits count, so a byte 0x12 gives 2.
    	int index = value  & 0x0000000F;
    	return map.get(index);
    }
	
}
