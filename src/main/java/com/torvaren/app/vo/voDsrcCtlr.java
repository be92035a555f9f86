package com.torvaren.app.vo;

import com.belvario.asn1dsrc.dsrc.Login;

import io.netty.channel.Channel;
import lombok.Getter;
import lombok.Setter;

/**
 * One DSRC roadside unit, known by the IP address it connects from. The connection state is set
 * by the TCP handlers.
 */
@Getter
@Setter
public class voDsrcCtlr {
	private String	ID;				// 제어기ID
	private String	RSE_ID;			// RSE ID
	private String	CTLR_IP;		// 제어기IP

	private int		netState;		// SUCCESS: 1, FAIL: 0
	private Channel	channel;		// the open connection, null when logged out
	private boolean	dupCon;			// the closing connection is a duplicate of the unit's
	private Login	login;			// the unit's last accepted Login
	private String	LOG_ID;			// the name it logged in with

	/**
	 * The id that tags this unit's log lines.
	 */
	public String getLogKey() {
		return ID;
	}

	/**
	 * The connection is gone: the unit is offline and its login ends. LOG_ID stays for the
	 * logout record.
	 */
	public void channelLogout() {
		netState = 0;
		channel = null;
		login = null;
	}

	@Override
	public String toString() {
		return "voDsrcCtlr(ID=" + ID + ", RSE_ID=" + RSE_ID + ", CTLR_IP=" + CTLR_IP + ", netState=" + netState + ", LOG_ID=" + LOG_ID + ")";
	}
}
