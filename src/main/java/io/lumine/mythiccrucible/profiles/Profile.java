/*
 * Tracks which custom items a player is wearing and holding, and sends skill triggers to the
 * skills those items carry. parseArmor rebuilds the list of worn items from the four armor slots
 * and the off hand, then calls parseWeapons, which re-reads the main hand only when that stack has
 * changed. runSkills sends a USE trigger through an ammo check when a custom item is held; other
 * triggers go to the held item first and then to each worn item. The profile is also the skill
 * caster, with fixed power 1, and it owns a set of child entities that tick prunes.
 */
package io.lumine.mythiccrucible.profiles;

import com.google.common.collect.Sets;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.adapters.AbstractLocation;
import io.lumine.mythic.api.adapters.AbstractPlayer;
import io.lumine.mythic.api.mobs.GenericCaster;
import io.lumine.mythic.api.skills.Skill;
import io.lumine.mythic.api.skills.SkillCaster;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillTrigger;
import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythic.bukkit.MythicBukkit;
import io.lumine.mythic.core.logging.MythicLogger;
import io.lumine.mythic.core.skills.SkillMechanic;
import io.lumine.mythic.core.skills.SkillTriggers;
import io.lumine.mythic.core.skills.mechanics.MetaSkillMechanic;
import io.lumine.mythiccrucible.MythicCrucible;
import io.lumine.mythiccrucible.items.CrucibleItem;
import io.lumine.mythiccrucible.items.EquippedItem;
import io.lumine.mythiccrucible.items.SkillHolder;
import io.lumine.mythiccrucible.items.ammo.ItemAmmo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;

public class Profile implements SkillCaster {

	public boolean apLockout = false;

	private AbstractPlayer player;
	private boolean dealingDamage = false;

	//Item Stuff
	private int heldItemSlot = 0;
	private ItemStack heldItemStack = null;
	private Optional<CrucibleItem> heldItem = Optional.empty();
	private SkillHolder heldSkills = null;
	/**
	 * Filled only by parseArmor through parseItemSkills, one entry per custom item found in HEAD,
	 * CHEST, LEGS, FEET or OFFHAND.
	 */
	private List<SkillHolder> equippedSkills = new ArrayList<>();
	private boolean hasTimerSkills = true;
	private Map<SkillTrigger, Queue<SkillMechanic>> itemSkills = new HashMap<SkillTrigger, Queue<SkillMechanic>>();
	private Map<SkillTrigger, Boolean> itemSkillsInUse = new HashMap<SkillTrigger, Boolean>();
	private boolean cancelBowShoot = false;
	private Optional<ItemAmmo> ammoTracker = Optional.empty();
	private boolean consumeAmmoOnUse = true;

	/**
	 * A concurrent set, so tick can remove entries while addChild adds them without a
	 * ConcurrentModificationException; transient keeps it out of Java serialization.
	 */
	private final transient Collection<AbstractEntity> children = Sets.newConcurrentHashSet();

	protected int enchProtection = 0;
	protected int enchFireProtection = 0;

	public Profile(Player p) {
		this.player = BukkitAdapter.adapt(p);
	}

	public void setPlayer(Player p) {
		this.player = BukkitAdapter.adapt(p);
	}

	public AbstractPlayer getPlayer() {
		return this.player;
	}

	/**
	 * Called by ProfileManager.runTimerSkills on every timer pass, before timer skills run.
	 */
	public void tick() {
		// Callback cleanup
		children.removeIf(child -> child.isDead() || !child.isValid());
	}

	public void parseArmor() {
		// Cleared first because parseArmor re-adds every worn item; without this, each call would
		// stack duplicate holders and their skills would fire more than once.
		equippedSkills.clear();

		EntityEquipment ee = BukkitAdapter.adapt(player).getEquipment();

		parseItemSkills(ee.getHelmet(), "HEAD");
		parseItemSkills(ee.getChestplate(), "CHEST");
		parseItemSkills(ee.getLeggings(), "LEGS");
		parseItemSkills(ee.getBoots(), "FEET");
		parseItemSkills(ee.getItemInOffHand(), "OFFHAND");

		// Runs last; parseWeapons returns early when the main-hand stack still equals the one last
		// seen.
		parseWeapons();
	}

	/**
	 * Skips null or meta-less stacks. An item flagged for destruction is turned into AIR with
	 * amount 0 and not recorded.
	 */
	private void parseItemSkills(ItemStack item, String slot) {

		if (item == null || !item.hasItemMeta())
			return;

		Optional<CrucibleItem> ci = MythicCrucible.inst().getItemManager().getItem(item);
		if (ci.isPresent()) {
			if (ci.get().isDestroy()) {
				item.setType(Material.AIR);
				item.setAmount(0);
				return;
			}
			equippedSkills.add(new EquippedItem(ci.get(), item, slot));
		}
	}

	public void clearWeapon() {
		heldItem = Optional.empty();
		ammoTracker = Optional.empty();
		heldSkills = null;
	}

