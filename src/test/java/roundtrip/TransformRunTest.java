package roundtrip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Analysis ▸ Fourier Transform runs on 1 s 44100 Hz files, then what a user does next: cancel,
// zoom, edit the frames or step, step through the frames, change a peak setting. Each must leave
// the program running.
class TransformRunTest extends GuiTest {

	private static final int RATE = 44100;

	@TempDir static Path dir;
	private static File tones, change;

	@BeforeAll
	static void writeFiles() throws Exception {
		tones = writeWav(dir.resolve("tones.wav").toFile(), RATE, RATE,
				t -> 0.3 * Math.sin(2 * Math.PI * 440 * t) + 0.3 * Math.sin(2 * Math.PI * 1000 * t));
		change = writeWav(dir.resolve("change.wav").toFile(), RATE, RATE,
				t -> 0.3 * Math.sin(2 * Math.PI * 500 * t) + (t < 0.5 ? 0 : 0.3 * Math.sin(2 * Math.PI * 2000 * t)));
	}

	@Test
	void cancelledTransformLeavesOpenEnabledAndTheZoomUsable() throws Exception {
		assertEquals(List.of(), openWithMarks(tones, 0, RATE - 1));
		onEdt(() -> {
			button(params, "DFT").doClick();
			button(params, "Single").doClick();
		});
		click(params, "Do Transform", null);
		// Cancel once the DFT is under way: a cancel before the worker starts is lost.
		waitFor(() -> find(params, JProgressBar.class, p -> String.valueOf(p.getString()).startsWith("DFT")) != null, null);
		click(params, "Cancel", null);
		waitFor(() -> button(params, "Do Transform").isEnabled(), null);
		onEdt(() -> {
			assertTrue(button(params, "Open").isEnabled());
			find(params.getAnalysisWindow().getSpectrumZoomPanel(), JSlider.class, s -> true).setValue(5);
		});
	}

	@Test
	void videoBarAndPeakSettingsFollowTheLastResult() throws Exception {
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

		typeAfter(params, "Step:", "2205");
		typeAfter(params, "Frames:", "6");
		transform(params);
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
		assertEquals(List.of(), openWithMarks(change, 13230, 17639));
		onEdt(() -> button(params, "STFT").doClick());
		assertEquals(List.of("The selected frames go beyond the end of the file.\n The number of frames has been reduced to make it fit"),
				typeAfter(params, "Step:", "40000"));
		onEdt(() -> assertEquals("1", ((JTextField) after(params, "Frames:")).getText()));
		assertEquals(List.of(), transform(params));
		onEdt(() -> {
			button(params.getAnalysisWindow().getVideoPanel(), ">>").doClick();
			assertEquals(0, params.getAnalysisWindow().getCurrentVideoFrame());
			assertTrue(params.getTransformPanel().getFTresult()[0].getSize() > 0);
		});
	}

	private static void stepToSecondFrameAndChangeStartBin() throws Exception {
		onEdt(() -> {
			AnalysisWindow window = params.getAnalysisWindow();
			button(window.getVideoPanel(), "<<").doClick();
			button(window.getVideoPanel(), ">").doClick();
			assertEquals(1, window.getCurrentVideoFrame());
			JSpinner startBin = find(params.getInterpolationPanel(), JSpinner.class, s -> true);
			startBin.setValue(1 - (Integer) startBin.getValue());
		});
	}
}
