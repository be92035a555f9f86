package com.belvario.asn1dsrc.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * The alternative that a PDUs choice holds, as DsrcAsn1Utils.getPduChoice finds it. Codes run from
 * 0 (nothing) to 10.
 */
public enum ePdusPr {
	
	PDUs_PR_NOTHING					(0, "PDUs_PR_NOTHING"),
	PDUs_PR_login					(1, "PDUs_PR_login"),
	PDUs_PR_fred					(2, "PDUs_PR_fred"),
	PDUs_PR_subscripiton			(3, "PDUs_PR_subscripiton"),
	PDUs_PR_accept					(4, "PDUs_PR_accept"),
	PDUs_PR_publication				(5, "PDUs_PR_publication"),
	PDUs_PR_transfer_done			(6, "PDUs_PR_transfer_done"),
	PDUs_PR_datex_Initiate_null		(7, "PDUs_PR_datex_Initiate_null"),
	PDUs_PR_logout					(8, "PDUs_PR_logout"),
	PDUs_PR_terminate				(9, "PDUs_PR_terminate"),
	PDUs_PR_reject					(10, "PDUs_PR_reject");

	private final int   value;
    private final String  string;
    
    /**
     * Construct an enum element given a numeric value and string identifier
     * @param value    the numeric value associated with the element
     * @param identifier    the string returned by toString
     */
    private ePdusPr(int value, String  identifier) {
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
    
    private final static Map<Integer,ePdusPr> map = new HashMap<Integer, ePdusPr>();
    
    static{
    	  for (ePdusPr val : values()) {
    		  map.put(val.value, val);
    	  }
    }

    public static ePdusPr getByValue(int value)
    {
    	return map.get(value);
    }

    public static ePdusPr getByValue(byte value)
    {
    	int index = value  & 0x0000000F;
    	return map.get(index);
    }
	
}
