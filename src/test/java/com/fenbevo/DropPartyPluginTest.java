/*
 * Runs the drop-party plugin end to end through the stub server. Each test writes a one-line flow
 * YAML config into a fresh temporary plugins folder, advances the clock 2000 ticks, then loads the
 * plugin. Time moves only through tick(), so a 90 s interval is checked as 1800 ticks. Commands
 * are dispatched as typed lines, and replies are read back from each sender's message list. The
 * config's messages are short tokens that the assertions match exactly.
 */
package com.fenbevo;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DropPartyPluginTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Its constructor sets Bukkit's static server, which the two fields below read, so it must
     * stay declared above them.
     */
    private final Server server = new Server();
    private final CommandSender console = new CommandSender("CONSOLE", true);
    private final Player steve = Bukkit.getOnlinePlayers().get(0);
    private final World world = Bukkit.getWorld("world");

    private void writeConfig(int intervalSeconds, String items) throws Exception {
        Path file = folder.getRoot().toPath().resolve("DropParty/config.yml");
        Files.createDirectories(file.getParent());
        // The center names a world that does not exist, yet the tests still expect drops in the
        // stub's only world.
        Files.writeString(file, "dropparty: {center: {world: nope}, interval-seconds: " + intervalSeconds
                + ", drops-per-party: 3, drop-delay-ticks: 2, items: [" + items + "]}\n"
                + "messages: {only-players: only, party-start: start, party-end: end, party-instant-start: now,"
                + " next-party: '{minutes}m{seconds}s', interval-set: 'set {seconds}', interval-error: error, reload: reloaded}");
    }

    @Before
    public void load() throws Exception {
        writeConfig(90, "{type: NOPE}, {type: EMERALD, amount: 2}");
        // Starting the clock at 2000 shows the schedule counts from load time, not from tick zero.
        tick(2000);
        server.load(getClass().getClassLoader(), folder.getRoot());
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
    }

    private String answer(CommandSender sender, String line) {
        server.dispatch(sender, line);
        // If the command sent this sender nothing, get(-1) throws.
        return sender.messages.get(sender.messages.size() - 1);
    }

    @Test
    public void firstStartReadsDefaultConfig() throws Exception {
        // This Server replaces the static one, and its empty folder has no config.yml, so the
        // plugin's bundled default is used.
        Server first = new Server();
        first.load(getClass().getClassLoader(), folder.newFolder());
        first.dispatch(console, "nextdropparty");
        assertEquals(List.of("До дроп-пати: 10 мин 0 сек"), console.messages);
    }

    @Test
    public void partyStartsByItselfAfterIntervalAndSkipsUnknownItems() {
        tick(1799);
        assertEquals(List.of(), steve.messages);
        tick(1);
        assertEquals(List.of("start"), steve.messages);
        tick(7);
        assertEquals(List.of("start", "end"), steve.messages);
        assertEquals(3, world.drops.size());
        world.drops.forEach(drop -> assertEquals(Material.EMERALD, drop.getType()));
    }

    @Test
    public void dropPartyNowIsForPlayersWithPermission() {
        assertEquals("only", answer(console, "droppartynow"));
        assertEquals("У вас нет прав для этой команды!", answer(new Player("Alex", false), "droppartynow"));
        assertEquals(List.of(), steve.messages);
        assertEquals("now", answer(steve, "droppartynow"));
        tick(7);
        // The start broadcast reaches Steve before the command's own reply.
        assertEquals(List.of("start", "now", "end"), steve.messages);
    }

    @Test
    public void nextDropPartyTellsTimeLeft() {
        tick(200);
        // 1800 - 200 = 1600 ticks left, which is 80 s.
        assertEquals("1m20s", answer(steve, "nextdropparty"));
    }

    @Test
    public void setIntervalTakesOneNumberOfAtLeastSixty() {
        for (String wrong : new String[] {"", " 59", " abc", " 60 1"}) {
            assertEquals("error", answer(console, "setdroppartyinterval" + wrong));
        }
        tick(100);
        assertEquals("set 60", answer(console, "setdroppartyinterval 60"));
        // After 100 ticks, the new 60 s countdown restarts from the set command rather than
        // keeping the elapsed time.
        assertEquals("1m0s", answer(console, "nextdropparty"));
    }

    @Test
    public void reloadReadsChangedConfig() throws Exception {
        writeConfig(5, "{type: NOPE}");
        assertEquals("reloaded", answer(console, "droppartyreload"));
        tick(100);
        assertEquals(List.of("start"), steve.messages);
        tick(7);
        // With only an unknown type listed, every drop is expected to be a diamond.
        world.drops.forEach(drop -> assertEquals(Material.DIAMOND, drop.getType()));
    }
}
