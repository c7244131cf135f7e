package com.selsafen.utils;

import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Local address and port for SIP and RTP.
 */
public class NetworkConfig {

	/**
	 * The IPv4 address of the first interface that is up and not loopback, else 127.0.0.1.
	 */
	public static String getLocalAddress() {
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!networkInterface.isUp() || networkInterface.isLoopback())
					continue;
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (address instanceof Inet4Address)
						return address.getHostAddress();
				}
			}
		} catch (SocketException e) {
		}
		return "127.0.0.1";
	}

	/**
	 * The first UDP port from 5060 up that can be bound now, so the same port is returned until
	 * someone binds it.
	 */
	public static int getLocalPort() {
		for (int port = 5060; port < 65536; port++) {
			try (DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port))) {
				return port;
			} catch (SocketException e) {
			}
		}
		return 0;
	}
}
