package roundtrip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Export and import of the analysis parameters through the Import/Export panel's own buttons,
 * with the file choosers answered on the EDT. A synthesised wave is sent to analysis and
 * transformed first, since the transform import is enabled only after a transform.
 */
class AnalysisPropertiesTest {

	private static AnalysisParameters params;
	private static AnalyPanelTransform ft;
	private static AnalyPanelInterpolation interp;

	@TempDir
	Path dir;

	@BeforeAll
	static void sendWaveAndTransform() throws Exception {
		onEdt(() -> params = new FRTmain().getAnalysisParamsWindow());
		ft = params.getTransformPanel();
		interp = params.getInterpolationPanel();
		byte[] sound = new byte[2 * 4410];	// 0.1 s of 440 Hz, 16 bit little-endian
		for (int i = 0; i < 4410; i++) {
			short s = (short) (10000 * Math.sin(2 * Math.PI * 440 * i / 44100.0));
			sound[2 * i] = (byte) s;
			sound[2 * i + 1] = (byte) (s >> 8);
		}
		onEdt(() -> params.getReadFilePanel().waveFromSynthesis(sound, 44100, 16));
		assertEquals(List.of(), click("Do Transform", null));
		JButton transformImport = button("Transform");
		assertEquals(List.of(), waitFor(transformImport::isEnabled, null));
	}

	@Test
	void exportedParametersAreRestoredByTheImports() throws Exception {
		File file = dir.resolve("params.properties").toFile();
		onEdt(() -> setPanels("Hann", "FFT", "FT_STFT", 7, 123, "Jain", 500));
		assertEquals(List.of(), click("Export Parameters", file));
		onEdt(() -> setPanels("Welch", "DFT", "FT_SINGLE", 3, 9, "Quadratic", 200));
		assertEquals(List.of(), click("Transform", file));
		assertEquals(List.of(), click("Interpolation", file));
		onEdt(() -> {
			assertEquals("Hann", ft.getFFTWindowFunctionName());
			assertEquals(FourierTransform.FTtype.FFT, ft.getFTdORf());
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
		Files.write(file.toPath(), List.of("FT_WINDOW_FUNCTION=Hann", "FT_STEP=x"), StandardCharsets.UTF_8);
		onEdt(() -> setPanels("Welch", "FFT", "FT_STFT", 7, 123, "Jain", 500));
		assertEquals(List.of(), click("Transform", file));
		onEdt(() -> {
			assertEquals("Hann", ft.getFFTWindowFunctionName());
			assertEquals(50, ft.getFtStepSamples());
			assertEquals(2, ft.getFTnFrames());
			assertEquals(10, params.getAnalysisWindow().getFtInputPanel().getMark2Samples());
			// A missing text value leaves the panel as it is.
			assertEquals(FourierTransform.FTtype.FFT, ft.getFTdORf());
		});
	}

	@Test
	void anUnreadableFileIsReportedAndImportsTheStartValues() throws Exception {
		File file = dir.resolve("missing.properties").toFile();
		onEdt(() -> setPanels("Welch", "FFT", "FT_STFT", 7, 123, "Jain", 500));
		List<String> messages = click("Transform", file);
		assertEquals(1, messages.size());
		assertTrue(messages.get(0).startsWith("Properties File: error reading"), messages.get(0));
		onEdt(() -> assertEquals(50, ft.getFtStepSamples()));
	}

	/** Sets the panels as the user would, the marks with the mark actions. */
	private static void setPanels(String window, String type, String combine, int frames, int step,
			String method, int mark2) {
		ft.setWindowFunction(ft.getIndexOfWindowFuntion(window));
		ft.setTransformType(type);
		ft.setFTcombine(combine);
		ft.setFTnFrames(frames);
		ft.setFTstepSamples(step);
		interp.setInterpolationMethod(method);
		params.getAnalysisWindow().getFtInputPanel().setMark2Samples(mark2);
		params.getAnalysisWindow().getFtInputPanel().markMovedActions();
	}

	private interface EdtTask {
		void run() throws Exception;
	}

	private static void onEdt(EdtTask task) throws Exception {
		Exception[] failure = new Exception[1];
		Error[] error = new Error[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				task.run();
			} catch (Exception e) {
				failure[0] = e;
			} catch (Error e) {
				error[0] = e;
			}
		});
		if (failure[0] != null) throw failure[0];
		if (error[0] != null) throw error[0];
	}

	private static JButton button(String text) throws Exception {
		JButton[] b = new JButton[1];
		onEdt(() -> b[0] = find(params, JButton.class, x -> text.equals(x.getText())));
		return b[0];
	}

	/** Clicks the button, answering its file chooser with the file; returns the other dialogs' messages. */
	private static List<String> click(String text, File file) throws Exception {
		JButton b = button(text);
		AtomicBoolean done = new AtomicBoolean();
		SwingUtilities.invokeLater(() -> {
			b.doClick();
			done.set(true);
		});
		return waitFor(done::get, file);
	}

	/** Waits until the condition holds, answering choosers and closing message dialogs meanwhile. */
	private static List<String> waitFor(BooleanSupplier condition, File file) throws Exception {
		List<String> messages = new ArrayList<>();
		long end = System.currentTimeMillis() + 30000;
		boolean[] met = new boolean[1];
		while (true) {
			onEdt(() -> {
				met[0] = condition.getAsBoolean();
				for (Window w : Window.getWindows()) {
					JFileChooser chooser = w.isShowing() ? find(w, JFileChooser.class, c -> true) : null;
					JOptionPane pane = w.isShowing() ? find(w, JOptionPane.class, c -> true) : null;
					if (chooser != null) {
						chooser.setSelectedFile(file);
						chooser.approveSelection();
					} else if (pane != null) {
						messages.add(String.valueOf(pane.getMessage()));
						pane.setValue(JOptionPane.OK_OPTION);
					}
				}
			});
			if (met[0]) return messages;
			assertTrue(System.currentTimeMillis() < end, "timed out; dialogs: " + messages);
			Thread.sleep(50);
		}
	}

	private static <T extends Component> T find(Component c, Class<T> type, Predicate<T> test) {
		if (type.isInstance(c) && test.test(type.cast(c))) return type.cast(c);
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type, test);
				if (found != null) return found;
			}
		}
		return null;
	}
}
