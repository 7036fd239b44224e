/*
 * Checks that with Vault the plug-in answers all three command aliases and writes its four files,
 * and that without Vault it disables itself before registering commands.
 */
package com.welvolia.playerwarps;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void startsWithVaultAndDisablesItselfWithout() throws Exception {
        TestServer.start(Map.of(), "Vault");
        String out = TestServer.run("join Alice", "Alice: /pw about", "Alice: /pwarp about", "Alice: /playerwarps about");
        // A limit of -1 keeps trailing empty pieces, so four pieces mean three matches, one per
        // alias.
        assertTrue(out.split("PlayerWarps v1.0.0, storage: YAML.", -1).length == 4, out);
        for (String file : List.of("config.yml", "lang.yml", "gui.yml", "data.yml")) {
            assertTrue(new File(TestServer.folder, "plugins/PlayerWarps/" + file).isFile(), file);
        }
        TestServer.stop();

        // A new JVM in the same folder, this time with no Vault.
        String without = TestServer.runHost(List.of(), "join Bob", "Bob: /pw about");
        assertTrue(without.contains("Cannot find vault, disabling..."), without);
        // The server itself answers, since /pw was never registered.
        assertTrue(without.contains("[to Bob] Unknown command."), without);
        assertFalse(without.contains("Registering commands..."), without);
    }
}
