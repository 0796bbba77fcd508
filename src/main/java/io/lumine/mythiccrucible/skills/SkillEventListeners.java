/*
 * Turns Bukkit, Paper, MythicKeys and ProtocolLib events into Crucible skill triggers for players.
 * Each handler resolves a player's Profile through the profile manager, picks the trigger that
 * fits the event, and either calls Profile.runSkills or builds a TriggeredSkill from the skills of
 * a matched CrucibleItem. When the skills report cancellation, the handler cancels the Bukkit
 * event or the packet. Listeners are registered once from load and bound to this module; the
 * optional groups depend on configuration, server type and installed plugins.
 */
package io.lumine.mythiccrucible.skills;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.destroystokyo.paper.event.player.PlayerJumpEvent;

import eu.torvifen.mythickeys.api.MythicKeyPressEvent;
import eu.torvifen.mythickeys.api.MythicKeyReleaseEvent;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.adapters.AbstractLocation;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillTrigger;
import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythic.bukkit.adapters.BukkitTriggerMetadata;
import io.lumine.mythic.bukkit.utils.Events;
import io.lumine.mythic.bukkit.utils.Schedulers;
import io.lumine.mythic.bukkit.utils.events.extra.ArmorEquipEvent;
import io.lumine.mythic.bukkit.utils.logging.Log;
import io.lumine.mythic.bukkit.utils.plugin.PluginModule;
import io.lumine.mythic.bukkit.utils.protocol.Protocol;
import io.lumine.mythic.bukkit.utils.version.MinecraftVersions;
import io.lumine.mythic.bukkit.utils.version.ServerVersion;
import io.lumine.mythic.core.skills.SkillMetadataImpl;
import io.lumine.mythic.core.skills.SkillTriggers;
import io.lumine.mythic.core.skills.TriggeredSkill;
import io.lumine.mythiccrucible.MythicCrucible;
import io.lumine.mythiccrucible.items.CrucibleItem;
import io.lumine.mythiccrucible.profiles.Profile;

import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.projectiles.ProjectileSource;

/**
 * Plugin module that owns every skill-trigger subscription; each Events or Protocol subscription
 * is bound to it with bindWith.
 */
public class SkillEventListeners extends PluginModule<MythicCrucible> {

    /**
     * Registration happens right away: the constructor calls load itself, so creating the module
     * is enough to attach all listeners.
     */
    public SkillEventListeners(MythicCrucible plugin) {
        super(plugin, false);

        this.load(plugin);
    }

    /**
     * Core listeners are always registered; the ProtocolLib, Paper and MythicKeys groups are added
     * only when their condition holds at load time.
     */
    @Override
    public void load(MythicCrucible plugin) {
        initSkillListeners();

        // Deferred by 20 ticks on the main thread, so the ProtocolLib presence check in
        // initProtocolLibListeners runs one second after load rather than during it.
        if (plugin.getConfiguration().getUseProtocolLib())
            Schedulers.sync().runLater(this::initProtocolLibListeners, 20);

        if (ServerVersion.isPaper())
            initPaperListeners();

        // MythicKeys listeners are attached only when the core compatibility layer reports the
        // integration as present, so the imported event classes are touched only in that case.
        if (MythicCrucible.core().getCompatibility().getMythicKeys().isPresent()) {
            initMythicKeysListeners();
        }
    }

    public void unload() {

    }

    /**
     * Shorthand for the profile-manager lookup; several handlers below write the same chain
     * inline, and both forms give the same Profile.
     */
    private Profile getProfile(Player player) {
        return this.getPlugin()
                .getProfileManager()
                .getPlayerProfile(player);
    }

