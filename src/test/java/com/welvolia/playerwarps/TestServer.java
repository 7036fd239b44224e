package com.welvolia.playerwarps;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_15_R1.Main;

/**
 * Test helper: starts the stand-in server with the plug-in in a fresh folder and acts through the
 * console host's lines. The plug-in keeps static state, so a test class starts one server (each
 * class runs in its own JVM); a restart runs the host in a new JVM, as a real restart does.
 */
public final class TestServer {

    public static File folder;
    private static final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    /** The gui.yml keys the older warp panels (PWarpGUI, Menu) read, which the shipped file leaves out. */
    public static final Map<String, Object> OLDER_PANELS = Map.of("gui.yml:pwarp.skull.name", "&a[warp]",
            "gui.yml:pwarp.items.refresh-name", "&eRefresh", "gui.yml:placeholders",
            Map.of("1", Map.of(), "2", Map.of(), "3", Map.of(), "4", Map.of(), "5", Map.of(), "6", Map.of()));

    /** Starts the server with these stand-in plug-ins; settings are written first ("file:path" -> value). */
    public static void start(Map<String, Object> settings, String... standIns) throws IOException {
        folder = Files.createTempDirectory("pw").toFile();
        settings.forEach((key, value) -> set(key.split(":")[0], key.split(":")[1], value));
        Main.out = new PrintStream(buffer, true, StandardCharsets.UTF_8);
        Main.start(folder, standIns);
    }

    /** Runs the console lines and returns what they printed. */
    public static String run(String... lines) {
        buffer.reset();
        for (String line : lines) {
            Main.handle(line);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }

    public static void stop() {
        Main.stop();
    }

    /** Writes a setting into the plug-in's file (the default file when it is not there yet). */
    public static void set(String file, String path, Object value) {
        File target = new File(folder, "plugins/PlayerWarps/" + file);
        try {
            YamlConfiguration yaml = new YamlConfiguration();
            yaml.loadFromString(target.exists() ? Files.readString(target.toPath())
                    : new String(PlayerWarps.class.getResourceAsStream("/" + file).readAllBytes(), StandardCharsets.UTF_8));
            yaml.set(path, value);
            yaml.save(target);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The plug-in's file as it is on disk now. */
    public static YamlConfiguration file(String file) {
        return YamlConfiguration.loadConfiguration(new File(folder, "plugins/PlayerWarps/" + file));
    }

    /** Runs the console host in a new JVM in the same folder and returns its output. */
    public static String runHost(List<String> standIns, String... lines) throws Exception {
        List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
                "-Dplayerwarps.update-url=" + System.getProperty("playerwarps.update-url"), "-Dbstats.relocatecheck=false",
                "-cp", System.getProperty("java.class.path"), Main.class.getName()));
        command.addAll(standIns);
        Process process = new ProcessBuilder(command).directory(folder).redirectErrorStream(true).start();
        process.getOutputStream().write((String.join("\n", lines) + "\nstop\n").getBytes(StandardCharsets.UTF_8));
        process.getOutputStream().close();
        return new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
