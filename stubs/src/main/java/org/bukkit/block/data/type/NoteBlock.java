package org.bukkit.block.data.type;

import java.util.Locale;
import org.bukkit.Instrument;
import org.bukkit.Material;
import org.bukkit.Note;
import org.bukkit.block.data.BlockData;

/** Stand-in for the server's NoteBlock block data: instrument, note and powered. */
public class NoteBlock extends BlockData {
    /**
     * PIANO prints as instrument=piano here; the game's state string calls this instrument harp.
     */
    private Instrument instrument = Instrument.PIANO;
    private Note note = new Note(0);
    private boolean powered;

    public NoteBlock(Material material) {
        super(material);
    }

    public Instrument getInstrument() {
        return instrument;
    }

    public void setInstrument(Instrument instrument) {
        this.instrument = instrument;
    }

    public Note getNote() {
        return note;
    }

    public void setNote(Note note) {
        this.note = note;
    }

    public boolean isPowered() {
        return powered;
    }

    public void setPowered(boolean powered) {
        this.powered = powered;
    }

    @Override
    protected String properties() {
        return "instrument=" + instrument.name().toLowerCase(Locale.ROOT) + ",note=" + note.getId() + ",powered=" + powered;
    }
}
