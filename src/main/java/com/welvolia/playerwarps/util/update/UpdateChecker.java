/*
 * Fetches the latest version string of a SpigotMC resource and passes a status and that string to
 * a callback on the main thread. Instances are shared per plugin through init and are set up by
 * chaining setResourceId and onResult before check. Operators who join trigger
 * GuiUtils.checkForUpdates.
 */
package com.welvolia.playerwarps.util.update;

import com.welvolia.playerwarps.util.GuiUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

// Asks SpigotMC for the latest version of the resource and tells operators about updates when they join.
public class UpdateChecker implements Listener {

    /**
     * One checker per plugin: init returns the existing instance, so values set by earlier chained
     * calls remain.
     */
    private static final Map<JavaPlugin, UpdateChecker> checkers = new HashMap<>();
    private final JavaPlugin plugin;
    private int resourceId;
    /**
     * A no-op by default, so check() works before onResult is called.
     */
    private BiConsumer<UpdateStatus, String> result = (status, version) -> { };

    private UpdateChecker(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public static UpdateChecker init(JavaPlugin plugin) {
        return checkers.computeIfAbsent(plugin, UpdateChecker::new);
    }

    public UpdateChecker setResourceId(int resourceId) {
        this.resourceId = resourceId;
        return this;
    }

    public UpdateChecker onResult(BiConsumer<UpdateStatus, String> result) {
        this.result = result;
        return this;
    }

    public void check() {
        // The callback is captured now, so a later onResult does not change where this result
        // goes; the playerwarps.update-url system property can replace the endpoint.
        final BiConsumer<UpdateStatus, String> consumer = result;
        final String address = System.getProperty("playerwarps.update-url", "https://api.spigotmc.org/legacy/update.php") + "?resource=" + resourceId;
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            UpdateStatus status = UpdateStatus.UNAVAILABLE;
            String version = "";
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                // Any status but 200, an empty body, a 5-second timeout or any exception leaves
                // UNAVAILABLE; otherwise the trimmed body must equal the plugin version exactly,
                // and any difference, even in formatting, counts as FOUND_NEW.
                if (connection.getResponseCode() == 200) {
                    try (InputStream in = connection.getInputStream()) {
                        version = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
                    }
                    if (!version.isEmpty()) {
                        status = version.equals(plugin.getDescription().getVersion()) ? UpdateStatus.LATEST : UpdateStatus.FOUND_NEW;
                    }
                }
                connection.disconnect();
            } catch (Exception ignored) {
                // any failure leaves the status UNAVAILABLE
            }
            final UpdateStatus found = status;
            final String latest = version;
            // The result is handed back to the main thread and skipped when the plugin was
            // disabled during the request, since Bukkit refuses tasks from a disabled plugin.
            if (plugin.isEnabled()) {
                Bukkit.getScheduler().runTask(plugin, () -> consumer.accept(found, latest));
            }
        });
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        if (e.getPlayer().isOp()) {
            GuiUtils.checkForUpdates(e.getPlayer());
        }
    }

}
