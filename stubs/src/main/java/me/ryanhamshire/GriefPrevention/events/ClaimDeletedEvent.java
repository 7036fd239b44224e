// Stand-in for GriefPrevention's me.ryanhamshire.GriefPrevention.events.ClaimDeletedEvent.
package me.ryanhamshire.GriefPrevention.events;

import me.ryanhamshire.GriefPrevention.Claim;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class ClaimDeletedEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Claim claim;

    public ClaimDeletedEvent(Claim claim) { this.claim = claim; }

    public final Claim getClaim() { return claim; }

    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
