// Stand-in for GriefPrevention's me.ryanhamshire.GriefPrevention.events.ClaimDeletedEvent.
package me.ryanhamshire.GriefPrevention.events;

import me.ryanhamshire.GriefPrevention.Claim;
import org.bukkit.event.Event;

/**
 * Bukkit events declare getHandlers and getHandlerList; this stub declares neither.
 */
public class ClaimDeletedEvent extends Event {
    private final Claim claim;

    public ClaimDeletedEvent(Claim claim) { this.claim = claim; }

    public final Claim getClaim() { return claim; }
}