    /**
     * Handlers that can cancel their event use HIGHEST or HIGH priority, so they run after most
     * other listeners at lower priorities. The armor listener uses MONITOR and never cancels
     * anything. Join, respawn, sneak and held-item listeners use the default priority.
     */
    private void initSkillListeners() {
        Events.subscribe(PlayerJoinEvent.class).handler(this::onTriggerJoin).bindWith(this);
        Events.subscribe(PlayerRespawnEvent.class).handler(this::onTriggerRespawn).bindWith(this);
        Events.subscribe(EntityDamageByEntityEvent.class, EventPriority.HIGHEST).handler(this::onTriggerCombat).bindWith(this);
        Events.subscribe(EntityDamageEvent.class, EventPriority.HIGHEST).handler(this::onTriggerDamaged).bindWith(this);
        Events.subscribe(PlayerInteractEvent.class, EventPriority.HIGHEST).handler(this::onTriggerInteract).bindWith(this);
        Events.subscribe(PlayerInteractAtEntityEvent.class, EventPriority.HIGHEST).handler(this::onTriggerInteractEntity).bindWith(this);
        Events.subscribe(PlayerToggleSneakEvent.class).handler(this::onTriggerSneak).bindWith(this);
        Events.subscribe(EntityShootBowEvent.class, EventPriority.HIGHEST).handler(this::onTriggerBowShoot).bindWith(this);
        Events.subscribe(PlayerItemConsumeEvent.class, EventPriority.HIGHEST).handler(this::onTriggerConsume).bindWith(this);
        Events.subscribe(PotionSplashEvent.class, EventPriority.HIGHEST).handler(this::onTriggerPotionSplash).bindWith(this);
        Events.subscribe(PlayerFishEvent.class, EventPriority.HIGHEST).handler(this::onTriggerFish).bindWith(this);
        Events.subscribe(EntityDeathEvent.class, EventPriority.HIGH).handler(this::onTriggerKill).bindWith(this);
        Events.subscribe(PlayerDeathEvent.class, EventPriority.HIGH).handler(this::onTriggerKillPlayer).bindWith(this);
        Events.subscribe(BlockPlaceEvent.class, EventPriority.HIGH).handler(this::onTriggerBlockPlace).bindWith(this);
        Events.subscribe(BlockBreakEvent.class, EventPriority.HIGH).handler(this::onTriggerBlockBreak).bindWith(this);
        Events.subscribe(EntityPickupItemEvent.class, EventPriority.HIGH).handler(this::onTriggerPickupItem).bindWith(this);
        Events.subscribe(PlayerItemHeldEvent.class).handler(this::onTriggerItemHeld).bindWith(this);
        Events.subscribe(ArmorEquipEvent.class, EventPriority.MONITOR).handler(this::onArmorEquip).bindWith(this);
    }

    /**
     * Checks by plugin name at call time; when ProtocolLib is missing only a log line is written
     * and no packet listener is registered.
     */
    private void initProtocolLibListeners() {
        if (Bukkit.getPluginManager().getPlugin("ProtocolLib") != null) {
            Log.info("Loading ProtocolLib listeners...");

            initProtocolLibDropListeners();
        } else {
            Log.info("ProtocolLib not found.");
        }
    }

    /**
     * Paper-only jump event; the jumping player is both caster and target of the JUMP trigger, and
     * the result is not used to cancel the jump.
     */
    private void initPaperListeners() {
        Events.subscribe(PlayerJumpEvent.class).handler((event) ->
                this.getProfile(event.getPlayer())
                        .runSkills(SkillTriggers.JUMP, BukkitAdapter.adapt(event.getPlayer()))).bindWith(this);
    }

    /**
     * Press and release both store the key's id as the string variable "key-id" in the skill
     * metadata, so skills can tell keys apart. Origin is the player's location and target is the
     * player.
     */
    private void initMythicKeysListeners() {
        Events.subscribe(MythicKeyPressEvent.class).handler((event) -> {
            Player player = event.getPlayer();
            this.getProfile(player).runSkills(SkillTriggers.PRESS,
                    BukkitAdapter.adapt(player.getLocation()),
                    BukkitAdapter.adapt(player),
                    (meta) -> meta.getVariables().putString("key-id", event.getId().toString()));
        }).bindWith(this);
        Events.subscribe(MythicKeyReleaseEvent.class).handler((event) -> {
            Player player = event.getPlayer();
            this.getProfile(player).runSkills(SkillTriggers.RELEASE,
                    BukkitAdapter.adapt(player.getLocation()),
                    BukkitAdapter.adapt(player),
                    (meta) -> meta.getVariables().putString("key-id", event.getId().toString()));
        }).bindWith(this);
    }

    /**
     * SPAWN runs before JOIN, so skills bound to SPAWN fire both here and on respawn.
     */
    private void onTriggerJoin(PlayerJoinEvent event) {
        this.getProfile(event.getPlayer()).runSkills(SkillTriggers.SPAWN, BukkitAdapter.adapt(event.getPlayer()));
        this.getProfile(event.getPlayer()).runSkills(SkillTriggers.JOIN, BukkitAdapter.adapt(event.getPlayer()));
    }

