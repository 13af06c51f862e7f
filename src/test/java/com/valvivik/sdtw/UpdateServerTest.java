/*
 * A loopback HTTP server serves files from stubs/server on the port the app's update setting uses,
 * so the real download code runs against local files. bind only listens; serve also starts
 * answering, and stop shuts the server down after each test. The tests check the version
 * comparison against a local server1.xml, the announcement and force-update answers, and a
 * server-list download whose completion flag must go false while the request is waiting. With no
 * server at all, every answer falls back to an empty default.
 */
package com.valvivik.sdtw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;

import shell.jni.C2Java;
import shell.support.AppUtil;

/** The update server stand-in (stubs/server) served on loopback where the setting points. */
public class UpdateServerTest extends GameTestBase {
    /**
     * The server is null in tests that never bind, which stop checks for.
     */
    private HttpServer server;

    private void serve() throws Exception {
        bind();
        server.start();
    }

    /** Listens, so a request waits for its answer until the server is started. */
    private void bind() throws Exception {
        // Port 18765 on loopback must match the address in the app's update setting; a backlog of
        // 0 leaves the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 18765), 0);
        server.createContext("/", exchange -> {
            // The request path is resolved under stubs/server relative to the working directory,
            // so a request for /server2.xml serves stubs/server/server2.xml.
            byte[] body = Files.readAllBytes(Paths.get("stubs/server", exchange.getRequestURI().getPath()));
            // The exact body length is sent so the client reads a fixed-length response instead of
            // a chunked one.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    @After
    public void stop() {
        if (server != null) {
            // A delay of 0 closes at once without waiting for open exchanges.
            server.stop(0);
        }
    }

    private void version(String version) throws Exception {
        // This writes the local server1.xml that selectServerCompareVersion compares with the
        // version in the downloaded info.
        Files.write(new File(activity.getFilesDir(), "server1.xml").toPath(),
                ("<server><version>" + version + "</version></server>").getBytes());
    }

    @Test
    public void versionInfoComesFromTheServer() throws Exception {
        serve();
        C2Java.getServerXml();
        // With no local version written, the comparison gives 1, and force update is on.
        assertEquals(1, C2Java.selectServerCompareVersion());
        assertTrue(C2Java.getAnnouncementContent().startsWith("服务器维护公告"));
        assertTrue(C2Java.GetIsForceUpdate());

        version("1.0");
        // A local version of 1.0 compares equal (0), and force update is then off; 0.9.10 gives -1
        // because its first part, 0, is below 1.
        assertEquals(0, C2Java.selectServerCompareVersion());
        assertFalse(C2Java.GetIsForceUpdate());
        version("0.9.10");
        assertEquals(-1, C2Java.selectServerCompareVersion());
    }

    @Test
    public void serverListIsDownloadedThenFlagged() throws Exception {
        bind();
        // A stale true flag proves that the download clears it when it starts, rather than relying
        // on its starting value.
        AppUtil.serverListFinish = true; // an earlier download's
        // The server is bound but not started, so the download's request waits and the flag can be
        // read while it is still in flight.
        C2Java.DownLoadSeverList();
        try {
            assertFalse(C2Java.IsDownLoadSeverListComplete());
        } finally {
            // Starting in finally lets the waiting request finish even when the assertion fails,
            // so no download thread is left waiting.
            server.start();
        }
        // The download runs on its own thread; this polls up to 500 × 10 ms = 5 s.
        for (int i = 0; i < 500 && !C2Java.IsDownLoadSeverListComplete(); i++) {
            Thread.sleep(10);
        }
        assertTrue(C2Java.IsDownLoadSeverListComplete());
        Path list = new File(activity.getFilesDir(), "server2.xml").toPath();
        // The saved server2.xml must match the served file byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/server2.xml")), Files.readAllBytes(list));
    }

    @Test
    public void unreachableServerLeavesEmptyAnswers() {
        // No server is bound in this test, so the request fails and every answer keeps its empty
        // default.
        C2Java.getServerXml();
        assertEquals(0, C2Java.selectServerCompareVersion());
        assertEquals("", C2Java.getAnnouncementContent());
        assertFalse(C2Java.GetIsForceUpdate());
    }
}
