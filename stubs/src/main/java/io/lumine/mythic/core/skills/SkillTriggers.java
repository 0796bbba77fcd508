package io.lumine.mythic.core.skills;

import io.lumine.mythic.api.skills.SkillTrigger;

/** Stand-in for the host engine's SkillTriggers: the built-in triggers, each named after its constant without underscores (BOW_HIT is ~onBowHit). */
public final class SkillTriggers {
    /** Lines without a ~on trigger. */
    static final SkillTrigger DEFAULT = builtIn("DEFAULT");
    public static final SkillTrigger ARMOR_EQUIP = builtIn("ARMOR_EQUIP");
    public static final SkillTrigger ARMOR_UNEQUIP = builtIn("ARMOR_UNEQUIP");
    public static final SkillTrigger ATTACK = builtIn("ATTACK");
    public static final SkillTrigger BLOCK_BREAK = builtIn("BLOCK_BREAK");
    public static final SkillTrigger BLOCK_PLACE = builtIn("BLOCK_PLACE");
    public static final SkillTrigger BOW_HIT = builtIn("BOW_HIT");
    public static final SkillTrigger CONSUME = builtIn("CONSUME");
    public static final SkillTrigger CROUCH = builtIn("CROUCH");
    public static final SkillTrigger DAMAGED = builtIn("DAMAGED");
    public static final SkillTrigger DEATH = builtIn("DEATH");
    public static final SkillTrigger FISH = builtIn("FISH");
    public static final SkillTrigger FISH_BITE = builtIn("FISH_BITE");
    public static final SkillTrigger FISH_CATCH_ENTITY = builtIn("FISH_CATCH_ENTITY");
    public static final SkillTrigger FISH_CATCH_FISH = builtIn("FISH_CATCH_FISH");
    public static final SkillTrigger FISH_FAIL = builtIn("FISH_FAIL");
    public static final SkillTrigger FISH_GROUND = builtIn("FISH_GROUND");
    public static final SkillTrigger FISH_REEL = builtIn("FISH_REEL");
    public static final SkillTrigger INTERACT = builtIn("INTERACT");
    public static final SkillTrigger JOIN = builtIn("JOIN");
    public static final SkillTrigger JUMP = builtIn("JUMP");
    public static final SkillTrigger KILL = builtIn("KILL");
    public static final SkillTrigger KILLPLAYER = builtIn("KILLPLAYER");
    public static final SkillTrigger PRESS = builtIn("PRESS");
    public static final SkillTrigger PRESS_CTRLQ = builtIn("PRESS_CTRLQ");
    public static final SkillTrigger PRESS_F = builtIn("PRESS_F");
    public static final SkillTrigger PRESS_Q = builtIn("PRESS_Q");
    public static final SkillTrigger RELEASE = builtIn("RELEASE");
    public static final SkillTrigger RESPAWN = builtIn("RESPAWN");
    public static final SkillTrigger RIGHTCLICK = builtIn("RIGHTCLICK");
    public static final SkillTrigger SHOOT = builtIn("SHOOT");
    public static final SkillTrigger SIGNAL = builtIn("SIGNAL");
    public static final SkillTrigger SPAWN = builtIn("SPAWN");
    public static final SkillTrigger SPLASH_POTION = builtIn("SPLASH_POTION");
    public static final SkillTrigger SWING = builtIn("SWING");
    public static final SkillTrigger TIMER = builtIn("TIMER");
    public static final SkillTrigger UNCROUCH = builtIn("UNCROUCH");
    public static final SkillTrigger USE = builtIn("USE");

    private SkillTriggers() {
    }

    private static SkillTrigger builtIn(String name) {
        SkillTrigger trigger = SkillTrigger.create(name);
        trigger.register();
        return trigger;
    }
}