    /**
     * Same order as on join: SPAWN first, then RESPAWN, each with the player as target.
     */
    private void onTriggerRespawn(PlayerRespawnEvent event) {
        this.getProfile(event.getPlayer()).runSkills(SkillTriggers.SPAWN, BukkitAdapter.adapt(event.getPlayer()));
        this.getProfile(event.getPlayer()).runSkills(SkillTriggers.RESPAWN, BukkitAdapter.adapt(event.getPlayer()));
    }

    /**
     * Handles both sides of a hit. The attacking player runs ATTACK, or BOW_HIT when a player-shot
     * projectile landed. Then a player victim runs DAMAGED against the attacker.
     */
    private void onTriggerCombat(EntityDamageByEntityEvent event) {
        // Events already cancelled by an earlier listener trigger nothing, but cancellation by the
        // attacker's skills below does not stop the victim's DAMAGED skills from running.
        if(event.isCancelled()) return;
        Profile profile = null;
        boolean projectile = false;
        // A projectile marks the hit as ranged even when its shooter is not a player; in that case
        // profile stays null and no attacker trigger runs.
        if (event.getDamager() instanceof Player) {
            Player player = (Player) event.getDamager();
            profile = this.getPlugin()
                    .getProfileManager()
                    .getPlayerProfile(player);
        } else if (event.getDamager() instanceof Projectile) {
            Projectile projectileEntity = (Projectile) event.getDamager();
            projectile = true;
            if (projectileEntity.getShooter() instanceof Player) {
                Player shooter = (Player) projectileEntity.getShooter();
                profile = this.getPlugin()
                        .getProfileManager()
                        .getPlayerProfile(shooter);
            }
        }
        // The hit entity is the target for both attacker triggers; a true result from runSkills
        // cancels the damage.
        if (profile != null) {
            if (projectile) {
                boolean cancel = profile.runSkills(SkillTriggers.BOW_HIT, BukkitAdapter.adapt(event.getEntity()));
                if (cancel) {
                    event.setCancelled(true);
                }
            } else {
                boolean cancel = profile.runSkills(SkillTriggers.ATTACK, BukkitAdapter.adapt(event.getEntity()));
                if (cancel) {
                    event.setCancelled(true);
                }
            }
        }
        // The victim's Profile reuses the same variable, replacing the attacker's profile looked
        // up above.
        if (event.getEntity() instanceof Player) {
            Player victim = (Player) event.getEntity();
            profile = this.getPlugin()
                    .getProfileManager()
                    .getPlayerProfile(victim);

            LivingEntity damager = null;

            // The attacker is resolved to a living entity: a direct living damager, or the living
            // shooter of a projectile. For example, a skeleton's arrow resolves to the skeleton,
            // while a dispenser arrow leaves damager null and DAMAGED does not run.
            if (event.getDamager() instanceof LivingEntity) {
                damager = (LivingEntity) event.getDamager();
            } else if (event.getDamager() instanceof Projectile) {
                Projectile projectileEntity = (Projectile) event.getDamager();
                if (projectileEntity.getShooter() instanceof LivingEntity) {
                    damager = (LivingEntity) projectileEntity.getShooter();
                }
            }

            // Origin is the attacker's location and target is the attacker;
            // BukkitTriggerMetadata.apply copies details of this damage event into the skill
            // metadata.
            if (damager != null) {
                boolean cancel = profile.runSkills(SkillTriggers.DAMAGED,
                        BukkitAdapter.adapt(damager.getLocation()),
                        BukkitAdapter.adapt(damager),
                        (data) -> BukkitTriggerMetadata.apply(data, event));

                if (cancel) {
                    event.setCancelled(true);
                }
            }
        }
    }

    /**
     * Covers damage to players that has no entity source, with the player as both origin and
     * target.
     */
    public void onTriggerDamaged(EntityDamageEvent e) {
        if (e.getEntity() instanceof Player) {
            Player p = (Player) e.getEntity();
            Profile profile = this.getPlugin()
                    .getProfileManager()
                    .getPlayerProfile(p);
            // EntityDamageByEntityEvent also reaches this EntityDamageEvent listener; skipping it
            // leaves entity-caused damage to onTriggerCombat, so DAMAGED does not run twice for
            // one hit.
            if (!(e instanceof EntityDamageByEntityEvent)) {
                boolean cancel = profile.runSkills(SkillTriggers.DAMAGED,
                        BukkitAdapter.adapt(p.getLocation()),
                        BukkitAdapter.adapt(p),
                        (data) -> BukkitTriggerMetadata.apply(data, e));
                if (cancel) {
                    e.setCancelled(true);
                }
            }
        }
    }

