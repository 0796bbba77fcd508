/*
 * Plugin entry point that wires MythicCrucible into the Mythic core. load stores the static
 * instance and registers item skill triggers. enable then captures the core, builds the
 * configuration, and creates and binds the three managers. It also registers the command and the
 * item listener, and starts a repeating async clock. Next it subscribes to the mechanic, condition
 * and targeter load events, mapping configured names to Crucible implementations, and finally
 * starts metrics and optional WorldEdit support. The static accessors and log helpers read fields
 * set by load and enable, so they only work after those phases have run.
 */
package io.lumine.mythiccrucible;

import io.lumine.mythic.bukkit.MythicBukkit;
import io.lumine.mythic.bukkit.events.MythicConditionLoadEvent;
import io.lumine.mythic.bukkit.events.MythicMechanicLoadEvent;
import io.lumine.mythic.bukkit.events.MythicTargeterLoadEvent;
import io.lumine.mythic.bukkit.utils.Events;
import io.lumine.mythic.bukkit.utils.Schedulers;
import io.lumine.mythic.bukkit.utils.logging.Log;
import io.lumine.mythic.bukkit.utils.plugin.LuminePlugin;
import io.lumine.mythiccrucible.clocks.MythicArtifactsAsyncClock;
import io.lumine.mythiccrucible.commands.BaseCommand;
import io.lumine.mythiccrucible.compat.WorldEditSupport;
import io.lumine.mythiccrucible.config.Configuration;
import io.lumine.mythiccrucible.items.ItemManager;
import io.lumine.mythiccrucible.metrics.bStats;
import io.lumine.mythiccrucible.profiles.ProfileManager;
import io.lumine.mythiccrucible.skills.ItemSkillTriggers;
import io.lumine.mythiccrucible.skills.SkillManager;
import io.lumine.mythiccrucible.skills.conditions.CustomModelDataCondition;
import io.lumine.mythiccrucible.skills.conditions.EnchantLevelCondition;
import io.lumine.mythiccrucible.skills.conditions.EquipSlotCondition;
import io.lumine.mythiccrucible.skills.conditions.HasItemCondition;
import io.lumine.mythiccrucible.skills.conditions.IsChargedCondition;
import io.lumine.mythiccrucible.skills.conditions.ItemAmmoCondition;
import io.lumine.mythiccrucible.skills.conditions.ItemAmmoReloadingCondition;
import io.lumine.mythiccrucible.skills.conditions.MythicKeyIdCondition;
import io.lumine.mythiccrucible.skills.conditions.furniture.FurnitureLightsOnCondition;
import io.lumine.mythiccrucible.skills.conditions.furniture.FurnitureStateCondition;
import io.lumine.mythiccrucible.skills.mechanics.AmmoConsumeMechanic;
import io.lumine.mythiccrucible.skills.mechanics.AmmoLoadMechanic;
import io.lumine.mythiccrucible.skills.mechanics.ConsumeItemMechanic;
import io.lumine.mythiccrucible.skills.mechanics.ConsumeUsedDurabilityMechanic;
import io.lumine.mythiccrucible.skills.mechanics.ConsumeUsedItemMechanic;
import io.lumine.mythiccrucible.skills.mechanics.GiveAmmoMechanic;
import io.lumine.mythiccrucible.skills.mechanics.InventoryClearMechanic;
import io.lumine.mythiccrucible.skills.mechanics.InventoryFromVariableMechanic;
import io.lumine.mythiccrucible.skills.mechanics.InventoryToVariableMechanic;
import io.lumine.mythiccrucible.skills.mechanics.OpenInventoryMechanic;
import io.lumine.mythiccrucible.skills.mechanics.OpenItemFurnaceMechanic;
import io.lumine.mythiccrucible.skills.mechanics.ParseEquipmentMechanic;
import io.lumine.mythiccrucible.skills.mechanics.ParseWeaponMechanic;
import io.lumine.mythiccrucible.skills.mechanics.ResetAttackCooldownMechanic;
import io.lumine.mythiccrucible.skills.mechanics.SetCrossbowChargedMechanic;
import io.lumine.mythiccrucible.skills.mechanics.SetItemDisplayMechanic;
import io.lumine.mythiccrucible.skills.mechanics.SetItemLoreMechanic;
import io.lumine.mythiccrucible.skills.mechanics.SetItemModelMechanic;
import io.lumine.mythiccrucible.skills.mechanics.SetSlotModelMechanic;
import io.lumine.mythiccrucible.skills.mechanics.ToggleModelMechanic;
import io.lumine.mythiccrucible.skills.mechanics.UpdateItemLoreMechanic;
import io.lumine.mythiccrucible.skills.mechanics.furniture.OpenFurnitureInventoryMechanic;
import io.lumine.mythiccrucible.skills.mechanics.furniture.SetFurnitureColorMechanic;
import io.lumine.mythiccrucible.skills.mechanics.furniture.SetFurnitureStateMechanic;
import io.lumine.mythiccrucible.skills.mechanics.furniture.ToggleLightsMechanic;
import io.lumine.mythiccrucible.skills.mechanics.nbt.DealCustomDurabilityMechanic;
import io.lumine.mythiccrucible.skills.targeters.MuzzleLocationTargeter;

