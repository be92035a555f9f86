/*
 * Checks a unit's Login against the user id and password in ServerConfig. A missing login, where
 * the PDU holds another choice, or a sender or password text that differs gets a Reject with the
 * invalid name/password code and a false result, which tells the caller to close the connection. A
 * match stores the Login and the sender name on the unit and answers with an Accept.
 */
package com.torvaren.app.xnettcp.process.response;

import com.beanit.asn1bean.ber.types.BerInteger;
import com.belvario.asn1dsrc.dsrc.C2CAuthenticatedMessage;
import com.belvario.asn1dsrc.dsrc.Login;
import com.belvario.asn1dsrc.dsrc.PDUs;
import com.belvario.asn1dsrc.dsrc.Reject;
import com.belvario.asn1dsrc.enums.eAuthInfo;
import com.belvario.asn1dsrc.enums.eRejectLogin;
import com.torvaren.app.config.AppUtils;
import com.torvaren.app.config.ServerConfig;
import com.torvaren.app.vo.voDsrcCtlr;

import io.netty.channel.ChannelHandlerContext;

/**
 * Accepts a Login with the server's configured user and password and keeps it on the unit; any
 * other message or credentials get a Reject.
 */
public class LoginResponse extends DsrcAsn1Response {

	public LoginResponse(voDsrcCtlr obj, ChannelHandlerContext ctx, C2CAuthenticatedMessage c2c) {
		super(obj, ctx, c2c);
	}

	@Override
	public boolean response() {
		ServerConfig serverConfig = AppUtils.getBean(ServerConfig.class);
		Login login = c2c.getPdu().getLogin();
		if (login == null
				|| !serverConfig.getUserId().equals(login.getDatexSenderText().toString())
				|| !serverConfig.getUserPswd().equals(login.getDatexPasswordText().toString())) {
			PDUs pdu = new PDUs();
			Reject reject = new Reject();
			reject.setDatexRejectCd(new BerInteger(eRejectLogin.Reject_Login_cd_invalidNamePassword.getValue()));
			pdu.setReject(reject);
			reply(eAuthInfo.AI_Reject, pdu);
			return false;
		}
		// LOG_ID outlives channelLogout, so this sender name is still there for the logout record.
		obj.setLogin(login);
		obj.setLOG_ID(login.getDatexSenderText().toString());
		return accept();
	}
}
