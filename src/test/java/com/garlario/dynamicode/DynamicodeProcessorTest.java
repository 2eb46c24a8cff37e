/*
 * Tests DynamicodeProcessor against a TokenServer running in the same process. setUp gives each
 * test a fresh server with key k1, so no user bindings carry over between tests. The tests expect
 * resetServer to move every processor to a new server, and a failed reset to leave the current one
 * in use.
 */
package com.garlario.dynamicode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dynamicode.server.TokenServer;

import org.junit.Before;
import org.junit.Test;

public class DynamicodeProcessorTest {
	private static final String TOKEN = "4150541680";
	private static final String PWD = "313452";
	private String port;
	private DynamicodeProcessor processor;

	/**
	 * Port 0 lets the system pick a free port, and getPort reports the one actually bound; it
	 * comes back as a string because DynamicodeProcessor takes ports as strings.
	 */
	static String startServer(String key) throws Exception {
		TokenServer server = new TokenServer(0, key, "stubs/tokens.properties");
		server.start();
		return String.valueOf(server.getPort());
	}

	@Before
	public void setUp() throws Exception {
		port = startServer("k1");
		processor = new DynamicodeProcessor("127.0.0.1", port, "k1");
		// the client is static: point it at this test's server
		processor.resetServer("127.0.0.1", port, "k1");
	}

	@Test
	public void bindCheckByUserAndUnbind() throws Exception {
		assertTrue(processor.tokenBind("u1", TOKEN).isSuccess());
		assertTrue(processor.checkDynamicPwdByUser("u1", PWD).isSuccess());
		assertTrue(processor.tokenUnbind("u1").isSuccess());
		// After the unbind the server has no binding for u1, so it answers "user not bound".
		assertFalse(processor.checkDynamicPwdByUser("u1", PWD).isSuccess());
		assertFalse(processor.tokenBind("u2", "999").isSuccess());
	}

	@Test
	public void checkByTokenSerial() throws Exception {
		assertTrue(processor.checkDynamicPwd(TOKEN, PWD).isSuccess());
		ReturnInfo wrong = processor.checkDynamicPwd(TOKEN, "000000");
		assertFalse(wrong.isSuccess());
		assertNotNull(wrong.getRetMsg());
	}

	@Test
	public void resetServerMovesCallsAndKeepsOldClientOnError() throws Exception {
		String second = startServer("k2");
		assertTrue(processor.resetServer("127.0.0.1", second, "k2").isSuccess());
		assertTrue(processor.tokenBind("u1", TOKEN).isSuccess());
		assertTrue(processor.checkDynamicPwdByUser("u1", PWD).isSuccess());
		// "x" is not a port number, so this reset is expected to fail, and the check that follows
		// shows the client for the second server is still in use.
		ReturnInfo bad = processor.resetServer("127.0.0.1", "x", "k2");
		assertFalse(bad.isSuccess());
		assertNotNull(bad.getRetMsg());
		assertTrue(processor.checkDynamicPwdByUser("u1", PWD).isSuccess());
	}

	@Test
	public void laterProcessorsShareClientUntilReset() throws Exception {
		// Port "1" is not this test's server, yet the check is expected to succeed because
		// building a processor does not replace the client that setUp installed.
		assertTrue(new DynamicodeProcessor("127.0.0.1", "1").checkDynamicPwd(TOKEN, PWD).isSuccess());
		DynamicodeProcessor wrongKey = new DynamicodeProcessor("127.0.0.1", port, "k2");
		assertTrue(wrongKey.checkDynamicPwd(TOKEN, PWD).isSuccess());
		wrongKey.resetServer("127.0.0.1", port, "k2");
		// The shared client now sends k2 to a server keyed k1, which answers "key refused", so
		// even the first processor fails.
		assertFalse(processor.checkDynamicPwd(TOKEN, PWD).isSuccess());
	}
}
