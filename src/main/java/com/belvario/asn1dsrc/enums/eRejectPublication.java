package com.belvario.asn1dsrc.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * Each constant carries a distinct numeric code from 0 to 7. getByValue looks constants up by that
 * code.
 */
public enum eRejectPublication {
	
	Reject_Publication_cd_other					(0, "Reject_Publication_cd_other"),
	Reject_Publication_cd_unknownSubscription	(1, "Reject_Publication_cd_unknownSubscription"),
	Reject_Publication_cd_unknownPublicationNbr	(2, "Reject_Publication_cd_unknownPublicationNbr"),
	Reject_Publication_cd_invalidPublishFormat	(3, "Reject_Publication_cd_invalidPublishFormat"),
	Reject_Publication_cd_unknownPublicationMsgId				(4, "Reject_Publication_cd_unknownPublicationMsgId"),
	Reject_Publication_cd_invalidPublicationMsgId				(5, "Reject_Publication_cd_invalidPublicationMsgId"),
	Reject_Publication_cd_invalidPublicationMsgContent			(6, "Reject_Publication_cd_invalidPublicationMsgContent"),
	Reject_Publication_cd_repeatedPublicationNbr				(7, "Reject_Publication_cd_repeatedPublicationNbr");
	
	
	private final int   value;
    private final String  string;
    
    /**
     * Construct an enum element given a numeric value and string identifier
     * @param value    the numeric value associated with the element
     * @param identifier    the string returned by toString
     */
    private eRejectPublication(int value, String  identifier) {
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
    
    private final static Map<Integer,eRejectPublication> map = new HashMap<Integer, eRejectPublication>();
    
    static{
    	  // Filled in a static block because an enum constructor may not use static fields. All
    	  // constants exist before this block runs.
    	  for (eRejectPublication val : values()) {
    		  map.put(val.value, val);
    	  }
    }

    public static eRejectPublication getByValue(int value)
    {
    	// Returns null for any code outside 0 to 7.
    	return map.get(value);
    }

    public static eRejectPublication getByValue(byte value)
    {
    	// Only the low four bits count. A byte 0x27 gives 7, and 0x08 to 0x0F give null.
    	int index = value  & 0x0000000F;
    	return map.get(index);
    }
}
