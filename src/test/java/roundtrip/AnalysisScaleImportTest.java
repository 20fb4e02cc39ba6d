package roundtrip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Interpolation panel's Find in a dB scale, and the Import Params. buttons with the scale and
 * without an analysis window. The import before any file runs first, while no file is open.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AnalysisScaleImportTest extends GuiTest {

	@TempDir
	Path dir;

	/**
	 * params is shared by every test, so this is the same panel in each of them.
	 */
	private final AnalyPanelInterpolation interp = params.getInterpolationPanel();

	@Test
	@Order(1)
	void interpolationImportBeforeAnyFileSetsTheFields() throws Exception {
		File file = dir.resolve("interp.properties").toFile();
		Files.write(file.toPath(), List.of("INTERP_START_BIN=3", "INTERP_N_PEAKS=2", "INTERP_N_SKIP=1",
				"INTERP_THRESHOLD=-30.0", "INTERP_BIN_LIST=44 123", "INTERP_METHOD=Jain"), StandardCharsets.UTF_8);
		// Precondition: no analysis window is open.
		assertNull(params.getAnalysisWindow());
		assertEquals(List.of(), click(params, "Interpolation", file));
		onEdt(() -> {
			assertEquals(3, interp.getStartBin());
			assertEquals(2, interp.getNpeaks());
			assertEquals(1, interp.getBinSkip());
			assertEquals(-30.0, interp.getThreshold());
			assertEquals("44 123", interp.getPeakFrequenciesString());
			assertEquals("Jain", interp.getInterpolationMethod());
			// Still running: an exception here would have reached FRTmain's handler, which ends
			// the program (checked after each test).
			assertTrue(gui.getMainWindow().isDisplayable());
		});
	}

	@Test
	void findInLogRelComparesTheDBThresholdWithDBAmplitudes() throws Exception {
		openAndTransform();
		// Sets the dB scale that Find then compares the threshold against.
		click(params, "Log Rel.", null);
		onEdt(() -> {
			JTextField threshold = find(params, JTextField.class,
					f -> f.getToolTipText() != null && f.getToolTipText().contains("minimum amplitude for recognising a peak"));
			type(threshold, "-30");
			interp.setStartBin(0);	// the start values, whatever an import has set
			interp.setNpeaks(5);
			interp.setBinSkip(0);
		});
		assertEquals(List.of(), click(params, "Find", null));
		// 882 samples at 8820 Hz: 10 Hz bins, so 440 Hz is bin 44 and 1234.5 Hz peaks in bin 123.
		onEdt(() -> assertEquals("44 123", interp.getPeakFrequenciesString()));
	}

	@Test
	void transformImportOfALogRelFileUsesLogRel() throws Exception {
		openAndTransform();
		File file = dir.resolve("logrel.properties").toFile();
		click(params, "Log Rel.", null);
		// Exported in Log Rel. and then switched to Lin, so the import has to set the scale back.
		assertEquals(List.of(), click(params, "Export Parameters", file));
		click(params, "Lin", null);
		assertEquals(AnalyPanelTransform.SpectrumScale.SPECTRUM_LINEAR, params.getTransformPanel().getFtLinLog());
		assertEquals(List.of(), click(params, "Transform", file));
		onEdt(() -> {
			assertTrue(button(params, "Log Rel.").isSelected());
			assertEquals(AnalyPanelTransform.SpectrumScale.SPECTRUM_LOG_REL, params.getTransformPanel().getFtLinLog());
		});
	}

	/**
	 * Opens a 0.1 s WAV of 440 Hz and 1234.5 Hz through Open, then a Hann DFT of all of it
	 * through Do Transform.
	 */
	private void openAndTransform() throws Exception {
		// 882 frames at 8820 Hz is 0.1 s. 1234.5 Hz falls between bins 123 and 124.
		File wav = writeWav(dir.resolve("two.wav").toFile(), 8820, 882,
				t -> 0.4 * Math.sin(2 * Math.PI * 440 * t) + 0.4 * Math.sin(2 * Math.PI * 1234.5 * t));
		// Marks 0 to 881 take in all 882 samples.
		openWithMarks(wav, 0, 881);
		onEdt(() -> {
			AnalyPanelTransform ft = params.getTransformPanel();
			ft.setWindowFunction(ft.getIndexOfWindowFunction("Hann"));
			button(params, "DFT").doClick();
		});
		assertEquals(List.of(), transform(params));
	}
}
