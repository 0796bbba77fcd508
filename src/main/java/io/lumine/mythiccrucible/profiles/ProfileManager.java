/*
 * Keeps one Profile per player, keyed by UUID, and re-parses it whenever Bukkit events show that
 * the player's equipment may have changed. Most handlers use the delayed variants, which schedule
 * the re-parse one tick later so it reads the inventory after the event has been applied. An armor
 * update re-reads every armor slot, the off hand and the main hand; a weapon update re-reads only
 * the main hand. Profiles are created on demand by getPlayerProfile and removed on quit, and
 * runTimerSkills is called from outside to tick every cached profile.
 */
package io.lumine.mythiccrucible.profiles;

import com.google.common.collect.Maps;

import io.lumine.mythic.api.adapters.AbstractPlayer;
import io.lumine.mythic.api.volatilecode.VolatileMaterial;
import io.lumine.mythic.bukkit.events.MythicModifiedInventoryEvent;
import io.lumine.mythic.bukkit.events.MythicReloadedEvent;
import io.lumine.mythic.bukkit.utils.Events;
import io.lumine.mythic.bukkit.utils.Players;
import io.lumine.mythic.bukkit.utils.Schedulers;
import io.lumine.mythic.bukkit.utils.plugin.ReloadableModule;
import io.lumine.mythiccrucible.MythicCrucible;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryInteractEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemBreakEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

public class ProfileManager extends ReloadableModule<MythicCrucible>{

	/**
	 * A concurrent map, because handlers and scheduled tasks read and write it; an entry lives
	 * from first lookup until the player quits.
	 */
	public Map<UUID, Profile> cachedPlayers = Maps.newConcurrentMap();

	/**
	 * Right-clicking while holding one of these materials can equip it, so the interact handler
	 * schedules an armor re-parse.
	 */
	private static List<Material> armorMaterials = Arrays.asList(
			Material.LEATHER_HELMET, Material.LEATHER_CHESTPLATE, Material.LEATHER_LEGGINGS, Material.LEATHER_BOOTS,
			Material.LEATHER_HELMET, Material.CHAINMAIL_HELMET, Material.CHAINMAIL_CHESTPLATE, Material.CHAINMAIL_LEGGINGS, Material.CHAINMAIL_BOOTS,
			Material.IRON_HELMET, Material.IRON_CHESTPLATE, Material.IRON_LEGGINGS, Material.IRON_BOOTS,
			VolatileMaterial.GOLDEN_HELMET, VolatileMaterial.GOLDEN_CHESTPLATE, VolatileMaterial.GOLDEN_LEGGINGS, VolatileMaterial.GOLDEN_BOOTS,
			Material.DIAMOND_HELMET, Material.DIAMOND_CHESTPLATE, Material.DIAMOND_LEGGINGS, Material.DIAMOND_BOOTS
			);

	public ProfileManager(MythicCrucible plugin) {
		super(plugin, false);

		load(plugin);
	}

	@Override
	public void load(MythicCrucible plugin) {

		// After a reload, waits 20 ticks before re-parsing armor for every online player, so their
		// items are matched against the reloaded definitions.
		Events.subscribe(MythicReloadedEvent.class).handler(event -> Schedulers.sync().runLater(() -> Players.all().forEach(this::updatePlayerArmor), 20L)).bindWith(this);
		// Runs at once rather than delayed, re-reading only the main hand.
		Events.subscribe(MythicModifiedInventoryEvent.class).handler(event -> updatePlayerWeapon(event.getPlayer())).bindWith(this);

		// Cache cleanup
		Events.subscribe(PlayerQuitEvent.class).handler(event -> this.cachedPlayers.remove(event.getPlayer().getUniqueId())).bindWith(this);

		// The join delay comes from the plugin configuration instead of the usual single tick.
		Events.subscribe(PlayerJoinEvent.class)
		.handler(event -> Schedulers.sync().runLater(() -> updatePlayerArmorDelayed(event.getPlayer()), plugin.getConfiguration().getJoinEventDelay())).bindWith(this);
		// Death has two subscriptions: one schedules an armor re-parse, the other calls onDeath.
		Events.subscribe(PlayerDeathEvent.class).handler(event -> updatePlayerArmorDelayed(event.getEntity())).bindWith(this);
		Events.subscribe(PlayerDeathEvent.class).handler(this::onDeath).bindWith(this);
		Events.subscribe(PlayerRespawnEvent.class).handler(event -> updatePlayerArmorDelayed(event.getPlayer())).bindWith(this);

		Events.subscribe(PlayerGameModeChangeEvent.class).handler(event -> updatePlayerArmorDelayed(event.getPlayer())).bindWith(this);

		// The cast assumes the clicker is a Player; getWhoClicked returns a HumanEntity.
		Events.subscribe(InventoryInteractEvent.class).handler(event -> updatePlayerArmorDelayed((Player) event.getWhoClicked())).bindWith(this);	
		// Runs immediately, because the inventory is already final when it closes.
		Events.subscribe(InventoryCloseEvent.class).handler(event -> updatePlayerArmor((Player) event.getPlayer())).bindWith(this);

		Events.subscribe(PlayerItemBreakEvent.class).handler(event -> updatePlayerArmorDelayed(event.getPlayer())).bindWith(this);
		Events.subscribe(PlayerSwapHandItemsEvent.class).handler(event -> updatePlayerArmorDelayed(event.getPlayer())).bindWith(this);

		// Calculate Held Item Stats
		Events.subscribe(PlayerItemHeldEvent.class).handler(event -> updatePlayerWeaponDelayed(event.getPlayer())).bindWith(this);
		Events.subscribe(PlayerDropItemEvent.class).handler(event -> {
			updatePlayerWeaponDelayed(event.getPlayer());
		}).bindWith(this);

		// Only clicks on armor or hotbar slots trigger a re-parse here; a hotbar click can change
		// the held item as well as the armor.
		Events.subscribe(InventoryClickEvent.class).filter(event -> {
			return event.getSlotType() == InventoryType.SlotType.ARMOR || event.getSlotType() == InventoryType.SlotType.QUICKBAR;
		}).handler(event -> updatePlayerArmorDelayed((Player) event.getWhoClicked())).bindWith(this);

		// Calculate Picked Up Item Stats
		Events.subscribe(EntityPickupItemEvent.class).handler(event -> {
			final LivingEntity entity = event.getEntity();
			if (entity instanceof Player) {
				Player player = (Player)entity;
				if (player.getInventory().getItemInMainHand() == null || player.getInventory().getItemInMainHand().getType() == Material.AIR)
					updatePlayerWeaponDelayed(player);
			}
		}).bindWith(this);

		Events.subscribe(PlayerInteractEvent.class).handler(event -> {

			if (armorMaterials.contains(event.getPlayer().getItemInHand().getType())) updatePlayerArmorDelayed(event.getPlayer());
			// Physical actions, such as stepping on a pressure plate, update the weapon at once
			// and skip any further handling.
			if (event.getAction() == Action.PHYSICAL) {

				updatePlayerWeapon(event.getPlayer());
				return;
			}

		}).bindWith(this);
	}

