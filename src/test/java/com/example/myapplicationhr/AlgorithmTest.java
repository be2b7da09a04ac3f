/*
 * Checks the signal routines in Algorithm on synthetic data sampled at FS = 30 Hz: band-pass
 * filtering, baseline removal, spike compression, the pulse spectrum and its peak, SNR, the K
 * value and the RGB-to-HSV hue. Most inputs come from sine, so the expected outcome follows from a
 * known frequency and amplitude.
 */
package com.example.myapplicationhr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

public class AlgorithmTest {
    private static final float FS = 30;

    private static float[] sine(int n, double hz, double amp) {
        float[] x = new float[n];
        // Sample i is amp·sin(2π·hz·i/FS); for example, at 1.2 Hz one period takes 30/1.2 = 25
        // samples.
        for (int i = 0; i < n; i++) x[i] = (float) (amp * Math.sin(2 * Math.PI * hz * i / FS));
        return x;
    }

    // ---- filters ----

    @Test
    public void idealPassingKeepsPulseAndRemovesDriftAndRipple() {
        float[] pure = sine(512, 1.2, 1);
        float[] noisy = new float[512];
        for (int i = 0; i < 512; i++) {
            // Adds a 0.1 Hz drift of amplitude 2 and a 6 Hz ripple of amplitude 0.5, both outside
            // the 0.8–3 Hz pass band, while the 1.2 Hz pulse lies inside it.
            noisy[i] = pure[i] + (float) (2 * Math.sin(2 * Math.PI * 0.1 * i / FS)
                    + 0.5 * Math.sin(2 * Math.PI * 6 * i / FS));
        }
        float[] out = Algorithm.IdealPassing(noisy, FS, 0.8f, 3f);
        float[] ref = Algorithm.IdealPassing(pure, FS, 0.8f, 3f);
        assertEquals(512, out.length);
        assertTrue(rms(out, ref) < 0.1);  // drift and ripple gone
        assertTrue(rms(out, pure) < 0.1); // the pulse itself kept
    }

    private static double rms(float[] a, float[] b) { // over the interior, away from the edges
        double s = 0;
        // Skips 32 samples at each end, where filtering distorts the signal, so for 512 samples
        // the RMS covers the 448 in between.
        for (int i = 32; i < a.length - 32; i++) s += (a[i] - b[i]) * (a[i] - b[i]);
        return Math.sqrt(s / (a.length - 64));
    }

    @Test
    public void baselineCancelationFlattensRamp() {
        float[] ramp = new float[200];
        for (int i = 0; i < ramp.length; i++) ramp[i] = 5 + 0.3f * i;
        float[] out = Algorithm.BaselineCancelation(ramp, 32);
        float mean = Algorithm.calculateAvg(ramp);
        // For a linear ramp the expected value is the ramp's mean, 5 + 0.3·99.5 = 34.85; only
        // indices 16 to 183 are checked, half a 32-sample window in from each end.
        for (int i = 16; i < 184; i++) assertEquals(mean, out[i], 1e-3);
    }

    @Test
    public void sharpCompressClipsOnlyTheSpike() {
        float[] x = sine(200, 1.2, 1);
        float[] spiked = x.clone();
        // The spike of 10 is ten times the sine's amplitude; everything except index 100 must come
        // back exactly equal to the input.
        spiked[100] = 10;
        float[] out = Algorithm.SharpCompress(spiked, 16);
        assertTrue(out[100] < 3); // bound from the neighbourhood, not the spike
        out[100] = x[100];
        assertArrayEquals(x, out, 0);
    }

    // ---- spectrum ----

    @Test
    public void spectrumPeaksAtPulseRate() {
        float[] x = sine(512, 72 / 60.0, 1);
        double[] spec = Algorithm.CalcPulseSpectrum(x, FS);
        assertEquals(512, spec.length);
        int loc = Algorithm.findMaxLocation(spec);
        // 72 bpm is 1.2 Hz, whose peak falls near bin 1.2·512/30 ≈ 20.5; bin 20 maps to
        // 30·60·20/512 ≈ 70.3 bpm, which lies within the one-bin tolerance of ≈ 3.5 bpm.
        assertEquals(72, FS * 60 * loc / spec.length, FS * 60 / 512f);
    }

    @Test
    public void snrSeparatesPulseFromNoise() {
        float[] pulse = sine(512, 1.2, 1);
        // A constant offset of 20 is added so the pulse and the noise share the same DC level; the
        // fixed seeds make the averaged noise SNR repeatable.
        for (int i = 0; i < 512; i++) pulse[i] += 20;
        assertTrue(Algorithm.CalculateSNR(pulse, FS) > 0.3);
        double sum = 0;
        for (int seed = 1; seed <= 10; seed++) {
            Random r = new Random(seed);
            float[] noise = new float[512];
            for (int i = 0; i < 512; i++) noise[i] = 20 + (float) r.nextGaussian();
            sum += Algorithm.CalculateSNR(noise, FS);
        }
        assertTrue(sum / 10 < 0.3);
    }

    // ---- K value ----

    @Test
    public void kOfSineIsHalf() {
        assertEquals(0.5, Algorithm.getK(sine(512, 1.2, 1), FS), 0.02);
    }

    @Test
    public void kOfNarrowPulseIsLower() {
        float[] x = new float[512];
        // sin⁸ still repeats at 1.2 Hz but has narrow peaks and long flat troughs, and that shape
        // must pull K well below the 0.5 of a plain sine.
        for (int i = 0; i < 512; i++) x[i] = (float) Math.pow(Math.sin(Math.PI * 1.2 * i / FS), 8);
        assertTrue(Algorithm.getK(x, FS) < 0.35);
    }

    // ---- colour ----

    @Test
    public void hueOfPrimaries() {
        // Hue is in degrees: pure red, green and blue map to 0, 120 and 240.
        assertEquals(0, Algorithm.RGB2HSV(new float[]{255, 0, 0})[0], 1e-3);
        assertEquals(120, Algorithm.RGB2HSV(new float[]{0, 255, 0})[0], 1e-3);
        assertEquals(240, Algorithm.RGB2HSV(new float[]{0, 0, 255})[0], 1e-3);
    }
}
