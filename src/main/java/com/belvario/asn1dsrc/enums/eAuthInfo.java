package com.belvario.asn1dsrc.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * The first byte of a message's datex-AuthenticationInfo-text: which PDU the message carries. Codes
 * run from 0 to 10.
 */
public enum eAuthInfo {
	
	AI_Login						(0, "AI_Login"),
	AI_FrED							(1, "AI_FrED"),
	AI_Subscription					(2, "AI_Subscription"),
	AI_Accept						(3, "AI_Accept"),
	AI_Publication					(4, "AI_Publication"),
	AI_TransferDone					(5, "AI_TransferDone"),
	AI_Initiate						(6, "AI_Initiate"),
	AI_Logout						(7, "AI_Logout"),
	AI_Terminate					(8, "AI_Terminate"),
	AI_Reject						(9, "AI_Reject"),
	AI_Null							(10, "AI_Null");

	private final int   value;
    private final String  string;
    
    /**
     * Construct an enum element given a numeric value and string identifier
     * @param value    the numeric value associated with the element
     * @param identifier    the string returned by toString
     */
    private eAuthInfo(int value, String  identifier) {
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
    
    private final static Map<Integer,eAuthInfo> map = new HashMap<Integer, eAuthInfo>();
    
    static{
    	  for (eAuthInfo val : values()) {
    		  map.put(val.value, val);
    	  }
    }

    public static eAuthInfo getByValue(int value)
    {
    	return map.get(value);
    }

    public static eAuthInfo getByValue(byte value)
    {
    	int index = value  & 0x0000000F;
    	return map.get(index);
    }
	
}
