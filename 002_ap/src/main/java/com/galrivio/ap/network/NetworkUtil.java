package com.galrivio.ap.network;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Utilities for getting information about the network.
 *
 */
public class NetworkUtil {

	/**
	 * Get the first non loop back address that is up;
	 * @return the address
	 * @throws SocketException if an I/O Error occurs
	 */
	public static InetAddress getFirstNonLoopBackAddress() throws SocketException {
		// Interfaces are scanned in the order the platform enumerates them. Returns null when no
		// interface has a match.
		Enumeration<NetworkInterface> enumNi = NetworkInterface.getNetworkInterfaces();
		InetAddress nonLoopBackAddress = null;
		while (enumNi.hasMoreElements()) {
			NetworkInterface interface1 = enumNi.nextElement();
			boolean isAddressFound = false;
			Enumeration<InetAddress> enumAddress = interface1.getInetAddresses();
			while (enumAddress.hasMoreElements()) {
				InetAddress address = enumAddress.nextElement();
				// IPv6 and loopback addresses are skipped. isUp is checked per address, so a down
				// interface yields nothing.
				if (address instanceof Inet4Address && !address.isLoopbackAddress() && interface1.isUp()) {
					nonLoopBackAddress = address;
					isAddressFound = true;
					break;
				}
			}
			// Stops the outer loop once a match is found, so the first match wins.
			if (isAddressFound) {
				break;
			}
		}
		return nonLoopBackAddress;
	}

	/**
	 * Get all the local network IPv4 address.
	 * @return all of the local ip address
	 * @throws SocketException
	 */
	public static List<String> getAllLocalIpAddresses() throws SocketException {
		// Unlike getFirstNonLoopBackAddress, this keeps loopback addresses and addresses on
		// interfaces that are down. Only IPv4 is kept, as dotted text.
		List<String> ipAddresses = new ArrayList<String>();
		Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
		while (e.hasMoreElements()) {
		    NetworkInterface n = e.nextElement();
		    Enumeration<InetAddress> ee = n.getInetAddresses();
		    while (ee.hasMoreElements()) {
		        InetAddress i = ee.nextElement();
		        if (i instanceof Inet4Address) {
		            ipAddresses.add(i.getHostAddress());
		        }
		    }
		}
		return ipAddresses;
	}
}
