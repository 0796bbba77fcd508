package org.bukkit.event.block;

import org.bukkit.Instrument;
import org.bukkit.Note;
import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

/** Stand-in for the server's NotePlayEvent: a note block playing a note. */
public class NotePlayEvent extends BlockEvent implements Cancellable {
    /**
     * No setters here, unlike Bukkit, where listeners can change the instrument and note.
     */
    private Instrument instrument;
    private Note note;

    public NotePlayEvent(Block block, Instrument instrument, Note note) {
        super(block);
        this.instrument = instrument;
        this.note = note;
    }

    public Instrument getInstrument() {
        return instrument;
    }

    public Note getNote() {
        return note;
    }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
