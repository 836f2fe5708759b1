/*
 * Reacts to clicks while a player with dcmd.menu has an inventory open whose title starts with
 * "DCMD Menu", cancelling every click there so the menu items stay in place. A right click on an
 * item found in DCMD.cmdItems, by a player with dcmd.info or op, prints that scheduled command's
 * details. The command id is read from the item's display name and used as the key into DCMD's
 * static maps, the same scheduler task id the repeat and single tasks use.
 */
package com.zalvanex.dcmd.events;

import com.zalvanex.dcmd.DCMD;
import com.zalvanex.dcmd.api.Api;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class InventoyClick implements Listener {
    private final DCMD main;

    public InventoyClick(DCMD main) {
        this.main = main;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent evt) {
        Player player = (Player) evt.getWhoClicked();

        Api app = new Api(main);

        if (player.getOpenInventory().getTitle().startsWith("DCMD Menu") && player.hasPermission("dcmd.menu")) {

            if (evt.getClick() == ClickType.RIGHT) {
                evt.setCancelled(true);

                if (player.hasPermission("dcmd.info") || player.isOp()) {
                    ItemStack item = evt.getCurrentItem();

                    // containsValue compares with equals, so the clicked stack must match a stored
                    // item, including its amount and meta.
                    if (item != null && DCMD.cmdItems.containsValue(item)) {
                        ItemMeta meta = item.getItemMeta();


                        String itemName = meta.getDisplayName();

                        // strip the colour codes, the id follows the last one
                        itemName = itemName.substring(itemName.lastIndexOf("§") + 2);

                        // Any non-digits left after the substring are removed, so a name ending in
                        // "§e12" yields "12" and cmdId 12.
                        final int cmdId = Integer.parseInt(itemName.replaceAll("\\D+",""));

                        player.sendMessage(app.getLangString("cmdOwner").replaceAll("%owner%", DCMD.cmdOwner.get(cmdId)));
                        player.sendMessage(app.getLangString("cmdType").replaceAll("%type%", DCMD.cmdTypes.get(cmdId)));

                        // A stored repeat count below 1 is shown as infinite rather than as a
                        // number.
                        if (DCMD.cmdRepeats.get(cmdId) < 1) {
                            player.sendMessage(app.getLangString("cmdRepeat").replaceAll("%repeat%", "infinite"));
                        } else {
                            player.sendMessage(app.getLangString("cmdRepeat").replaceAll("%repeat%", Integer.toString(DCMD.cmdRepeats.get(cmdId))));
                        }
                        player.sendMessage(app.getLangString("cmdTimer").replaceAll("%secs%", Integer.toString(DCMD.cmdTimers.get(cmdId))));
                        // replace, not replaceAll, inserts the command literally, so a $ or
                        // backslash in it is not read as a regex group reference.
                        player.sendMessage(app.getLangString("cmdCommand").replace("%cmd%", DCMD.cmds.get(cmdId)));
                        player.sendMessage(app.getLangString("cmdCancel").replaceAll("%id%", Integer.toString(cmdId)));
                    }
                } else {
                    player.sendMessage(app.getLangString("noPermission"));
                }

            } else {
                // Every other click type is cancelled too, so nothing can be taken out of the
                // menu.
                evt.setCancelled(true);
            }

        }

    }


}
