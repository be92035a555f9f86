/*
 * Drives the server's DSRC port over TCP with RoadsideUnit clients. The tests cover a full session
 * of login, PDU exchanges and logout, a refused source address, a rejected password, a unit
 * dropped for missing its heartbeat, and login and FrED packets that arrive split or joined. A
 * closed connection shows as a null receive. The logout tests then poll the controller log table
 * for a record stamped no earlier than a time taken just before the logout.
 */
package com.torvaren.app;

import static org.assertj.core.api.Assertions.assertThat;

import com.beanit.asn1bean.ber.types.BerNull;
import com.belvario.asn1dsrc.dsrc.C2CAuthenticatedMessage;
import com.belvario.asn1dsrc.enums.eAuthInfo;
import com.belvario.asn1dsrc.enums.ePdusPr;
import com.belvario.asn1dsrc.enums.eRejectLogin;
import com.belvario.asn1dsrc.enums.eTerminate;
import com.belvario.asn1dsrc.util.DsrcAsn1Utils;
import com.torvaren.stub.RoadsideUnit;
import com.torvaren.utils.SysUtils;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The DSRC link of the running server, with the stand-in roadside unit (stubs/) as its unit.
 */
class DsrcLinkTest extends ServerTestBase {
	/**
	 * The port each test connects a fresh unit to.
	 */
	private static final int PORT = 30100;

	/**
	 * Null-safe because receive gives null once the server closes, so a closed connection fails
	 * the comparison instead of throwing.
	 */
	private static ePdusPr choice(C2CAuthenticatedMessage msg) {
		return msg == null ? null : DsrcAsn1Utils.getPduChoice(msg.getPdu());
	}

	/** Logout records written at or after the given second; an earlier test's close is older. */
	private boolean loggedOutSince(String yyyyMMddHHmmss) throws InterruptedException {
		// Timestamps are yyyyMMddHHmmss strings, so the string comparison orders them as times;
		// exactly one matching record is required.
		return waitFor(() -> jdbc.queryForObject("SELECT COUNT(*) FROM TB_DSRC_CTLR_LOG WHERE ID = 'RSE01' AND LOG_ID = 'admin'"
				+ " AND LOG_ADDRESS = '127.0.0.1' AND LOG_TYPE = '2' AND CLCT_DT >= ?", Integer.class, yyyyMMddHHmmss) == 1);
	}

	@Test
	void aUnitLogsInExchangesPdusAndLogsOut() throws Exception {
		String since;
		try (RoadsideUnit unit = new RoadsideUnit("127.0.0.1", PORT, null)) {
			// A 30-second heartbeat keeps the session alive through all the exchanges.
			unit.send(eAuthInfo.AI_Login, RoadsideUnit.login("admin", "1234", 30));
			C2CAuthenticatedMessage accept = unit.receive();
			assertThat(choice(accept)).isEqualTo(ePdusPr.PDUs_PR_accept);
			assertThat(accept.getDatexAuthenticationInfoText().value).containsExactly(eAuthInfo.AI_Accept.getValue());
			assertThat(accept.getOptions().getDatexDestinationText().toString()).isEqualTo("RSE");

			// FrED is answered in kind, while subscription and publication are each answered with
			// accept.
			unit.send(eAuthInfo.AI_FrED, RoadsideUnit.pdu(p -> p.setFred(new BerNull())));
			assertThat(choice(unit.receive())).isEqualTo(ePdusPr.PDUs_PR_fred);
			unit.send(eAuthInfo.AI_Subscription, RoadsideUnit.pdu(p -> p.setSubscription(new BerNull())));
			assertThat(choice(unit.receive())).isEqualTo(ePdusPr.PDUs_PR_accept);
			unit.send(eAuthInfo.AI_Publication, RoadsideUnit.pdu(p -> p.setPublication(new BerNull())));
			assertThat(choice(unit.receive())).isEqualTo(ePdusPr.PDUs_PR_accept);
			// A full second passes so the stamp taken next falls after any logout an earlier test
			// wrote in the same second.
			Thread.sleep(1000);
			since = SysUtils.getSysTime();
			unit.send(eAuthInfo.AI_Logout, RoadsideUnit.pdu(p -> p.setLogout(new BerNull())));
			// Logout gets no reply; the server only closes the connection.
			assertThat(unit.receive()).isNull();
		}
		assertThat(loggedOutSince(since)).isTrue();
	}

