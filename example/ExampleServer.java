/*
 * Runs one scripted session on the stub server in run/: it enables the plug-in named by args[0],
 * places and opens an anvil as an op, takes three results, breaks the anvil and re-places the
 * drop, then reloads and disables. Finally it prints the block type, each drop, the player's
 * action bars and messages, and data.yml.
 */
import java.io.File;
import java.nio.file.Files;
import org.bukkit.*;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.*;
import org.bukkit.plugin.java.JavaPlugin;

// Starts the stand-in host in run/ with the plug-in jar given as argument and uses an anvil.
public class ExampleServer {
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("run"));
        World world = server.createWorld("world");
        Player player = server.addPlayer(new Player(true, new Location(world, 0, 64, 0)));
        JavaPlugin plugin = server.getPluginManager().loadPlugin(new File(args[0]));
        server.getPluginManager().enablePlugin(plugin);
        Block block = world.getBlockAt(1, 64, 0);
        player.placeBlock(block, new ItemStack(Material.ANVIL));
        player.openInventory(new AnvilInventory(block.getLocation()));
        for (int i = 0; i < 10; i++) server.tick();
        // Only a click on slot 2 with an item, an empty cursor and an open anvil fires
        // AnvilDamagedEvent.
        for (int i = 0; i < 3; i++) player.click(2, new ItemStack(Material.STONE));
        System.out.println("block after 3 uses, vanilla wear cancelled: " + block.getType());
        player.closeInventory();
        player.breakBlock(block);
        for (ItemStack drop : world.drops) System.out.println("drop: " + drop.getType() + " " + drop.getItemMeta().getDisplayName() + " " + drop.getItemMeta().getLore());
        // Assumes the break dropped an item; an empty drop list throws here.
        player.placeBlock(world.getBlockAt(2, 64, 0), world.drops.get(0));
        server.dispatchCommand(player, "ambossreload");
        server.getPluginManager().disablePlugin(plugin);
        System.out.println("action bars: " + player.actionBars + "\nmessages: " + player.messages);
        System.out.println("data.yml:\n" + Files.readString(new File(plugin.getDataFolder(), "data.yml").toPath()));
    }
}
