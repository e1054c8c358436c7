/*
 * Each test starts a fresh stub server in a JUnit temp folder, adds an op at 0,64,0 and enables
 * the compiled plug-in from target/classes. Helpers place blocks as that op, open an anvil and
 * take its result from slot 2, advance ticks and read YAML back from the data folder. The class is
 * a listener only so that one test can cancel block breaks.
 */
package me.galveria;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.*;
import java.util.*;
import org.bukkit.*;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.*;
import org.bukkit.persistence.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

// Runs target/classes in the stand-in host as its players would.
public class GalveriaHaltbarkeitTest implements Listener {
    /**
     * A new folder per test keeps files from leaking between tests.
     */
    @TempDir File dir;
    Server server;
    World world;
    Player op;
    JavaPlugin plugin;

    @BeforeEach
    void start() throws Exception {
        server = new Server(dir);
        world = server.createWorld("world");
        op = server.addPlayer(new Player(true, new Location(world, 0, 64, 0)));
        enable();
    }

    void enable() throws Exception {
        plugin = server.getPluginManager().loadPlugin(new File("target/classes"));
        server.getPluginManager().enablePlugin(plugin);
    }

    /**
     * Calls onDisable, then drops the plug-in's handlers and timers.
     */
    void disable() { server.getPluginManager().disablePlugin(plugin); }

    Block place(int x, ItemStack item) {
        Block block = world.getBlockAt(x, 64, 0);
        op.placeBlock(block, item);
        return block;
    }

    Block anvil(int x) { return place(x, new ItemStack(Material.ANVIL)); }

    /**
     * Returns the op's latest message overall, or null if there is none; with times 0 it just
     * reads what earlier steps sent.
     */
    String use(Block block, int times) {
        op.openInventory(new AnvilInventory(block.getLocation()));
        for (int i = 0; i < times; i++) op.click(2, new ItemStack(Material.STONE));
        return op.messages.isEmpty() ? null : op.messages.get(op.messages.size() - 1);
    }

    NamespacedKey key(String name) { return new NamespacedKey(plugin, name); }

    void ticks(int count) { for (int i = 0; i < count; i++) server.tick(); }

