package org.bukkit;

/** Stand-in for the server's Note: a note block pitch from 0 to 24. */
public class Note {
    private final byte note;

    public Note(int note) {
        if (note < 0 || note > 24) throw new IllegalArgumentException("The note must be from 0 to 24");
        this.note = (byte) note;
    }

    public byte getId() {
        return note;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Note other && other.note == note;
    }

    @Override
    public int hashCode() {
        return note;
    }
}
