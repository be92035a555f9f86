/*
 * Checks the DSRC ASN.1 helpers without the server. One test finds which PDU alternative is set in
 * a PDUs choice; the other checks that each enum's value lookup returns its own constant.
 */
package com.torvaren.app;

import static org.assertj.core.api.Assertions.assertThat;

import com.beanit.asn1bean.ber.types.BerNull;
import com.belvario.asn1dsrc.dsrc.Login;
import com.belvario.asn1dsrc.dsrc.PDUs;
import com.belvario.asn1dsrc.dsrc.Reject;
import com.belvario.asn1dsrc.dsrc.Terminate;
import com.belvario.asn1dsrc.enums.eAuthInfo;
import com.belvario.asn1dsrc.enums.ePdusPr;
import com.belvario.asn1dsrc.enums.eTerminate;
import com.belvario.asn1dsrc.util.DsrcAsn1Utils;

import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

class DsrcRulesTest {

	@Test
	void eachPduAlternativeIsFoundInItsOwnChoice() {
		// The alternatives are listed in the order of the ePdusPr values, so the one at index i
		// must map to value i + 1; for example, login at 0 maps to 1 and reject at 9 maps to 10.
		List<Consumer<PDUs>> alternatives = List.of(p -> p.setLogin(new Login()), p -> p.setFred(new BerNull()),
				p -> p.setSubscription(new BerNull()), p -> p.setAccept(new BerNull()), p -> p.setPublication(new BerNull()),
				p -> p.setTransferDone(new BerNull()), p -> p.setDatexInitiateNull(new BerNull()), p -> p.setLogout(new BerNull()),
				p -> p.setTerminate(new Terminate()), p -> p.setReject(new Reject()));
		// A PDUs with nothing set gives PDUs_PR_NOTHING.
		assertThat(DsrcAsn1Utils.getPduChoice(new PDUs())).isEqualTo(ePdusPr.PDUs_PR_NOTHING);
		for (int i = 0; i < alternatives.size(); i++) {
			PDUs pdus = new PDUs();
			alternatives.get(i).accept(pdus);
			assertThat(DsrcAsn1Utils.getPduChoice(pdus)).isEqualTo(ePdusPr.getByValue(i + 1));
			assertThat(DsrcAsn1Utils.getPduChoiceId(pdus)).isEqualTo(i + 1);
		}
	}

	@Test
	void everyCodeLooksUpItsOwnConstant() {
		for (eTerminate t : eTerminate.values()) assertThat(eTerminate.getByValue(t.getValue())).isSameAs(t);
		for (eAuthInfo a : eAuthInfo.values()) assertThat(eAuthInfo.getByValue((byte) a.getValue())).isSameAs(a);
		for (ePdusPr p : ePdusPr.values()) assertThat(ePdusPr.getByValue(p.getValue())).isSameAs(p);
		// 11 has no eAuthInfo constant, so the lookup gives null.
		assertThat(eAuthInfo.getByValue((byte) 11)).isNull();
	}
}
