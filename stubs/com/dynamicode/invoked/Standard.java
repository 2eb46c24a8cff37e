/*
 * Stand-in for the vendor SDK's client: each call sends one tab-separated line (key, call,
 * arguments) to the first server of the list and reads the one-line answer (code, description).
 */
package com.dynamicode.invoked;

import com.dynamicode.parsereturncode.ParseReturnCode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

public class Standard {
	private final String host;
	private final int port;
	private final String key;

	public Standard(List<HashMap<String, String>> serverList) {
		HashMap<String, String> server = serverList.get(0);
		host = server.get("host");
		port = Integer.parseInt(server.get("port"));
		key = server.get("key");
	}

	public ParseReturnCode tokenBind(String langFlag, int appId, String userName, int factoryId, String tokensn) throws IOException {
		return call("tokenBind", userName, tokensn);
	}

	public ParseReturnCode tokenUnbind(String langFlag, int appId, String userName) throws IOException {
		return call("tokenUnbind", userName);
	}

	public ParseReturnCode checkDynamicPwd(String langFlag, int factoryId, String tokensn, String dynamicpass) throws IOException {
		return call("checkDynamicPwd", tokensn, dynamicpass);
	}

	public ParseReturnCode checkDynamicPwdByUser(String langFlag, int appId, String userName, String dynamicpass) throws IOException {
		return call("checkDynamicPwdByUser", userName, dynamicpass);
	}

	private ParseReturnCode call(String... request) throws IOException {
		try (Socket socket = new Socket(host, port)) {
			new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8).println(key + "\t" + String.join("\t", request));
			String[] answer = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine().split("\t", 2);
			return new ParseReturnCode(answer[0], answer[1]);
		}
	}
}
