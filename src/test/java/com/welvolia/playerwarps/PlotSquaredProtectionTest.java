/*
 * Runs the shared protection cases against PlotSquared, including deleting an area, and adds one
 * admin case.
 */
package com.welvolia.playerwarps;

import org.junit.jupiter.api.Test;

class PlotSquaredProtectionTest extends ProtectionCase.Deleting {
    PlotSquaredProtectionTest() {
        super("PlotSquared", "must stand in a plot", "do not own this plot");
    }

    @Test
    void adminSetIsCheckedWhereTheSenderStands() {
        TestServer.run("join Ben", "move Ben world 80 64 5", "join Eve", "perm Eve pw.admin.set");
        // Ben stands at x 80, inside no area, while Eve stands at x 5 in Ben's area 1, so success
        // shows the plot is checked where the sender stands, not the target.
        has(TestServer.run("move Eve world 5 64 5", "Eve: /pw set forben Ben"), "has been set");
    }
}
