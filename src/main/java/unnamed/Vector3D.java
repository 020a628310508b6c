/*
 * Combines a small double-precision vector type with static sprite filters. The vector part builds
 * planar vectors between two Points, with z set to 0, and uses the signs of cross products to
 * decide whether two points lie on the same side of a line. The filter part copies an Image into a
 * row-major ARGB int array, rewrites each pixel in place and wraps the array in a new
 * alpha-processed Image. applyEffect selects a filter by number.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class Vector3D {

    private double x;
    private double y;
    private double z;

    public Vector3D() {}

    private Vector3D(double dx, double dy, double dz) {
        this.x = dx;
        this.y = dy;
        this.z = dz;
    }

    /**
     * Direction from a to b; z stays 0, so cross products of two such vectors point purely along
     * z.
     */
    public Vector3D(Point a, Point b) {
        this.x = b.x - a.x;
        this.y = b.y - a.y;
        this.z = 0;
    }

    /**
     * Right-handed cross product; for two planar vectors only the z component, x*other.y -
     * y*other.x, is non-zero.
     */
    private Vector3D cross(Vector3D other) {
        return new Vector3D(
            y * other.z - z * other.y,
            z * other.x - x * other.z,
            x * other.y - y * other.x);
    }

    /**
     * Type 0 returns the same Image object, 1 inverts, 2 brightens, 3 computes a per-channel edge
     * strength, and any other value returns null.
     */
    public static Image applyEffect(byte effectType, Image sprite) {
        switch (effectType) {
            case 0:
                return sprite;
            case 1:
                return invert(sprite);
            case 2: {
                int width = sprite.getWidth();
                int height = sprite.getHeight();
                int[] pixels = getPixels(sprite);
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        int rgb = pixels[y * width + x];
                        // The arithmetic shift sign-extends alpha (0xFF becomes -1), which does no
                        // harm because a << 24 drops the extra bits again.
                        int a = rgb >> 24;
                        // Each channel is scaled by 1.1 and raised by 30, so 0 becomes 30, 200
                        // becomes 250 and 210 (261) is clamped to 255.
                        int r = (int) ((rgb >> 16 & 255) * 1.1 + 30);
                        int g = (int) ((rgb >> 8 & 255) * 1.1 + 30);
                        int b = (int) ((rgb & 255) * 1.1 + 30);
                        if (r > 255) {
                            r = 255;
                        } else if (r < 0) {
                            r = 0;
                        }
                        if (g > 255) {
                            g = 255;
                        } else if (g < 0) {
                            g = 0;
                        }
                        if (b > 255) {
                            b = 255;
                        } else if (b < 0) {
                            b = 0;
                        }
                        pixels[y * width + x] = b | (a << 24 | r << 16 | g << 8);
                    }
                }
                return toImage(pixels, width, height);
            }
            case 3: {
                int width = sprite.getWidth();
                int height = sprite.getHeight();
                int[] pixels = getPixels(sprite);
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        int rgb = pixels[y * width + x];
                        int a = rgb >> 24;
                        int r = rgb >> 16 & 255;
                        int g = rgb >> 8 & 255;
                        int b = rgb & 255;
                        int downB, downR, downG;
                        // Neighbours past the bottom or right edge count as black, so border
                        // pixels are compared against 0.
                        if (y + 1 == height) {
                            downB = 0; downR = 0; downG = 0;
                        } else {
                            // Reading the pixels below and to the right works in place because the
                            // row-major scan has not yet overwritten them.
                            int downRgb = pixels[(y + 1) * width + x];
                            downB = downRgb & 255;
                            downR = downRgb >> 16 & 255;
                            downG = downRgb >> 8 & 255;
                        }
                        int rightB, rightR, rightG;
                        if (x + 1 == width) {
                            rightB = 0; rightR = 0; rightG = 0;
                        } else {
                            int rightRgb = pixels[y * width + x + 1];
                            rightR = rightRgb >> 16 & 255;
                            rightB = rightRgb & 255;
                            rightG = rightRgb >> 8 & 255;
                        }
                        // The vertical difference is weighted twice; e.g. r 100, right 100, below
                        // 90 gives sqrt(0 + 2*100) = 14.
                        int sr = (int) Math.sqrt((r - rightR) * (r - rightR) + (r - downR) * (r - downR) * 2);
                        int sg = (int) Math.sqrt((g - rightG) * (g - rightG) + (g - downG) * (g - downG) * 2);
                        int sb = (int) Math.sqrt((b - rightB) * (b - rightB) + (b - downB) * (b - downB) * 2);
                        pixels[y * width + x] = sb | (a << 24 | sr << 16 | sg << 8);
                    }
                }
                return toImage(pixels, width, height);
            }
            default:
                return null;
        }
    }

    public static Image invert(Image sprite) {
        int width = sprite.getWidth();
        int height = sprite.getHeight();
        int[] pixels = getPixels(sprite);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = pixels[y * width + x];
                // Each colour channel becomes 255 minus itself while rgb >> 24 << 24 keeps the
                // alpha byte, so 0xFF102030 becomes 0xFFEFDFCF.
                pixels[y * width + x] = 255 - (rgb & 255)
                    | (rgb >> 24 << 24 | 255 - (rgb >> 16 & 255) << 16 | 255 - (rgb >> 8 & 255) << 8);
            }
        }
        return toImage(pixels, width, height);
    }

    private static Image toImage(int[] pixels, int width, int height) {
        // processAlpha true keeps each pixel's alpha byte instead of treating the image as opaque.
        return Image.createRGBImage(pixels, width, height, true);
    }

    private static int[] getPixels(Image sprite) {
        int width = sprite.getWidth();
        int height = sprite.getHeight();
        int[] pixels = new int[width * height];
        // A scan length equal to width packs rows back to back, matching the y * width + x
        // indexing used by the filters.
        sprite.getRGB(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }

    /**
     * True when the cross products of this vector with both edge vectors have a non-negative dot product.
     */
    public final boolean sameSide(Point lineStart, Point p, Point reference) {
        // Both vectors point toward lineStart. Example: this (1,0), lineStart (0,0), p (0,1) gives
        // z -1 and reference (0,2) gives z -2, product 2, so true; reference (0,-1) gives z 1 and
        // false. A point exactly on the line gives 0 and counts as the same side.
        Vector3D ab = this.cross(new Vector3D(p, lineStart));
        Vector3D ac = this.cross(new Vector3D(reference, lineStart));
        return ab.x * ac.x + ab.y * ac.y + ab.z * ac.z >= 0;
    }
}
