package io.lumine.mythic.bukkit.events;

import org.bukkit.event.Event;

/** Stand-in for the host engine's MythicReloadedEvent: its items and skills have been (re)loaded. */
public class MythicReloadedEvent extends Event {
}
