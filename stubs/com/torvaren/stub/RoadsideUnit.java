/*
 * STAND-IN: a plain roadside unit (RSE) for the DSRC link. The device itself is not rebuilt; this
 * client only logs in over DATEX/ASN.1 (BER) and exchanges a few PDUs with the running server.
 *
 *   mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.torvaren.stub.RoadsideUnit [-Dexec.args="host port user password"]
 */
package com.torvaren.stub;

import com.beanit.asn1bean.ber.ReverseByteArrayOutputStream;
import com.beanit.asn1bean.ber.types.BerEnum;
import com.beanit.asn1bean.ber.types.BerInteger;
import com.beanit.asn1bean.ber.types.BerNull;
import com.beanit.asn1bean.ber.types.BerOctetString;
import com.beanit.asn1bean.ber.types.string.BerUTF8String;
import com.belvario.asn1dsrc.dsrc.C2CAuthenticatedMessage;
import com.belvario.asn1dsrc.dsrc.DatexDataPacket;
import com.belvario.asn1dsrc.dsrc.Login;
import com.belvario.asn1dsrc.dsrc.PDUs;
import com.belvario.asn1dsrc.enums.eAuthInfo;
import com.belvario.asn1dsrc.util.DsrcAsn1Crc16;
import com.belvario.asn1dsrc.util.DsrcAsn1Utils;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.function.Consumer;

/**
 * Acts as a DSRC roadside unit client: it opens a TCP socket to the server, and each send wraps a
 * C2CAuthenticatedMessage, numbered from 1 by the shared packetNumber counter, into a version-1
 * DatexDataPacket with the CRC16 of the encoded message. Receive decodes the outer packet and then
 * its inner message, and gives null on end of stream or a socket error. Main logs in, then sends
 * FrED, Subscription, Publication and Logout in turn, stopping at the first exchange after which
 * the server has closed the connection.
 */
public class RoadsideUnit implements Closeable {
    private final Socket socket = new Socket();
    private final InputStream in;
    private int packetNumber = 0;

    /** Connects from localAddress (null: any) to the server. */
    public RoadsideUnit(String host, int port, String localAddress) throws IOException {
        if (localAddress != null) socket.bind(new InetSocketAddress(InetAddress.getByName(localAddress), 0));
        socket.connect(new InetSocketAddress(host, port), 5000);
        socket.setSoTimeout(15000);
        in = new BufferedInputStream(socket.getInputStream());
    }

    public static PDUs login(String user, String password, int heartbeatSeconds) {
        Login login = new Login();
        login.setDatexSenderText(new BerUTF8String(user));
        login.setDatexPasswordText(new BerUTF8String(password));
        login.setDatexLoginHeartbeatDurationMaxQty(new BerInteger(heartbeatSeconds));
        return pdu(p -> p.setLogin(login));
    }

    /** The DATEX packet bytes of one message: the message, its CRC16, version 1. */
    public byte[] packet(eAuthInfo authInfo, PDUs pdu) throws IOException {
        C2CAuthenticatedMessage msg = new C2CAuthenticatedMessage();
        msg.setDatexAuthenticationInfoText(new BerOctetString(new byte[] { (byte) authInfo.getValue() }));
        msg.setDatexDataPacketNumber(new BerInteger(++packetNumber));
        msg.setOptions(DsrcAsn1Utils.getHeaderOptions(new BerUTF8String("RSE"), new BerUTF8String(socket.getLocalAddress().getHostAddress()),
                new BerUTF8String("DSRC Center Unit"), new BerOctetString(socket.getInetAddress().getHostAddress().getBytes())));
        msg.setPdu(pdu);
        ReverseByteArrayOutputStream c2c = new ReverseByteArrayOutputStream(2048, true);
        msg.encode(c2c);
        DatexDataPacket datex = new DatexDataPacket();
        datex.setDatexVersionNumber(new BerEnum(1L));
        datex.setDatexData(new BerOctetString(c2c.getArray()));
        datex.setDatexCrcNbr(new BerOctetString(DsrcAsn1Crc16.getCrc16ToByteArray(c2c.getArray())));
        ReverseByteArrayOutputStream whole = new ReverseByteArrayOutputStream(2048, true);
        datex.encode(whole);
        return whole.getArray();
    }

    public void write(byte[] bytes) throws IOException {
        socket.getOutputStream().write(bytes);
        socket.getOutputStream().flush();
    }

    public void send(eAuthInfo authInfo, PDUs pdu) throws IOException {
        write(packet(authInfo, pdu));
    }

    /** The next message from the server, or null once the server has closed the connection. */
    public C2CAuthenticatedMessage receive() throws IOException {
        try {
            DatexDataPacket datex = new DatexDataPacket();
            datex.decode(in);
            C2CAuthenticatedMessage msg = new C2CAuthenticatedMessage();
            msg.decode(new java.io.ByteArrayInputStream(datex.getDatexData().value));
            return msg;
        } catch (EOFException | java.net.SocketException e) {
            return null;
        }
    }

    public static String describe(C2CAuthenticatedMessage msg) {
        if (msg == null) return "connection closed";
        return eAuthInfo.getByValue(msg.getDatexAuthenticationInfoText().value[0]) + " " + DsrcAsn1Utils.getPduChoice(msg.getPdu()) + " " + msg.getPdu();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    public static PDUs pdu(Consumer<PDUs> choice) {
        PDUs pdu = new PDUs();
        choice.accept(pdu);
        return pdu;
    }

    /** Sends one message and prints the reply; false once the server has closed the connection. */
    private boolean exchange(String name, eAuthInfo authInfo, PDUs pdu) throws IOException {
        send(authInfo, pdu);
        C2CAuthenticatedMessage reply = receive();
        System.out.println(String.format("%-12s -> %s", name, describe(reply)));
        return reply != null;
    }

    public static void main(String[] args) throws Exception {
        String host = args.length > 0 ? args[0] : "127.0.0.1";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 30100;
        String user = args.length > 2 ? args[2] : "admin";
        String password = args.length > 3 ? args[3] : "1234";
        try (RoadsideUnit unit = new RoadsideUnit(host, port, null)) {
            boolean open = unit.exchange("Login", eAuthInfo.AI_Login, login(user, password, 30))
                    && unit.exchange("FrED", eAuthInfo.AI_FrED, pdu(p -> p.setFred(new BerNull())))
                    && unit.exchange("Subscription", eAuthInfo.AI_Subscription, pdu(p -> p.setSubscription(new BerNull())))
                    && unit.exchange("Publication", eAuthInfo.AI_Publication, pdu(p -> p.setPublication(new BerNull())))
                    && unit.exchange("Logout", eAuthInfo.AI_Logout, pdu(p -> p.setLogout(new BerNull())));
            System.out.println(open ? "still connected" : "done");
        }
    }
}
