/*
 * Draws strings either with the system font or with a bitmap font read from /bin/font.bin,
 * choosing by TextRenderer.useCustomText. loadFont fills the static height, code list and glyph
 * bitmaps, and must run before custom text is measured or drawn. drawStyledText sizes a buffer
 * from stringWidth and sets one ARGB4444 short per lit glyph pixel in one of three styles. It then
 * hands the buffer to DirectGraphics.drawPixels. All state is static, and the pixel buffer is
 * reallocated on every draw.
 */
package unnamed;

import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

import lt.resource.GRAS;

public final class BitmapFont {
    /**
     * Glyph height in pixels, which is also the advance of a character from 127 up; characters
     * below 127 advance half of it.
     */
    private static byte fontHeight; //字体高度

    /**
     * Character codes in file order; findGlyph's binary search needs them ascending as signed
     * shorts.
     */
    private static short[] glyphIndex; //字形索引

    /**
     * One-bit glyph bitmaps with the most significant bit leftmost, each glyph row taking
     * (fontHeight - 1) / 8 + 1 bytes.
     */
    private static byte[] glyphData; //字形数据

    /**
     * ARGB4444 scratch buffer of fontHeight rows, each as wide as the string.
     */
    private static short[] pixelBuffer; //像素缓冲区

    private static String FONT_PATH = "/bin/font.bin";

    /**
     * Mode 2 colours, one per glyph row, so that mode needs fontHeight of at most 12.
     */
    private static int[] PALETTE = new int[] {
            12320512, 11206417, 10092322, 8978227, 7864132, 6750037, 5635942,
            4521847, 3407752, 2293657, 1179562, 65467 };

    /**
     * Measures by character class only, not by glyph: with fontHeight 12, "A中" gives 6 + 12 = 18.
     */
    public static final int stringWidth(String s) {
    	int result = 0;	
    	if (s == null) {
    		return 0;
    	}
    	
        if (!TextRenderer.useCustomText) { //使用默认字体
            return Fonts.SMALL.stringWidth(s);
        }

        //使用自定义字体
        int length = s.length();
        for (int i = length -1; i >= 0; i--) {
        	int charCode = s.charAt(i); //获取字符编码

            if (charCode < 127) { //ASCII字符
            	result += fontHeight >> 1;
            } else { //Unicode
            	result += fontHeight;
            }
        }
        return result;
    }

    /**
     * Binary search over glyphIndex; when the code is absent, the last probed index is returned
     * rather than a miss, and an empty table gives -1.
     */
    private static int findGlyph(short charCode) {
        int mid = -1;
        int low = 0;
        int high = glyphIndex.length - 1;

        while (low <= high) {
            // Addition binds tighter than the shift, so this is (low + high) / 2.
            mid = low + high >> 1;
            if (glyphIndex[mid] == charCode) {
                break;
            } else if (glyphIndex[mid] > charCode) {
            	high = mid - 1;
            } else if (glyphIndex[mid] < charCode) {
            	low = mid + 1;
            }
        }
        return mid;
    }

    private static short toPackedColor(int argb) {
        // Zero alpha is read as fully opaque, so plain 0xRRGGBB colours work.
        if ((argb & 0xFF000000) == 0) {
            argb |= 0xFF000000;
        }

        // Each channel keeps its top 4 bits: 0xFF3366 becomes 0xFFFF3366 and packs to 0xFF36.
        short a = (short) ((argb & 0xFF000000) >>> 24); //分离A通道
        short r = (short) ((argb & 0x00FF0000) >> 16); //分离R通道
        short g = (short) ((argb & 0x0000FF00) >> 8); //分离G通道
        short b = (short) (argb & 0x000000FF); //分离B通道

        a >>= 4; //将A通道转换为4位精度
        r >>= 4; //将R通道转换为4位精度
        g >>= 4; //将G通道转换为4位精度
        b >>= 4; //将B通道转换为4位精度

        a <<= 12; //将a放置在高4位
        r <<= 8; //将r放置在中高4位
        g <<= 4; //将g放置在中低4位

        return (short) (a | r | g | b); //返回ARGB4444格式的像素
    }

