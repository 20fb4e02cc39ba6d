package roundtrip;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The Sync boxes of the two wave panels of the analysis window, "Input Wave" and "Average and Decay".
class WavePanelSyncTest extends GuiTest {

	private static final int RATE = 44100;

	@TempDir static Path dir;

	@Test
	void syncZoomSendsThisPanelsZoomAndScrollToTheOtherPanel() throws Exception {
		// RATE samples at RATE per second give a 1 s tone.
		click(params, "Open", writeWav(dir.resolve("tone.wav").toFile(), RATE, RATE, t -> 0.5 * Math.sin(2 * Math.PI * 440 * t)));
		onEdt(() -> {
			button(params, "Decay").doClick();	// View: show the decay panel too, left at Min
			WavePanel input = params.getAnalysisWindow().getftWavePanel();
			ZoomPanPanel inputView = input.getZoomPanPanel();
			ZoomPanPanel decayView = params.getAnalysisWindow().getDecayInputPanel().getWavePanel().getZoomPanPanel();
			// Values away from the decay panel's Min, so any copied zoom and scroll show up there.
			inputView.setSliderValue(180);
			inputView.setScrollValue(RATE / 2);
			// Sync sends the input panel's zoom and scroll to the decay panel, and the input panel
			// keeps its own.
			button(input, "Zoom").doClick();
			assertEquals(180, decayView.getSliderValue());
			assertEquals(RATE / 2, decayView.getScrollValue());
			assertEquals(180, inputView.getSliderValue());
			assertEquals(RATE / 2, inputView.getScrollValue());
		});
	}
}
