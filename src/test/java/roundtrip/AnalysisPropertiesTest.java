/*
 * Checks that the analysis parameters survive a round trip through a properties file: the panels
 * are set, written with Export Parameters, changed, then read back with the Transform and
 * Interpolation import buttons. Setup runs once for the whole class: it sends a synthesised tone
 * to analysis and runs Do Transform, so the panels and the analysis window are shared by every
 * test. Because the panel state carries over, each test sets the panels itself before acting.
 * Further tests cover a partial file, a file that is not there, and an export that keeps an
 * existing file.
 */
package roundtrip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static roundtrip.GuiTest.button;
import static roundtrip.GuiTest.click;
import static roundtrip.GuiTest.onEdt;
import static roundtrip.GuiTest.waitFor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Export and import of the analysis parameters through the Import/Export panel's own buttons,
 * with the file choosers answered on the EDT. A synthesised wave is sent to analysis and
 * transformed first, since the transform import is enabled only after a transform.
 */
class AnalysisPropertiesTest extends GuiTest {

	/**
	 * Fetched once in setup and reused by every test and by setPanels.
	 */
	private static AnalyPanelTransform ft;
	private static AnalyPanelInterpolation interp;

	@TempDir
	Path dir;

	@BeforeAll
	static void sendWaveAndTransform() throws Exception {
		ft = params.getTransformPanel();
		interp = params.getInterpolationPanel();
		byte[] sound = new byte[2 * 4410];	// 0.1 s of 440 Hz, 16 bit little-endian
		for (int i = 0; i < 4410; i++) {
			short s = (short) (10000 * Math.sin(2 * Math.PI * 440 * i / 44100.0));
			// Low byte first, then the high byte from an arithmetic shift, so a negative sample
			// keeps its sign: -1 becomes the bytes 0xFF, 0xFF.
			sound[2 * i] = (byte) s;
			sound[2 * i + 1] = (byte) (s >> 8);
		}
		onEdt(() -> params.getReadFilePanel().waveFromSynthesis(sound, 44100, 16));
		assertEquals(List.of(), click(params, "Do Transform", null));
		// The Transform import button becoming enabled is how setup knows the transform has
		// finished.
		assertEquals(List.of(), waitFor(() -> button(params, "Transform").isEnabled(), null));
	}

	@Test
	void exportedParametersAreRestoredByTheImports() throws Exception {
		File file = dir.resolve("params.properties").toFile();
		// Each value differs from the second set below, so a value that matches afterwards can
		// only have come from the file.
		onEdt(() -> setPanels("Hann", "FFT", "FT_STFT", 7, 123, "Jain", 500));
		assertEquals(List.of(), click(params, "Export Parameters", file));
		onEdt(() -> setPanels("Welch", "DFT", "FT_SINGLE", 3, 9, "Quadratic", 200));
		// Both imports read the same file; between them they restore all seven values checked
		// below.
		assertEquals(List.of(), click(params, "Transform", file));
		assertEquals(List.of(), click(params, "Interpolation", file));
		onEdt(() -> {
			assertEquals("Hann", ft.getFFTWindowFunctionName());
			assertEquals(FourierTransform.FTtype.FFT, ft.getFTtype());
			assertEquals("FT_STFT", ft.getFTcombine().toString());
			assertEquals(7, ft.getFTnFrames());
			assertEquals(123, ft.getFtStepSamples());
			assertEquals("Jain", interp.getInterpolationMethod());
			assertEquals(500, params.getAnalysisWindow().getFtInputPanel().getMark2Samples());
		});
	}

	@Test
	void missingOrUnreadableKeysImportAsThePanelsStartValues() throws Exception {
		File file = dir.resolve("partial.properties").toFile();
		// FT_STEP=x cannot be read as a number and the other keys are absent, so the panels end
		// with the start values 50, 2 and 10.
		Files.write(file.toPath(), List.of("FT_WINDOW_FUNCTION=Hann", "FT_STEP=x"), StandardCharsets.UTF_8);
		onEdt(() -> setPanels("Welch", "FFT", "FT_STFT", 7, 123, "Jain", 500));
		assertEquals(List.of(), click(params, "Transform", file));
		onEdt(() -> {
			assertEquals("Hann", ft.getFFTWindowFunctionName());
			assertEquals(50, ft.getFtStepSamples());
			assertEquals(2, ft.getFTnFrames());
			assertEquals(10, params.getAnalysisWindow().getFtInputPanel().getMark2Samples());
			// A missing text value leaves the panel as it is.
			assertEquals(FourierTransform.FTtype.FFT, ft.getFTtype());
		});
	}

	@Test
	void anUnreadableFileIsReportedAndImportsTheStartValues() throws Exception {
		File file = dir.resolve("missing.properties").toFile();
		onEdt(() -> setPanels("Welch", "FFT", "FT_STFT", 7, 123, "Jain", 500));
		// The file is never written, so the import shows exactly one message, a read error.
		List<String> messages = click(params, "Transform", file);
		assertEquals(1, messages.size());
		assertTrue(messages.get(0).startsWith("Properties File: error reading"), messages.get(0));
		// Even after the failed read, the step becomes the start value 50 rather than keeping the
		// 123 set just before.
		onEdt(() -> assertEquals(50, ft.getFtStepSamples()));
	}

	@Test
	void exportKeepsAnExistingFileWhenTheOverwriteQuestionIsClosed() throws Exception {
		File file = dir.resolve("kept.properties").toFile();
		Files.write(file.toPath(), List.of("FT_STEP=77"), StandardCharsets.UTF_8);
		// The overwrite question is closed rather than answered, and its text is returned as the
		// only message.
		assertEquals(List.of("New output file already exists. Do you want to overwrite it?"),
				clickClosingDialogs(params, "Export Parameters", file));
		assertEquals(List.of("FT_STEP=77"), Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
	}

	/** Sets the panels as the user would, the marks with the mark actions. */
	private static void setPanels(String window, String type, String combine, int frames, int step,
			String method, int mark2) {
		// The window function is selected by its list index, looked up from its name.
		ft.setWindowFunction(ft.getIndexOfWindowFunction(window));
		ft.setTransformType(type);
		ft.setFTcombine(combine);
		ft.setFTnFrames(frames);
		ft.setFTstepSamples(step);
		interp.setInterpolationMethod(method);
		params.getAnalysisWindow().getFtInputPanel().setMark2Samples(mark2);
		// After mark2 is set, markMovedActions is called so the panel acts on the new mark as it
		// would after the user moved it.
		params.getAnalysisWindow().getFtInputPanel().markMovedActions();
	}
}
