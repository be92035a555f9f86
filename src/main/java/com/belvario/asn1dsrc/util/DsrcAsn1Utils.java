/*
 * Builds the parts of ASN.1 messages: timestamps from the current clock or fixed register bounds,
 * header options naming origin, sender and destination, and the type tag of a decoded PDUs choice.
 * getTime supplies the packet time for every header built by getHeaderOptions and
 * swapHeaderOptions, so each header carries the moment it was made. getPduChoice and
 * getPduChoiceId test the same alternatives in the same order and must stay in step.
 */
package com.belvario.asn1dsrc.util;

import com.beanit.asn1bean.ber.types.BerGeneralizedTime;
import com.beanit.asn1bean.ber.types.BerInteger;
import com.beanit.asn1bean.ber.types.BerOctetString;
import com.beanit.asn1bean.ber.types.string.BerUTF8String;
import com.belvario.asn1dsrc.dsrc.HeaderOptions;
import com.belvario.asn1dsrc.dsrc.PDUs;
import com.belvario.asn1dsrc.dsrc.Time;
import com.belvario.asn1dsrc.enums.ePdusPr;
import com.torvaren.utils.SysUtils;

import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DsrcAsn1Utils {

	private static final Logger log = LoggerFactory.getLogger(DsrcAsn1Utils.class);

	/**
	 * Reads one Calendar snapshot so all fields come from the same instant; the timezone is not
	 * taken from that Calendar but set to a fixed 9 hours 0 minutes.
	 */
	public static Time getTime() {
		Time tm = new Time();
		Time.TimeSecondFractions tmFac = new Time.TimeSecondFractions();
		Time.TimeTimezone tmZon = new Time.TimeTimezone();

		Calendar currTm = Calendar.getInstance();

		tm.setTimeYearQty(new BerInteger(currTm.get(Calendar.YEAR)));
		// Calendar.MONTH counts from 0, so the first month (0) is sent as 1.
		tm.setTimeMonthQty(new BerInteger(currTm.get(Calendar.MONTH) + 1));
		tm.setTimeDayQty(new BerInteger(currTm.get(Calendar.DAY_OF_MONTH)));
		tm.setTimeHourQty(new BerInteger(currTm.get(Calendar.HOUR_OF_DAY)));
		tm.setTimeMinuteQty(new BerInteger(currTm.get(Calendar.MINUTE)));
		tm.setTimeSecondQty(new BerInteger(currTm.get(Calendar.SECOND)));
		tmFac.setMilliseconds(new BerInteger(currTm.get(Calendar.MILLISECOND)));
		tm.setTimeSecondFractions(tmFac);

		tmZon.setTimezoneHourQty(new BerInteger(9));
		tmZon.setTimeMinuteQty(new BerInteger(0));
		tm.setTimeTimezone(tmZon);

		return tm;
	}
	
	/**
	 * Fixed lower bound with only whole-second fields; unlike getTime, no second fractions or
	 * timezone are set.
	 */
	public static Time getRegisterStartTime() {
		Time tm = new Time();
		
		tm.setTimeYearQty(new BerInteger(2021));
		tm.setTimeMonthQty(new BerInteger(01));
		tm.setTimeDayQty(new BerInteger(01));
		tm.setTimeHourQty(new BerInteger(00));
		tm.setTimeMinuteQty(new BerInteger(00));
		tm.setTimeSecondQty(new BerInteger(00));
		
		return tm;
	}
	
	/**
	 * Fixed upper bound, built the same way as getRegisterStartTime with no fractions or timezone.
	 */
	public static Time getRegisterEndTime() {
		Time tm = new Time();
		
		tm.setTimeYearQty(new BerInteger(2040));
		tm.setTimeMonthQty(new BerInteger(12));
		tm.setTimeDayQty(new BerInteger(31));
		tm.setTimeHourQty(new BerInteger(00));
		tm.setTimeMinuteQty(new BerInteger(00));
		tm.setTimeSecondQty(new BerInteger(00));
		
		return tm;
	}
	
	/**
	 * Origin and sender are both filled from senderText and localIpAddress, so this side appears
	 * as both; destination comes from the remote pair, and a fresh packet time is stamped.
	 */
	public static HeaderOptions getHeaderOptions(BerUTF8String senderText, BerUTF8String localIpAddress, BerUTF8String remoteText, BerOctetString remoteIpAddress) {
		HeaderOptions hdrOpts = new HeaderOptions();
		
		hdrOpts.setDatexOriginText(senderText);
		hdrOpts.setDatexOriginAddressLocation(localIpAddress);
		
		hdrOpts.setDatexSenderText(senderText);
		hdrOpts.setDatexSenderAddressLocation(localIpAddress);
		
		hdrOpts.setDatexDestinationText(remoteText);
		hdrOpts.setDatexDestinationAddressLocation(remoteIpAddress);
		
		hdrOpts.setDatexDataPacketTime(DsrcAsn1Utils.getTime());
		
		return hdrOpts;
	}
		
	public static HeaderOptions getDefaultOptions() {
		// The same text serves as both name and address location for each side.
		HeaderOptions hdrOpts = DsrcAsn1Utils.getHeaderOptions(new BerUTF8String("DSRC Center Unit"), new BerUTF8String("DSRC Center Unit"),new BerUTF8String("DSRC Main Control Unit"), new BerUTF8String("DSRC Main Control Unit"));
		
		return hdrOpts;
	}
	
	/**
	 * Reverses a received header for a reply: the incoming destination becomes origin and sender,
	 * the incoming sender (not its origin) becomes destination, and a new packet time is stamped.
	 * A null options argument throws NullPointerException.
	 */
	public static HeaderOptions swapHeaderOptions(HeaderOptions options) {
		HeaderOptions hdrOpts = new HeaderOptions();
		
		hdrOpts.setDatexOriginText(options.getDatexDestinationText());
		hdrOpts.setDatexOriginAddressLocation(options.getDatexDestinationAddressLocation());
		
		hdrOpts.setDatexSenderText(options.getDatexDestinationText());
		hdrOpts.setDatexSenderAddressLocation(options.getDatexDestinationAddressLocation());
		
		hdrOpts.setDatexDestinationText(options.getDatexSenderText());
		hdrOpts.setDatexDestinationAddressLocation(options.getDatexSenderAddressLocation());
		
		hdrOpts.setDatexDataPacketTime(DsrcAsn1Utils.getTime());
		
		return hdrOpts;
	}
	
	public static BerGeneralizedTime getBerGeneralizedTime() {
		return new BerGeneralizedTime(SysUtils.getSysTime());
	}
	
	/**
	 * The first non-null alternative in this fixed order wins, so if several are set, login
	 * outranks the rest; with none set the result is PDUs_PR_NOTHING, and a null pdus throws
	 * NullPointerException.
	 */
	public static ePdusPr getPduChoice(PDUs pdus) {
		ePdusPr result = ePdusPr.PDUs_PR_NOTHING;
		if(null != pdus.getLogin()) {
			result = ePdusPr.PDUs_PR_login;
		} else if (null != pdus.getFred()) {
			result = ePdusPr.PDUs_PR_fred;
		} else if (null != pdus.getSubscription()) {
			result = ePdusPr.PDUs_PR_subscripiton;
		} else if (null != pdus.getAccept()) {
			result = ePdusPr.PDUs_PR_accept;
		} else if (null != pdus.getPublication()) {
			result = ePdusPr.PDUs_PR_publication;
		} else if (null != pdus.getTransferDone()) {
			result = ePdusPr.PDUs_PR_transfer_done;
		} else if (null != pdus.getDatexInitiateNull()) {
			result = ePdusPr.PDUs_PR_datex_Initiate_null;
		} else if (null != pdus.getLogout()) {
			result = ePdusPr.PDUs_PR_logout;
		} else if (null != pdus.getTerminate()) {
			result = ePdusPr.PDUs_PR_terminate;
		} else if (null != pdus.getReject()) {
			result = ePdusPr.PDUs_PR_reject;
		}
		
		return result;
	}
	
	/**
	 * Same test order as getPduChoice but returns the enum's numeric value; change both together.
	 */
	public static int getPduChoiceId(PDUs pdus) {
		int result = ePdusPr.PDUs_PR_NOTHING.getValue();
		if(null != pdus.getLogin()) {
			result = ePdusPr.PDUs_PR_login.getValue();
		} else if (null != pdus.getFred()) {
			result = ePdusPr.PDUs_PR_fred.getValue();
		} else if (null != pdus.getSubscription()) {
			result = ePdusPr.PDUs_PR_subscripiton.getValue();
		} else if (null != pdus.getAccept()) {
			result = ePdusPr.PDUs_PR_accept.getValue();
		} else if (null != pdus.getPublication()) {
			result = ePdusPr.PDUs_PR_publication.getValue();
		} else if (null != pdus.getTransferDone()) {
			result = ePdusPr.PDUs_PR_transfer_done.getValue();
		} else if (null != pdus.getDatexInitiateNull()) {
			result = ePdusPr.PDUs_PR_datex_Initiate_null.getValue();
		} else if (null != pdus.getLogout()) {
			result = ePdusPr.PDUs_PR_logout.getValue();
		} else if (null != pdus.getTerminate()) {
			result = ePdusPr.PDUs_PR_terminate.getValue();
		} else if (null != pdus.getReject()) {
			result = ePdusPr.PDUs_PR_reject.getValue();
		}
		
		return result;
	}
	
	// Combines the last three digits of the message id into one number
	public static int getObjectId(int[] endApplicationMessageId) {
		// Weights the last three elements by 100, 10 and 1, e.g. {2, 4, 0, 7} gives 407; arrays
		// shorter than three throw ArrayIndexOutOfBoundsException, and elements above 9 overlap,
		// e.g. {1, 12, 3} gives 223.
		return endApplicationMessageId[endApplicationMessageId.length -3] * 100 + endApplicationMessageId[endApplicationMessageId.length -2] * 10 + endApplicationMessageId[endApplicationMessageId.length -1];
	}

}
