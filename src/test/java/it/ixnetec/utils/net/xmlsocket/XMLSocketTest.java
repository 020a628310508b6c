/*
 * Runs the XMLSocket client against an XMLSocketServer that each test starts on a free local port.
 * The test class is itself the socket's event handler. Each callback becomes a short string on a
 * blocking queue, and next() takes those strings in order. Events are therefore checked in the
 * order the socket delivered them, whatever thread calls back.
 */
package it.ixnetec.utils.net.xmlsocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import xmlsocket.server.XMLSocketServer;

public class XMLSocketTest implements IXMLSocketEventHandler {

    private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
    private XMLSocketServer server;
    private int port;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and the probe socket is closed first so the
        // server can bind that same port.
        ServerSocket free = new ServerSocket(0);
        port = free.getLocalPort();
        free.close();
        server = new XMLSocketServer(port);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private String next() throws InterruptedException {
        // Waits at most 10 seconds, and a missing event becomes "timeout" so the assertion fails
        // with a readable value instead of blocking forever.
        String event = events.poll(10, TimeUnit.SECONDS);
        return event == null ? "timeout" : event;
    }

    @Test
    public void connectSendReceiveAndClose() throws Exception {
        XMLSocket socket = new XMLSocket();
        socket.setEventHandler(this);
        socket.connect("localhost", port);
        assertEquals("connect:true", next());
        assertTrue(socket.isConnected());

        // The accented text checks that non-ASCII characters survive the round trip, and two sends
        // in a row must come back as two separate echoes in the same order.
        socket.send("<msg>héllo</msg>");
        socket.send("<msg>second</msg>");
        assertEquals("data:Echo: <msg>héllo</msg>", next());
        assertEquals("data:Echo: <msg>second</msg>", next());

        socket.close();
        assertEquals("close", next());
        assertFalse(socket.isConnected());
    }

    @Test
    public void sendWithoutSessionAndRefusedConnectReachOnError() throws Exception {
        XMLSocket socket = new XMLSocket();
        socket.setEventHandler(this);
        socket.send("<msg/>");
        assertTrue(next().startsWith("error:Could not send message!"));

        server.stop();
        // Set to null so stopServer does not stop the server a second time.
        server = null;
        socket.connect("localhost", port);
        assertEquals("error:Could not establish a connection!", next());
    }

    public void onConnect(boolean successfully) {
        events.add("connect:" + successfully);
    }

    public void onData(String data) {
        events.add("data:" + data);
    }

    public void onClose() {
        events.add("close");
    }

    public void onError(Exception e) {
        events.add("error:" + e.getMessage());
    }
}
