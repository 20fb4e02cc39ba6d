package roundtrip;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.function.DoubleUnaryOperator;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Export Spectrum and Send to Synthesis after a transform, driven through the Analysis tab's
 * buttons: the base frequency is the bin spacing, the phases are the tones' phases, and the
 * "No. of Bins" field limits the bins sent, 0 sending all.
 */
class ExpSpectrumTest extends GuiTest {

	private static final int RATE = 44100;

	@TempDir
	Path dir;

	@Test
	void exportWritesTheBinSpacingAndTheTonesPhasesInDegrees() throws Exception {
		// 443 samples: bins 44100 / 443 = 99.5485 Hz apart; tones on bins 4 and 10.
		double spacing = (double) RATE / 443;
		// 443 frames with marks 0 to 442 transform every sample, so the tones fall exactly on bins
		// 4 and 10.
		open("phases.wav", 443, 442, t -> 0.4 * Math.sin(2 * Math.PI * 4 * spacing * t + Math.toRadians(30))
				+ 0.2 * Math.sin(2 * Math.PI * 10 * spacing * t + Math.toRadians(-135)));
		onEdt(() -> {
			// The window-function box is the combo whose first item is "Rectangle (none)".
			find(params, JComboBox.class, c -> "Rectangle (none)".equals(c.getItemAt(0))).setSelectedItem("Hann");
			button(params, "DFT").doClick();
		});
		transform(params);
		File csv = dir.resolve("spectrum.csv").toFile();
		assertEquals(List.of(), click(params, "Export Spectrum", csv));
		List<String> lines = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
		// The first line names the separator as "sep=" followed by the separator.
		String sep = lines.get(0).substring("sep=".length());
		// The spacing is written with the default locale's decimal sign.
		assertEquals(String.join(sep, "Frequency", String.format(Locale.getDefault(), "%f", spacing), "44100"), lines.get(2));
		double[] bin4 = row(lines.get(5 + 4), sep);
		double[] bin10 = row(lines.get(5 + 10), sep);
		assertEquals(4, bin4[0]);
		assertEquals(30, bin4[2], 0.01);
		assertEquals(10, bin10[0]);
		assertEquals(-135, bin10[2], 0.01);
		// The tone amplitudes 0.2 / 0.4 give 0.5 whatever scaling the export applies.
		assertEquals(0.5, bin10[1] / bin4[1], 1e-4);
	}

	@Test
	void sendAfterAnFftGivesTheToneFrequencyAndZeroSendsEveryBin() throws Exception {
		// 441 samples expand to an FFT of 512: bins 44100 / 512 = 86.13 Hz apart; the tone on bin 5.
		double tone = 5 * RATE / 512.0;
		open("tone.wav", 441, 440, t -> 0.5 * Math.sin(2 * Math.PI * tone * t));
		onEdt(() -> button(params, "FFT").doClick());
		transform(params);
		setBins("50");
		// Without Auto redraw the new Synthesis window has no wave yet, and paints its background.
		onEdt(() -> button(gui.getSynthParams(), "Auto").doClick());
		click(params, "Send to Synthesis", null);
		onEdt(() -> {
			SynthesisedWavePanel panel = find(gui.getSynthParams().getSynthesisWindow(), SynthesisedWavePanel.class, p -> true);
			panel.paintComponent(new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB).createGraphics());
			// Auto redraw is turned back off, as the test found it.
			button(gui.getSynthParams(), "Auto").doClick();
			SpectrumBinList harmonics = gui.getSynthParams().getHarmonicList();
			assertEquals(50, harmonics.getSize());
			SpectrumBin peak = harmonics.getBinByIndex(0);
			for (int i = 1; i < harmonics.getSize(); i++) {
				if (harmonics.getBinByIndex(i).getAmplitudeLin() > peak.getAmplitudeLin()) peak = harmonics.getBinByIndex(i);
			}
			// A bin's frequency is its factor times the synthesis base frequency.
			assertEquals(tone, peak.getFreqFactor() * gui.getSynthParams().getFrequency(), 1e-9);
		});
		// 0 and a count above the 257 bins both send every bin.
		for (String bins : List.of("0", "300")) {
			setBins(bins);
			click(params, "Send to Synthesis", null);
			// An FFT of 512 has 512 / 2 + 1 = 257 bins.
			onEdt(() -> assertEquals(257, gui.getSynthParams().getHarmonicList().getSize()));
		}
	}

	@Test
	void exportKeepsAnExistingFileWhenTheOverwriteQuestionIsClosed() throws Exception {
		open("keep.wav", 441, 440, t -> 0.5 * Math.sin(2 * Math.PI * 1000 * t));
		transform(params);
		File csv = dir.resolve("kept.csv").toFile();
		Files.write(csv.toPath(), List.of("old"), StandardCharsets.UTF_8);
		assertEquals(List.of("New output file already exists. Do you want to overwrite it?"),
				clickClosingDialogs(params, "Export Spectrum", csv));
		assertEquals(List.of("old"), Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8));
	}

	/** Writes the wave, opens it with the Open button and sets the marks at the start and at mark2. */
	private void open(String name, int frames, int mark2, DoubleUnaryOperator wave) throws Exception {
		openWithMarks(writeWav(dir.resolve(name).toFile(), RATE, frames, wave), 0, mark2);
	}

	/** Types the count into "No. of Bins" and leaves the field. */
	private static void setBins(String count) throws Exception {
		onEdt(() -> type(find(params, JTextField.class, f -> String.valueOf(f.getToolTipText()).startsWith("Set the number of bins")), count));
	}

	/** The frequency factor, amplitude and phase of a CSV row. */
	private static double[] row(String line, String sep) throws Exception {
		String[] fields = line.split(sep);
		// Parsed in the default locale because the export writes numbers in that locale.
		NumberFormat number = NumberFormat.getInstance(Locale.getDefault());
		return new double[] { number.parse(fields[0]).doubleValue(), number.parse(fields[1]).doubleValue(),
				number.parse(fields[2]).doubleValue() };
	}
}
