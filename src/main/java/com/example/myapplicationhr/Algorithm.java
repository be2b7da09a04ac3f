/*
 * Static signal routines for pulse measurement: colour conversion of camera RGB, simple
 * statistics, smoothing, spike clipping, baseline removal, FFT band-pass, spectrum, SNR and the
 * per-beat K value. The frequency routines copy the input into real and imaginary arrays and share
 * the private fft, which uses radix-2 for power-of-two lengths and a direct DFT otherwise. None of
 * the array routines modifies its input; each returns a new array or a value, and no state is kept
 * between calls.
 */
package com.example.myapplicationhr;

import java.util.Calendar;

/**
 * 信号处理算法：颜色空间转换、统计、滤波、频谱、信噪比与K值
 */
public class Algorithm {

    /**
     * Private constructor; the class is used only through its static methods.
     */
    private Algorithm() {
    }

    /** 当前时间是否在 [begin, end) 的每日时段内（支持跨午夜） */
    public static boolean isCurrentInTimeScope(int beginHour, int beginMinute, int endHour, int endMinute) {
        Calendar c = Calendar.getInstance();
        // Minutes since midnight; e.g. 22:30 gives 1350.
        int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        int begin = beginHour * 60 + beginMinute, end = endHour * 60 + endMinute;
        // When begin > end, the scope wraps midnight. For 22:00–06:00, begin is 1320 and end is
        // 360, so 23:00 (1380) passes through now >= begin and 05:00 (300) through now < end.
        // Equal begin and end gives an empty scope.
        return begin <= end ? now >= begin && now < end : now >= begin || now < end;
    }

