/*
 * Generates the game's binary data, placeholder sheets, logos and sounds under OUT. main first
 * builds the actor banks and a UI bank and serialises each list through writeAnimations, which
 * also paints every bank's sheet as a PNG; it then writes the UI form, the flyer tables, two logos
 * and the effect and music files. Banks are filled by chained shape and action calls, and the
 * order of the action calls fixes each action's number, so fill pads to an index before an action
 * meant to sit there. The directories created at the start of main must exist before any write,
 * since neither FileOutputStream nor ImageIO creates them.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Writes the game's data under src/main/resources/bin: the actors' animations (anim.bin), the UI
 * layout (uiform.bin, uires.bin), flyer.bin, the placeholder art (img/), the logos and the
 * sounds (music/). Art is one solid shape per cell. Run from the project root:
 * java tools/MakeData.java
 */
public class MakeData {
    /**
     * A relative path with a trailing slash, joined straight onto file names, so the tool only
     * lands in the right place when run from the project root.
     */
    static final String OUT = "src/main/resources/bin/";

    /** A solid cell of a sheet. */
    record Shape(int w, int h, int color) {}

    /** A key: its shape, duration in ticks, event, hit reaction, step and attack box (or null). */
    record Key(int shape, int dur, int event, int reaction, int step, int[] attack) {}

    /**
     * A plain key: event 0, no reaction, no step and no attack box.
     */
    static Key k(int shape, int dur) {
        return new Key(shape, dur, 0, 0, 0, null);
    }

    /**
     * The step is stored as its low eight bits by writeAnimations, so it must fit a signed byte;
     * -6 is written as 250.
     */
    static Key step(int shape, int dur, int step) {
        return new Key(shape, dur, 0, 0, step, null);
    }

    /**
     * Sets event 1. attack needs at least four values, read as left, top, right, bottom like the
     * body boxes; fewer would throw in writeAnimations.
     */
    static Key hit(int shape, int dur, int reaction, int step, int... attack) {
        return new Key(shape, dur, 1, reaction, step, attack);
    }

    /** An animation: its sheet's shapes and its actions; centred frames sit on their middle, others on their feet. */
    static class Bank {
        /**
         * Written as the animation's id; unrelated to the bank's position in the list.
         */
        final int id;
        /**
         * Names both the PNG under img/ and the sheet entry.
         */
        final String sheet;
        final boolean centred;
        /**
         * A shape's index is both its cell order in the sheet and the value a Key refers to.
         */
        final List<Shape> shapes = new ArrayList<>();
        /**
         * An action's index here is its action number in the output.
         */
        final List<Key[]> actions = new ArrayList<>();

        Bank(int id, String sheet, boolean centred) {
            this.id = id;
            this.sheet = sheet;
            this.centred = centred;
        }

        /**
         * Returns this so shapes and actions can be chained.
         */
        Bank shape(int w, int h, int color) {
            shapes.add(new Shape(w, h, color));
            return this;
        }

        Bank action(Key... keys) {
            actions.add(keys);
            return this;
        }

        /** Plain one-key actions up to count. */
        Bank fill(int count, int shape) {
            // Does nothing when the bank already has count actions; after three actions, fill(5,
            // 0) adds actions 3 and 4.
            while (actions.size() < count) {
                action(k(shape, 2));
            }
            return this;
        }
    }

