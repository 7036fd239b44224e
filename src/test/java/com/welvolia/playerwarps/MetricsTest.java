/*
 * Starts a test server with metrics on and Vault loaded, and expects no Metrics output after 9
 * ticks but a warning-free 'Enabling Metrics...' after 2 more. With metrics off it then expects
 * only 'Metrics is disabled.'.
 */
package com.welvolia.playerwarps;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class MetricsTest {

    @Test
    void startsBStatsOnlyWhenEnabled() throws Exception {
        TestServer.start(Map.of("config.yml:settings.metrics", true), "Vault");
        String on = TestServer.run("tick 9");
        assertFalse(on.contains("Metrics"), on);
        on = TestServer.run("tick 2");
        TestServer.stop();
        assertTrue(on.contains("Enabling Metrics...") && !on.matches("(?s).*(WARNING|SEVERE|Exception).*"), on);
        // The settings change after stop and before the second run, which also turns debug on.
        TestServer.set("config.yml", "settings.metrics", false);
        TestServer.set("config.yml", "settings.debug", true);
        String off = TestServer.runHost(List.of("Vault"), "tick 11");
        assertTrue(off.contains("Metrics is disabled.") && !off.contains("Enabling Metrics"), off);
    }
}
