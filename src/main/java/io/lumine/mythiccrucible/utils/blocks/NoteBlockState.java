/*
 * Decodes a custom id into note block properties: it adds 26, splits the result by 400 for the
 * powered flag and by 25 for instrument and note, then builds matching NOTE_BLOCK data once in the
 * constructor.
 */
package io.lumine.mythiccrucible.utils.blocks;

import io.lumine.mythiccrucible.items.blocks.CustomBlockState;

import org.bukkit.Bukkit;
import org.bukkit.Instrument;
import org.bukkit.Material;
import org.bukkit.Note;
import org.bukkit.block.data.type.NoteBlock;

public class NoteBlockState implements CustomBlockState {

    private final int id;
    private final int blockId;
    private final Instrument instrument;
    private final Note note;
    private final boolean powered;
    private final NoteBlock blockData;


    public NoteBlockState(int id) {
        this.id = id;
        // Example: id 4 gives blockId 30, so instrument type 1, note 5, unpowered. Id 400 gives
        // 426, so powered, instrument type 1, note 1.
        this.blockId = id + 26;
        this.instrument = Instrument.getByType((byte) ((this.blockId % 400) / 25));
        this.note = new Note(this.blockId % 25);
        this.powered = this.blockId >= 400;
        // getBlockData returns this same object, so changes made through it alter the cached
        // state.
        this.blockData = (NoteBlock) Bukkit.createBlockData(Material.NOTE_BLOCK);
        this.blockData.setInstrument(this.instrument);
        this.blockData.setNote(this.note);
        this.blockData.setPowered(this.powered);
    }

    @Override
    public int getUniqueId() {
        return this.id;
    }

    /**
     * blockId is always id + 26, so equal ids already imply equal block ids. A null argument
     * throws.
     */
    public boolean matches(NoteBlockState state) {
        return this.id == state.getId() && this.blockId == state.getBlockId();
    }

    @Override
    public Material getType() {
        return Material.NOTE_BLOCK;
    }

    public int getId() {
        return id;
    }

    public int getBlockId() {
        return blockId;
    }

    public Instrument getInstrument() {
        return instrument;
    }

    public Note getNote() {
        return note;
    }

    public boolean isPowered() {
        return powered;
    }

    public NoteBlock getBlockData() {
        return blockData;
    }

}
