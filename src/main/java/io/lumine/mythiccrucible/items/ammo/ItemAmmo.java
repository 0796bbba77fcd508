package io.lumine.mythiccrucible.items.ammo;

import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythic.bukkit.MythicBukkit;
import io.lumine.mythic.core.utils.jnbt.CompoundTag;
import io.lumine.mythic.core.utils.jnbt.IntTag;
import io.lumine.mythiccrucible.constants.Constants;
import io.lumine.mythiccrucible.items.CrucibleItem;
import io.lumine.mythiccrucible.items.ItemManager;
import io.lumine.mythiccrucible.profiles.Profile;

import java.util.List;
import java.util.regex.Matcher;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Ammo state of one profile's held item. The count is cached in ammoCurrent and written to the
 * stack only by saveAmmo.
 */
public class ItemAmmo {

    private final Profile profile;
    private final CrucibleItem item;
    private final AmmoData itemAmmoData;
    private final ItemStack itemStack;
    private final AmmoType type;
    // Matcher over the ammo lore line, used when reading and when rewriting the lore
    private Matcher loreMatcher;

    private long reloadFinished = 0;

    // Ammunition 0 / 12
    private int ammoCurrent;

    public ItemAmmo(Profile profile, CrucibleItem item) {
        this.profile = profile;
        this.item = item;
        this.itemAmmoData = item.getAmmo();
        // Captured once. Later saves write to this stack even after the player switches items.
        this.itemStack = getHeldItem();
        this.type = item.getAmmo().getAmmoType();

        ammoCurrent = calculateCurrentAmmo();
    }

    /**
     * Check to see if the associated item has at least the given amount of ammo
     *
     * @param amount Amount of ammo to check
     * @return True if the item has the same amount of ammo or more
     */
    public boolean hasAmmo(int amount) {
        return ammoCurrent >= amount;
    }

    /**
     * Check to see if the associated item has at least the given amount of ammo, if so we decrement it and return true
     *
     * @param amount Amount of ammo to check
     * @return True if the item has the same amount of ammo or more
     */
    public boolean useAmmo(int amount) {
        // Only lowers the cached count. Call saveAmmo to persist it to NBT and lore.
        if (hasAmmo(amount)) {
            ammoCurrent -= amount;
            return true;
        }
        return false;
    }

    public int getMaxAmmo() {
        return itemAmmoData.getAmmoClipSize();
    }

    public AmmoReloadState reload(long time) {
        // time is in server ticks at 50 ms each, so 40 gives 2000 ms. The timer is set even when
        // the reload returns FULL or NO_AMMO.
        reloadFinished = System.currentTimeMillis() + (50 * time);
        return type.reload(this);
    }

    public boolean isReloading() {
        return (System.currentTimeMillis() < reloadFinished);
    }

    private ItemStack getHeldItem( ) {
        return BukkitAdapter.adapt(profile.getPlayer()).getInventory().getItemInMainHand();
    }

    public void saveAmmo() {
        storeCurrentAmmo();
        updateLore();
    }

    public int getCurrentAmmo() {
        return ammoCurrent;
    }


    ////////////////////////////////////////////////////////////////

    private void storeCurrentAmmo() {
        itemStack.setItemMeta(MythicBukkit.inst().getVolatileCodeHandler().getItemHandler().addNBTData(itemStack, Constants.NBT_AMMO_CURRENT, new IntTag(ammoCurrent)).getItemMeta());
    }

    private int calculateCurrentAmmo(){
        // Check if NBT has the ammo stored here
        CompoundTag tag = MythicBukkit.inst().getVolatileCodeHandler().getItemHandler().getNBTData(itemStack);

        // The NBT value, once written by saveAmmo, takes precedence over the lore text.
        if (tag.containsKey(Constants.NBT_AMMO_CURRENT)) {
            return tag.getInt(Constants.NBT_AMMO_CURRENT);
        }

        // if we dont have a lore line, we shouldnt continue
        if (item.getAmmo().getAmmoLoreLine() == -1) {
            return 0;
        }

        // A missing meta or lore, or too few lore lines, lands in the catch and counts as 0 ammo.
        try {
            ItemMeta meta = itemStack.getItemMeta();
            String ammoLine = meta.getLore().get(item.getAmmo().getAmmoLoreLine());
            loreMatcher = ItemManager.AmmunitionRegex.matcher(ammoLine);
            if (!loreMatcher.find()) return 0;
            // Group 1 of AmmunitionRegex is read as the current count.
            return Integer.valueOf(loreMatcher.group(1));
        } catch (Exception | Error e) {
            return 0;
        }
    }

    private void updateLore(){
        int loreLine = item.getAmmo().getAmmoLoreLine();
        if (loreLine == -1) {
            return;
        }

        ItemMeta meta = itemStack.getItemMeta();

        if (meta == null || meta.getLore() == null || meta.getLore().size() <= loreLine) {
            return;
        }
        String ammoLine = meta.getLore().get(loreLine);
        loreMatcher = ItemManager.AmmunitionRegex.matcher(ammoLine);
        loreMatcher.find();
        // Rewrites every match as "Ammunition <current> / <clip>". A line with no match is left as
        // it was.
        ammoLine = loreMatcher.replaceAll("Ammunition " + ammoCurrent + " / " + item.getAmmo().getAmmoClipSize());
        List<String> lore = meta.getLore();
        // The lore list and the meta are copies, so both must be set back for the change to reach
        // the stack.
        lore.set(loreLine, ammoLine);
        meta.setLore(lore);
        itemStack.setItemMeta(meta);
    }

    public Profile getProfile() {
        return profile;
    }

    public CrucibleItem getItem() {
        return item;
    }

    public AmmoData getItemAmmoData() {
        return itemAmmoData;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public AmmoType getType() {
        return type;
    }

    public long getReloadFinished() {
        return reloadFinished;
    }

    public void setReloadFinished(long reloadFinished) {
        this.reloadFinished = reloadFinished;
    }

    public int getAmmoCurrent() {
        return ammoCurrent;
    }

    public void setAmmoCurrent(int ammoCurrent) {
        this.ammoCurrent = ammoCurrent;
    }
}