    private void onTriggerInteract(PlayerInteractEvent e) {
        Player player = e.getPlayer();
        // Spectators trigger nothing from clicks.
        if (player.getGameMode() == GameMode.SPECTATOR) return;

        Profile profile = this.getPlugin()
                .getProfileManager()
                .getPlayerProfile(e.getPlayer());
        // Left clicks map to SWING. Right clicks map to USE only for the main-hand event with a
        // non-air item held; every other right click, including the off-hand event, maps to
        // RIGHTCLICK. Other actions such as PHYSICAL match no case and do nothing.
        switch (e.getAction()) {
            case LEFT_CLICK_AIR:
            case LEFT_CLICK_BLOCK:
                boolean cancel = profile.runSkills(SkillTriggers.SWING, profile.getPlayer());
                if (cancel) {
                    e.setCancelled(true);
                }
                return;
            case RIGHT_CLICK_AIR:
            case RIGHT_CLICK_BLOCK:
                // Bukkit fires a right click once per hand; with a sword in the main hand, the
                // HAND event runs USE and the OFF_HAND event falls through to RIGHTCLICK.
                if (player.getInventory().getItemInMainHand() != null
                        && player.getInventory().getItemInMainHand().getType() != Material.AIR
                        && e.getHand() == EquipmentSlot.HAND) {
                    boolean cancelUse = profile.runSkills(SkillTriggers.USE, profile.getPlayer());
                    if (cancelUse) {
                        e.setCancelled(true);
                    }
                } else {
                    // Exceptions from RIGHTCLICK skills are printed instead of propagating out of
                    // the event handler.
                    try {
                        boolean cancelRightClick = profile.runSkills(SkillTriggers.RIGHTCLICK, profile.getPlayer());
                        if (cancelRightClick) {
                            e.setCancelled(true);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
        }
    }

    /**
     * Right-clicking an entity runs INTERACT with that entity as target, unless the player is a
     * spectator; a true result cancels the interaction.
     */
    private void onTriggerInteractEntity(PlayerInteractAtEntityEvent event) {
        Player player = event.getPlayer();
        if (player.getGameMode() == GameMode.SPECTATOR) return;

        Profile profile = this.getPlugin()
                .getProfileManager()
                .getPlayerProfile(player);
        boolean cancel = profile.runSkills(SkillTriggers.INTERACT, BukkitAdapter.adapt(event.getRightClicked()));
        if (cancel) {
            event.setCancelled(true);
        }
    }

    /**
     * The event fires before the sneak state changes, so a player not yet sneaking is starting to
     * crouch (CROUCH) and one already sneaking is standing up (UNCROUCH).
     */
    private void onTriggerSneak(PlayerToggleSneakEvent event) {
        if (!event.getPlayer().isSneaking()) {
            this.getProfile(event.getPlayer()).runSkills(SkillTriggers.CROUCH, BukkitAdapter.adapt(event.getPlayer()));
        } else {
            this.getProfile(event.getPlayer()).runSkills(SkillTriggers.UNCROUCH, BukkitAdapter.adapt(event.getPlayer()));
        }
    }

    /**
     * Only players shooting run SHOOT; a bow fired by a skeleton is ignored.
     */
    private void onTriggerBowShoot(EntityShootBowEvent event) {
        if (!(event.getEntity() instanceof Player)) {
            return;
        }
        Player player = (Player) event.getEntity();
        Profile caster = this.getPlugin()
                .getProfileManager()
                .getPlayerProfile(player);

        // The shot's force is stored both as the float variable "bow-tension" and as the skill
        // power; a half-drawn bow giving force 0.5 yields bow-tension 0.5 and power 0.5.
        boolean cancel = caster.runSkills(SkillTriggers.SHOOT,
                BukkitAdapter.adapt(player.getLocation()),
                BukkitAdapter.adapt(player),
                (data) -> {
                    data.getVariables().putFloat("bow-tension", event.getForce());
                    data.setPower(event.getForce());
                });
        if (cancel) {
            event.setCancelled(true);
        }
    }

    /**
     * Item-bound trigger: only a consumed item that resolves to a CrucibleItem with CONSUME skills
     * runs anything, and only that item's CONSUME skills run, not the whole profile's.
     */
    public void onTriggerConsume(PlayerItemConsumeEvent event) {
        ItemStack item = event.getItem();
        // Items without meta or without a display name are skipped before the item manager lookup.
        if (item.getItemMeta() != null && item.getItemMeta().getDisplayName() != null) {
            Optional<CrucibleItem> citem = this.getPlugin().getItemManager().getItem(item);
            if (citem.isPresent() && citem.get().hasSkills(SkillTriggers.CONSUME)) {
                Profile caster = this.getPlugin().getProfileManager().getPlayerProfile(event.getPlayer());
                AbstractLocation origin = BukkitAdapter.adapt(event.getPlayer().getLocation());
                // The TriggeredSkill runs the item's CONSUME skills from the player's location
                // with no target; its cancelled flag afterwards decides whether consumption is
                // cancelled.
                TriggeredSkill ts = new TriggeredSkill(SkillTriggers.CONSUME, caster, origin, null, citem.get().getSkills(SkillTriggers.CONSUME).get(), true);
                if (ts.getCancelled()) {
                    event.setCancelled(true);
                }
            }
        }
    }

    /**
     * Like the consume handler, but for a thrown potion's own item; the shooter must be a player
     * to act as caster.
     */
    public void onTriggerPotionSplash(PotionSplashEvent event) {
        if (!(event.getPotion().getShooter() instanceof Player)) {
            return;
        }
        ItemStack item = event.getPotion().getItem();
        if (item.getItemMeta() != null && item.getItemMeta().getDisplayName() != null) {
            Optional<CrucibleItem> citem = this.getPlugin().getItemManager().getItem(item);
            if (citem.isPresent() && citem.get().hasSkills(SkillTriggers.SPLASH_POTION)) {
                Profile caster = this.getPlugin().getProfileManager().getPlayerProfile((Player) event.getPotion().getShooter());
                // Origin is where the potion entity is at the splash, not where the thrower
                // stands.
                AbstractLocation origin = BukkitAdapter.adapt(event.getPotion().getLocation());
                TriggeredSkill ts = new TriggeredSkill(SkillTriggers.SPLASH_POTION, caster, origin, null, citem.get().getSkills(SkillTriggers.SPLASH_POTION).get(), true);
                if (ts.getCancelled()) {
                    event.setCancelled(true);
                }
            }

        }
    }

    /**
     * Maps each fishing state to its own trigger and runs the player's skills with the hook as
     * origin and any caught entity as target.
     */
    public void onTriggerFish(PlayerFishEvent event) {
        // Servers at or before 1.12 get no fishing triggers at all.
        if (ServerVersion.isBeforeOrEq(MinecraftVersions.v1_12)) {
            return;
        }
        Player player = event.getPlayer();
        Profile caster = this.getPlugin()
                .getProfileManager()
                .getPlayerProfile(player);
        // Target is null when nothing was caught, for example in the FISHING and BITE states.
        AbstractEntity trigger;
        if (event.getCaught() != null) {
            trigger = BukkitAdapter.adapt(event.getCaught());
        } else {
            trigger = null;
        }

        // Origin falls back in order: hook location, then caught entity location, then the
        // player's own location.
        AbstractLocation origin;
        if (event.getHook() != null) {
            origin = BukkitAdapter.adapt(event.getHook().getLocation());
        } else {
            if (event.getCaught() != null) {
                origin = BukkitAdapter.adapt(event.getCaught().getLocation());
            } else {
                origin = BukkitAdapter.adapt(player.getLocation());
            }
        }

        // Each named state has its own trigger; any state not listed, such as reeling in an empty
        // hook, falls to FISH_REEL.
        SkillTrigger cause;
        switch (event.getState()) {
            case FISHING: {
                cause = SkillTriggers.FISH;
                break;
            }
            case BITE: {
                cause = SkillTriggers.FISH_BITE;
                break;
            }
            case CAUGHT_ENTITY: {
                cause = SkillTriggers.FISH_CATCH_ENTITY;
                break;
            }
            case CAUGHT_FISH: {
                cause = SkillTriggers.FISH_CATCH_FISH;
                break;
            }
            case FAILED_ATTEMPT: {
                cause = SkillTriggers.FISH_FAIL;
                break;
            }
            case IN_GROUND: {
                cause = SkillTriggers.FISH_GROUND;
                break;
            }
            default: {
                cause = SkillTriggers.FISH_REEL;
                break;
            }
        }
        // A true result from the chosen trigger's skills cancels the fishing event.
        boolean cancel = caster.runSkills(cause,
                origin,
                trigger);
        if (cancel) {
            event.setCancelled(true);
        }
    }


    /**
     * Runs KILL for a player who killed any living entity, with the dead entity as target.
     */
    public void onTriggerKill(EntityDeathEvent event) {
        LivingEntity killed = event.getEntity();
        Entity killer = killed.getKiller();

        // getKiller only reports players, so when it is null the damager of the last uncancelled
        // entity-caused damage is used instead.
        if (killer == null) {
            EntityDamageEvent entityDamageEvent = event.getEntity().getLastDamageCause();
            if (entityDamageEvent != null && !entityDamageEvent.isCancelled()) {
                if (entityDamageEvent instanceof EntityDamageByEntityEvent byEntityEvent) {
                    killer = byEntityEvent.getDamager();
                }
            }
        }
        // A projectile killer is replaced by its shooter when the shooter is an entity; a
        // block-shot projectile stays as the killer and fails the player check below. For example,
        // a zombie killed by a player's arrow resolves to that player and runs KILL.
        if (killer instanceof Projectile) {
            Projectile proj = (Projectile) killer;
            ProjectileSource ps = proj.getShooter();
            if (ps instanceof Entity) {
                killer = (Entity) ps;
            }
        }
        if (killer instanceof Player) {
            Player playerKiller = (Player) killer;
            Profile killerProfile = this.getPlugin()
                    .getProfileManager()
                    .getPlayerProfile(playerKiller);
            killerProfile.runSkills(SkillTriggers.KILL, BukkitAdapter.adapt(killed));
        }
    }

    /**
     * A player's death runs KILLPLAYER for a player killer, then DEATH for the victim.
     */
    public void onTriggerKillPlayer(PlayerDeathEvent event) {
        Player killed = event.getEntity();
        Entity killer = killed.getKiller();

        if (killer == null) {
            EntityDamageEvent entityDamageEvent = event.getEntity().getLastDamageCause();
            if (entityDamageEvent != null && !entityDamageEvent.isCancelled()) {
                if (entityDamageEvent instanceof EntityDamageByEntityEvent byEntityEvent) {
                    killer = byEntityEvent.getDamager();
                }
            }
        }
        // Unlike onTriggerKill, a projectile is replaced only when its shooter is a living entity.
        if (killer instanceof Projectile) {
            Projectile proj = (Projectile) killer;
            ProjectileSource ps = proj.getShooter();
            if (ps instanceof LivingEntity) {
                killer = (Entity) ps;
            }
        }
        if (killer instanceof Player) {
            Player playerKiller = (Player) killer;
            Profile killerProfile = this.getPlugin()
                    .getProfileManager()
                    .getPlayerProfile(playerKiller);
            killerProfile.runSkills(SkillTriggers.KILLPLAYER, BukkitAdapter.adapt(killed));
        }
        // DEATH runs whatever the killer resolved to, player or not; the resolved killer becomes
        // the target.
        Profile killedProfile = this.getPlugin()
                .getProfileManager()
                .getPlayerProfile(killed);
        killedProfile.runSkills(SkillTriggers.DEATH, BukkitAdapter.adapt(killer));
    }

    /**
     * Only placed blocks whose item resolves to a CrucibleItem with BLOCK_PLACE skills are
     * handled; origin is the placed block's location and there is no target.
     */
    private void onTriggerBlockPlace(BlockPlaceEvent event){
        if(event.getItemInHand().getItemMeta() != null && event.getItemInHand().getItemMeta().getDisplayName() != null){
            Optional<CrucibleItem> citem = this.getPlugin().getItemManager().getItem(event.getItemInHand());
            citem.ifPresent(item -> {
                if(item.hasSkills(SkillTriggers.BLOCK_PLACE)){
                    Profile caster = this.getPlugin().getProfileManager().getPlayerProfile(event.getPlayer());
                    AbstractLocation origin  = BukkitAdapter.adapt(event.getBlock().getLocation());
                    TriggeredSkill ts = new TriggeredSkill(SkillTriggers.BLOCK_PLACE, caster, origin, null, item.getSkills(SkillTriggers.BLOCK_PLACE).get(), true);
                    // Placement is refused for non-placeable items after their skills have already
                    // run; this is separate from cancellation by the skills.
                    if(!item.isPlaceable()) {
                        event.setBuild(false);
                    }
                    if(ts.getCancelled()) {
                        event.setCancelled(true);
                    }
                }
            });
        }
    }

    /**
     * Runs the player's BLOCK_BREAK skills from the broken block's location with the player as
     * target; any Crucible item in hand is not consulted here.
     */
    private void onTriggerBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        Profile caster = this.getPlugin().getProfileManager().getPlayerProfile(player);
        AbstractLocation origin = BukkitAdapter.adapt(event.getBlock().getLocation());
        boolean cancel = caster.runSkills(SkillTriggers.BLOCK_BREAK, origin, caster.getPlayer());
        if (cancel) {
            event.setCancelled(true);
        }
    }

    /**
     * PICKUP comes from ItemSkillTriggers, not SkillTriggers, and only the picked-up item's own
     * PICKUP skills run.
     */
    private void onTriggerPickupItem(EntityPickupItemEvent event) {
        ItemStack itemStack = event.getItem().getItemStack();
        Optional<CrucibleItem> maybeItem = this.getPlugin().getItemManager().getItem(itemStack);

        if (maybeItem.isPresent()) {
            if (maybeItem.get().hasSkills(ItemSkillTriggers.PICKUP)) {
                // Non-player entities picking up the item run nothing, even when it is a Crucible
                // item.
                if (event.getEntity() instanceof Player player) {
                    Profile caster = this.getPlugin().getProfileManager().getPlayerProfile(player);
                    // Origin is the picking player's location, not the dropped item's.
                    AbstractLocation origin = caster.getLocation();
                    TriggeredSkill ts = new TriggeredSkill(ItemSkillTriggers.PICKUP, caster, origin, null, maybeItem.get().getSkills(ItemSkillTriggers.PICKUP).get(), true);
                    if (ts.getCancelled()) {
                        event.setCancelled(true);
                    }
                }
            }
        }
    }

    /**
     * Listens to client BLOCK_DIG packets, which also carry drop and hand-swap actions, and maps
     * them to key-press triggers for the Crucible item in the main hand.
     */
    private void initProtocolLibDropListeners() {
        Protocol.subscribe(PacketType.Play.Client.BLOCK_DIG).handler((packet) -> {
            Player player = packet.getPlayer();
            // Only the first dig-type field is read; dig types other than the three drop and swap
            // ones below are ignored.
            EnumWrappers.PlayerDigType digType = packet.getPacket().getPlayerDigTypes().read(0);
            // The item is taken from the main hand at packet time; if it is not a Crucible item
            // nothing runs, whichever key was pressed.
            ItemStack itemStack = player.getInventory().getItemInMainHand();
            Optional<CrucibleItem> maybeItem = this.plugin.getItemManager().getItem(itemStack);
            if (maybeItem.isPresent()) {
                CrucibleItem citem = maybeItem.get();
                // DROP_ITEM maps to PRESS_Q, DROP_ALL_ITEMS to PRESS_CTRLQ and SWAP_HELD_ITEMS to
                // PRESS_F. In each case, cancelled skills cancel the packet, so the server never
                // sees the drop or swap.
                if (digType == EnumWrappers.PlayerDigType.DROP_ITEM) {
                    if (citem.hasSkills(SkillTriggers.PRESS_Q)) {
                        Profile caster = this.getProfile(player);
                        AbstractLocation origin = BukkitAdapter.adapt(player.getLocation());
                        TriggeredSkill ts = new TriggeredSkill(SkillTriggers.PRESS_Q, caster, origin, null, citem.getSkills(SkillTriggers.PRESS_Q).get(), false);
                        if (ts.getCancelled()) {
                            packet.setCancelled(true);
                        }
                    }
                } else if (digType == EnumWrappers.PlayerDigType.DROP_ALL_ITEMS) {
                    if (citem.hasSkills(SkillTriggers.PRESS_CTRLQ)) {
                        Profile caster = this.getProfile(player);
                        AbstractLocation origin = BukkitAdapter.adapt(player.getLocation());
                        TriggeredSkill ts = new TriggeredSkill(SkillTriggers.PRESS_CTRLQ, caster, origin, null, citem.getSkills(SkillTriggers.PRESS_CTRLQ).get(), false);
                        if (ts.getCancelled()) {
                            packet.setCancelled(true);
                        }
                    }
                } else if (digType == EnumWrappers.PlayerDigType.SWAP_HELD_ITEMS) {
                    if (citem.hasSkills(SkillTriggers.PRESS_F)) {
                        Profile caster = this.getProfile(player);
                        AbstractLocation origin = BukkitAdapter.adapt(player.getLocation());
                        TriggeredSkill ts = new TriggeredSkill(SkillTriggers.PRESS_F, caster, origin, null, citem.getSkills(SkillTriggers.PRESS_F).get(), false);
                        // Log lines are written for every F press on an item with PRESS_F skills
                        // and again when that press is cancelled.
                        Log.info("Swap");
                        if (ts.getCancelled()) {
                            Log.info("Swap cancelled");
                            packet.setCancelled(true);
                        }

                    }
                }
            }
        }).bindWith(this);
    }

    /**
     * Runs at MONITOR and cannot cancel the equip. The old piece's ARMOR_UNEQUIP skills run before
     * the new piece's ARMOR_EQUIP skills, so swapping helmet A for helmet B runs A's unequip and
     * then B's equip.
     */
    private void onArmorEquip(ArmorEquipEvent event) {
        if (event.getOldArmorPiece() != null) {
            Optional<CrucibleItem> maybeItem = this.plugin.getItemManager().getItem(event.getOldArmorPiece());
            if (maybeItem.isPresent()) {
                // Metadata is built by hand, with the player's profile as caster, no target, the
                // slot name in "equip-slot" and the removed stack in "equip-item".
                SkillMetadata data = new SkillMetadataImpl(SkillTriggers.ARMOR_UNEQUIP, this.getProfile(event.getPlayer()), null);
                data.getVariables().putString("equip-slot", event.getType().toString());
                data.getVariables().putObject("equip-item", event.getOldArmorPiece());

                maybeItem.get().getSkills(SkillTriggers.ARMOR_UNEQUIP).ifPresent((mechanics) -> {
                    mechanics.forEach((skill) -> {
                        // Each skill is checked with usable against this metadata, and only usable
                        // ones execute.
                        if (skill.usable(data)) {
                            skill.execute(data);
                        }
                    });
                });
            }
        }

        // Same steps for the newly worn piece, with the equipped stack stored as "equip-item".
        if (event.getNewArmorPiece() != null) {
            Optional<CrucibleItem> maybeItem = this.plugin.getItemManager().getItem(event.getNewArmorPiece());
            if (maybeItem.isPresent()) {
                SkillMetadata data = new SkillMetadataImpl(SkillTriggers.ARMOR_EQUIP, this.getProfile(event.getPlayer()), null);
                data.getVariables().putString("equip-slot", event.getType().toString());
                data.getVariables().putObject("equip-item", event.getNewArmorPiece());

                maybeItem.get().getSkills(SkillTriggers.ARMOR_EQUIP).ifPresent((mechanics) -> {
                    mechanics.forEach((skill) -> {
                        if (skill.usable(data)) {
                            skill.execute(data);
                        }
                    });
                });
            }
        }

    }

    /**
     * The previous and new slots are read from the inventory by index; the HELD skills of the new
     * item run before the UNHELD skills of the old one, the reverse of the armor handler's order.
     */
    private void onTriggerItemHeld(PlayerItemHeldEvent event) {
        ItemStack oldItem = event.getPlayer().getInventory().getItem(event.getPreviousSlot());
        ItemStack newItem = event.getPlayer().getInventory().getItem(event.getNewSlot());

        this.getProfile(event.getPlayer());
        // equip-slot is always "HAND" for held-item triggers; skills are filtered with
        // isUsableFromCaster rather than usable.
        this.plugin.getItemManager().getItem(newItem).ifPresent((crucibleItem) -> {
            SkillMetadata data = new SkillMetadataImpl(ItemSkillTriggers.HELD, this.getProfile(event.getPlayer()), null);
            data.getVariables().putString("equip-slot", "HAND");
            data.getVariables().putObject("equip-item", newItem);
            crucibleItem.getSkills(ItemSkillTriggers.HELD).ifPresent((mechanics) -> {
                mechanics.forEach((skill) -> {
                    if (skill.isUsableFromCaster(data)) {
                        skill.execute(data);
                    }
                });
            });
        });

        // UNHELD mirrors HELD for the item in the slot being left, with that stack stored as
        // "equip-item".
        this.plugin.getItemManager().getItem(oldItem).ifPresent((crucibleItem) -> {
            SkillMetadata data = new SkillMetadataImpl(ItemSkillTriggers.UNHELD, this.getProfile(event.getPlayer()), null);
            data.getVariables().putString("equip-slot", "HAND");
            data.getVariables().putObject("equip-item", oldItem);
            crucibleItem.getSkills(ItemSkillTriggers.UNHELD).ifPresent((mechanics) -> {
                mechanics.forEach((skill) -> {
                    if (skill.isUsableFromCaster(data)) {
                        skill.execute(data);
                    }
                });
            });
        });
    }
}
