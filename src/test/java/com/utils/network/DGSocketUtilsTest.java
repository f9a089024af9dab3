/*
 * Runs DGSocketUtils' TCP client and server over loopback. The client test checks that data sent
 * while connected reaches a plain ServerSocket peer, and that disconnect closes the socket at
 * once. The server test first makes start fail on a port that is in use, then frees the port and
 * starts the same server object again. await polls the event list that the callback fills.
 */
package com.utils.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/** The TCP client and server on loopback: sending while connected, closing, starting again. */
@RunWith(RobolectricTestRunner.class)
public class DGSocketUtilsTest {

    /**
     * Up to 250 rounds of 20 ms, idling the main looper between checks.
     */
    private static void await(List<String> events, String name) throws InterruptedException {
        for (int i = 0; i < 250 && !events.contains(name); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(events + " has no " + name, events.contains(name));
    }

    @Test
    public void clientSendsWhileReadingAndDisconnectClosesAtOnce() throws Exception {
        // Port 0 picks a free port. The backlog of 1 and the loopback bind keep the listener
        // local, and try-with-resources closes it.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            DGSocketUtils.TcpClient client = new DGSocketUtils.TcpClient().host("127.0.0.1").port(server.getLocalPort());
            // connect returns before the connection is made, hence the wait on isConnected below.
            client.connect();
            Socket peer = server.accept();
            // A 3 second timeout makes a lost send or close fail the test instead of blocking it.
            peer.setSoTimeout(3000);
            for (int i = 0; i < 250 && !client.isConnected(); i++) Thread.sleep(20);

            client.send("hi");
            byte[] got = new byte[2];
            new DataInputStream(peer.getInputStream()).readFully(got);
            assertEquals("hi", new String(got));

            client.disconnect();
            // -1 means end of stream, so the client closed its side. A read that was still waiting
            // would throw on the 3 second timeout instead.
            assertEquals(-1, peer.getInputStream().read());
        }
    }

    @Test
    public void serverStartsAgainAfterItsPortWasBusy() throws Exception {
        List<String> events = new ArrayList<>();
        // Holding this free port makes the server's bind fail, which must reach onError.
        ServerSocket busy = new ServerSocket(0);
        DGSocketUtils.TcpServer server = new DGSocketUtils.TcpServer().port(busy.getLocalPort())
                .callback(new DGSocketUtils.ServerCallback() {
                    @Override public void onStarted(int port) { events.add("started"); }
                    @Override public void onStopped() { }
                    @Override public void onClientConnected(String clientAddr) { }
                    @Override public void onClientDisconnected(String clientAddr) { }
                    @Override public void onReceive(String clientAddr, byte[] data, int len) { }
                    @Override public void onError(String errMsg) { events.add("error"); }
                });
        server.start();
        await(events, "error");

        busy.close();
        // Once the port is free, start on the same object succeeds and reports onStarted.
        server.start();
        await(events, "started");
        server.release();
    }
}
