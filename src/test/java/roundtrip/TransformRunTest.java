/*
 * Runs Fourier transforms through the GUI and checks that the program survives what the user does
 * next. The two 1 s WAV files are written once into the shared temp directory, and every test
 * reads them. Each test opens a file with start and end marks, picks the transform options by
 * clicking buttons or typing into fields, and runs the transform. It then acts on the analysis
 * window and asserts on its state. Component work is wrapped in onEdt, and waitFor polls for state
 * that changes after a click returns.
 */
package roundtrip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

// Analysis ▸ Fourier Transform runs on 1 s 44100 Hz files, then what a user does next: cancel,
// close the window, zoom, edit the frames or step, step through or play the frames, change a peak
// setting, import harmonics. Each must leave the program running.
class TransformRunTest extends GuiTest {

	/**
	 * This value serves as both the sample rate and the sample count, so each file lasts 1 s and
	 * marks 0 to RATE - 1 cover all 44100 samples.
	 */
	private static final int RATE = 44100;

	@TempDir static Path dir;
	private static File tones, change;

	@BeforeAll
	static void writeFiles() throws Exception {
		// Two steady sines of 0.3 each, at 440 Hz and 1000 Hz, so the sum never exceeds 0.6; the
		// second file keeps 500 Hz and adds 2000 Hz from 0.5 s, which is sample 22050.
		tones = writeWav(dir.resolve("tones.wav").toFile(), RATE, RATE,
				t -> 0.3 * Math.sin(2 * Math.PI * 440 * t) + 0.3 * Math.sin(2 * Math.PI * 1000 * t));
		change = writeWav(dir.resolve("change.wav").toFile(), RATE, RATE,
				t -> 0.3 * Math.sin(2 * Math.PI * 500 * t) + (t < 0.5 ? 0 : 0.3 * Math.sin(2 * Math.PI * 2000 * t)));
	}

	@Test
	void cancelledTransformLeavesOpenEnabledAndTheZoomUsable() throws Exception {
		// Cancel once the DFT is under way.
		startDftOfTones();
		// Cancellation finishes after the click returns, so the test waits for Do Transform to be
		// enabled again before it checks Open.
		click(params, "Cancel", null);
		waitFor(() -> button(params, "Do Transform").isEnabled(), null);
		onEdt(() -> {
			assertTrue(button(params, "Open").isEnabled());
			// With s -> true, find returns the first JSlider in the zoom panel.
			find(params.getAnalysisWindow().getSpectrumZoomPanel(), JSlider.class, s -> true).setValue(5);
		});
	}