    public static void main(String[] args) throws IOException {
        // Must run before any write or ImageIO call, which would fail on a missing directory.
        new File(OUT + "img").mkdirs();
        new File(OUT + "music").mkdirs();
        List<Bank> banks = actorBanks();
        writeAnimations("anim.bin", banks);
        // Shape i matches the size of the form cell that shows action i: cell action 3 is 200 x
        // 70, as is shape 3.
        Bank ui = new Bank(0, "uisheet", true)
            .shape(1, 1, 0).shape(160, 22, 0x1e3a6e).shape(160, 22, 0xd07a20).shape(200, 70, 0x2e7d32)
            .shape(24, 24, 0xc0a000).shape(200, 60, 0x8e2020).shape(320, 160, 0x202840).shape(160, 40, 0x405080)
            .shape(200, 40, 0x6a3d9a);
        // Action 0 shows the 1 x 1 shape; the loop then makes action i show shape i for 1 to 8.
        ui.action(new Key(0, 1, 0, 0, 0, null));
        for (int i = 1; i <= 8; i++) {
            ui.action(k(i, 1));
        }
        writeAnimations("uires.bin", List.of(ui));
        writeUiForm();
        writeFlyer();
        writeLogo("logo_2", 400, 240, 0xe07020, true);
        writeLogo("logo_3", 320, 240, 0x2050c0, false);
        writeSounds();
    }