    /** rgb 取值 0..255，返回 {H 0..360 度, S 0..1, V 0..1} */
    public static float[] RGB2HSV(float[] rgb) {
        float r = rgb[0] / 255f, g = rgb[1] / 255f, b = rgb[2] / 255f;
        float max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b)), d = max - min;
        float h = 0;
        // d == 0 means grey (r = g = b), so the hue stays 0.
        if (d > 0) {
            // For (255,0,0), max is r, d is 1 and h is 0. For (255,0,128), g - b is negative, so h
            // ≈ -30.1 and the wrap below turns it into ≈ 329.9.
            if (max == r) h = 60 * (g - b) / d;
            else if (max == g) h = 60 * (b - r) / d + 120;
            else h = 60 * (r - g) / d + 240;
            if (h < 0) h += 360;
        }
        // Saturation is 0 for black, which avoids dividing by a zero max.
        return new float[]{h, max == 0 ? 0 : d / max, max};
    }

    /** BT.601（全范围）：rgb 0..255 → {Y, Cr, Cb} */
    public static float[] RGB2YCrCb(float[] rgb) {
        // The chroma coefficients each sum to zero, so any grey, e.g. (255,255,255), gives Cr = Cb
        // = 128.
        float r = rgb[0], g = rgb[1], b = rgb[2];
        return new float[]{
                0.299f * r + 0.587f * g + 0.114f * b,
                128 + 0.5f * r - 0.418688f * g - 0.081312f * b,
                128 - 0.168736f * r - 0.331264f * g + 0.5f * b};
    }

    public static float calculateAvg(float[] x) {
        // Sums in double to limit rounding over long arrays. An empty array gives NaN (0/0).
        double s = 0;
        for (float v : x) s += v;
        return (float) (s / x.length);
    }

    /** 总体标准差 */
    public static float calculateStd(float[] x) {
        // Divides by N, not N-1; e.g. {1,3} has mean 2 and std 1.
        double m = calculateAvg(x), s = 0;
        for (float v : x) s += (v - m) * (v - m);
        return (float) Math.sqrt(s / x.length);
    }

    public static float findMax(float[] x) {
        // Starts from x[0], so an empty array throws ArrayIndexOutOfBoundsException; findMin
        // behaves the same.
        float m = x[0];
        for (float v : x) if (v > m) m = v;
        return m;
    }

    public static float findMin(float[] x) {
        float m = x[0];
        for (float v : x) if (v < m) m = v;
        return m;
    }

    /** 第一个最大值的下标 */
    public static int findMaxLocation(double[] x) {
        int loc = 0;
        // Strict > keeps the first of equal maxima; an empty array returns 0.
        for (int i = 1; i < x.length; i++) if (x[i] > x[loc]) loc = i;
        return loc;
    }

    /** 3点滑动平均，两端取可用点的平均 */
    public static float[] MovingAverageFilter_3P(float[] x) {
        int n = x.length;
        float[] y = new float[n];
        for (int i = 0; i < n; i++) {
            // The window is clipped at the ends. For {3,6,9}: y[0] = (3+6)/2 = 4.5, y[1] = 6, y[2]
            // = 7.5. A single element returns itself.
            int a = Math.max(0, i - 1), b = Math.min(n - 1, i + 1);
            float s = 0;
            for (int j = a; j <= b; j++) s += x[j];
            y[i] = s / (b - a + 1);
        }
        return y;
    }

    /** 理想带通：频域中 [fLow, fHigh] Hz 以外（含镜像）的频点置零 */
    public static float[] IdealPassing(float[] x, float fs, float fLow, float fHigh) {
        int n = x.length;
        double[] re = new double[n], im = new double[n];
        for (int i = 0; i < n; i++) re[i] = x[i];
        fft(re, im, false);
        // Bin k is k*fs/n Hz. Only bins 0..n/2 are tested, and each zeroed bin's mirror n-k is
        // cleared as well, so the spectrum stays conjugate-symmetric and the inverse is real.
        // (n-k)%n maps k=0 to itself. With n=256, fs=30 and a 0.8–3 Hz band, bins 7..25 and their
        // mirrors survive, and DC is always cleared when fLow > 0.
        for (int k = 0; k <= n / 2; k++) {
            double f = (double) k * fs / n;
            if (f < fLow || f > fHigh) {
                re[k] = im[k] = 0;
                re[(n - k) % n] = im[(n - k) % n] = 0;
            }
        }
        fft(re, im, true);
        float[] y = new float[n];
        // The imaginary part is dropped; after symmetric zeroing it holds only rounding residue.
        for (int i = 0; i < n; i++) y[i] = (float) re[i];
        return y;
    }

    /** 幅度谱：第k点对应 k*fs/N Hz；直流(第0点)和 N/2 以上的镜像部分为0 */
    public static double[] CalcPulseSpectrum(float[] x, float fs) {
        int n = x.length;
        double[] re = new double[n], im = new double[n], mag = new double[n];
        for (int i = 0; i < n; i++) re[i] = x[i];
        fft(re, im, false);
        // Starting at 1 leaves mag[0] and bins above n/2 at 0. findMaxLocation on the result times
        // fs/n gives the peak frequency in Hz.
        for (int k = 1; k <= n / 2; k++) mag[k] = Math.hypot(re[k], im[k]);
        return mag;
    }

    /**
     * 信噪比：0.8~3 Hz 内最强频点(±1点)及其二次谐波(±1点)的功率，
     * 与该频带内其余功率之比
     */
    public static double CalculateSNR(float[] x, float fs) {
        int n = x.length;
        double[] re = new double[n], im = new double[n], p = new double[n / 2 + 1];
        for (int i = 0; i < n; i++) re[i] = x[i];
        fft(re, im, false);
        // Band limits in bins: n=256 and fs=30 give lo = ceil(6.83) = 7 and hi = min(128,
        // floor(25.6)) = 25. If lo > hi, both loops are skipped and the result is 0.
        int lo = (int) Math.ceil(0.8 * n / fs), hi = Math.min(n / 2, (int) Math.floor(3.0 * n / fs));
        int peak = lo;
        for (int k = lo; k <= hi; k++) {
            p[k] = re[k] * re[k] + im[k] * im[k];
            if (p[k] > p[peak]) peak = k;
        }
        double signal = 0, total = 0;
        for (int k = lo; k <= hi; k++) {
            total += p[k];
            // Harmonic bins count as signal only when they lie inside lo..hi. E.g. peak 10 counts
            // bins 9–11 and 19–21.
            if (Math.abs(k - peak) <= 1 || Math.abs(k - 2 * peak) <= 1) signal += p[k];
        }
        // Returns 0 when the band holds no noise power or is empty, instead of dividing by zero.
        return total > signal ? signal / (total - signal) : 0;
    }

    /** 尖峰压缩：超出邻域(n点，不含自身，两端平移)均值±3倍标准差的点被限幅到该界 */
    public static float[] SharpCompress(float[] x, int n) {
        int len = x.length;
        float[] y = x.clone();
        for (int i = 0; i < len; i++) {
            // The window a..b spans n+1 indices and shifts inward at the ends to keep its full
            // size. With len=10 and n=4, i=0 gives 0..4 and i=9 gives 5..9. When len ≤ n, it
            // covers the whole array.
            int a = Math.max(0, Math.min(i - n / 2, len - 1 - n)), b = Math.min(len - 1, a + n);
            double s = 0, s2 = 0;
            for (int j = a; j <= b; j++) {
                if (j == i) continue;
                s += x[j];
                s2 += x[j] * x[j];
            }
            int m = b - a;//邻域点数（不含自身）
            // Fewer than two neighbours give no usable spread, so the point is left unchanged.
            if (m < 2) continue;
            // Variance is computed as E[x²] − mean², clamped at 0 in case rounding pushes it below
            // zero.
            double mean = s / m, bound = 3 * Math.sqrt(Math.max(0, s2 / m - mean * mean));
            // Reads from x, not y, so clipping one point does not change the neighbourhoods of
            // later points.
            if (x[i] > mean + bound) y[i] = (float) (mean + bound);
            else if (x[i] < mean - bound) y[i] = (float) (mean - bound);
        }
        return y;
    }

    /**
     * 去基线：减去以每点为中心、window点宽的滑动平均（两端截短），再加回整体均值，
     * 使波动（AC）围绕原直流水平（DC），供吸光度比 std/avg 使用
     */
    public static float[] BaselineCancelation(float[] x, int window) {
        int n = x.length;
        double[] sum = new double[n + 1];
        // Prefix sums: sum[i] is the total of x[0..i-1], so any window total is sum[b+1] - sum[a]
        // in constant time.
        for (int i = 0; i < n; i++) sum[i + 1] = sum[i] + x[i];
        double mean = n > 0 ? sum[n] / n : 0;
        float[] y = new float[n];
        for (int i = 0; i < n; i++) {
            int a = Math.max(0, i - window / 2), b = Math.min(n - 1, i + window / 2);
            // E.g. x = {1,2,3,4,5} with window 3 has mean 3, so y[0] = 1 - 1.5 + 3 = 2.5 and y[2]
            // = 3. The half-width uses integer division, so window 4 spans 5 points.
            y[i] = (float) (x[i] - (sum[b + 1] - sum[a]) / (b - a + 1) + mean);
        }
        return y;
    }

    /**
     * 脉搏波K值：每个波（谷到谷）的 (均值-谷值)/(峰值-谷值) 的平均；
     * 相邻波谷间距不小于 180 次/分对应的点数
     */
    public static float getK(float[] wave, float fs) {
        // With fs=30, minDist = round(10) = 10 samples, so troughs closer than one beat at 180 bpm
        // are merged.
        int n = wave.length, minDist = Math.max(1, Math.round(fs * 60 / 180));
        int[] troughs = new int[n];
        int cnt = 0;
        for (int i = 1; i < n - 1; i++) {
            // A trough is ≤ the previous sample and < the next. A flat bottom therefore counts
            // once, at its last level sample, and the first and last samples never count.
            if (wave[i] <= wave[i - 1] && wave[i] < wave[i + 1]) {
                if (cnt > 0 && i - troughs[cnt - 1] < minDist) {
                    if (wave[i] < wave[troughs[cnt - 1]]) troughs[cnt - 1] = i;//太近则保留更低者
                } else {
                    troughs[cnt++] = i;
                }
            }
        }
        double kSum = 0;
        int beats = 0;
        // Each pair of adjacent troughs bounds one beat, from troughs[t] up to but not including
        // troughs[t+1]. E.g. beat {0,4,10,6} has avg 5, min 0 and max 10, so K = 0.5.
        for (int t = 0; t + 1 < cnt; t++) {
            double s = 0, max = wave[troughs[t]], min = max;
            for (int i = troughs[t]; i < troughs[t + 1]; i++) {
                s += wave[i];
                max = Math.max(max, wave[i]);
                min = Math.min(min, wave[i]);
            }
            // Flat beats (max == min) are skipped and do not count toward the average.
            if (max > min) {
                kSum += (s / (troughs[t + 1] - troughs[t]) - min) / (max - min);
                beats++;
            }
        }
        if (beats > 0) return (float) (kSum / beats);
        // Used when there are fewer than two troughs or every beat is flat. A constant wave gives
        // 0, and an empty wave throws in findMax.
        float max = findMax(wave), min = findMin(wave);//不足一个完整波时用整段
        return max > min ? (calculateAvg(wave) - min) / (max - min) : 0;
    }

    /** 原位FFT（inverse 时含 1/N）；长度为2的幂时用基2算法，否则直接DFT */
    private static void fft(double[] re, double[] im, boolean inverse) {
        int n = re.length;
        double sign = inverse ? 1 : -1;
        // n & (n-1) == 0 tests for a power of two. Other lengths take the O(n²) DFT below, and n=0
        // does nothing.
        if (n > 0 && (n & (n - 1)) == 0) {
            // j tracks the bit-reversed value of i by a reversed increment; e.g. n=8 swaps 1↔4 and
            // 3↔6.
            for (int i = 1, j = 0; i < n; i++) {//位反转重排
                int bit = n >> 1;
                for (; (j & bit) != 0; bit >>= 1) j ^= bit;
                j |= bit;
                // i < j makes each pair swap once instead of swapping back.
                if (i < j) {
                    double t = re[i]; re[i] = re[j]; re[j] = t;
                    t = im[i]; im[i] = im[j]; im[j] = t;
                }
            }
            // Butterfly stages of size len. The twiddle (cr,ci) is advanced by multiplying with
            // e^(sign·2πi/len) rather than calling cos and sin for every point.
            for (int len = 2; len <= n; len <<= 1) {
                double ang = sign * 2 * Math.PI / len;
                double wr = Math.cos(ang), wi = Math.sin(ang);
                for (int i = 0; i < n; i += len) {
                    double cr = 1, ci = 0;
                    for (int k = 0; k < len / 2; k++) {
                        int u = i + k, v = u + len / 2;
                        double tr = re[v] * cr - im[v] * ci, ti = re[v] * ci + im[v] * cr;
                        re[v] = re[u] - tr; im[v] = im[u] - ti;
                        re[u] += tr; im[u] += ti;
                        double ncr = cr * wr - ci * wi;
                        ci = cr * wi + ci * wr;
                        cr = ncr;
                    }
                }
            }
        } else {
            double[] r = new double[n], m = new double[n];
            for (int k = 0; k < n; k++) {
                for (int t = 0; t < n; t++) {
                    // (long) k*t % n reduces the exponent before scaling, which keeps the angle
                    // small and avoids int overflow for large n.
                    double a = sign * 2 * Math.PI * ((long) k * t % n) / n;
                    r[k] += re[t] * Math.cos(a) - im[t] * Math.sin(a);
                    m[k] += re[t] * Math.sin(a) + im[t] * Math.cos(a);
                }
            }
            System.arraycopy(r, 0, re, 0, n);
            System.arraycopy(m, 0, im, 0, n);
        }
        // 1/N scaling is applied on the inverse only, so a forward then inverse fft returns the
        // input.
        if (inverse) {
            for (int i = 0; i < n; i++) {
                re[i] /= n;
                im[i] /= n;
            }
        }
    }
}
