/*
 * Reads flyer.bin as five tables in sequence and publishes two of them as static arrays. Each
 * table starts with a short count of groups. In four of them each group has its own short count
 * followed by fixed-width records of shorts, while the fourth table holds byte rows. Only the byte
 * rows and the last table, of three-short records, are kept. load must finish before the fields
 * are read.
 */
package unnamed;

import game.CGame;

import java.io.DataInputStream;

public final class FlyerData {

    public static short[][][] flyerShapes;
    public static short[][] flyerBytes;

    public static void load() {
        DataInputStream stream = null;
        try {
            stream = CGame.openDataStream("flyer.bin");
            // the first three tables are read only to advance the stream; they are not kept
            short len1 = stream.readShort();
            short[][][] table = new short[len1][][];

            int i;
            for (i = 0; i < len1; ++i) {
                short len2 = stream.readShort();
                short[][] arr = new short[len2][];

                for (int j = 0; j < len2; ++j) {
                    arr[j] = new short[]{stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort()};
                }

                table[i] = arr;
            }

            len1 = stream.readShort();
            short len2;
            short angle;
            for (table = new short[len1][][], i = 0; i < len1; ++i) {
                len2 = stream.readShort();
                short[][] arr = new short[len2][];

                for (int j = 0; j < len2; ++j) {
                    arr[j] = new short[]{stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort()};
                    // Field 4 of each 14-short record gets 360 added once if it is negative, so
                    // -90 becomes 270.
                    angle = arr[j][4];
                    if (angle < 0) {
                        angle = (short) (angle + 360);
                        arr[j][4] = angle;
                    }
                }

                table[i] = arr;
            }

            len1 = stream.readShort();
            table = new short[len1][][];

            short[] col;
            short szi;
            for (i = 0; i < len1; ++i) {
                len2 = stream.readShort();
                short[][] arr = new short[len2][];

                for (szi = 0; szi < len2; ++szi) {
                    col = new short[]{stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort()};
                    arr[szi] = col;
                }

                table[i] = arr;
            }

            len1 = stream.readShort();
            short[][] byteRows = new short[len1][];

            for (i = 0; i < len1; ++i) {
                // The stored count is doubled, so a count of 3 reads 6 signed bytes, each widened
                // to a short in the range -128 to 127.
                int byteCount = stream.readShort() << 1;
                col = new short[byteCount];

                for (int k = 0; k < byteCount; ++k) {
                    col[k] = stream.readByte();
                    // The row is assigned inside the loop, so a zero count leaves that row null.
                    byteRows[i] = col;
                }
            }

            flyerBytes = byteRows;
            len1 = stream.readShort();
            table = new short[len1][][];

            for (i = 0; i < len1; ++i) {
                len2 = stream.readShort();
                short[][] arr = new short[len2][];

                for (szi = 0; szi < len2; ++szi) {
                    arr[szi] = new short[]{stream.readShort(), stream.readShort(), stream.readShort()};
                }

                table[i] = arr;
            }

            // Assigned last, so a read error anywhere earlier leaves flyerShapes unchanged while
            // flyerBytes may already have been replaced.
            flyerShapes = table;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