    /**
     * Each bank's comment gives the meaning of its action numbers; those numbers follow from the
     * order of the action and fill calls.
     */
    static List<Bank> actorBanks() {
        List<Bank> banks = new ArrayList<>();
        // 0 the hero: idle, walk, attack 1 to 3, skill, dodge, hurt, dead
        banks.add(new Bank(0, "hero", false)
            .shape(30, 60, 0x30a040).shape(30, 58, 0x50c060).shape(44, 60, 0x208030).shape(30, 56, 0xc08070)
            .shape(60, 20, 0x707070).shape(34, 60, 0x40c0c0)
            .action(k(0, 4)).action(k(1, 3), k(0, 3))
            .action(k(2, 2), hit(2, 3, 0, 2, 10, -50, 50, -20), k(0, 2))
            .action(k(2, 2), hit(2, 3, 1, 2, 10, -50, 55, -20), k(0, 2))
            .action(k(2, 2), hit(2, 3, 6, 3, 10, -55, 60, -10), k(0, 3))
            .action(k(5, 3), hit(5, 3, 0, 0, 0, 0, 0, 0), k(0, 2))
            .action(step(3, 2, -6), step(3, 2, -6), k(0, 2))
            .action(step(3, 3, 4), k(3, 3)).action(k(4, 10)));
        // 1 the companion: idle 0, move 1 (six keys: its speed) and 2, the attack chain 5 to 7,
        // pick up 18, the states' other actions; the rest plain
        Bank companion = new Bank(1, "companion", false).shape(28, 50, 0x3060c0).shape(38, 50, 0x2040a0)
            .shape(28, 48, 0x6090e0);
        // Actions 0 to 2; fill then pads 3 and 4 so the attack chain starts at 5.
        companion.action(k(0, 4)).action(k(2, 2), k(0, 2), k(2, 2), k(0, 2), k(2, 2), k(0, 2)).action(k(2, 3), k(0, 3));
        companion.fill(5, 0);
        for (int i = 5; i <= 7; i++) {
            // Reaction i - 5 gives the three hits reactions 0, 1 and 2.
            companion.action(k(1, 3), hit(1, 3, i - 5, 0, 8, -45, 45, -15));
        }
        // Pads to 46 actions (0 to 45); set below needs its index to exist, or it throws
        // IndexOutOfBoundsException.
        companion.fill(46, 0);
        companion.actions.set(18, new Key[] {k(2, 4), k(0, 4)});
        companion.actions.set(44, new Key[] {k(2, 3), k(0, 3)});
        banks.add(companion);
        // 2 the enemy: idle, walk, attack, hurt, dodge, dead
        banks.add(new Bank(2, "enemy", false)
            .shape(30, 56, 0xc03030).shape(30, 54, 0xe05050).shape(42, 56, 0xa02020).shape(30, 52, 0xe0a0a0)
            .shape(30, 56, 0x601818).shape(56, 18, 0x803030)
            .action(k(0, 4)).action(k(1, 3), k(0, 3)).action(k(2, 4), hit(2, 3, 0, 2, 10, -48, 45, -20), k(0, 3))
            .action(step(3, 3, 4), k(3, 3)).action(step(4, 3, -5), k(4, 3)).action(k(5, 6), k(5, 6)));
        // 3 the combat unit: actions by state (1 also plays 5 to 7, 8 defeat) and its volley (5),
        // jab (6) and sweep (7)
        banks.add(new Bank(3, "combat", false)
            .shape(50, 80, 0x8040a0).shape(54, 78, 0xa060c0).shape(50, 84, 0x603080).shape(16, 16, 0xf0a0f0)
            .shape(30, 40, 0xd070ff).shape(80, 20, 0xb050e0).shape(70, 24, 0x505050)
            .action(k(0, 4)).action(k(0, 3), k(1, 3)).action(k(2, 6)).action(k(2, 5)).action(k(2, 4))
            .action(k(3, 2), hit(3, 2, 0, 0, -8, -16, 8, 0), k(3, 2))
            .action(k(4, 2), hit(4, 2, 2, 0, -15, -40, 15, 0), k(4, 2))
            .action(k(5, 2), hit(5, 3, 1, 0, -40, -20, 40, 0), k(5, 2))
            .action(k(6, 8), k(6, 8)));
        // 4 the box: idle, breaking, broken; variant 0 then variant 1; its attack box is its touch
        banks.add(new Bank(4, "box", false)
            .shape(36, 36, 0x8b5a2b).shape(36, 34, 0xb07a4b).shape(40, 12, 0x5b3a1b)
            .shape(36, 36, 0x6b4a8b).shape(36, 34, 0x8b6aab).shape(40, 12, 0x4b2a6b)
            .action(new Key(0, 4, 0, 0, 0, new int[] {-22, -40, 22, 4})).action(k(1, 2), k(0, 2)).action(k(2, 4))
            .action(new Key(3, 4, 0, 0, 0, new int[] {-22, -40, 22, 4})).action(k(4, 2), k(3, 2)).action(k(5, 4)));
        // 5 the dropped item, 6 the coin
        banks.add(new Bank(5, "item", false).shape(22, 16, 0xe0a030).action(k(0, 4)));
        banks.add(new Bank(6, "coin", false).shape(12, 12, 0xf0d020).shape(8, 12, 0xc0a010).action(k(0, 3), k(1, 3)));
        // 7 the effects: digits 11 to 20, hits 30 to 32, the level's start marker 21, the knife 36
        Bank effects = new Bank(7, "effects", true).shape(8, 8, 0xffffff).shape(10, 14, 0xffe040)
            .shape(24, 24, 0xffa040).shape(20, 20, 0xfff080).shape(16, 6, 0xc0c0c0);
        effects.fill(11, 0);
        for (int i = 11; i <= 20; i++) {
            effects.action(k(1, 3), k(1, 3), k(1, 3), k(1, 3));
        }
        effects.action(k(3, 3), k(0, 3), k(3, 3), k(0, 3));
        effects.fill(30, 0);
        for (int i = 30; i <= 32; i++) {
            effects.action(k(2, 2), k(0, 2), k(2, 2));
        }
        effects.fill(36, 0);
        effects.action(new Key(4, 2, 0, 0, 0, new int[] {-8, -3, 8, 3}), new Key(4, 2, 0, 0, 0, new int[] {-8, -3, 8, 3}));
        banks.add(effects);
        // 8 the battle units: lever up, middle, down (also the banner)
        banks.add(new Bank(8, "units", false).shape(12, 30, 0x909090).shape(12, 30, 0x30c030).shape(24, 36, 0x3050d0)
            .action(k(0, 4)).action(k(1, 4)).action(k(2, 4)));
        // 9 the lift
        banks.add(new Bank(9, "lift", false).shape(40, 10, 0x507090).action(k(0, 4)));
        // 27 the sparks of the menus: action 6
        banks.add(new Bank(27, "sparks", true).shape(4, 4, 0xffffff).shape(3, 3, 0xffe060).fill(6, 0)
            .action(k(0, 2), k(1, 2)));
        return banks;
    }

