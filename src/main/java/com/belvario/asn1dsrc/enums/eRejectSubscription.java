package com.belvario.asn1dsrc.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * Each constant carries a distinct numeric code from 0 to 9. getByValue looks constants up by that
 * code, and toString returns the name string.
 */
public enum eRejectSubscription {

	Reject_Subscription_cd_other					(0, "Reject_Subscription_cd_other"),
	Reject_Subscription_cd_unknownSubscriptionNbr	(1, "Reject_Subscription_cd_unknownSubscriptionNbr"),
	Reject_Subscription_cd_invalidTimes				(2, "Reject_Subscription_cd_invalidTimes"),
	Reject_Subscription_cd_frequencyTooSmall		(3, "Reject_Subscription_cd_frequencyTooSmall"),
	Reject_Subscription_cd_frequencyTooLarge		(4, "Reject_Subscription_cd_frequencyTooLarge"),
	Reject_Subscription_cd_invalid_mode				(5, "Reject_Subscription_cd_invalid_mode"),
	Reject_Subscription_cd_publishFormatNotSupported			(6, "Reject_Subscription_cd_publishFormatNotSupported"),
	Reject_Subscription_cd_unknownSubscriptionMsgId				(7, "Reject_Subscription_cd_unknownSubscriptionMsgId"),
	Reject_Subscription_cd_invalidSubscriptionMsgId				(8, "Reject_Subscription_cd_invalidSubscriptionMsgId"),
	Reject_Subscription_cd_invalidSubscriptionContent			(9, "Reject_Subscription_cd_invalidSubscriptionContent");

	private final int   value;
    private final String  string;
    
    /**
     * Construct an enum element given a numeric value and string identifier
     * @param value    the numeric value associated with the element
     * @param identifier    the string returned by toString
     */
    private eRejectSubscription(int value, String  identifier) {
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
    
    private final static Map<Integer,eRejectSubscription> map = new HashMap<Integer, eRejectSubscription>();
    
    static{
    	  // Filled in a static block because an enum constructor may not use static fields. All
    	  // constants exist before this block runs.
    	  for (eRejectSubscription val : values()) {
    		  map.put(val.value, val);
    	  }
    }

    public static eRejectSubscription getByValue(int value)
    {
    	// Returns null for any code outside 0 to 9.
    	return map.get(value);
    }

    public static eRejectSubscription getByValue(byte value)
    {
    	// Only the low four bits count. A byte 0x19 gives 9, and 0x0A to 0x0F give null.
    	int index = value  & 0x0000000F;
    	return map.get(index);
    }
}