	@Test
	void aConnectionFromAnUnknownAddressIsClosed() throws Exception {
		try (RoadsideUnit unit = new RoadsideUnit("127.0.0.1", PORT, "127.0.0.2")) {
			assertThat(unit.receive()).isNull();
		}
	}

	@Test
	void aWrongPasswordIsRejectedAndTheConnectionClosed() throws Exception {
		try (RoadsideUnit unit = new RoadsideUnit("127.0.0.1", PORT, null)) {
			unit.send(eAuthInfo.AI_Login, RoadsideUnit.login("admin", "wrong", 30));
			C2CAuthenticatedMessage reject = unit.receive();
			assertThat(choice(reject)).isEqualTo(ePdusPr.PDUs_PR_reject);
			assertThat(reject.getPdu().getReject().getDatexRejectCd().intValue())
					.isEqualTo(eRejectLogin.Reject_Login_cd_invalidNamePassword.getValue());
			// The reject is followed by the server closing the connection.
			assertThat(unit.receive()).isNull();
		}
	}

	@Test
	void aSilentUnitIsTerminatedAfterItsHeartbeatAndLoggedOut() throws Exception {
		String since;
		try (RoadsideUnit unit = new RoadsideUnit("127.0.0.1", PORT, null)) {
			// A one-second heartbeat, with no traffic after the accept, makes the server end the
			// session.
			unit.send(eAuthInfo.AI_Login, RoadsideUnit.login("admin", "1234", 1));
			assertThat(choice(unit.receive())).isEqualTo(ePdusPr.PDUs_PR_accept);
			long start = System.currentTimeMillis();
			Thread.sleep(1000);
			since = SysUtils.getSysTime();
			C2CAuthenticatedMessage terminate = unit.receive();
			// start is taken before the one-second sleep, so the terminate must come 5 to 8
			// seconds after the accept.
			assertThat(System.currentTimeMillis() - start).isBetween(5000L, 8000L);
			assertThat(terminate.getPdu().getTerminate().getDatexTerminateCd().intValue())
					.isEqualTo(eTerminate.Terminate_ClientCommProblesm.getValue());
			assertThat(unit.receive()).isNull();
		}
		assertThat(loggedOutSince(since)).isTrue();
	}

	@Test
	void packetsSplitAcrossReadsOrJoinedInOneAreDecoded() throws Exception {
		try (RoadsideUnit unit = new RoadsideUnit("127.0.0.1", PORT, null)) {
			// The packet is built without being sent, so its bytes can be written in pieces.
			byte[] login = unit.packet(eAuthInfo.AI_Login, RoadsideUnit.login("admin", "1234", 30));
			// Three writes split at bytes 3 and 40, with pauses between them, so the server sees
			// separate reads and must gather them into one packet.
			unit.write(Arrays.copyOfRange(login, 0, 3));
			Thread.sleep(200);
			unit.write(Arrays.copyOfRange(login, 3, 40));
			Thread.sleep(200);
			unit.write(Arrays.copyOfRange(login, 40, login.length));
			assertThat(choice(unit.receive())).isEqualTo(ePdusPr.PDUs_PR_accept);

			byte[] fred = unit.packet(eAuthInfo.AI_FrED, RoadsideUnit.pdu(p -> p.setFred(new BerNull())));
			// Two copies of the same packet, carrying the same packet number, go out in one write;
			// each must be decoded and answered.
			byte[] joined = Arrays.copyOf(fred, fred.length * 2);
			System.arraycopy(fred, 0, joined, fred.length, fred.length);
			unit.write(joined);
			assertThat(choice(unit.receive())).isEqualTo(ePdusPr.PDUs_PR_fred);
			assertThat(choice(unit.receive())).isEqualTo(ePdusPr.PDUs_PR_fred);
		}
	}
}