    /** The Animation.loadAll layout: sheets, then each animation with its id. */
    static void writeAnimations(String file, List<Bank> banks) throws IOException {
        // Output order: sheet count, each sheet's name and cells, then animation count and each
        // animation's tables.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(banks.size());
        for (Bank bank : banks) {
            out.writeUTF(bank.sheet);
            out.writeShort(bank.shapes.size());
            // Cells stack vertically with one blank row after each; the hero's heights 60, 58, 60,
            // 56, 20 and 60 give a 320-pixel-high, 60-wide sheet. width starts at 1 so an image
            // can still be made.
            int width = 1;
            int height = 0;
            for (Shape s : bank.shapes) {
                width = Math.max(width, s.w());
                height += s.h() + 1;
            }
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            int y = 0;
            for (Shape s : bank.shapes) {
                // Each cell is written as x, y, w, h; x is always 0 because cells sit at the left
                // edge.
                out.writeShort(0);
                out.writeShort(y);
                out.writeShort(s.w());
                out.writeShort(s.h());
                g.setColor(new Color(s.color()));
                g.fillRect(0, y, s.w(), s.h());
                y += s.h() + 1;
            }
            ImageIO.write(image, "png", new File(OUT + "img/" + bank.sheet + ".png"));
        }
        out.writeShort(banks.size());
        for (int b = 0; b < banks.size(); b++) {
            Bank bank = banks.get(b);
            out.writeShort(bank.id);
            out.writeByte(1);
            // The sheet index, since sheets were written in the same order as banks.
            out.writeShort(b);
            out.writeByte(0);
            out.writeShort(bank.shapes.size());
            // An identity table: entry i points at sheet cell i.
            for (int i = 0; i < bank.shapes.size(); i++) {
                out.writeInt(i);
            }
            List<Key> keys = new ArrayList<>();
            // Keys are flattened in action order, so a key's position is its frame number.
            bank.actions.forEach(a -> keys.addAll(List.of(a)));
            List<List<Integer>> bodies = new ArrayList<>();
            List<List<Integer>> attacks = new ArrayList<>();
            // Entry 0 is all zeros so index 0 can stand for no attack; a key whose box is all
            // zeros, like the hero's skill key, also gets 0.
            attacks.add(List.of(0, 0, 0, 0));
            out.writeShort(keys.size());
            for (int i = 0; i < keys.size(); i++) {
                Key key = keys.get(i);
                Shape s = bank.shapes.get(key.shape());
                int top = bank.centred ? -s.h() / 2 : -s.h();
                // right is w - w / 2 so odd widths keep their size: a 3-wide spark gives -1 to 2.
                // Foot-anchored frames run from -h to 0. Each index is written as a single byte.
                out.writeByte(indexOf(bodies, List.of(-s.w() / 2, top, s.w() - s.w() / 2, top + s.h())));
                out.writeByte(key.attack() == null ? 0 : indexOf(attacks, List.of(key.attack()[0], key.attack()[1], key.attack()[2], key.attack()[3])));
                out.writeShort(i);
                out.writeShort(1);
            }
            out.writeShort(keys.size());
            for (Key key : keys) {
                Shape s = bank.shapes.get(key.shape());
                int x = -s.w() / 2;
                int y = bank.centred ? -s.h() / 2 : -s.h();
                // Shape index above bit 18, then x and y as 9-bit two's complement: hero shape 0
                // (30 x 60) gives x -15 as 497 and y -60 as 452. Offsets must stay within -256 to
                // 255.
                out.writeInt(key.shape() << 18 | (x & 511) << 9 | (y & 511));
            }
            // Both box lists are complete only now, after every frame has been indexed.
            writeBoxes(out, bodies);
            writeBoxes(out, attacks);
            out.writeShort(bank.actions.size());
            int start = 0;
            for (Key[] action : bank.actions) {
                out.writeShort(start);
                out.writeShort(action.length);
                // start counts shorts, two per key as in the key list below; hero actions 0 and 1
                // start at 0 and 2, and the next at 6.
                start += action.length * 2;
            }
            // The total length in shorts of the key list that follows.
            out.writeShort(start);
            int frame = 0;
            for (Key key : keys) {
                // Frame number in the low 10 bits, duration above: frame 3 lasting 4 ticks gives 3
                // | 4096 = 4099. Frame numbers must stay below 1024.
                out.writeShort(frame++ | key.dur() << 10);
                // Event in bits 0 to 3, reaction in 4 to 7, step byte in 8 to 15: the hero's third
                // hit (event 1, reaction 6, step 3) gives 1 | 96 | 768 = 865.
                out.writeShort(key.event() | key.reaction() << 4 | (key.step() & 255) << 8);
            }
        }
        write(file, bytes.toByteArray());
    }