import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.plugin.PluginManager;

@SuppressWarnings("deprecation")
public class MythicCrucible extends LuminePlugin {

	/**
	 * Set in load and returned by inst(); the static log helpers dereference it, so they need load
	 * to have run first.
	 */
	private static MythicCrucible plugin;
	/**
	 * Assigned at the start of enable, so core() returns null before then.
	 */
	private static MythicBukkit core;
	/**
	 * A logger named "Minecraft"; the static log helpers below use the plugin's own getLogger()
	 * instead.
	 */
	public Logger logger = Logger.getLogger("Minecraft");

	public static Random r = new Random();

	/**
	 * Built once in enable; reloadConfiguration calls load on this same object, so a reload only
	 * works after enable.
	 */
	private Configuration configuration;
	private SkillManager skillManager;
	private ItemManager itemManager;
	private ProfileManager profileManager;

	/**
	 * Runs before enable, so inst() and the log helpers work from this point, and trigger
	 * registration happens before any manager exists.
	 */
	public void load() {
		plugin = this;

		// Register new skill triggers
		ItemSkillTriggers.register();
	}

	public void enable() {
		core = MythicBukkit.inst();
		Log.info(ChatColor.GOLD + "------------------------------------------------");
		Log.info(ChatColor.AQUA + "+ Loading MythicCrucible for Bukkit");
		Log.info(ChatColor.GOLD + "------------------------------------------------");

		// Configure
		configuration = new Configuration(this);

		// Initialize managers & load data
		skillManager = new SkillManager(this);
		itemManager = new ItemManager(this);
		profileManager = new ProfileManager(this);
		// Managers are bound in the order profile, skill, item, which differs from their
		// construction order of skill, item, profile.
		this.bind(profileManager);
		this.bind(skillManager);
		this.bind(itemManager);

		this.registerCommand("mythiccrucible", new BaseCommand(this));

		// Register listeners
		PluginManager manager = getServer().getPluginManager();
		// The item manager is passed to registerEvents, so it must implement Bukkit's Listener and
		// receives events as this plugin.
		manager.registerEvents(itemManager, this);

		// Start the async clock
		this.bind(Schedulers.async().runRepeating(new MythicArtifactsAsyncClock(), 0, configuration.getClockInterval()));

		// Register new mechanics
		bind(Events.subscribe(MythicMechanicLoadEvent.class).handler(e -> {

			// The name is upper-cased before matching, so "dealDura" and "DEALDURA" reach the same
			// case. Stacked labels fall through as aliases to one constructor. Any unlisted name
			// hits default, and this handler registers nothing for it.
			switch (e.getMechanicName().toUpperCase()) {
			case "DEALCUSTOMDURABILITY":
			case "DEALDURA":
			case "CUSTOMDURA":
				// The name passed to the mechanic is e.getMechanicName() as written, not the
				// upper-cased form used for matching.
				e.register(new DealCustomDurabilityMechanic(e.getMechanicName(), e.getConfig()));
				break;
			case "CONSUMEUSEDDURABILITY":
				e.register(new ConsumeUsedDurabilityMechanic(e.getMechanicName(), e.getConfig()));
				break;
			case "CONSUMEUSEDITEM":
			case "REMOVEUSEDITEM":
				e.register(new ConsumeUsedItemMechanic(e.getConfig()));
				break;
			case "CONSUMEITEM":
				e.register(new ConsumeItemMechanic(e.getConfig()));
				break;

			// The furniture mechanics receive this plugin instance along with the config.
			case "FURNITUREINVENTORY":
			case "OPENFURNITUREINVENTORY":
				e.register(new OpenFurnitureInventoryMechanic(this, e.getConfig()));
				break;
			case "FURNITURESTATE":
			case "SETFURNITURESTATE":
				e.register(new SetFurnitureStateMechanic(this, e.getConfig()));
				break;
			case "FURNITURECOLOR":
			case "SETFURNITURECOLOR":
				e.register(new SetFurnitureColorMechanic(this, e.getConfig()));
				break;
			case "TOGGLELIGHTS":
			case "FURNITURELIGHTS":
				e.register(new ToggleLightsMechanic(this, e.getConfig()));
				break;

			case "INVENTORYCLEAR":
			case "CLEARINVENTORY":
				e.register(new InventoryClearMechanic(e.getMechanicName(), e.getConfig()));
				break;
			case "INVENTORYTOVARIABLE":
			case "INVENTORYTOVAR":
			case "SERIALIZEINVENTORY":
				// Inventory serialisation mechanics also receive the file of the skill holder that
				// declared them.
				e.register(new InventoryToVariableMechanic(e.getMechanicName(), e.getHolder().getFile(), e.getConfig()));
				break;
			case "INVENTORYFROMVARIABLE":
			case "INVENTORYFROMVAR":
			case "DESERIALIZEINVENTORY":
				e.register(new InventoryFromVariableMechanic(e.getMechanicName(), e.getHolder().getFile(), e.getConfig()));
				break;
			case "LOADAMMO":
			case "RELOADAMMO":
				e.register(new AmmoLoadMechanic(e.getConfig()));
				break;
			case "OPENITEMFURNACE":
				e.register(new OpenItemFurnaceMechanic(e.getConfig()));
				break;
			case "SETCROSSBOWCHARGED":
				e.register(new SetCrossbowChargedMechanic(e.getMechanicName(), e.getConfig()));
				break;
			case "SETITEMMODEL":
			case "SETMODEL":
			case "MODELSET":
				e.register(new SetItemModelMechanic(e.getConfig()));
				break;
			case "SETITEMDISPLAY":
				e.register(new SetItemDisplayMechanic(e.getConfig()));
				break;
			case "TOGGLEMODEL":
			case "MODELTOGGLE":
				e.register(new ToggleModelMechanic(e.getConfig()));
				break;
			case "SETSLOTMODEL":
			case "MODELSETSLOT":
				e.register(new SetSlotModelMechanic(e.getConfig()));
				break;
			case "PARSEWEAPON":
			case "PARSEWEAPONS":
				e.register(new ParseWeaponMechanic(e.getConfig()));
				break;
			case "PARSEEQUIPMENT":
			case "PARSEEQUIP":
			case "PARSEARMOR":
				e.register(new ParseEquipmentMechanic(e.getMechanicName(), e.getConfig()));
				break;
			case "RESETATTACKCOOLDOWN":
			// RAC is a short alias for the same attack-cooldown reset.
			case "RAC":
				e.register(new ResetAttackCooldownMechanic(e.getMechanicName(), e.getConfig()));
				break;
			// Four aliases map here; each builds a separate AmmoConsumeMechanic from its own
			// config line.
			case "CONSUMEAMMO":
			case "USEAMMO":
			case "AMMOCONSUME":
			case "AMMOUSE":
				e.register(new AmmoConsumeMechanic(e.getConfig()));
				break;
			case "GIVEAMMO":
				e.register(new GiveAmmoMechanic(e.getMechanicName(), e.getConfig()));
				break;
			case "SETLORE":
				e.register(new SetItemLoreMechanic(e.getConfig()));
				break;
			case "UPDATELORE":
				e.register(new UpdateItemLoreMechanic(e.getConfig()));
				break;
			case "OPENINVENTORY":
				e.register(new OpenInventoryMechanic(e.getConfig()));
				break;
			default:
				break;
			}
		}));

		// Register additional conditions
		bind(Events.subscribe(MythicConditionLoadEvent.class)
				.handler(event -> {

					// Conditions use the same upper-cased alias matching. Those that take an
					// inline argument get event.getArgument() as a second constructor parameter.
					switch (event.getConditionName().toUpperCase()) {
					case "CUSTOMMODELDATA":
						event.register(new CustomModelDataCondition(event.getConfig()));
						break;
					case "ENCHANTLEVEL":
					case "ENCHANTMENTLEVEL":
						event.register(new EnchantLevelCondition(event.getConfig(), event.getArgument()));
						break;
					case "EQUIPSLOT":
					case "EQUIPMENTSLOT":
					case "WORNSLOT":
						event.register(new EquipSlotCondition(event.getConfig(), event.getArgument()));
						break;
					case "ITEMAMMO":
						event.register(new ItemAmmoCondition(event.getConfig(), event.getArgument()));
						break;
					case "ITEMAMMORELOADING":
					case "ITEMRELOADING":
					case "ISRELOADINGAMMO":
					case "ISRELOADING":
						event.register(new ItemAmmoReloadingCondition(event.getConfig()));
						break;
					case "HASITEM":
						event.register(new HasItemCondition(event.getConfig(), event.getArgument()));
						break;
					case "KEYID":
					case "MYTHICKEYID":
						event.register(new MythicKeyIdCondition(event.getConfig()));
						break;
					case "ISCHARGED":
						event.register(new IsChargedCondition(event.getConfig()));
						break;
					// FURNITURESTATE and FURNITURELIGHTS are also mechanic names. The two switches
					// serve separate load events, so the same word resolves to a mechanic or a
					// condition depending on where it is used.
					case "FURNITURESTATE":
						event.register(new FurnitureStateCondition(event.getConfig(), event.getArgument()));
						break;
					case "FURNITURELIGHTSON":
					case "FURNITURELIGHTS":
						event.register(new FurnitureLightsOnCondition(event.getConfig()));
						break;
					default:
						break;
					}
				}));

		bind(Events.subscribe(MythicTargeterLoadEvent.class)
				.handler(event -> {

					// Only one targeter is added; both MUZZLELOCATION and MUZZLE build a
					// MuzzleLocationTargeter.
					switch (event.getTargeterName().toUpperCase()) {
					case "MUZZLELOCATION":
					case "MUZZLE":
						event.register(new MuzzleLocationTargeter(event.getConfig()));
						break;
					default:
						break;
					}
				}));

		// The metrics object is created for its side effects; no reference to it is kept.
		new bStats(this);

		// WorldEdit
		if (getServer().getPluginManager().getPlugin("WorldEdit") != null) {
			try {
				new WorldEditSupport(this);
				Log.info("MythicCrucible WorldEdit support enabled!");

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void disable() {
	}

	/**
	 * Gets the instance of this plugin
	 */
	public static MythicCrucible inst() {
		return plugin;
	}

	public static MythicBukkit core() {
		return core;
	}

	/**
	 * Uses the plugin's own logger through the static instance, so calling this before load has
	 * set it throws a NullPointerException.
	 */
	public static void log(Level l, String msg) {
		plugin.getLogger().log(l, msg);
	}

	public static void log(String msg) {
		// Concatenating with "" turns a null msg into the text "null" instead of passing null to
		// the logger.
		log(Level.INFO, "" + msg);
	}

	public static void debug(String msg) {
		debug(1, msg);
	}

	/**
	 * Logs only when level is at most the configured debug level. With debugLevel 2, levels 1 and 2
	 * are printed and 3 is not. debug(msg) uses level 1, so it needs debugLevel of 1 or higher.
	 */
	public static void debug(int level, String msg) {
		if (level <= Configuration.debugLevel) {
			log(Level.INFO, msg);
		}
	}

	/**
	 * Re-reads config.yml.
	 */
	public void reloadConfiguration() {
		// reloadConfig refreshes Bukkit's cached config.yml before configuration.load runs on the
		// same Configuration object.
		reloadConfig();
		configuration.load();
	}

	/**
	 * This and the other manager getters return null until enable has created the objects.
	 */
	public Configuration getConfiguration() {
		return configuration;
	}

	public SkillManager getSkillManager() {
		return skillManager;
	}

	public ItemManager getItemManager() {
		return itemManager;
	}

	public ProfileManager getProfileManager() {
		return profileManager;
	}
}
