package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The animation data that AnimationPlayer and Animation2 read: actions of keys, each key showing a
 * frame built of modules, a module being a cell of one part's sheet. sheets is the active tile
 * set that modules draw from.
 */
public final class Animation {
    public static Tile[] sheets;

    public int partCount;
    public short[] baseSheets;
    public short[][] altSheets;
    public short[] partSheets;
    public short[] partStates;
    /** Per module: part << 16 | cell. */
    public int[] modules;
    public short[] frameModuleStarts;
    public short[] frameModuleCounts;
    /** Per placed module: transform << 28 | module << 18 | x << 9 | y (9-bit signed x and y). */
    public int[] frameModules;
    /** Per frame: body box, attack box. */
    public byte[] frameBoxes;
    public short[] bodyBoxes;
    public short[] attackBoxes;
    public short[] actionStarts;
    public short[] actionLengths;
    /**
     * Two shorts a key: frame | duration << 10, then event (bits 0-3), hit reaction (bits 4-6)
     * and a signed step (bits 8-15).
     */
    public short[] keyFrames;

    public Tile getTile(int part) {
        return sheets[partSheets[part]];
    }

    public void release() {
        keyFrames = null;
        frameModules = null;
    }

    /**
     * Reads the file's sheets into sheets, and each animation whose id is listed into
     * animations[id]. Layout (DataInputStream): sheet count, then per sheet its image name and
     * cells; animation count, then per animation its id, parts, modules, frames (boxes, module
     * start and count), placed modules, body and attack boxes, actions (key start in shorts and
     * key count) and keys.
     */
    public static void loadAll(String path, int[] ids, Animation[] animations, Tile[] sheets) {
        try {
            DataInputStream in = new DataInputStream(Geometry.openResource(path));
            int sheetCount = in.readShort();
            for (int i = 0; i < sheetCount; i++) {
                String name = in.readUTF();
                sheets[i] = new Tile(name, readShorts(in, in.readShort() * 4));
            }
            int count = in.readShort();
            for (int i = 0; i < count; i++) {
                int id = in.readShort();
                Animation animation = read(in);
                for (int j = 0; j < ids.length; j++) {
                    if (ids[j] == id) {
                        animations[id] = animation;
                    }
                }
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static Animation read(DataInputStream in) throws IOException {
        Animation a = new Animation();
        a.partCount = in.readByte();
        a.baseSheets = new short[a.partCount];
        a.altSheets = new short[a.partCount][];
        for (int i = 0; i < a.partCount; i++) {
            a.baseSheets[i] = in.readShort();
            a.altSheets[i] = readShorts(in, in.readByte());
        }
        a.partSheets = new short[a.partCount];
        System.arraycopy(a.baseSheets, 0, a.partSheets, 0, a.partCount);
        a.partStates = new short[a.partCount];
        a.modules = new int[in.readShort()];
        for (int i = 0; i < a.modules.length; i++) {
            a.modules[i] = in.readInt();
        }
        int frameCount = in.readShort();
        a.frameBoxes = new byte[frameCount * 2];
        a.frameModuleStarts = new short[frameCount];
        a.frameModuleCounts = new short[frameCount];
        for (int i = 0; i < frameCount; i++) {
            a.frameBoxes[i * 2] = in.readByte();
            a.frameBoxes[i * 2 + 1] = in.readByte();
            a.frameModuleStarts[i] = in.readShort();
            a.frameModuleCounts[i] = in.readShort();
        }
        a.frameModules = new int[in.readShort()];
        for (int i = 0; i < a.frameModules.length; i++) {
            a.frameModules[i] = in.readInt();
        }
        a.bodyBoxes = readShorts(in, in.readShort() * 4);
        a.attackBoxes = readShorts(in, in.readShort() * 4);
        int actionCount = in.readShort();
        a.actionStarts = new short[actionCount];
        a.actionLengths = new short[actionCount];
        for (int i = 0; i < actionCount; i++) {
            a.actionStarts[i] = in.readShort();
            a.actionLengths[i] = in.readShort();
        }
        a.keyFrames = readShorts(in, in.readShort());
        return a;
    }

    private static short[] readShorts(DataInputStream in, int count) throws IOException {
        short[] values = new short[count];
        for (int i = 0; i < count; i++) {
            values[i] = in.readShort();
        }
        return values;
    }
}