    /**
     * Deduplicates by list equality and returns the existing index when the box was already
     * listed.
     */
    static int indexOf(List<List<Integer>> boxes, List<Integer> box) {
        if (!boxes.contains(box)) {
            boxes.add(box);
        }
        return boxes.indexOf(box);
    }

    static void writeBoxes(DataOutputStream out, List<List<Integer>> boxes) throws IOException {
        // Box count, then four shorts per box.
        out.writeShort(boxes.size());
        for (List<Integer> box : boxes) {
            for (int v : box) {
                out.writeShort(v);
            }
        }
    }

    /**
     * The UiLayout layout: no names, then 13 groups of cells of 18 shorts: [2] type, [3] action,
     * [9..12] rect (screen position plus the origin -80, 40), [14] text mode, [16] highlight.
     */
    static void writeUiForm() throws IOException {
        List<List<short[]>> groups = new ArrayList<>();
        // All 13 groups are written even when empty, each with a count of 0.
        for (int i = 0; i < 13; i++) {
            groups.add(new ArrayList<>());
        }
        for (int i = 0; i < 8; i++) {
            // Eight buttons 26 px apart from y 22, each showing action 1.
            groups.get(2).add(cell(0, 1, 120, 22 + i * 26, 160, 22, 0, 2));
        }
        groups.get(5).add(cell(0, 3, 100, 60, 200, 70, 0, -1));
        for (int i = 0; i < 5; i++) {
            groups.get(6).add(cell(0, 4, 10 + i * 28, 210, 24, 24, 0, -1));
        }
        groups.get(9).add(cell(0, 5, 100, 80, 200, 60, 0, -1));
        groups.get(9).add(cell(-1, 0, 100, 80, 200, 60, 0, -1));
        groups.get(11).add(cell(0, 6, 40, 30, 320, 160, 0, -1));
        groups.get(11).add(cell(0, 7, 120, 90, 160, 40, 0, -1));
        groups.get(11).add(cell(-1, 0, 56, 44, 288, 110, 0, -1));
        groups.get(12).add(cell(0, 8, 100, 100, 200, 40, 0, -1));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The leading zero is the name count.
        out.writeShort(0);
        out.writeShort(groups.size());
        for (List<short[]> group : groups) {
            out.writeShort(group.size());
            for (short[] c : group) {
                for (short v : c) {
                    out.writeShort(v);
                }
            }
        }
        write("uiform.bin", bytes.toByteArray());
    }

    static short[] cell(int type, int action, int x, int y, int w, int h, int textMode, int highlight) {
        // Fields not set here stay 0. cell(0, 1, 120, 22, ...) stores 40 and 62 at [9] and [10]
        // after the origin shift.
        short[] c = new short[18];
        c[2] = (short) type;
        c[3] = (short) action;
        c[9] = (short) (x - 80);
        c[10] = (short) (y + 40);
        c[11] = (short) w;
        c[12] = (short) h;
        c[14] = (short) textMode;
        c[16] = (short) highlight;
        return c;
    }

