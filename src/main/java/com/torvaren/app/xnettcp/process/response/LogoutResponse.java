/*
 * Handles a Logout from a unit: it is logged, then
 * DsrcAsn1ServerIdleStateHandler.disconnectChannel ends the unit's connection and no reply is
 * written. response returns true because the disconnect is done here, not through the caller's
 * false path.
 */
package com.torvaren.app.xnettcp.process.response;

import com.belvario.asn1dsrc.dsrc.C2CAuthenticatedMessage;
import com.belvario.asn1dsrc.enums.eAuthInfo;
import com.torvaren.app.vo.voDsrcCtlr;
import com.torvaren.app.xnettcp.handler.DsrcAsn1ServerIdleStateHandler;

import io.netty.channel.ChannelHandlerContext;

/**
 * A Logout from the unit closes its connection.
 */
public class LogoutResponse extends DsrcAsn1Response {

	public LogoutResponse(voDsrcCtlr obj, ChannelHandlerContext ctx, C2CAuthenticatedMessage c2c) {
		super(obj, ctx, c2c);
	}

	@Override
	public boolean response() {
		received(eAuthInfo.AI_Logout);
		DsrcAsn1ServerIdleStateHandler.disconnectChannel(obj, ctx.channel());
		return true;
	}
}
