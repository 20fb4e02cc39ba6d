package roundtrip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static roundtrip.GuiTest.button;
import static roundtrip.GuiTest.onEdt;
import static roundtrip.GuiTest.waitFor;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.List;


import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The Analysis tab as FRTmain builds it: a 440 Hz WAV read as the Open button reads it (without
// its chooser), then the Do Transform, Do Decay and window-close jobs.
class AnalysisParametersTest extends GuiTest {

    /**
     * 8800 frames at 8800 Hz make the 1 s files that open() writes.
     */
    private static final int RATE = 8800;    // 440 Hz has a 20-sample period

    @TempDir static Path dir;

    @Test
    void transformOfA440HzFilePeaksAt440Hz() throws Exception {
        open("tone.wav", 0);
        onEdt(() -> {
            InputPanel input = params.getAnalysisWindow().getFtInputPanel();
            input.setMark2Samples(879);    // 880 samples: 10 Hz bins
            // The mark actions pass the new mark on as a user's mark move does, so the transform
            // uses the 880 samples.
            input.markMovedActions();
            button(params, "Do Transform").doClick();
        });
        // The transform runs off the EDT, so its result is read only once it has stopped running.
        waitFor(() -> !params.getTransformPanel().isFTrunning(), null);
        onEdt(() -> {
            int peak = peakBin(params.getTransformPanel().getFTresult()[0].getAmplitudesAsArray());
            int size = params.getTransformPanel().getFTrunner().getFFTexpandedSize();
            // The bin spacing is RATE / expanded size, so the check holds for any size the runner
            // expands to that puts 440 Hz on a bin: 880 gives bin 44 × 10 Hz.
            assertEquals(440.0, peak * (double) RATE / size, 1e-9);
            assertTrue(button(params, "Export Spectrum").isEnabled());
        });
    }

    @Test
    void decayOfADecayingToneIsNegative() throws Exception {
        open("decay.wav", 0.25);
        onEdt(() -> {
            button(params, "Decay").doClick();     // View: show the decay panel
            params.getDecayPanel().setDecaySpan(41);    // two periods and a sample
            DecayPanel decay = params.getAnalysisWindow().getDecayInputPanel();
            // Marks at 8800 Hz: sample 200 is about 0.023 s and sample 3000 about 0.34 s, past one
            // time constant.
            decay.setMark1Samples(200);
            decay.setMark2Samples(3000);
            button(params, "Do Decay").doClick();
        });
        AnalyPanelDecay decay = params.getDecayPanel();
        // A stopped run never meets this condition, so the gradient is read only after a run that
        // finished.
        waitFor(() -> !decay.isDecayRunning() && !decay.isDecayStopped(), null);
        // 20 log10(e) / 0.25 s = -34.7 dB/s
        assertEquals(-34.7, decay.getDecayGradientDB(), 1.5);
    }

    @Test
    void decayRunsUpToTheWaveEndAndAFailedRunIsReported() throws Exception {
        open("end.wav", 0.25);
        AnalyPanelDecay decay = params.getDecayPanel();
        // Mark2 plus half the span is the frame length: mark2 is pulled back one sample.
        assertEquals(List.of(), decay(3, 8700, 8799));
        assertEquals(8798, params.getAnalysisWindow().getDecayInputPanel().getMark2Samples());
        assertFalse(decay.isDecayStopped());
        // Samples 8700 to 8798 inclusive are 99.
        assertEquals(99, decay.getAvgWave().length);
        // A span wider than the marked start: the run fails, is reported, and Do Decay is back.
        List<String> messages = decay(41, 0, 10);
        assertEquals(1, messages.size());
        assertTrue(messages.get(0).startsWith("Decay calculation failed"), messages.get(0));
        onEdt(() -> {
            assertTrue(decay.isDecayStopped());
            assertTrue(button(params, "Do Decay").isEnabled());
        });
    }

    @Test
    void closingTheWindowDisablesDoTransform() throws Exception {
        open("close.wav", 0);
        onEdt(() -> {
            assertTrue(button(params, "Do Transform").isEnabled());
            AnalysisWindow w = params.getAnalysisWindow();
            // Sends the close as the title bar would. The button is disabled at once, but the
            // window reference is cleared later, hence the wait below.
            w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
            assertFalse(button(params, "Do Transform").isEnabled());
            assertFalse(w.isDisplayable());
        });
        waitFor(() -> params.getAnalysisWindow() == null, null);
    }

    /** Shows the decay panel, sets the span and the decay marks, and runs Do Decay; returns the messages it showed. */
    private static List<String> decay(int span, int mark1, int mark2) throws Exception {
        onEdt(() -> {
            // Decay is a toggle: a second click would hide the panel again.
            if (!button(params, "Decay").isSelected()) button(params, "Decay").doClick();
            params.getDecayPanel().setDecaySpan(span);
            params.getAnalysisWindow().getDecayInputPanel().setMark1Samples(mark1);
            params.getAnalysisWindow().getDecayInputPanel().setMark2Samples(mark2);
        });
        List<String> messages = click(params, "Do Decay", null);
        // Messages shown while the run goes on are added to those shown by the click.
        messages.addAll(waitFor(() -> !params.getDecayPanel().isDecayRunning(), null));
        return messages;
    }

    /** A 1 s, 16 bit 440 Hz tone, decaying with time constant tau (0: none), read as Open does. */
    private static void open(String name, double tau) throws Exception {
        // 20000 of 32767 keeps the 16-bit samples below full scale.
        File file = writeWav(dir.resolve(name).toFile(), RATE, RATE,
                t -> 20000 / 32767.0 * (tau > 0 ? Math.exp(-t / tau) : 1) * Math.sin(2 * Math.PI * 440 * t));
        onEdt(() -> {
            AnalyPanelReadFile readFile = params.getReadFilePanel();
            readFile.setRawWave(new RawWavFile(gui, file.getAbsolutePath()));
            // All tests share one program, so a window left by an earlier test is closed before
            // the file is read.
            if (params.getAnalysisWindow() != null) params.getAnalysisWindow().dispose();
            readFile.getRawWave().readFile(RawWavFile.PostProcessing.LOGIC1);
            params.openFileActions();
            assertTrue(params.getAnalysisWindow().isShowing());
        });
    }
}
