/*
 * Saves and loads three kinds of data in the MIDP record store. The suffix of the store name picks
 * the format, and any name that ends in neither PUB nor ROL holds the level number. read must take
 * fields in the same order that write put them out. Errors are printed and then dropped, so a
 * failed save or load leaves the game running with whatever it had.
 */
package unnamed;

import game.CGame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Saves in the MIDP record store, one store per kind and one record per slot: LT_GDZW_PUB the
 * bought flags (CounterFlags), LT_GDZW_ROL the hero, LT_GDZW_SEN the level reached.
 */
public final class Storage {
    /** The save slot in use. */
    public static int current = 1;

    public static void write(String name, int slot) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            if (name.endsWith("PUB")) {
                for (int i = 0; i < CounterFlags.counters.length; i++) {
                    out.writeInt(CounterFlags.counters[i]);
                }
            } else if (name.endsWith("ROL")) {
                out.writeShort(CGame.player.stats[0]);
                out.writeInt(CGame.player.gold);
            } else {
                out.writeInt(CGame.levelNumber);
            }
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(name, true);
            // setRecord needs an existing ID, so empty records are added first. For example, a new
            // store written at slot 3 gets blanks at IDs 1 to 3, and then record 3 is filled.
            while (store.getNextRecordID() <= slot) {
                store.addRecord(new byte[0], 0, 0);
            }
            store.setRecord(slot, data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts back what write saved in the slot; nothing when the slot was never written.
     */
    public static void read(String name, int slot) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            // Opening with create set makes a missing store empty rather than an error; a slot
            // past the last ID reads as null.
            byte[] data = store.getNextRecordID() > slot ? store.getRecord(slot) : null;
            store.closeRecordStore();
            if (data == null || data.length == 0) {
                return;
            }
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            if (name.endsWith("PUB")) {
                for (int i = 0; i < CounterFlags.counters.length; i++) {
                    CounterFlags.counters[i] = in.readInt();
                }
            } else if (name.endsWith("ROL")) {
                // The saved level is applied through levelUp, so stats are rebuilt with equipment.
                // A save at or below the current level changes only the gold.
                int level = in.readShort();
                CGame.player.gold = in.readInt();
                if (level > CGame.player.stats[0]) {
                    CGame.player.levelUp(level - CGame.player.stats[0]);
                }
            } else {
                CGame.levelNumber = in.readInt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
