/*
 * Serves a version string from a local HTTP server and checks three update-check outcomes: a newer
 * version logged and told only to operators, the same version reported as latest, and an
 * unreachable server reported as unable.
 */
package com.welvolia.playerwarps;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.Test;

class UpdateCheckTest {

    /**
     * The handler reads this on each request, so changing it changes the version served without
     * restarting the HTTP server.
     */
    static String answer = "2.0.0";

    @Test
    void logsNewLatestOrUnableAndTellsOnlyOperators() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/update", x -> {
            byte[] body = answer.getBytes();
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        http.start();
        // runHost passes this property on to each new JVM, so later runs reach the same address.
        System.setProperty("playerwarps.update-url", "http://127.0.0.1:" + http.getAddress().getPort() + "/update");
        TestServer.start(Map.of(), "Vault");
        // Olga is made an operator before she joins; Pete is not, so he must get no message.
        String found = TestServer.run("tick 3", "op Olga", "join Olga", "join Pete", "tick 3");
        TestServer.stop();
        assertTrue(found.contains("v2.0.0 is out! You are still running version v1.0.0"), found);
        assertTrue(found.contains("[to Olga]") && found.contains("v2.0.0 is out! You are running v1.0.0."), found);
        assertFalse(found.contains("[to Pete]"), found);
        answer = "1.0.0";
        // The new JVM checks again and now sees its own version.
        String latest = TestServer.runHost(List.of("Vault"), "tick 3");
        assertTrue(latest.contains("You are on the latest version of the plugin."), latest);
        http.stop(0);
        // With the HTTP server stopped, the check fails and no update is announced.
        String none = TestServer.runHost(List.of("Vault"), "tick 3");
        assertTrue(none.contains("Unable to perform an update check.") && !none.contains("is out!"), none);
    }
}
