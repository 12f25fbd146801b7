/*
 * Resolves a host name and returns the IPv4 address that first accepts a TCP connection on a given
 * port. Each parser call clears the static parserIp and starts one probing thread per IPv4
 * address, or one thread for the name itself when no IPv4 address is found. It then polls every
 * 100 ms until a thread stores its address in parserIp or the wait runs out. The result is an
 * empty string if nothing connected in time or the name could not be resolved.
 */
package com.Player.web.websocket;

import android.annotation.TargetApi;
import android.text.TextUtils;

import com.Player.Source.LogOut;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;

public class DomainParser {
	/**
	 * Port probed by the one-argument parser.
	 */
	public static int parserPort = 8888;
	/**
	 * Static, so every instance and every probing thread share this one result slot.
	 */
	public static String parserIp = "";
	String domain = "";

	class CheckHostRunnble implements Runnable {
		String ip;
		int port;

		public CheckHostRunnble(String ip, int port) {
			this.ip = ip;
			this.port = port;
		}

		@Override
		public void run() {
			Socket socket = new Socket();
			try {
				long itime = System.currentTimeMillis();
				// Waits at most 8000 ms; a failed or timed-out connect only logs and leaves
				// parserIp untouched.
				socket.connect(new InetSocketAddress(ip, port), 8000);
				LogOut.d("DomainParser", "连接" + ip + "耗时:" + (System.currentTimeMillis() - itime) + "毫秒");

				// Only the first thread to connect stores its address; threads that connect later
				// find the slot filled and leave it.
				if (TextUtils.isEmpty(parserIp)) {
					LogOut.d("DomainParser", "域名解析到连接速度最快的IP:" + ip);
					parserIp = ip;
				}
			} catch (IOException e) {
				LogOut.w("DomainParser", "连接" + ip + "超时！ " + e.toString());
				e.printStackTrace();
			} finally {
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@TargetApi(9)
	public String parser(String domain) {
		this.domain = domain;
		parserIp = "";
		int i = 0;
		try {
			InetAddress[] names = getAllByName(domain);
			boolean ipv4Type = false;
			int n = 0;
			for (n = 0; n < names.length; n++) {
				if (names[n] instanceof Inet4Address) {
					new Thread(new CheckHostRunnble(names[n].getHostAddress(), parserPort)).start();
					ipv4Type = true;
				} else {
					byte[] addressBary = names[n].getAddress();
					LogOut.d("DomainParser", "存在ipv6地址长度：" + addressBary.length );

					// Takes the last four bytes of the address (bytes 12 to 15 of a 16-byte IPv6
					// address) as an IPv4 address, but only to log it; that address is never
					// probed.
					InetAddress inetAddress = InetAddress.getByAddress(Arrays.copyOfRange(addressBary, 12, 16));
					LogOut.d("DomainParser", "存在ipv6地址：" + names[n] + " 转化ipv4地址：" + inetAddress.getHostAddress());
				}
			}
			if (!ipv4Type) {
				// With no IPv4 results, the name itself is probed, so the connect call resolves it
				// again.
				new Thread(new CheckHostRunnble(domain, parserPort)).start();
			}
			// i runs from 0 to 100, so the wait is at most 101 sleeps of 100 ms, about 10.1
			// seconds.
			while (TextUtils.isEmpty(parserIp) && i <= 100) {
				i++;
				Thread.sleep(100);
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// parserIp is static and is cleared at the start of each call, so it holds the winner
		// for this domain.
		return parserIp;
	}

	public static InetAddress[] getAllByName(String host) throws UnknownHostException {
		return InetAddress.getAllByName(host);
	}

	/**
	 * Same flow as parser(domain), but probes the given port and logs each non-IPv4 address
	 * without probing or converting it.
	 */
	public String parser(String domain, int port) {
		this.domain = domain;
		parserIp = "";
		int i = 0;
		try {
			InetAddress[] names = getAllByName(domain);
			boolean ipv4Type = false;
			int n = 0;
			for (n = 0; n < names.length; n++) {
				if (names[n] instanceof Inet4Address) {
					new Thread(new CheckHostRunnble(names[n].getHostAddress(), port)).start();
					ipv4Type = true;
				} else {
					LogOut.d("DomainParser", "存在ipv6地址：" + names[n] + " 丢弃");
				}
			}
			if (!ipv4Type) {
				new Thread(new CheckHostRunnble(domain, port)).start();
			}
			while (TextUtils.isEmpty(parserIp) && i <= 100) {
				i++;
				Thread.sleep(100);
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return parserIp;
	}
}
