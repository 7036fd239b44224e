// Stand-in for PlotSquared v4's com.github.intellectualsites.plotsquared.plot.object.Plot: one console-made PlotSquared area.
package com.github.intellectualsites.plotsquared.plot.object;

import java.util.UUID;
import stubs.areas.Areas;

public class Plot {
    private final Areas.Area area;

    /** Stand-in constructor: the plot made with the console line `area PlotSquared ...`. */
    public Plot(Areas.Area area) { this.area = area; }

    public boolean hasOwner() { return area.owner != null; }

    public boolean isOwner(UUID uuid) { return area.owner != null && area.owner.equals(uuid); }

    @Override public boolean equals(Object o) {
        return o instanceof Plot && ((Plot) o).area.number == area.number;
    }

    @Override public int hashCode() { return area.number; }
}