	public void parseWeapons() {

		ItemStack item = BukkitAdapter.adapt(player).getEquipment().getItemInMainHand();

		// ItemStack.equals compares type, amount and meta, so an unchanged stack keeps the current
		// held state and the same ammo tracker.
		if (heldItemStack != null && heldItemStack.equals(item)) return;
		// The outgoing item's ammo is saved before its tracker is dropped below.
		if (ammoTracker.isPresent()) ammoTracker.get().saveAmmo();

		heldItemStack = item;
		cancelBowShoot = false;
		heldItemSlot = BukkitAdapter.adapt(getPlayer()).getInventory().getHeldItemSlot();

		// Reset before parsing so that a non-custom or destroyed item leaves no held skills or
		// ammo tracker behind.
		heldItem = Optional.empty();
		ammoTracker = Optional.empty();
		heldSkills = null;

		if (item == null || !item.hasItemMeta())
			return;

		Optional<CrucibleItem> ci = MythicCrucible.inst().getItemManager().getItem(item);
		if (ci.isPresent()) {
			if (ci.get().isDestroy()) {
				item.setType(Material.AIR);
				item.setAmount(0);
				return;
			}
			heldItem = Optional.of(ci.get());
			heldSkills = new EquippedItem(ci.get(), item, "HAND");
			if (ci.get().getUseAmmoSystem()) {
				ammoTracker = Optional.of(new ItemAmmo(this, ci.get()));
				// Set only for items that use ammo; for other items the old value stays, but it is
				// not read because ammoTracker is empty.
				consumeAmmoOnUse = ci.get().getAmmo().getConsumeAmmoOnUseTrigger();
			}
		}
	}

	public boolean runSkills(SkillTrigger cause, AbstractEntity trigger) {
		return runSkills(cause, null, trigger, null);
	}

	public boolean runSkills(SkillTrigger cause, AbstractLocation origin, AbstractEntity trigger) {
		return runSkills(cause, origin, trigger, null);
	}

	/**
	 * @return whether the triggering event should be cancelled
	 */
	public boolean runSkills(SkillTrigger cause, AbstractLocation origin, AbstractEntity trigger, Consumer<SkillMetadata> transformer) {

		// With a held custom item, USE runs only the held item's skills and skips worn items.
		// Without one, USE falls through to the general path below.
		if (cause == SkillTriggers.USE && this.heldSkills != null) {

			Queue<SkillMechanic> mechanics = heldSkills.getSkills(cause);
			if (ammoTracker.isPresent() && consumeAmmoOnUse) {
				// Cooldowns are checked before ammo is taken, so a use during cooldown costs no
				// ammo; a MetaSkillMechanic is also checked through the skill it wraps.
				for (SkillMechanic skill : mechanics) {
					if (skill.onCooldown(this)) {
						MythicLogger.debug(MythicLogger.DebugLevel.SKILL_CHECK, "Item Use Failed: item uses ammo and skill on cooldown");
						return false;
					} else if (skill instanceof MetaSkillMechanic && ((MetaSkillMechanic) skill).getSkill().onCooldown(this)) {
						MythicLogger.debug(MythicLogger.DebugLevel.SKILL_CHECK, "Item Use Failed: item uses ammo and skill on cooldown 2");
						return false;
					}
				}
				// When useAmmo(1) fails, the configured empty-ammo skill runs with the player as
				// its only target and caster, and false is returned, so the event is not
				// cancelled.
				if (!ammoTracker.get().useAmmo(1)) {
					String skillName = ammoTracker.get().getItem().getAmmo().getAmmoEmptySkill().orElse("");
					if (MythicBukkit.inst().getSkillManager().getSkill(skillName).isPresent()) {
						Skill skill = MythicBukkit.inst().getSkillManager().getSkill(skillName).get();
						HashSet<AbstractEntity> targets = new HashSet<>();
						targets.add(player);
						GenericCaster mythicCaster = new GenericCaster(player);
						skill.execute(cause, mythicCaster, trigger, origin, targets, null, 1);
					} else {
						MythicLogger.debug(MythicLogger.DebugLevel.SKILL_CHECK, "Empty Skill for " + ammoTracker.get().getItem().getMythicItem().getInternalName() + " is Not Available");
					}
					return false;
				}

			}

			MythicLogger.debug(MythicLogger.DebugLevel.SKILL_CHECK, "Executing Ammo skill");
			return this.heldSkills.runSkills(this, cause, origin, trigger, transformer);
		}

		// Every holder runs even after one asks to cancel; the result is true if any holder
		// returned true.
		boolean cancel = false;

		if (this.heldSkills != null) {
			cancel = this.heldSkills.runSkills(this, cause, origin, trigger, transformer);
		}

		for (SkillHolder holder : equippedSkills) {
			if (holder.runSkills(this, cause, origin, trigger, transformer)) {
				cancel = true;
			}
		}

		return cancel;
	}

	public boolean hasTimerSkills() {
		return this.hasTimerSkills;
	}

	/**
	 * Skips offline casters and runs only the holders that report timer skills.
	 */
	public void runTimerSkills(AbstractPlayer caster, long timer) {
		if (!caster.isOnline()) return;

		if (this.heldSkills != null && this.heldSkills.hasTimerSkills()) {
			this.heldSkills.runTimerSkills(this, timer);
		}
		equippedSkills.forEach(holder -> {
			if (holder.hasTimerSkills()) {
				holder.runTimerSkills(this, timer);
			}
		});
	}

	public Optional<ItemAmmo> getAmmoTracker() {
		return this.ammoTracker;
	}

	@Override
	public AbstractEntity getEntity() {
		return this.player;
	}

	/**
	 * Fixed caster values: level 0 and power 1, whatever the items are.
	 */
	public double getLevel() {
		return 0;
	}

	@Override
	public AbstractLocation getLocation() {
		return this.player.getLocation();
	}

	@Override
	public float getPower() {
		return 1;
	}

	public boolean isUsingDamageSkill() {
		return dealingDamage;
	}

	public void setUsingDamageSkill(boolean bool) {
		this.dealingDamage = bool;
	}

	public Optional<String> getDeathMessage() {
		return Optional.empty();
	}

	public void addChild(AbstractEntity entity) {
		children.add(entity);
	}

	public Collection<AbstractEntity> getChildren() {
		return this.children;
	}
}