    FileConfiguration saved(String name) { return YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), name)); }

    /**
     * Registered only in the break test, where it cancels every break.
     */
    @EventHandler
    public void protect(BlockBreakEvent e) { e.setCancelled(true); }

    @Test
    void enableWritesDefaultsAndAutoSaves() {
        FileConfiguration config = saved("config.yml");
        assertEquals(25, config.getInt("settings.max-uses", 0));
        assertEquals(Set.of("actionbar", "destroyed", "reload"), config.getConfigurationSection("messages").getKeys(false));
        assertTrue(new File(dir, "plugins/bStats/config.yml").exists());
        // With no disable, data-version 2 must be written by a timer within 1200 ticks.
        ticks(1200);
        assertEquals(2, saved("data.yml").getInt("data-version", 0));
    }

    @Test
    void placeTakesIdAndClampedUsesFromItem() {
        // This stone must stay untracked: the map ends with only x=2, 4 and 5.
        place(1, new ItemStack(Material.STONE));
        ItemStack item = new ItemStack(Material.ANVIL);
        PersistentDataContainer stored = item.getItemMeta().getPersistentDataContainer();
        stored.set(key("anvil_id"), PersistentDataType.STRING, "stored");
        stored.set(key("anvil_uses"), PersistentDataType.INTEGER, 40);
        // Stored 40 exceeds max 25, so the anvil starts at 25; one use leaves 24, which is 96%.
        assertEquals("§6🛠 Galveria: §e24§7/§e25 §8(96%)", use(place(2, item), 1));
        // The meta is live, so this edits the same item; with 0 uses, one use destroys the anvil.
        stored.set(key("anvil_uses"), PersistentDataType.INTEGER, 0);
        assertEquals("§c💥 Der Galveria wurde zerstört!", use(place(3, item), 1));
        ItemStack legacy = new ItemStack(Material.ANVIL);
        // Lore-only item: uses 12 and id legacy come from the lines, and one use gives 11/25, 44%.
        legacy.getItemMeta().setLore(List.of("§7Uses: §e12§7/§e25", "§8ID:legacy"));
        assertEquals("§6🛠 Galveria: §e11§7/§e25 §8(44%)", use(place(4, legacy), 1));
        anvil(5);
        disable();
        FileConfiguration data = saved("data.yml");
        assertEquals(3, data.getConfigurationSection("map").getKeys(false).size());
        assertEquals("stored", data.getString("map.world:2:64:0"));
        assertEquals("legacy", data.getString("map.world:4:64:0"));
        assertEquals(25, data.getInt("data." + data.getString("map.world:5:64:0"), 0));
    }

    @Test
    void useSpendsWearsAndDestroys() {
        Block untracked = world.getBlockAt(1, 64, 0);
        // Set directly, so the anvil is untracked; staying ANVIL after a use shows its damage is
        // cancelled too.
        untracked.setType(Material.ANVIL);
        Block anvil = anvil(2);
        assertNull(use(untracked, 1));
        assertEquals(Material.ANVIL, untracked.getType());
        use(anvil, 0);
        // Wrong slot, null item and held cursor must not count, so the next use reads 24.
        op.click(0, new ItemStack(Material.STONE));
        op.click(2, null);
        op.cursor = new ItemStack(Material.STONE);
        op.click(2, new ItemStack(Material.STONE));
        op.cursor = null;
        assertEquals("§6🛠 Galveria: §e24§7/§e25 §8(96%)", use(anvil, 1));
        // From 24: eight uses leave 16 and chip the anvil, eight more leave 8 and damage it, and
        // the last eight reach 0 and remove it.
        use(anvil, 8);
        assertEquals(Material.CHIPPED_ANVIL, anvil.getType());
        use(anvil, 8);
        assertEquals(Material.DAMAGED_ANVIL, anvil.getType());
        assertEquals("§c💥 Der Galveria wurde zerstört!", use(anvil, 8));
        assertEquals(Material.AIR, anvil.getType());
        assertEquals(List.of(Sound.BLOCK_ANVIL_DESTROY), op.sounds);
        assertTrue(world.drops.isEmpty());
    }

    @Test
    void actionBarWhileAnvilIsOpen() {
        use(anvil(1), 1);
        // Exactly one action bar in ten ticks, and none after closing.
        ticks(10);
        assertEquals(List.of("§6🛠 Galveria: §e24§7/§e25 §8(96%)"), op.actionBars);
        op.closeInventory();
        ticks(20);
        assertEquals(1, op.actionBars.size());
    }

    @Test
    void breakDropsItemThatRestoresItsAnvil() {
        Block anvil = anvil(1);
        // Ten uses leave 15 and a chipped anvil; the drop carries both, and once placed back, one
        // use gives 14/25, 56%.
        use(anvil, 10);
        op.breakBlock(anvil);
        Block untracked = world.getBlockAt(2, 64, 0);
        untracked.setType(Material.ANVIL);
        op.breakBlock(untracked);
        assertEquals(2, world.drops.size());
        ItemStack drop = world.drops.get(0);
        assertEquals(Material.CHIPPED_ANVIL, drop.getType());
        assertEquals("§6Galveria", drop.getItemMeta().getDisplayName());
        assertEquals(List.of("§7Uses: §e15§7/§e25"), drop.getItemMeta().getLore());
        assertEquals("§6🛠 Galveria: §e14§7/§e25 §8(56%)", use(place(4, drop), 1));
        // Breaks are cancelled from here on, so x=4 keeps the map entry holding the drop's id.
        server.getPluginManager().registerEvents(this, plugin);
        op.breakBlock(world.getBlockAt(4, 64, 0));
        assertEquals(2, world.drops.size());
        disable();
        String id = drop.getItemMeta().getPersistentDataContainer().get(key("anvil_id"), PersistentDataType.STRING);
        assertEquals(id, saved("data.yml").getString("map.world:4:64:0"));
    }

    @Test
    void reloadNeedsPermissionAndRereadsConfig() throws Exception {
        Path config = new File(plugin.getDataFolder(), "config.yml").toPath();
        // Max-uses 10 exists only on disk until the op's reload; the guest's reload is refused.
        Files.writeString(config, Files.readString(config).replace("max-uses: 25", "max-uses: 10"));
        Player guest = server.addPlayer(new Player(false, op.getLocation()));
        server.dispatchCommand(guest, "ambossreload");
        assertEquals(List.of("§cDazu hast du keine Rechte."), guest.messages);
        server.dispatchCommand(op, "ambossreload");
        assertEquals("§aGalveriaHaltbarkeit wurde neu geladen.", use(anvil(2), 0));
        // New maximum: 9/10, 90%.
        assertEquals("§6🛠 Galveria: §e9§7/§e10 §8(90%)", use(anvil(3), 1));
    }

    @Test
    void disableSavesAndEnableReadsBackAndCleansUp() throws Exception {
        Block anvil = anvil(1);
        use(anvil, 5);
        // Replaced without a break event; its entry must be gone after a restart.
        anvil(2).setType(Material.STONE);
        disable();
        FileConfiguration data = saved("data.yml");
        String id = data.getString("map.world:1:64:0");
        assertEquals(20, data.getInt("data." + id, 0));
        // Adds a malformed key plus an entry with data in an unloaded world; of these, only the
        // malformed key must vanish.
        data.set("map.broken", "gone");
        data.set("map.nether:0:0:0", "elsewhere");
        data.set("data.elsewhere", 3);
        data.save(new File(plugin.getDataFolder(), "data.yml"));
        enable();
        // Uses survive the restart: 20 stored, and one more use gives 19/25, 76%.
        assertEquals("§6🛠 Galveria: §e19§7/§e25 §8(76%)", use(anvil, 1));
        disable();
        data = saved("data.yml");
        assertEquals(Set.of("world:1:64:0", "nether:0:0:0"), data.getConfigurationSection("map").getKeys(false));
        assertEquals(Set.of(id, "elsewhere"), data.getConfigurationSection("data").getKeys(false));
    }
}
