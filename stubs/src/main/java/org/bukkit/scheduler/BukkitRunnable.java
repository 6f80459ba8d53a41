// Stand-in for Paper's BukkitRunnable: a task that the server's ticks run until it is cancelled.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private long due;
    private long period;

    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        due = Bukkit.getServer().getWorlds().get(0).getFullTime() + delay;
        this.period = period;
        Bukkit.getServer().tasks.add(this);
    }

    public void runIfDue(long now) {
        if (now >= due) {
            due += period;
            run();
        }
    }

    public void cancel() {
        // A task never scheduled is a no-op here; Paper throws IllegalStateException.
        Bukkit.getServer().tasks.remove(this);
    }
}
