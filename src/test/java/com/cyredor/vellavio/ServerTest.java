package com.cyredor.vellavio;

import org.junit.After;
import org.junit.Before;

import replacementserver.ReplacementServer;

/** A test against the replacement server: started fresh before each test (TestSupport.startServer,
 *  before the test class's own @Before) and stopped after it (after the class's own @After). */
public abstract class ServerTest {
    protected ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
        // A recording being scored (credentials fetched) as the test ends sends its last piece
        // after the screens close; its failure is handled here rather than in the next test.
        if (!server.requests("/api_get_federation_token.action").isEmpty()) TestSupport.settle();
    }
}
