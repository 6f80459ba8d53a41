// Stand-in for Paper's World: a clock; drops kept; drops, sounds and particles printed.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {
    final String name = "world";
    long time;
    public final List<ItemStack> drops = new ArrayList<>();

    public long getFullTime() {
        return time;
    }

    /**
     * Only records and prints the stack, while Bukkit spawns an item entity at a slightly
     * randomized spot.
     */
    public Item dropItemNaturally(Location location, ItemStack item) {
        drops.add(item);
        System.out.println("drop " + item + " at " + location);
        return new Item();
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        System.out.println("sound " + sound + " volume " + volume + " at " + location);
    }

    public void spawnParticle(Particle particle, Location location, int count) {
        System.out.println("particles " + count + " " + particle + " at " + location);
    }
}