    /** FlyerData's five tables, one record each. */
    static void writeFlyer() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // One entry per table: a width of n writes n shorts 0 to n - 1, and -1 writes two bytes
        // instead.
        int[] widths = {4, 14, 5, -1, 3};
        for (int width : widths) {
            out.writeShort(1);
            out.writeShort(1);
            if (width < 0) {
                out.writeByte(0);
                out.writeByte(1);
            } else {
                for (int i = 0; i < width; i++) {
                    // In the 14-wide table, the fifth value is -90 rather than 4.
                    out.writeShort(i == 4 && width == 14 ? -90 : i);
                }
            }
        }
        write("flyer.bin", bytes.toByteArray());
    }

    static void writeLogo(String name, int w, int h, int color, boolean round) throws IOException {
        // The shape is centred on a transparent canvas; logo_2's 160 x 120 oval starts at (120,
        // 60).
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(color));
        if (round) {
            g.fillOval(w / 2 - 80, h / 2 - 60, 160, 120);
        } else {
            g.fillRect(w / 2 - 100, h / 2 - 40, 200, 80);
        }
        ImageIO.write(image, "png", new File(OUT + "img/" + name + ".png"));
    }

    /** A short tone per effect (8-bit, 8 kHz WAV), one note per music track (MIDI). */
    static void writeSounds() throws IOException {
        // A name's position sets its tone's period.
        String[] effects = {"att1", "att0", "att2", "att3", "att4", "hero1att1", "hero1att234", "hero1hurt", "hero1die",
            "hero2att1", "hero2att234", "hero2hurt", "hero2die", "change", "skill", "boxboom", "enemyboom", "choose",
            "back", "select"};
        for (int i = 0; i < effects.length; i++) {
            // 640 samples at 8000 Hz last 0.08 s.
            int samples = 640;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeBytes("RIFF");
            // WAV fields are little-endian while DataOutputStream writes big-endian, hence every
            // reverseBytes; 36 + samples is the RIFF size after its own header.
            out.writeInt(Integer.reverseBytes(36 + samples));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            // PCM, mono, 8000 Hz, 8000 bytes per second, one-byte blocks, 8 bits per sample.
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(8000));
            out.writeInt(Integer.reverseBytes(8000));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 8));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(samples));
            // A square wave around the unsigned midpoint 128, switching every period samples: the
            // first effect flips every 8 samples, a 16-sample cycle or 500 Hz.
            int period = 8 + i;
            for (int s = 0; s < samples; s++) {
                out.writeByte(128 + ((s / period) % 2 == 0 ? 40 : -40));
            }
            write("music/" + effects[i] + ".wav", bytes.toByteArray());
        }
        for (int t = 0; t < 5; t++) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Only the two entries computed from t differ between the five files.
            byte[] track = {0, (byte) 0xc0, 0, 0, (byte) 0x90, (byte) (60 + t * 2), 80, (byte) 0x83, 0x60, (byte) 0x80,
                (byte) (60 + t * 2), 0, 0, (byte) 0xff, 0x2f, 0};
            out.writeBytes("MThd");
            out.writeInt(6);
            // Big-endian as DataOutputStream writes it: format 0, one track, 480 ticks per quarter
            // note.
            out.writeShort(0);
            out.writeShort(1);
            out.writeShort(480);
            out.writeBytes("MTrk");
            out.writeInt(track.length);
            out.write(track);
            write("music/bg" + t + ".mid", bytes.toByteArray());
        }
    }

    static void write(String name, byte[] data) throws IOException {
        // Overwrites any existing file; try-with-resources closes the stream even when the write
        // throws.
        try (FileOutputStream out = new FileOutputStream(OUT + name)) {
            out.write(data);
        }
    }
}
