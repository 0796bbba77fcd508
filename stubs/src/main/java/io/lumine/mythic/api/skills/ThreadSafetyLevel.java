package io.lumine.mythic.api.skills;

/** Stand-in for the host engine's ThreadSafetyLevel: which threads a mechanic may run on. */
public enum ThreadSafetyLevel {
    SYNC_ONLY, ASYNC_ONLY, EITHER
}
