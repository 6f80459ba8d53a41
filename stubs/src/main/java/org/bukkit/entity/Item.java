// Stand-in for Paper's Item: a dropped item stack.
package org.bukkit.entity;

public class Item {
    /**
     * Does nothing here; Paper delays pickup by that many ticks.
     */
    public void setPickupDelay(int ticks) {
    }
}