	public void unload() {
	}

	/**
	 * parseArmor also calls parseWeapons, so an armor update refreshes the held item too.
	 */
	private void updatePlayerArmor(Player player) {
		MythicCrucible.debug("Updating Armor");
		// A player who quit before a delayed update gets no profile cached again.
		if (!player.isOnline()) return;
		getPlayerProfile(player).parseArmor();
	}

	private void updatePlayerArmorDelayed(Player player) {
		MythicCrucible.debug("Updating Armor (Delayed)");
		Schedulers.sync().runLater(() -> updatePlayerArmor(player), 1L);
	}

	private void clearPlayerWeapon(Player player) {
		getPlayerProfile(player).clearWeapon();
	}

	private void clearPlayerWeaponDelayed(Player player) {
		Schedulers.sync().runLater(() -> clearPlayerWeapon(player), 1L);
	}

	/**
	 * Has no online check, so a call for a player who has left creates and caches a profile again.
	 */
	private void updatePlayerWeapon(Player player) {
		MythicCrucible.debug("Updating Weapon");
		getPlayerProfile(player).parseWeapons();
	}

	private void updatePlayerWeaponDelayed(Player player) {
		MythicCrucible.debug("Updating Weapon (Delayed)");
		Schedulers.sync().runLater(() -> updatePlayerWeapon(player), 1L);
	}



	/**
	 * @return The Profile of the player
	 */
	public Profile getPlayerProfile(final Player p) {

		// Load from cache if exists
		if (this.cachedPlayers.containsKey(p.getUniqueId())) {
			MythicCrucible.debug("Retrieving cached GearStats profile for " + p.getName());

			final Profile gs = this.cachedPlayers.get(p.getUniqueId());
			// Re-wraps the given Player so the cached profile refers to the object passed in on
			// this call.
			gs.setPlayer(p);
			return gs; 
		}

		// Create if entry does not yet exist
		MythicCrucible.debug("Creating new GearStats profile for " + p.getName());

		final Profile gs = new Profile(p);
		// Parsed before caching, so the first caller already sees the player's worn and held
		// items.
		gs.parseArmor();
		this.cachedPlayers.put(p.getUniqueId(), gs);
		return gs;
	}

	public Collection<Profile> getEquipmentProfiles() {
		return cachedPlayers.values();
	}

	/**
	 * For each cached profile, prunes dead children first and then runs timer skills with the
	 * given timer value.
	 */
	public void runTimerSkills(long timer) {
		this.cachedPlayers.values().forEach(profile -> {
			AbstractPlayer player = profile.getPlayer();

			profile.tick();

			if (profile.hasTimerSkills()) {
				profile.runTimerSkills(player, timer);
			}
		});
	}

	public void onDeath(PlayerDeathEvent event) {

		// Looks up the profile, creating and parsing one if the player has none cached.
		Profile profile = getPlayerProfile(event.getEntity());

		if (profile.getDeathMessage().isPresent()) {
		}
	}
}
