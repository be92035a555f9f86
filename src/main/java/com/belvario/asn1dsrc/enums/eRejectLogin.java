package com.belvario.asn1dsrc.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * Each constant carries a distinct numeric code, and getByValue looks constants up by that code.
 */
public enum eRejectLogin {
	Reject_Login_cd_other						(0, "Reject_Login_cd_other"),
	Reject_Login_cd_unknownDomainName			(1, "Reject_Login_cd_unknownDomainName"),
	Reject_Login_cd_accessDenied				(2, "Reject_Login_cd_accessDenied"),
	Reject_Login_cd_invalidNamePassword			(3, "Reject_Login_cd_invalidNamePassword"),
	Reject_Login_cd_timeoutTooSmall				(4, "Reject_Login_cd_timeoutTooSmall"),
	Reject_Login_cd_timeoutTooLarge				(5, "Reject_Login_cd_timeoutTooLarge"),
	Reject_Login_cd_heartbeatTooSmall			(6, "Reject_Login_cd_heartbeatTooSmall"),
	Reject_Login_cd_heartbeatTooLarge			(7, "Reject_Login_cd_heartbeatTooLarge"),
	Reject_Login_cd_sessionExists				(8, "Reject_Login_cd_sessionExists"),
	Reject_Login_cd_maxSessionsReached			(9, "Reject_Login_cd_maxSessionsReached");
	
	private final int   value;
    private final String  string;
    
    /**
     * Construct an enum element given a numeric value and string identifier
     * @param value    the numeric value associated with the element
     * @param identifier    the string returned by toString
     */
    private eRejectLogin(int value, String  identifier) {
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
    
    private final static Map<Integer,eRejectLogin> map = new HashMap<Integer, eRejectLogin>();
    
    static{
    	  // The map is filled here because an enum constructor may not use static fields. All
    	  // constants exist before this block runs.
    	  for (eRejectLogin val : values()) {
    		  map.put(val.value, val);
    	  }
    }

    public static eRejectLogin getByValue(int value)
    {
    	// Returns null for any code not listed, such as 10 or -1.
    	return map.get(value);
    }

    public static eRejectLogin getByValue(byte value)
    {
    	// Only the low four bits count. A byte 0x13 gives 3, so codes above 15 cannot be reached
    	// this way.
    	int index = value  & 0x0000000F;
    	return map.get(index);
    }
}
