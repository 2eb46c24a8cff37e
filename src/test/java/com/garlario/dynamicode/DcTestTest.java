/*
 * Starts a TokenServer on port 2008 with key 20080808, then runs DcTest.main with System.out
 * captured, and requires exactly five "status: true" in what it prints.
 */
package com.garlario.dynamicode;

import static org.junit.Assert.assertEquals;

import com.dynamicode.server.TokenServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class DcTestTest {
	@Test
	public void allFiveCallsSucceed() throws Exception {
		new TokenServer(2008, "20080808", "stubs/tokens.properties").start();
		System.setProperty("dynamicode.host", "127.0.0.1");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			DcTest.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// Limit -1 keeps trailing empty pieces, so n matches always give n+1 pieces, even when the
		// output ends with the match.
		assertEquals(5, printed.toString().split("status: true", -1).length - 1);
	}
}
