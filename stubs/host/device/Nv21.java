// Device stand-in: the NV21 (YUV 4:2:0) to ARGB conversion a phone's camera pipeline does in
// hardware, shared by the RenderScript and YuvImage shadows and by the camera stand-in's frames.
package device;

final class Nv21 {
    private Nv21() {
    }

    /** Converts an NV21 frame of w x h pixels to ARGB_8888 pixels (BT.601, video range). */
    static int[] toArgb(byte[] yuv, int w, int h) {
        int[] argb = new int[w * h];
        for (int y = 0; y < h; y++) {
            int uv = w * h + (y >> 1) * w;
            for (int x = 0; x < w; x++) {
                int c = Math.max((yuv[y * w + x] & 0xff) - 16, 0);
                int v = (yuv[uv + (x & ~1)] & 0xff) - 128;
                int u = (yuv[uv + (x & ~1) + 1] & 0xff) - 128;
                int r = clamp((298 * c + 409 * v + 128) >> 8);
                int g = clamp((298 * c - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((298 * c + 516 * u + 128) >> 8);
                argb[y * w + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return argb;
    }

    /**
     * Fills an NV21 frame with one colour. The fractional part of each channel is spread over the
     * pixels by a fixed dither, as a camera sensor's noise does, so the frame's mean follows the
     * colour smoothly rather than in whole steps.
     */
    static byte[] fromRgb(float r, float g, float b, int w, int h) {
        float yf = 16 + 0.257f * r + 0.504f * g + 0.098f * b;
        float uf = 128 - 0.148f * r - 0.291f * g + 0.439f * b;
        float vf = 128 + 0.439f * r - 0.368f * g - 0.071f * b;
        byte[] out = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                out[y * w + x] = (byte) clamp((int) (yf + dither(x, y)));
            }
        }
        for (int y = 0; y < h / 2; y++) {
            for (int x = 0; x < w; x += 2) {
                int i = w * h + y * w + x;
                out[i] = (byte) clamp((int) (vf + dither(x >> 1, y)));
                out[i + 1] = (byte) clamp((int) (uf + dither(y, x >> 1)));
            }
        }
        return out;
    }

    private static float dither(int x, int y) {
        return ((x * 7 + y * 13) & 15) / 16f;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
