// Paper API stand-in.
package org.bukkit.entity;

import com.destroystokyo.paper.event.block.AnvilDamagedEvent;
import java.util.*;
import org.bukkit.*;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.event.block.*;
import org.bukkit.event.inventory.*;
import org.bukkit.inventory.*;

public class Player implements CommandSender {
    private final UUID uniqueId = UUID.randomUUID();
    private final boolean op;
    private final Location location;
    private Inventory topInventory;
    public final List<String> messages = new ArrayList<>(), actionBars = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();
    public ItemStack cursor;

    public Player(boolean op, Location location) {
        this.op = op;
        this.location = location;
        closeInventory();
    }

    public UUID getUniqueId() { return uniqueId; }
    public Location getLocation() { return location; }
    /**
     * Any permission is granted to ops only; Bukkit uses each permission's default and
     * attachments.
     */
    public boolean hasPermission(String permission) { return op; }
    public void sendMessage(String message) { messages.add(message); }
    public void sendActionBar(String message) { actionBars.add(message); }
    public void playSound(Location location, Sound sound, float volume, float pitch) { sounds.add(sound); }
    public InventoryView getOpenInventory() { return new InventoryView(topInventory); }

    // What the server does when the player acts:
    private static <T> T call(T event) { return Bukkit.getServer().getPluginManager().callEvent(event); }

    /**
     * Sets the type first and keeps it if the event is cancelled; Bukkit restores the block in
     * that case.
     */
    public void placeBlock(Block block, ItemStack itemInHand) {
        block.setType(itemInHand.getType());
        call(new BlockPlaceEvent(block, itemInHand));
    }

    public void breakBlock(Block block) {
        BlockBreakEvent event = call(new BlockBreakEvent(block));
        if (event.isCancelled()) return;
        if (event.isDropItems()) block.getWorld().dropItemNaturally(block.getLocation(), new ItemStack(block.getType()));
        block.setType(Material.AIR);
    }

    public void openInventory(Inventory inventory) {
        topInventory = inventory;
        call(new InventoryOpenEvent(this, inventory));
    }

    public void closeInventory() {
        if (topInventory != null) call(new InventoryCloseEvent(this));
        topInventory = new Inventory(InventoryType.PLAYER, location);
    }

    public void click(int rawSlot, ItemStack currentItem) {
        call(new InventoryClickEvent(this, topInventory, rawSlot, currentItem, cursor == null ? InventoryAction.PICKUP_ALL : InventoryAction.NOTHING));
        if (rawSlot != 2 || currentItem == null || cursor != null || !(topInventory instanceof AnvilInventory anvil)) return;
        Block block = anvil.getLocation().getBlock();
        // Fires on every qualifying result pickup; vanilla damages an anvil only by chance.
        if (call(new AnvilDamagedEvent()).isCancelled()) return; // else vanilla wear
        switch (block.getType()) {
            case ANVIL -> block.setType(Material.CHIPPED_ANVIL);
            case CHIPPED_ANVIL -> block.setType(Material.DAMAGED_ANVIL);
            case DAMAGED_ANVIL -> block.setType(Material.AIR);
            default -> { }
        }
    }
}