	@Test
	void closingTheWindowDuringATransformLeavesTheProgramRunning() throws Exception {
		startDftOfTones();
		AnalysisWindow window = params.getAnalysisWindow();
		// Dispatching WINDOW_CLOSING runs the window's own close handling, as a user's click on
		// the close box would.
		act(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)), null);
		waitFor(() -> !params.getTransformPanel().isFTrunning(), null);
		onEdt(() -> assertTrue(button(params, "Open").isEnabled()));
	}

	/** Opens the tones whole and starts a single DFT of them; returns once it is under way. */
	private static void startDftOfTones() throws Exception {
		// An empty list means no message came up.
		assertEquals(List.of(), openWithMarks(tones, 0, RATE - 1));
		onEdt(() -> {
			button(params, "DFT").doClick();
			button(params, "Single").doClick();
		});
		click(params, "Do Transform", null);
		// String.valueOf turns a null progress string into "null", so startsWith cannot throw
		// while the bar is still idle.
		waitFor(() -> find(params, JProgressBar.class, p -> String.valueOf(p.getString()).startsWith("DFT")) != null, null);
	}

	@Test
	void videoBarAndPeakSettingsFollowTheLastResult() throws Exception {
		// Marks 0 to 4409 select 4410 samples, which is 0.1 s.
		assertEquals(List.of(), openWithMarks(tones, 0, 4409));
		onEdt(() -> button(params, "Single").doClick());
		transform(params);
		AnalysisWindow window = params.getAnalysisWindow();
		onEdt(() -> {
			button(params, "STFT").doClick();
			button(params, "Phase").doClick();    // View: the video bar appears
			assertTrue(button(window.getVideoPanel(), ">>").isShowing());
			button(window.getVideoPanel(), ">>").doClick();
			assertEquals(0, window.getCurrentVideoFrame());    // the Single result has one frame
		});

		// Six frames stepped by half a window span 5 × 2205 + 4410 = 15435 samples, so they fit
		// well within the 44100.
		typeAfter(params, "Step:", "2205");
		typeAfter(params, "Frames:", "6");
		transform(params);
		// The frame count is lowered after the 6-frame run, so the helper checks that frame 1 of
		// the existing result can still be reached.
		typeAfter(params, "Frames:", "4");
		stepToSecondFrameAndChangeStartBin();
		click(params, "CZT", null);    // a new frequency axis drops the results
		stepToSecondFrameAndChangeStartBin();
		click(params, "DFT", null);

		assertEquals(List.of(), openWithMarks(change, 0, 4409));    // the new file keeps STFT and 4 frames
		stepToSecondFrameAndChangeStartBin();
	}

	@Test
	void stepBeyondTheFileLeavesTheOneFrameThatFits() throws Exception {
		// This selects a 4410-sample window starting at 0.3 s; with a step of 40000, a second
		// frame would start at sample 53230, past the 44100 samples, so only one frame fits.
		assertEquals(List.of(), openWithMarks(change, 13230, 17639));
		onEdt(() -> button(params, "STFT").doClick());
		assertEquals(List.of("The selected frames go beyond the end of the file.\n The number of frames has been reduced to make it fit"),
				typeAfter(params, "Step:", "40000"));
		onEdt(() -> assertEquals("1", ((JTextField) after(params, "Frames:")).getText()));
		assertEquals(List.of(), transform(params));
		onEdt(() -> {
			button(params.getAnalysisWindow().getVideoPanel(), ">>").doClick();
			assertEquals(0, params.getAnalysisWindow().getCurrentVideoFrame());
			// Index 0 holds the result of the single frame.
			assertTrue(params.getTransformPanel().getFTresult()[0].getSize() > 0);
		});
	}

	@Test
	void videoPlaysItsFramesOnTheEventThread() throws Exception {
		assertEquals(List.of(), openWithMarks(tones, 0, 4409));
		onEdt(() -> button(params, "STFT").doClick());
		typeAfter(params, "Step:", "2205");
		typeAfter(params, "Frames:", "6");
		transform(params);
		VideoPanel video = params.getAnalysisWindow().getVideoPanel();
		// The listener fills this list and the test reads it only inside onEdt.
		List<Boolean> onEventThread = new ArrayList<>();
		onEdt(() -> {
			button(video, "<<").doClick();
			find(video, JLabel.class, l -> l.getText().startsWith("Frame:"))
					.addPropertyChangeListener("text", e -> onEventThread.add(SwingUtilities.isEventDispatchThread()));
		});
		// The play button shows the right-pointing triangle while stopped; its text returning to
		// that triangle marks the end of playback.
		AbstractButton fwd = button(video, "\u25BA");
		click(video, "\u25BA", null);
		waitFor(() -> "\u25BA".equals(fwd.getText()), null);    // played to the end
		onEdt(() -> {
			// The 6 frames are numbered 0 to 5, and << rewound to 0 before playing.
			assertEquals(5, params.getAnalysisWindow().getCurrentVideoFrame());
			assertTrue(onEventThread.size() >= 5, onEventThread.toString());    // frames 1 to 5
			assertFalse(onEventThread.contains(false), onEventThread.toString());
		});
	}

	/** An imported fundamental of 0 Hz used to hang the event thread painting the harmonic lines. */
	@Test
	@Timeout(value = 60, unit = TimeUnit.SECONDS)
	void harmonicsOfAnImportedZeroFundamentalLeaveTheSpectrumPainting() throws Exception {
		assertEquals(List.of(), openWithMarks(tones, 0, 4409));
		onEdt(() -> button(params, "Single").doClick());
		transform(params);
		File file = dir.resolve("harmonics.properties").toFile();
		assertEquals(List.of(), click(params, "Export Parameters", file));
		List<String> lines = new ArrayList<>();
		// ISO-8859-1 is the encoding of Java properties files; only the two keys are rewritten,
		// and every other line is copied unchanged.
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1)) {
			if (line.startsWith("SHOW_HARMONICS=")) line = "SHOW_HARMONICS=true";
			if (line.startsWith("HARMONICS_FROM=")) line = "HARMONICS_FROM=0";
			lines.add(line);
		}
		Files.write(file.toPath(), lines, StandardCharsets.ISO_8859_1);
		assertEquals(List.of(), click(params, "Transform", file));
		onEdt(() -> {
			assertTrue(params.getViewPanel().isShowHarmonics());
			SpectrumPlotPanel plot = params.getAnalysisWindow().getSpectrumPanel().getSpectrumPlotPanel();
			// paintImmediately paints at once on the event thread, so a hang in the harmonic lines
			// trips the 60 s timeout.
			plot.paintImmediately(plot.getVisibleRect());
		});
	}

	private static void stepToSecondFrameAndChangeStartBin() throws Exception {
		onEdt(() -> {
			AnalysisWindow window = params.getAnalysisWindow();
			button(window.getVideoPanel(), "<<").doClick();
			button(window.getVideoPanel(), ">").doClick();
			assertEquals(1, window.getCurrentVideoFrame());
			// This takes the first spinner in the interpolation panel.
			JSpinner startBin = find(params.getInterpolationPanel(), JSpinner.class, s -> true);
			// Setting 1 minus the current value swaps 0 and 1, so each call changes the start bin.
			startBin.setValue(1 - (Integer) startBin.getValue());
		});
	}
}