    public static void loadFont() {
        if (!TextRenderer.useCustomText) { //不使用自定义字体
            return;
        }

        // The stream holds a height byte, a glyph count short, that many code shorts and then the
        // bitmaps.
        DataInputStream dis = new DataInputStream(Geometry.openResource(FONT_PATH));

        try {
            fontHeight = dis.readByte(); //字符图像高度
            short glyphCount = dis.readShort(); //字形数量

            glyphIndex = new short[glyphCount];
            for (int i = 0; i < glyphCount; i++) {
                short charCode = dis.readShort(); //读取字符编码

            	glyphIndex[i] = charCode;
            }

            // Sized as height × bytes per row × glyphs: height 12 gives 2 bytes per row and 24
            // bytes per glyph.
            glyphData = new byte[fontHeight * ((fontHeight - 1 >> 3) + 1) * glyphCount]; //字形数据
            for (int i = 0; i < glyphCount; i++) {
            	GRAS.read(dis, glyphData);
            }
            dis.close();
        } catch (Exception e) {
        	// On failure the message is printed, and any arrays already built stay as they are.
        	System.out.println("字库初始化失败！");
        }
    }

    protected static void drawStyledText(Graphics g, String s, int x, int y, int anchor, int color, int shadow, byte textMode) {
        //计算所需的像素缓冲区大小
        //在drawPixels函数中，offset 和scanlength参数的单位都是array元素的个数，而不是实际的像素个数。
        int totalWidth = stringWidth(s); //总宽度

        //确定水平方向上的锚点
        int deltaX = 0;
        // Anchors are undone by moving the top-left corner: a 40-pixel string centred at x = 100
        // starts at 80. BASELINE is treated like VCENTER.
        if ((anchor & Graphics.HCENTER) != 0) { //中心对齐
            deltaX = totalWidth >> 1;
        } else if ((anchor & Graphics.RIGHT) != 0) { //右对齐
            deltaX = totalWidth;
        }
        x -= deltaX; //重新计算绘制坐标

        //确定垂直方向上的锚点
        int deltaY = 0;
        if ((anchor & Graphics.VCENTER) != 0) {
            deltaY = fontHeight >> 1;
        } else if ((anchor & Graphics.BOTTOM) != 0) { //底对齐
            deltaY = fontHeight;
        } else if ((anchor & Graphics.BASELINE) != 0) { //基线对齐
            deltaY = fontHeight >> 1;
        }
        y -= deltaY; //重新计算绘制坐标

        int offsetX = 0; //字符偏移量
        int previousCode = -1; //前一个字符编码
        int bytesPerRow; //每行字节数
        // Any other textMode draws nothing.
        switch (textMode) {
        case 0: { //单色
            int length = s.length(); //字符串长度
            pixelBuffer = null;
            pixelBuffer = new short[fontHeight * totalWidth];
            // Mode 0 paints lit pixels in one colour and leaves the rest 0, which has zero alpha
            // and so draws nothing.
            short currentPixel = toPackedColor(color);

            for (int j = 0; j < length; j++) {
                if (j != 0) {
                    previousCode = s.charAt(j - 1);
                }
                
                short charCode = (short) s.charAt(j); //获取字符编码
                int glyphIndex = findGlyph(charCode);

                // Each character starts where the previous one's advance ends, so spacing comes
                // from the previous code, not from the glyph.
                if (previousCode == -1) { //首字符
                    offsetX = 0;
                } else { //设定字符偏移
                    if (previousCode < 127) { //ASCII字符
                    	offsetX += fontHeight >> 1;
                    } else { //Unicode
                    	offsetX += fontHeight;
                    }
                }

                // Bytes per glyph row: 1 for heights up to 8, 2 for 9 to 16.
                bytesPerRow = (fontHeight - 1 >> 3) + 1;

                //row = fontHeight - 1 至 0
                for (int row = fontHeight - 1; row >= 0; row--) {
                    int pos_y = row * totalWidth;

                    //i = 0 至 bytesPerRow - 1
                    for (int i = 0; i < bytesPerRow; i++) {
                        //index为字模页中位图数据的索引计算
                        int index = row * bytesPerRow + i;

                        //bit = 0 至 7
                        for (int bit = 0; bit < 8; bit++) {
                            // Only fontHeight columns per row are read: for height 12, all 8 bits
                            // of the first byte and the top 4 of the second.
                            if ((bytesPerRow - 1 == i) && (bit >= (fontHeight - 8))) { //末尾8位中的剩余位
                                break;
                            }

                            // Glyphs are stepped by 2 × fontHeight bytes, which equals the glyph
                            // size only when rows take 2 bytes, so this layout assumes heights 9
                            // to 16.
                            int glyphIndexInFontPage = (fontHeight << 1) * glyphIndex + index; //字形在字模页中的索引
                            byte pixel = (byte) (glyphData[glyphIndexInFontPage] & (0x80 >> bit));

                            if (pixel != 0) { //像素不透明
                                //分解索引
                                int pos_x = (i << 3) + bit + pos_y + offsetX;

                                //写入像素缓冲区
                                pixelBuffer[pos_x] = currentPixel;
                            }
                        }
                    }
                }
            }

            //像素起始坐标为(x, y)，绘制矩形宽高为totalWidth、fontHeight的字符串边框
            drawPixelBuffer(g, pixelBuffer, 0, totalWidth, x, y, totalWidth, fontHeight);
            break;
        }
        case 1: { //带描边
            int length = s.length(); //字符串长度
            pixelBuffer = null;
            pixelBuffer = new short[fontHeight * totalWidth];
            short mainColor = toPackedColor(color);
            // shadow is the outline colour; it is written only into cells still 0, so it never
            // covers glyph pixels drawn before it, while later glyph pixels overwrite it.
            short shadowColor = toPackedColor(shadow);

            for (int j = 0; j < length; j++) {
                if (j != 0) {
                    previousCode = s.charAt(j - 1);
                }
                
                char charCode = s.charAt(j); //获取字符编码

                if (previousCode == -1) { //首字符
                    offsetX = 0;
                } else { //设定字符偏移
                    if (previousCode < 127) { //ASCII字符
                    	offsetX += fontHeight >> 1;
                    } else { //Unicode
                    	offsetX += fontHeight;
                    }
                }

                int glyphIndex = findGlyph((short) charCode);
                // The glyph's last column, by the width rule of stringWidth.
                int lastColumn = (charCode < 127 ? fontHeight >> 1 : fontHeight) - 1;

                bytesPerRow = (fontHeight - 1 >> 3) + 1;

                //row = 0 至 fontHeight - 1
                for (int row = 0; row < fontHeight ; row++) {
                    int pos_y = row * totalWidth;

                    //i = 0 至 bytesPerRow - 1
                    for (int i = 0; i < bytesPerRow; i++) {
                        //index为字模页中位图数据的索引计算
                        int index = row * bytesPerRow + i;

                        //bit = 0 至 7
                        for (int bit = 0; bit < 8; bit++) {
                            if ((bytesPerRow - 1 == i) && (bit >= (fontHeight - 8))) { //末尾8位中的剩余位
                                break;
                            }

                            int glyphIndexInFontPage = (fontHeight << 1) * glyphIndex + index; //字形在字模页中的索引
                            byte pixel = (byte) (glyphData[glyphIndexInFontPage] & (0x80 >> bit));

                            if (pixel != 0) { //像素不透明
                                int pos_x = (i << 3) + bit + pos_y + offsetX; //分解索引

                                //写入像素缓冲区
                                pixelBuffer[pos_x] = mainColor;

                                //绘制阴影

                                //左侧阴影
                                if (bit > 0 || i > 0 || bytesPerRow == 1) {
                                    if (pixelBuffer[pos_x - 1] == 0) {
                                        pixelBuffer[pos_x - 1] = shadowColor;
                                    }
                                }

                                //右侧阴影
                                if ((i << 3) + bit < lastColumn) {
                                    // The glyph's last column gets none, so the outline stays in
                                    // its cell: for the row's last column the right neighbour is
                                    // the next row's first cell.
                                    if (pixelBuffer[pos_x + 1] == 0) {
                                        pixelBuffer[pos_x + 1] = shadowColor;
                                    }
                                }

                                //上方阴影
                                if ((pos_x - totalWidth) >= 0) {
                                    if (pixelBuffer[pos_x - totalWidth] == 0) { //不透明则不绘制
                                        pixelBuffer[pos_x - totalWidth] = shadowColor;
                                    }
                                }

                                //下方阴影
                                if ((pos_x + totalWidth) < pixelBuffer.length) {
                                    if (pixelBuffer[pos_x + totalWidth] == 0) {
                                        pixelBuffer[pos_x + totalWidth] = shadowColor;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            //像素起始坐标为(x, y)，绘制矩形宽高为totalWidth、fontHeight的字符串边框
            drawPixelBuffer(g, pixelBuffer, 0, totalWidth, x, y, totalWidth, fontHeight);
            break;
        }
        case 2: { //按行渐变色
            int length = s.length(); //字符串长度
            pixelBuffer = null;
            pixelBuffer = new short[fontHeight * totalWidth];

            for (int j = 0; j < length; j++) {
                if (j != 0) {
                    previousCode = s.charAt(j - 1);
                }
                char charCode = s.charAt(j); //获取字符编码

                if (previousCode == -1) {
                    offsetX = 0;
                } else { //设定字符偏移
                    if (previousCode < 127) { //ASCII字符
                    	offsetX += fontHeight >> 1;
                    } else { //Unicode
                    	offsetX += fontHeight;
                    }
                }

                int glyphIndex = findGlyph((short) charCode);

                bytesPerRow = (fontHeight - 1 >> 3) + 1;

                //row = 0 至 fontHeight - 1
                for (int row = 0; row < fontHeight ; row++) {
                    int pos_y = row * totalWidth;

                    //i = 0 至 bytesPerRow - 1
                    for (int i = 0; i < bytesPerRow; i++) {
                        //index为字模页中位图数据的索引计算
                        int index = row * bytesPerRow + i;

                        //bit = 0 至 7
                        for (int bit = 0; bit < 8; bit++) {
                            if ((bytesPerRow - 1 == i) && (bit >= (fontHeight - 8))) { //末尾8位中的剩余位
                                break;
                            }

                            int glyphIndexInFontPage = (fontHeight << 1) * glyphIndex + index; //字形在字模页中的索引
                            byte pixel = (byte) (glyphData[glyphIndexInFontPage] & (0x80 >> bit));

                            if (pixel != 0) { //像素不透明
                                int pos_x = (i << 3) + bit + pos_y + offsetX; //分解索引

                                //写入像素缓冲区
                                pixelBuffer[pos_x] = (short) PALETTE[row];
                            }
                        }
                    }
                }
            }

            //像素起始坐标为(x, y)，绘制矩形宽高为totalWidth、fontHeight的字符串边框
            drawPixelBuffer(g, pixelBuffer, 0, totalWidth, x, y, totalWidth, fontHeight);
            break;
        }
        }
    }

    private static void drawPixelBuffer(Graphics g, short[] pixelBuffer, int offset, 
    		int scanlength, int x, int y, int width, int height) {

    	DirectUtils.getDirectGraphics(g).drawPixels(pixelBuffer, // 像素/颜色数组
    			true, // 处理透明度
    			0, // 源图像中被读取的第一个元素的位移量
    			scanlength, // 行距离
    			x, // 屏幕上绘制的第一个像素点的x坐标
    			y, // 屏幕上绘制的第一个像素点的y坐标
    			width, // 要绘制的矩形宽度
    			height, // 要绘制的矩形高度
    			0,  // 旋转和翻转指示
    			4444); // 像素的类型 (ARGB4444)
    }
}
