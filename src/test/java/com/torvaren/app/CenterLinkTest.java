/*
 * Exercises the UDP center link of the running server. Raw datagrams are sent from a loopback
 * socket to the configured bind port. Each is checked against what the spied receiver is handed
 * and what the server logs. A second server instance is built on a taken port to check the failed
 * bind, the state response is encoded and parsed back, and the client encoder runs on its own
 * Netty channels against two listening sockets. Settings changed here (the dump flag and the bind
 * port) are put back in finally blocks, because every test class shares the one context.
 */
package com.torvaren.app;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;

import com.torvaren.app.config.ServerConfig;
import com.torvaren.app.xnetudp.UdpServerCenterComm;
import com.torvaren.app.xnetudp.codec.CenterCommClientEncoder;
import com.torvaren.app.xnetudp.protocol.CENTER_COMM_DEFINE;
import com.torvaren.app.xnetudp.protocol.CENTER_COMM_MESSAGE;
import com.torvaren.app.xnetudp.protocol.CENTER_PG_STATE_RES;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioDatagramChannel;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

@ExtendWith(OutputCaptureExtension.class)
class CenterLinkTest extends ServerTestBase {
	@Autowired
	private ServerConfig serverConfig;

	@Test
	void datagramsAreDecodedAndHandedToTheReceiverShortOnesDropped(CapturedOutput output) throws Exception {
		// The receiver spy lives as long as the shared context, so calls left from earlier traffic
		// are cleared before the exact call count below.
		clearInvocations(centerCommServerReceiver);
		// Turns on the RECV DUMP log line that the output check relies on; it is set back in
		// finally so other tests run without it.
		serverConfig.setCenterDump("true");
		try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			InetSocketAddress server = new InetSocketAddress(InetAddress.getLoopbackAddress(), serverConfig.getCenterBindPort());
			// Three bytes is shorter than the eight-byte header, so the server logs the length
			// error and hands nothing on.
			byte[] shortOne = { 33, 8, 1 };
			// Eight header bytes, then two body bytes. The receiver must report sender 33 and
			// receiver 8, sequence 5 from the fifth byte, the state-request opcode from the sixth,
			// and length 2 from the low-first pair 2, 0.
			byte[] state = { 33, 8, 1, 1, 5, 19, 2, 0, (byte) 0xAB, (byte) 0xCD };
			socket.send(new DatagramPacket(shortOne, shortOne.length, server));
			socket.send(new DatagramPacket(state, state.length, server));

			verify(centerCommServerReceiver, timeout(5000)).run(argThat(m -> m.getSendId() == 33 && m.getRecvId() == 8
					&& m.getMsgSeq() == 5 && m.getOpCode() == CENTER_COMM_DEFINE.INT_OP_PG_STATE_REQ
					&& m.getLength() == 2 && Arrays.equals(m.getBody(), new byte[] { (byte) 0xAB, (byte) 0xCD })
					&& m.getSenderPort() == socket.getLocalPort()));
			// Exactly one call in all: the three-byte datagram never reached the receiver.
			verify(centerCommServerReceiver, timeout(1000).times(1)).run(any());
			// The dump prints the received bytes in two-digit hex, so 33 shows as 21 and 19 as 13.
			assertThat(output).contains("UDP Message header length error: 3/8 Bytes.", "RECV DUMP: 21 08 01 01 05 13 02 00 AB CD");
		} finally {
			serverConfig.setCenterDump("false");
		}
	}

	@Test
	void aCenterPortInUseFailsTheBindAndReleasesItsThreads(CapturedOutput output) throws Exception {
		int port = serverConfig.getCenterBindPort();
		try (DatagramSocket taken = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			// A loopback socket already holds this port, so the new instance cannot bind it; the
			// real port is restored in finally.
			serverConfig.setCenterBindPort(taken.getLocalPort());
			// A second instance is built with the changed setting, apart from the one the context
			// already runs.
			UdpServerCenterComm server = beanFactory.createBean(UdpServerCenterComm.class);
			server.run();
			// run returns after the failed bind, with its event loop group already shutting down.
			assertThat(server.getNioEventLoopGroup().isShuttingDown()).isTrue();
			assertThat(output).contains("UdpServerCenterComm.init: Bind Exception");
		} finally {
			serverConfig.setCenterBindPort(port);
		}
	}

	@Test
	void stateResponseIsThe13ByteHeaderAndBody() {
		ByteBuffer buffer = new CENTER_PG_STATE_RES(CENTER_COMM_DEFINE.INT_ID_CCTV_SERVER,
				CENTER_PG_STATE_RES.STATE_NORMAL, CENTER_PG_STATE_RES.STATE_ERROR, CENTER_PG_STATE_RES.STATE_NORMAL).getBuffer();
		// Eight header bytes plus a five-byte body leave the write position at 13, and the whole
		// backing array is exactly those 13 bytes.
		assertThat(buffer.position()).isEqualTo(13);
		// Length 5 sits in the seventh and eighth bytes as 5, 0, matching the five body bytes.
		assertThat(buffer.array()).containsExactly(8, 33, 1, 1, 0, 20, 5, 0, 1, 8, 0, 1, 0);

		// Parsing the same array back must give the response opcode and only the five body bytes.
		CENTER_COMM_MESSAGE read = new CENTER_COMM_MESSAGE(buffer.array(), null);
		assertThat(read.getOpCode()).isEqualTo((byte) CENTER_COMM_DEFINE.INT_OP_PG_STATE_RES);
		assertThat(read.getBody()).containsExactly(1, 8, 0, 1, 0);
	}

	@Test
	void clientEncoderSendsToEveryOperatorTerminalOrOnlyTheOnesAtTheGivenIp() throws Exception {
		NioEventLoopGroup group = new NioEventLoopGroup(1);
		try (DatagramSocket uot1 = new DatagramSocket(new InetSocketAddress("127.0.0.1", 6021));
			 DatagramSocket uot2 = new DatagramSocket(new InetSocketAddress("127.0.0.2", 6022))) {
			uot1.setSoTimeout(3000);
			uot2.setSoTimeout(3000);
			byte[] message = { 8, 33, 1, 1, 0, 20, 0, 0 };

			// With no address and port zero, the encoder delivers the message to both listening
			// sockets.
			Channel all = new Bootstrap().group(group).channel(NioDatagramChannel.class)
					.handler(new CenterCommClientEncoder(null, 0)).bind(0).sync().channel();
			all.writeAndFlush(ByteBuffer.wrap(message)).sync();
			assertThat(receive(uot1)).containsExactly(message);
			assertThat(receive(uot2)).containsExactly(message);

			// Given an address and a port, the encoder sends the same bytes only to the socket
			// bound there.
			Channel one = new Bootstrap().group(group).channel(NioDatagramChannel.class)
					.handler(new CenterCommClientEncoder("127.0.0.2", 6022)).bind(0).sync().channel();
			one.writeAndFlush(ByteBuffer.wrap(message)).sync();
			assertThat(receive(uot2)).containsExactly(message);
			// No datagram is expected now, so a shorter wait keeps the test quick.
			uot1.setSoTimeout(500);
			assertThat(receive(uot1)).isNull();
		} finally {
			group.shutdownGracefully();
		}
	}

	private static byte[] receive(DatagramSocket socket) throws Exception {
		// Datagrams longer than 64 bytes would be cut. copyOf trims the result to the bytes
		// actually received, and a timeout gives null so that absence can be asserted.
		DatagramPacket packet = new DatagramPacket(new byte[64], 64);
		try {
			socket.receive(packet);
		} catch (SocketTimeoutException e) {
			return null;
		}
		return Arrays.copyOf(packet.getData(), packet.getLength());
	}
}
