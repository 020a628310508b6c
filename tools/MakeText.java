import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * Makes the game's text data from WenQuanYi Zen Hei Sharp (Debian's fonts-wqy-zenhei), drawn with
 * no antialiasing: /bin/font.bin for BitmapFont, and the digit and label strips that CGame holds
 * (bin/img/digits.png, labels.png, small_digits.png, big_digits.png). Run it from the project
 * root, again whenever the game's strings change: java tools/MakeText.java
 */
public class MakeText {

    static final String FONT_FILE = "/usr/share/fonts/truetype/wqy/wqy-zenhei.ttc";
    static final String FONT_NAME = "WenQuanYi Zen Hei Sharp";

    /** The sources whose string and char literals the font must cover. */
    static final String[] SOURCES = {"src/main/java/unnamed", "src/main/java/game",
            "src/main/java/lt/fenrania/qq"};

    static final String OUT = "src/main/resources/bin/";

    /** Glyph height and width in pixels; chars below 127 take the left half. */
    static final int SIZE = 12;

    /** Rows of a glyph above its baseline. */
    static final int ASCENT = 10;

    /** Canvas margin: text is drawn with its pen and baseline at (PAD, PAD). */
    static final int PAD = 32;

    static final int SHADOW = 0xFF000000;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Font base = null;
        for (Font f : Font.createFonts(new File(FONT_FILE))) {
            if (f.getFontName().equals(FONT_NAME)) {
                base = f;
            }
        }
        Font font = base.deriveFont((float) SIZE);
        new File(OUT + "img").mkdirs();
        writeFont(font, chars());

        String digits = "0123456789";
        BufferedImage strip = new BufferedImage(70, 20, BufferedImage.TYPE_INT_ARGB);
        for (int d = 0; d < 10; d++) {
            stamp(strip, font, digits.substring(d, d + 1), d * 7, 0, 7, 10, true, 0xFFFFE040);
            stamp(strip, font, digits.substring(d, d + 1), d * 7, 10, 7, 10, true, 0xFFFFFFFF);
        }
        ImageIO.write(strip, "png", new File(OUT + "img/digits.png"));

        String[] labels = {"经验", "生命", "能量", "金币", "获得", "升级", "连击",
                "暴击", "闪避", "技能", "宝箱", "披萨", "装备", "宝石"};
        int[] colors = {0xFF80FF60, 0xFFFF6060, 0xFF60D0FF, 0xFFFFD700, 0xFFFFFFFF, 0xFFFFA040,
                0xFFFF80FF, 0xFFFF4040, 0xFFB0B0FF, 0xFF40FFD0, 0xFFE0B060, 0xFFFFC090, 0xFFD0D0D0,
                0xFFFF60C0};
        strip = new BufferedImage(56, 13 * labels.length, BufferedImage.TYPE_INT_ARGB);
        for (int t = 0; t < labels.length; t++) {
            stamp(strip, font, labels[t], 0, t * 13, 56, 13, false, colors[t]);
        }
        ImageIO.write(strip, "png", new File(OUT + "img/labels.png"));

        // cell i holds the i-th char; the space is cell 14, left blank
        String small = "0123456789/+-* :";
        strip = new BufferedImage(208, 12, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < small.length(); i++) {
            stamp(strip, base.deriveFont(16f), small.substring(i, i + 1), i * 13, 0, 13, 12, true,
                    0xFFFFFFFF);
        }
        ImageIO.write(strip, "png", new File(OUT + "img/small_digits.png"));

