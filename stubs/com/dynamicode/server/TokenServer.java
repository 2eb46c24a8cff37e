/*
 * Stand-in for the vendor's dynamic-password server, on 127.0.0.1: keeps user-to-token bindings
 * in memory and checks passwords against the tokens file. Run: TokenServer port key tokensFile
 */
package com.dynamicode.server;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Properties;

public class TokenServer extends Thread {
	private static final String OK = "0\tok";
	private static final String NOT_BOUND = "4\tuser not bound";
	private final ServerSocket serverSocket;
	private final String key;
	private final Properties tokens = new Properties();
	private final HashMap<String, String> bindings = new HashMap<String, String>();

	public TokenServer(int port, String key, String tokensFile) throws IOException {
		this.key = key;
		try (FileReader reader = new FileReader(tokensFile, StandardCharsets.UTF_8)) {
			tokens.load(reader);
		}
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		setDaemon(true);
	}

	public static void main(String[] args) throws IOException {
		new TokenServer(Integer.parseInt(args[0]), args[1], args[2]).run();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void run() {
		while (true) {
			try (Socket socket = serverSocket.accept()) {
				String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
				new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8).println(answer(line.split("\t", -1)));
			} catch (IOException | RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	private String answer(String[] request) {
		if (!key.equals(request[0])) {
			return "1\tkey refused";
		}
		switch (request[1]) {
		case "tokenBind":
			if (!tokens.containsKey(request[3])) {
				return "2\tunknown token";
			}
			return bindings.putIfAbsent(request[2], request[3]) == null ? OK : "3\tuser already bound";
		case "tokenUnbind":
			return bindings.remove(request[2]) == null ? NOT_BOUND : OK;
		case "checkDynamicPwd":
			return check(request[2], request[3]);
		case "checkDynamicPwdByUser":
			return bindings.containsKey(request[2]) ? check(bindings.get(request[2]), request[3]) : NOT_BOUND;
		default:
			return "9\tunknown call";
		}
	}

	private String check(String tokensn, String dynamicpass) {
		if (!tokens.containsKey(tokensn)) {
			return "2\tunknown token";
		}
		return tokens.getProperty(tokensn).equals(dynamicpass) ? OK : "5\twrong password";
	}
}
