/*
 * Runs timed item drop parties on a Bukkit server. A one-second repeating check started in
 * onEnable compares the first world's full time with lastDropTick and starts a party once the
 * configured interval has passed. startDropParty then schedules a second repeating task that drops
 * random items at random points in a circle around center, with sound and particles. When the
 * drops are done, that task clears partyActive and resets lastDropTick, so the next interval
 * counts from the end of the party. Settings are cached in fields by reloadDropPartyConfig, and
 * player-facing text comes from the messages section of the config with {name} placeholders.
 */
package com.fenbevo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class DropPartyPlugin extends JavaPlugin {
    /**
     * Stops parties from overlapping; it is set when a party starts and cleared only by the drop
     * task once all drops are done.
     */
    private boolean partyActive = false;
    /**
     * The world full time, in ticks, that the interval is measured from; it is set at enable, when
     * the interval is changed, and when a party ends.
     */
    private long lastDropTick = 0;
    private int intervalSeconds = 600;
    private int dropsPerParty = 50;
    private int dropDelayTicks = 10;
    private double radius = 8.0;
    private Location center;
    private List<ItemStack> dropItems = new ArrayList<>();
    private Sound effectSound = Sound.ENTITY_EXPERIENCE_ORB_PICKUP;
    private float soundVolume = 1.0f;
    private Particle effectParticle = Particle.FLAME;
    private int particleCount = 10;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        reloadDropPartyConfig();
        // Starts the countdown at enable time, so the first automatic party comes one full
        // interval after startup.
        lastDropTick = Bukkit.getServer().getWorlds().get(0).getFullTime();

        // Runs on the main thread once per second, with a 20-tick period and a 20-tick initial
        // delay.
        new BukkitRunnable() {
            @Override
            public void run() {
                long currentTick = Bukkit.getServer().getWorlds().get(0).getFullTime();
                // Seconds are turned into ticks at 20 per second; with the default of 600 seconds,
                // a party starts once 12000 ticks have passed.
                if (!partyActive && (currentTick - lastDropTick) >= (intervalSeconds * 20)) {
                    startDropParty();
                }
            }
        }.runTaskTimer(this, 20L, 20L);

        getLogger().info("DropParty enabled!");
    }

    @Override
    public void onDisable() {
        getLogger().info("DropParty disabled!");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Commands are told apart by the typed label, compared without regard to case.
        if (label.equalsIgnoreCase("droppartynow")) {
            if (!(sender instanceof Player)) {
                sendMsg(sender, getMsg("only-players"));
                return true;
            }
            if (!sender.hasPermission("dropparty.droppartynow")) {
                // The permission-denied text is hard-coded here rather than read from the messages
                // section.
                sendMsg(sender, "&cУ вас нет прав для этой команды!");
                return true;
            }
            startDropParty();
            sendMsg(sender, getMsg("party-instant-start"));
            return true;
        }

        if (label.equalsIgnoreCase("nextdropparty")) {
            if (!sender.hasPermission("dropparty.nextdropparty")) {
                sendMsg(sender, "&cУ вас нет прав для этой команды!");
                return true;
            }
            // Clamped at zero so an overdue party shows 0 and 0; for example, 2500 ticks left
            // gives 125 seconds, shown as 2 minutes 5 seconds.
            long ticksLeft = Math.max(0, lastDropTick + intervalSeconds * 20 - Bukkit.getServer().getWorlds().get(0).getFullTime());
            long seconds = ticksLeft / 20;
            long minutes = seconds / 60;
            seconds = seconds % 60;
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("minutes", String.valueOf(minutes));
            placeholders.put("seconds", String.valueOf(seconds));
            sendMsg(sender, getMsg("next-party", placeholders));
            return true;
        }

        if (label.equalsIgnoreCase("setdroppartyinterval")) {
            if (!sender.hasPermission("dropparty.setdroppartyinterval")) {
                sendMsg(sender, "&cУ вас нет прав для этой команды!");
                return true;
            }
            if (args.length != 1) {
                sendMsg(sender, getMsg("interval-error"));
                return true;
            }
            try {
                int sec = Integer.parseInt(args[0]);
                // Intervals under 60 seconds get the same error message as non-numeric input.
                if (sec < 60) {
                    sendMsg(sender, getMsg("interval-error"));
                    return true;
                }
                intervalSeconds = sec;
                // Restarts the countdown so the new interval runs from now rather than from the
                // last party.
                lastDropTick = Bukkit.getServer().getWorlds().get(0).getFullTime();
                Map<String, String> placeholders = new HashMap<>();
                placeholders.put("seconds", String.valueOf(sec));
                sendMsg(sender, getMsg("interval-set", placeholders));
            } catch (NumberFormatException e) {
                sendMsg(sender, getMsg("interval-error"));
            }
            return true;
        }

        if (label.equalsIgnoreCase("droppartyreload")) {
            if (!sender.hasPermission("dropparty.droppartyreload")) {
                sendMsg(sender, "&cУ вас нет прав для этой команды!");
                return true;
            }
            // Rereads the file first so the cached fields below pick up edits; lastDropTick is
            // left alone, so a reloaded interval is measured against the existing countdown.
            reloadConfig();
            reloadDropPartyConfig();
            sendMsg(sender, getMsg("reload"));
            return true;
        }

        return false;
    }

    private void reloadDropPartyConfig() {
        FileConfiguration config = getConfig();
        String worldName = config.getString("dropparty.center.world", "world");
        double x = config.getDouble("dropparty.center.x", 0.5);
        double y = config.getDouble("dropparty.center.y", 80.0);
        double z = config.getDouble("dropparty.center.z", 0.5);
        World world = Bukkit.getWorld(worldName);
        // An unknown or unloaded world name falls back to the first loaded world.
        center = new Location(world != null ? world : Bukkit.getServer().getWorlds().get(0), x, y, z);

        radius = config.getDouble("dropparty.radius", 8.0);
        dropsPerParty = config.getInt("dropparty.drops-per-party", 50);
        dropDelayTicks = config.getInt("dropparty.drop-delay-ticks", 10);
        intervalSeconds = config.getInt("dropparty.interval-seconds", 600);

        String soundName = config.getString("dropparty.effects.sound", "ENTITY_EXPERIENCE_ORB_PICKUP");
        try {
            // An invalid name makes valueOf throw, and the previous sound is kept.
            effectSound = Sound.valueOf(soundName);
        } catch (Exception e) {
            // Keep the current sound
        }

        soundVolume = (float) config.getDouble("dropparty.effects.sound-volume", 1.0);

        String particleName = config.getString("dropparty.effects.particle", "FLAME");
        try {
            effectParticle = Particle.valueOf(particleName);
        } catch (Exception e) {
            // Keep the current particle
        }

        particleCount = config.getInt("dropparty.effects.particle-count", 10);

        dropItems.clear();
        // Each entry needs a type naming a Material and may have an amount given as a number or a
        // numeric string. A missing type or an unknown material throws, and that entry is skipped.
        // A missing or unparsable amount stays at 1.
        List<Map<?, ?>> items = config.getMapList("dropparty.items");
        for (Map<?, ?> map : items) {
            try {
                String type = map.get("type").toString();
                Object amountObj = map.get("amount");
                int amount = 1;

                if (amountObj instanceof Number) {
                    amount = ((Number) amountObj).intValue();
                } else if (amountObj != null) {
                    try {
                        amount = Integer.parseInt(amountObj.toString());
                    } catch (NumberFormatException ignored) {}
                }

                dropItems.add(new ItemStack(Material.valueOf(type), amount));
            } catch (Exception ignored) {}
        }

        // Keeps at least one item, because the drop task picks with random.nextInt(size), which
        // throws on zero.
        if (dropItems.isEmpty()) {
            dropItems.add(new ItemStack(Material.DIAMOND, 1));
        }
    }

    public void startDropParty() {
        if (partyActive) return;
        partyActive = true;
        broadcastMsg("party-start");
        // The drop count is captured at the start, so a reload during a party doesn't change it,
        // while radius, center, items and effects are read on every run.
        final int drops = dropsPerParty;
        // The first drop runs at once, then one follows every dropDelayTicks.
        new BukkitRunnable() {
            int count = 0;
            final Random random = new Random();

            @Override
            public void run() {
                // The run after the last drop ends the party: with 50 drops and a 10-tick delay,
                // that is run 51, about 500 ticks after the start.
                if (count >= drops) {
                    cancel();
                    broadcastMsg("party-end");
                    partyActive = false;
                    lastDropTick = Bukkit.getServer().getWorlds().get(0).getFullTime();
                    return;
                }
                // Picks a random angle and a distance in [0, radius) so the drop lands inside a
                // circle around center at center's height; for example, angle 0 and distance 4 put
                // it 4 blocks along +x.
                double angle = random.nextDouble() * 2 * Math.PI;
                double distance = random.nextDouble() * radius;
                double x = center.getX() + Math.cos(angle) * distance;
                double z = center.getZ() + Math.sin(angle) * distance;
                double y = center.getY();

                ItemStack baseItem = dropItems.get(random.nextInt(dropItems.size()));
                // nextInt(29) gives 0 to 28, so each stack has 1 to 29 items whatever amount was
                // configured; cloning leaves the shared template unchanged.
                int randomAmount = 1 + random.nextInt(29);
                ItemStack item = baseItem.clone();
                item.setAmount(randomAmount);

                Location dropLoc = new Location(center.getWorld(), x, y, z);
                Item dropped = center.getWorld().dropItemNaturally(dropLoc, item);
                // Holds off pickup for 20 ticks, which is one second.
                dropped.setPickupDelay(20);

                if (effectSound != null) {
                    center.getWorld().playSound(dropLoc, effectSound, soundVolume, 1.0f);
                }
                if (effectParticle != null) {
                    center.getWorld().spawnParticle(effectParticle, dropLoc, particleCount);
                }
                count++;
            }
        }.runTaskTimer(this, 0L, dropDelayTicks);
    }

    private void broadcastMsg(String key) {
        String msg = getMsg(key);
        // A missing or blank message broadcasts nothing.
        if (msg == null || msg.trim().isEmpty()) return;
        // Ampersand color codes such as &c are turned into formatted text components.
        Component component = LegacyComponentSerializer.legacyAmpersand().deserialize(msg);
        for (Player p : Bukkit.getOnlinePlayers()) {
            p.sendMessage(component);
        }
    }

    private String getMsg(String key) {
        return getMsg(key, Collections.emptyMap());
    }

    private String getMsg(String key, Map<String, String> placeholders) {
        // A missing key yields an empty string; each {key} in the text is replaced by its
        // placeholder value.
        String msg = getConfig().getString("messages." + key, "");
        if (msg == null) return "";
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            msg = msg.replace("{" + entry.getKey() + "}", entry.getValue());
        }
        return msg;
    }

    /**
     * Unlike broadcastMsg, this sends even an empty message.
     */
    private void sendMsg(CommandSender sender, String msg) {
        Component component = LegacyComponentSerializer.legacyAmpersand().deserialize(msg);
        sender.sendMessage(component);
    }
}