        // digits advance 10 px in 16 px cells; each symbol stays clear of its neighbours' cuts
        strip = new BufferedImage(262, 20, BufferedImage.TYPE_INT_ARGB);
        for (int d = 0; d < 10; d++) {
            stamp(strip, base.deriveFont(18f), digits.substring(d, d + 1), d * 16, 0, 10, 20, true,
                    0xFFFFD020);
        }
        String symbols = "+-*:/";
        int[][] zones = {{160, 17}, {180, 16}, {199, 13}, {233, 10}, {244, 18}};
        for (int i = 0; i < zones.length; i++) {
            stamp(strip, base.deriveFont(18f), symbols.substring(i, i + 1), zones[i][0], 0,
                    zones[i][1], 20, true, 0xFFFFD020);
        }
        ImageIO.write(strip, "png", new File(OUT + "img/big_digits.png"));
    }

    /** ASCII 32..126 and every other char in the string and char literals of SOURCES. */
    static TreeSet<Character> chars() throws IOException {
        TreeSet<Character> set = new TreeSet<>();
        for (char c = 32; c < 127; c++) {
            set.add(c);
        }
        for (String root : SOURCES) {
            if (!Files.isDirectory(Paths.get(root))) {
                continue;
            }
            List<Path> files;
            try (Stream<Path> walk = Files.walk(Paths.get(root))) {
                files = walk.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList());
            }
            for (Path p : files) {
                scan(Files.readString(p), set);
            }
        }
        return set;
    }

    /** Adds the chars above 126 of the literals in src, comments left out. */
    static void scan(String src, TreeSet<Character> out) {
        int i = 0;
        int n = src.length();
        while (i < n) {
            char c = src.charAt(i++);
            if (c == '/' && i < n && (src.charAt(i) == '/' || src.charAt(i) == '*')) {
                String close = src.charAt(i) == '/' ? "\n" : "*/";
                int end = src.indexOf(close, i + 1);
                if (end < 0) {
                    return;
                }
                i = end + close.length();
            } else if (c == '"' || c == '\'') {
                while (i < n && src.charAt(i) != c && src.charAt(i) != '\n') {
                    char d = src.charAt(i++);
                    if (d == '\\' && src.charAt(i) == 'u') {
                        while (src.charAt(i) == 'u') {
                            i++;
                        }
                        d = (char) Integer.parseInt(src.substring(i, i + 4), 16);
                        i += 4;
                    } else if (d == '\\') {
                        i++; // the escaped char, ASCII
                    }
                    if (d > 126) {
                        out.add(d);
                    }
                }
                i++;
            }
        }
    }

    /**
     * Writes font.bin as BitmapFont.loadFont reads it: the height byte, the glyph count, the char
     * codes sorted as signed shorts, then each glyph's rows, two bytes a row, leftmost pixel in the
     * top bit.
     */
    static void writeFont(Font font, TreeSet<Character> chars) throws IOException {
        short[] codes = new short[chars.size()];
        int k = 0;
        for (char c : chars) {
            codes[k++] = (short) c;
        }
        Arrays.sort(codes);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(OUT + "font.bin"))) {
            out.writeByte(SIZE);
            out.writeShort(codes.length);
            for (short code : codes) {
                out.writeShort(code);
            }
            for (short code : codes) {
                boolean[][] glyph = glyph(font, (char) code);
                for (boolean[] row : glyph) {
                    int bits = 0;
                    for (int x = 0; x < SIZE; x++) {
                        bits |= row[x] ? 0x8000 >> x : 0;
                    }
                    out.writeShort(bits);
                }
            }
        }
        System.out.println("font.bin: " + codes.length + " glyphs");
    }

    /**
     * The SIZE x SIZE glyph of c, its baseline ASCENT rows down; a glyph that overruns is moved
     * in, and one wider than its cell (6 columns below 127, else 12) loses the column most like
     * its neighbour until it fits.
     */
    static boolean[][] glyph(Font font, char c) {
        int width = c < 127 ? SIZE / 2 : SIZE;
        if (!font.canDisplay(c)) {
            System.out.println("no glyph for \\u" + Integer.toHexString(c));
            return new boolean[SIZE][SIZE];
        }
        BufferedImage img = draw(font, String.valueOf(c));
        int[] box = inkBox(img);
        List<boolean[]> cols = new ArrayList<>();
        if (box != null) {
            for (int x = box[0]; x <= box[2]; x++) {
                boolean[] col = new boolean[box[3] - box[1] + 1];
                for (int y = box[1]; y <= box[3]; y++) {
                    col[y - box[1]] = img.getRGB(x, y) != 0;
                }
                cols.add(col);
            }
        }
        while (cols.size() > width) {
            int best = 0;
            int bestDiff = Integer.MAX_VALUE;
            for (int j = 0; j + 1 < cols.size(); j++) {
                int diff = 0;
                for (int y = 0; y < cols.get(j).length; y++) {
                    diff += cols.get(j)[y] != cols.get(j + 1)[y] ? 1 : 0;
                }
                if (diff < bestDiff) {
                    best = j;
                    bestDiff = diff;
                }
            }
            boolean[] next = cols.remove(best + 1);
            for (int y = 0; y < next.length; y++) {
                cols.get(best)[y] |= next[y];
            }
        }
        boolean[][] glyph = new boolean[SIZE][SIZE];
        if (box == null) {
            return glyph;
        }
        int left = Math.max(0, Math.min(box[0] - PAD, width - cols.size()));
        int top = Math.max(0, Math.min(box[1] - PAD + ASCENT, SIZE - (box[3] - box[1] + 1)));
        for (int x = 0; x < cols.size(); x++) {
            for (int y = 0; y < cols.get(x).length && top + y < SIZE; y++) {
                glyph[top + y][left + x] = cols.get(x)[y];
            }
        }
        return glyph;
    }

    /**
     * Draws text with a one-pixel dark shadow below right into the zone (zx, zy, zw, zh) of img,
     * centred in it or at its left. Its baseline sits where the zone holds the digits' ink, and
     * the text is moved into the zone where it would overrun.
     */
    static void stamp(BufferedImage img, Font font, String text, int zx, int zy, int zw, int zh,
            boolean center, int argb) {
        int[] box = inkBox(draw(font, text));
        if (box == null) {
            return;
        }
        int[] digits = inkBox(draw(font, "0123456789"));
        int w = box[2] - box[0] + 2;
        int h = box[3] - box[1] + 2;
        int x = zx + (center ? (zw - w) / 2 : 0) - (box[0] - PAD);
        int baseline = zy + (zh - (digits[3] - digits[1] + 2)) / 2 - (digits[1] - PAD);
        baseline += Math.max(0, zy - (baseline + box[1] - PAD));
        baseline -= Math.max(0, baseline + box[1] - PAD + h - (zy + zh));
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setClip(zx, zy, zw, zh);
        g.setFont(font);
        g.setColor(new Color(SHADOW, true));
        g.drawString(text, x + 1, baseline + 1);
        g.setColor(new Color(argb, true));
        g.drawString(text, x, baseline);
        g.dispose();
    }

    /** text drawn in white with no antialiasing, its pen and baseline at (PAD, PAD). */
    static BufferedImage draw(Font font, String text) {
        BufferedImage img = new BufferedImage(PAD * 4, PAD * 2, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setFont(font);
        g.setColor(Color.WHITE);
        g.drawString(text, PAD, PAD);
        g.dispose();
        return img;
    }

    /** left, top, right, bottom of the drawn pixels of img, or null when there are none. */
    static int[] inkBox(BufferedImage img) {
        int[] box = null;
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                if (img.getRGB(x, y) != 0) {
                    box = box == null ? new int[] {x, y, x, y}
                            : new int[] {Math.min(box[0], x), box[1], Math.max(box[2], x), y};
                }
            }
        }
        return box;
    }
}
