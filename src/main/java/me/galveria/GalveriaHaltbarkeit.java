/*
 * Tracks a custom use count for each registered anvil, in place of vanilla anvil wear. Placing an
 * anvil assigns it an ID, taken from the item's persistent data or lore or else a random UUID, and
 * writes location→ID under "map" and ID→uses under "data" in data.yml, with the in-memory
 * durability map as the live copy. Each result taken from the anvil lowers the count, swaps the
 * block between anvil, chipped and damaged by thirds, and removes it at zero; breaking it drops an
 * item carrying ID and uses. Two timers push action-bar readouts and save whenever the dirty flag
 * is set.
 */
package me.galveria;

import com.destroystokyo.paper.event.block.AnvilDamagedEvent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bstats.bukkit.Metrics;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public class GalveriaHaltbarkeit extends JavaPlugin implements Listener {

    /**
     * Points to data.yml once loadData has run; saveData does nothing while it or data is still
     * null.
     */
    private File file;
    private FileConfiguration data;
    /**
     * Always at least 1, since it is the divisor in every percent calculation.
     */
    private int maxUses;
    /**
     * Set by every change to the stored data, cleared only by a save that succeeds.
     */
    private boolean dirty = false;

    /**
     * Persistent-data keys written onto dropped anvil items by createAnvilItem and read back in
     * onPlace.
     */
    private NamespacedKey keyId;
    private NamespacedKey keyUses;

    // Live-Speicher der Haltbarkeit pro Galveria-ID
    private final Map<String, Integer> durability = new HashMap<>();

    // Spieler im Galveria-Inventar (für Actionbar)
    private final Set<UUID> inAnvil = new HashSet<>();

    /**
     * Keys and config must be set up before loadData, because loading and cleanup fall back to
     * maxUses for counts. The action-bar timer runs every 10 ticks (half a second at 20 ticks per
     * second), the auto-save every 1200 ticks (one minute).
     */
    @Override
    public void onEnable() {

        keyId = new NamespacedKey(this, "anvil_id");
        keyUses = new NamespacedKey(this, "anvil_uses");

        setupConfig();

        getServer().getPluginManager().registerEvents(this, this);

        loadData();

        int pluginId = 32475;

        new Metrics(this, pluginId);


        // Actionbar Timer
        Bukkit.getScheduler().runTaskTimer(this, this::sendActionBars, 0L, 10L);

        // Auto-Save
        Bukkit.getScheduler().runTaskTimer(this, () -> {
            if (dirty) saveData();
        }, 20 * 60, 20 * 60);

        getLogger().info("GalveriaHaltbarkeit aktiviert!");
    }

    @Override
    public void onDisable() {
        saveData();
    }

    /**
     * copyDefaults writes any missing keys into config.yml, so existing values are kept and only
     * gaps are filled.
     */
    private void setupConfig() {
        getConfig().addDefault("settings.max-uses", 25);

        getConfig().addDefault("messages.actionbar",
                "§6🛠 Galveria: §e%uses%§7/§e%max% §8(%percent%%)");
        getConfig().addDefault("messages.destroyed",
                "§c💥 Der Galveria wurde zerstört!");
        getConfig().addDefault("messages.reload",
                "§aGalveriaHaltbarkeit wurde neu geladen.");

        getConfig().options().copyDefaults(true);
        saveConfig();

        // Clamped so a configured 0 or negative value becomes 1, keeping the later divisions safe.
        maxUses = Math.max(1, getConfig().getInt("settings.max-uses", 25));
    }

    // --------------------------
    // ACTIONBAR
    // --------------------------

    private void sendActionBars() {

        // An explicit iterator lets players who went offline be removed during the loop without a
        // concurrent-modification error.
        Iterator<UUID> iterator = inAnvil.iterator();

        while (iterator.hasNext()) {

            UUID uuid = iterator.next();
            Player p = Bukkit.getPlayer(uuid);

            if (p == null) {
                iterator.remove();
                continue;
            }

            if (p.getOpenInventory().getTopInventory().getType() != InventoryType.ANVIL)
                continue;

            if (!(p.getOpenInventory().getTopInventory() instanceof AnvilInventory inv))
                continue;

            // Anvil inventories not tied to a block have no location and get no readout.
            Location loc = inv.getLocation();
            if (loc == null) continue;

            Block b = loc.getBlock();
            if (!isAnvil(b.getType())) continue;

            // Only anvils registered in the map section get a readout; unregistered vanilla anvils
            // are skipped.
            String id = data.getString("map." + toKey(loc));
            if (id == null) continue;

            // The live map wins; the file value, then maxUses, serve as fallbacks.
            int uses = durability.getOrDefault(id,
                    data.getInt("data." + id, maxUses));

            // Integer percent, for example 7 uses of 25 gives 700 / 25 = 28.
            int percent = Math.max(0,
                    Math.min(100, (uses * 100) / maxUses));

            String msg = getConfig().getString("messages.actionbar",
                            "§6🛠 Galveria: §e%uses%§7/§e%max% §8(%percent%%)")
                    .replace("%uses%", String.valueOf(uses))
                    .replace("%max%", String.valueOf(maxUses))
                    .replace("%percent%", String.valueOf(percent));

            p.sendActionBar(msg);
        }
        
    }

    // --------------------------
    // PLACE / BREAK
    // --------------------------

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent e) {

        if (!isAnvil(e.getBlockPlaced().getType())) return;

        ItemStack item = e.getItemInHand();
        ItemMeta meta = item.getItemMeta();

        // A fresh random ID is the default, replaced below if the item carries one.
        String id = UUID.randomUUID().toString();
        int uses = maxUses;

        if (meta != null) {

            String storedId = meta.getPersistentDataContainer().get(keyId, PersistentDataType.STRING);
            Integer storedUses = meta.getPersistentDataContainer().get(keyUses, PersistentDataType.INTEGER);

            if (storedId != null && !storedId.isBlank()) id = storedId;
            // Stored counts are clamped to 1..maxUses, so a stored 40 with a max of 25 becomes 25
            // and a stored 0 becomes 1.
            if (storedUses != null)
                uses = Math.max(1, Math.min(storedUses, maxUses));

            // Legacy Fallback (ID + Uses aus Lore lesen)
            if (meta.hasLore() && meta.getLore() != null) {
                for (String line : meta.getLore()) {
                    // Strips colour codes, turning "§7Uses: §e12§7/§e25" into "Uses: 12/25", which
                    // the split below reduces to "12"; a parse failure keeps the previous value.
                    String clean = line.replaceAll("§.", "");

                    if (clean.startsWith("Uses:")) {
                        try {
                            String number = clean.split(":")[1].trim().split("/")[0];
                            uses = Math.max(1, Math.min(Integer.parseInt(number), maxUses));
                        } catch (Exception ignored) {}
                    }

                    // Checked on the raw line, colour prefix included; everything after the prefix
                    // becomes the ID.
                    if (line.startsWith("§8ID:")) {
                        id = line.replace("§8ID:", "");
                    }
                }
            }
        }

        // The ID is written to memory and file together so both views stay in step.
        durability.put(id, uses);
        data.set("map." + toKey(e.getBlockPlaced().getLocation()), id);
        data.set("data." + id, uses);
        dirty = true;
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBreak(BlockBreakEvent e) {

        Block b = e.getBlock();
        if (!isAnvil(b.getType())) return;

        String key = toKey(b.getLocation());
        String id = data.getString("map." + key);

        if (id == null) return;

        // Only registered anvils lose their vanilla drop; the replacement item carries ID and
        // remaining uses so placing it again restores the count.
        e.setDropItems(false);

        int uses = durability.getOrDefault(id,
                data.getInt("data." + id, maxUses));

        ItemStack item = createAnvilItem(id, uses);
        b.getWorld().dropItemNaturally(b.getLocation(), item);

        // Both the location mapping and the count are removed, as the item now holds the state.
        durability.remove(id);
        data.set("map." + key, null);
        data.set("data." + id, null);
        dirty = true;
    }

    // --------------------------
    // USE
    // --------------------------

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onUse(InventoryClickEvent e) {

        if (e.getInventory().getType() != InventoryType.ANVIL) return;
        if (!(e.getInventory() instanceof AnvilInventory)) return;
        // Raw slot 2 is the anvil's result slot, so only taking a non-empty result with a real
        // action counts as a use.
        if (e.getRawSlot() != 2) return;
        if (e.getCurrentItem() == null || e.getCurrentItem().getType().isAir()) return;
        if (e.getAction() == InventoryAction.NOTHING) return;

        Location loc = e.getInventory().getLocation();
        if (loc == null) return;

        Block b = loc.getBlock();
        if (!isAnvil(b.getType())) return;

        String id = data.getString("map." + toKey(loc));
        if (id == null) return;

        int uses = durability.getOrDefault(id,
                data.getInt("data." + id, maxUses));

        // For example, a count of 1 drops to 0 here and takes the destroy branch.
        uses--;

        Player p = (Player) e.getWhoClicked();

        if (uses <= 0) {

            p.playSound(p.getLocation(), Sound.BLOCK_ANVIL_DESTROY, 1f, 1f);
            // The block is removed directly, and both entries for its ID are deleted.
            b.setType(Material.AIR);

            durability.remove(id);
            data.set("map." + toKey(loc), null);
            data.set("data." + id, null);

            p.sendMessage(getConfig().getString("messages.destroyed",
                    "§c💥 Der Galveria wurde zerstört!"));

            dirty = true;
            return;
        }

        durability.put(id, uses);
        data.set("data." + id, uses);

        // The block's material follows the remaining count, so the visible wear stage matches it.
        updateAnvilBlockState(b, uses);

        int percent = Math.max(0, Math.min(100, (uses * 100) / maxUses));

        // Same layout as the action-bar template, but hard-coded rather than read from config.
        p.sendMessage("§6🛠 Galveria: §e" + uses + "§7/§e" + maxUses + " §8(" + percent + "%)");

        dirty = true;
    }

    @EventHandler
    public void onVanillaAnvilDamage(AnvilDamagedEvent e) {
        // Every vanilla damage event is cancelled, so the block changes only through onUse.
        e.setCancelled(true); // verhindert Vanilla Verschleiß
    }

    @EventHandler
    public void onOpen(InventoryOpenEvent e) {
        if (e.getInventory().getType() != InventoryType.ANVIL) return;
        // The timer rechecks the open inventory on each tick, so this set only narrows which
        // players are examined.
        inAnvil.add(e.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onClose(InventoryCloseEvent e) {
        inAnvil.remove(e.getPlayer().getUniqueId());
    }

    // --------------------------
    // HELPERS
    // --------------------------

    private ItemStack createAnvilItem(String id, int uses) {

        // The material follows the count, so the dropped item shows the same wear stage as the
        // block.
        ItemStack item = new ItemStack(materialByUses(uses));
        ItemMeta meta = item.getItemMeta();

        if (meta != null) {

            meta.setDisplayName("§6Galveria");

            List<String> lore = new ArrayList<>();
            // This lore format is what the legacy parser in onPlace reads back.
            lore.add("§7Uses: §e" + uses + "§7/§e" + maxUses);
            meta.setLore(lore);

            meta.getPersistentDataContainer().set(keyId, PersistentDataType.STRING, id);
            meta.getPersistentDataContainer().set(keyUses, PersistentDataType.INTEGER, uses);

            item.setItemMeta(meta);
        }

        return item;
    }

    private void updateAnvilBlockState(Block b, int uses) {
        // Passing false makes the block change without triggering physics updates.
        b.setType(materialByUses(uses), false);
    }

    private Material materialByUses(int uses) {

        // With a max of 25, third is 8 and twoThirds 16: counts 1–8 are damaged, 9–16 chipped,
        // 17–25 full. With a max of 1 the only count, 1, is damaged.
        int third = Math.max(1, maxUses / 3);
        int twoThirds = Math.max(2, (maxUses / 3) * 2);

        if (uses <= third)
            return Material.DAMAGED_ANVIL;

        if (uses <= twoThirds)
            return Material.CHIPPED_ANVIL;

        return Material.ANVIL;
    }

    private boolean isAnvil(Material m) {
        return m == Material.ANVIL ||
                m == Material.CHIPPED_ANVIL ||
                m == Material.DAMAGED_ANVIL;
    }

    /**
     * Produces "world:x:y:z"; cleanupInvalidEntries expects exactly four parts when it splits this
     * key back up.
     */
    private String toKey(Location loc) {
        return loc.getWorld().getName() + ":" +
                loc.getBlockX() + ":" +
                loc.getBlockY() + ":" +
                loc.getBlockZ();
    }

    // --------------------------
    // DATA MANAGEMENT
    // --------------------------

    private void loadData() {

        file = new File(getDataFolder(), "data.yml");

        // On first start an empty file is created so loadConfiguration has something to read.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try { file.createNewFile(); } catch (IOException e) { e.printStackTrace(); }
        }

        data = YamlConfiguration.loadConfiguration(file);

        if (!data.contains("data-version")) {
            data.set("data-version", 2);
            dirty = true;
        }

        // Cleared before refilling so a reload leaves no counts that are no longer in the file.
        durability.clear();

        if (data.getConfigurationSection("data") != null) {
            for (String id : data.getConfigurationSection("data").getKeys(false)) {
                durability.put(id, data.getInt("data." + id, maxUses));
            }
        }

        // Runs after the counts are loaded so it can drop the counts of entries it removes.
        cleanupInvalidEntries();
    }

    private void cleanupInvalidEntries() {

        // Mappings are checked against the world: malformed keys and blocks that are no longer
        // anvils are removed.
        if (data.getConfigurationSection("map") == null) return;

        List<String> remove = new ArrayList<>();

        for (String key : data.getConfigurationSection("map").getKeys(false)) {

            String id = data.getString("map." + key);
            String[] split = key.split(":");

            if (split.length != 4) {
                remove.add(key);
                continue;
            }

            World world = Bukkit.getWorld(split[0]);
            // Entries in worlds not currently loaded are kept, since their block can't be checked.
            if (world == null) continue;

            try {

                Location loc = new Location(world,
                        Integer.parseInt(split[1]),
                        Integer.parseInt(split[2]),
                        Integer.parseInt(split[3]));

                Block block = loc.getBlock();

                if (!isAnvil(block.getType())) {
                    remove.add(key);

                    if (id != null) {
                        durability.remove(id);
                        data.set("data." + id, null);
                    }
                }

            } catch (NumberFormatException ex) {
                remove.add(key);
            }
        }

        // Removals are applied after the loop rather than while iterating the section's keys.
        for (String key : remove)
            data.set("map." + key, null);

        if (!remove.isEmpty()) {
            dirty = true;
            getLogger().info("Es wurden " + remove.size() + " verwaiste Galveria-Einträge entfernt.");
        }
    }

    private void saveData() {

        if (data == null || file == null) return;

        data.set("data-version", 2);

        // Clean up orphaned durability entries (old anvils without map references)
        data.set("data", null);
        Set<String> validIds = new HashSet<>();
        if (data.getConfigurationSection("map") != null) {
            for (String key : data.getConfigurationSection("map").getKeys(false)) {
                String id = data.getString("map." + key);
                if (id != null) validIds.add(id);
            }
        }

        durability.keySet().removeIf(id -> !validIds.contains(id));

        for (String id : validIds) {
            Integer uses = durability.get(id);
            // A mapped ID with no live count gets no data entry.
            if (uses != null) {
                data.set("data." + id, uses);
            }
        }

        try {
            data.save(file);
            // On an IOException the flag stays set, so the next auto-save tries again.
            dirty = false;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void reloadPlugin() {
        reloadConfig();

        maxUses = Math.max(1, getConfig().getInt("settings.max-uses", 25));

        // Saving first writes the live counts to disk before loadData re-reads them from the file.
        saveData();
        loadData();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // Returning false for other commands leaves them to Bukkit's default handling.
        if (!command.getName().equalsIgnoreCase("ambossreload")) return false;
        if (!sender.hasPermission("ambosshaltbarkeit.reload")) {
            sender.sendMessage("§cDazu hast du keine Rechte.");
            return true;
        }

        reloadPlugin();

        sender.sendMessage(getConfig().getString("messages.reload", "§aGalveriaHaltbarkeit wurde neu geladen."));

        return true;
    }
}
