/*
 * Drives the Read File and View jobs through the shared helpers, which click buttons by their
 * label, pass a file wherever a chooser opens, and type into fields on the EDT. Results are
 * checked in the wave data, the info window, the exported HTML and the painted pixels. Each test
 * writes its own WAV into a shared temp directory and opens it. The harmonics test paints the
 * spectrum with and without markers and compares one row of pixels. The last test uses a program
 * running in a German locale.
 */
package roundtrip;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Read File jobs not covered elsewhere (Reread with the other channel, Info rows and their
 * HTML export) and the View panel (check boxes that show and hide panels, harmonic markers),
 * each driven through the Analysis tab's own buttons and fields.
 */
class AnalysisViewJobsTest extends GuiTest {

	private static final int RATE = 8800;	// 10 Hz bins for an 880-sample window

	@TempDir
	static Path dir;

	@Test
	void rereadWithTheRightChannelReadsTheRightChannel() throws Exception {
		short[] left = {100, 200, -300, 400, -500, 600};
		// Left and right differ at every sample and include negative values, so reading the wrong
		// channel or dropping a sign fails the array check.
		short[] right = {-7, -3000, 5, 1234, -2, 9};
		File stereo = dir.resolve("stereo.wav").toFile();
		writeStereo(stereo, left, right);
		// Left is selected before Open, so the first read takes channel 0.
		onEdt(() -> button(params, "Left").doClick());
		assertEquals(List.of(), click(params, "Open", stereo));
		// The samples come back as the raw 16-bit values turned into doubles, not scaled into a
		// range of plus or minus 1.
		assertArrayEquals(toDoubles(left), params.getReadFilePanel().getRawWave().getAudioLin());

		// Selecting Right and then pressing Reread reads the same file again from channel 1, which
		// the play panel then reports as its actual channel.
		onEdt(() -> button(params, "Right").doClick());
		assertEquals(List.of(), click(params, "Reread", null));
		onEdt(() -> {
			assertArrayEquals(toDoubles(right), params.getReadFilePanel().getRawWave().getAudioLin());
			assertEquals(1, params.getPlaySoundPanel().getActualChannel());
			assertTrue(params.getAnalysisWindow().isShowing());
			assertTrue(button(params, "Reread").isEnabled());
		});
	}

	@Test
	void infoShowsTheFileRowsAndExportsThemAsHtml() throws Exception {
		File wav = writeWav(dir.resolve("info.wav").toFile(), 8000, 400, t -> 0.5 * Math.sin(2 * Math.PI * 500 * t));
		assertEquals(List.of(), click(params, "Open", wav));
		assertEquals(List.of(), click(params, "Info", null));
		FileInfo info = params.getReadFilePanel().getRawWave().getInfoWindow();
		onEdt(() -> {
			assertTrue(info.isShowing());
			assertEquals("File Metadata of info.wav", info.getTitle());
			JEditorPane pane = find(info.getContentPane(), JEditorPane.class, p -> true);
			// Runs of whitespace are collapsed to single spaces so each row reads as one line of
			// words.
			String shown = pane.getDocument().getText(0, pane.getDocument().getLength()).replaceAll("\\s+", " ");
			for (String row : new String[] {"Sample rate 8000 Hz", "Channels 1", "Bits per sample 16 bits",
					"Data size 800 bytes", "Frames 400 samples"}) {
				assertTrue(shown.contains(row), row + " not in: " + shown);
			}
		});

		File html = dir.resolve("info.html").toFile();
		assertEquals(List.of(), click(info, "Export", html));
		String page = Files.readString(html.toPath(), StandardCharsets.UTF_8);
		assertTrue(page.startsWith("<html>"), page);
		assertTrue(page.contains("Input File Info</h1>"), page);
		assertTrue(page.contains("File: info.wav</h2>"), page);
		// The cells of a row are opened with td tags and not closed between cells.
		assertTrue(page.contains("<td>Frames<td>400<td>samples"), page);
		assertTrue(page.trim().endsWith("</html>"), page);
	}

	@Test
	void viewBoxesShowAndHideTheirPanels() throws Exception {
		File wav = writeWav(dir.resolve("view.wav").toFile(), RATE, 2000, t -> 0.5 * Math.sin(2 * Math.PI * 440 * t));
		assertEquals(List.of(), click(params, "Open", wav));
		// Each pair is a View check box and the border title of the panel it shows or hides.
		String[][] boxPanels = {{"Decay", "Average and Decay"}, {"Input", "Input Wave"},
				{"Spectrum", "Fourier Transform Frequency Spectrum"}, {"Phase", "Fourier Transform Phase Spectrum"}};
		for (String[] boxPanel : boxPanels) {
			onEdt(() -> {
				JComponent panel = titled(params.getAnalysisWindow(), boxPanel[1]);
				// The box's starting state is read rather than assumed, and it is clicked twice so
				// the test ends as it began.
				boolean shown = button(params, boxPanel[0]).isSelected();
				assertEquals(shown, panel.isVisible(), boxPanel[1]);
				button(params, boxPanel[0]).doClick();
				assertEquals(!shown, panel.isVisible(), boxPanel[1]);
				button(params, boxPanel[0]).doClick();
				assertEquals(shown, panel.isVisible(), boxPanel[1]);
			});
		}
	}

	@Test
	void harmonicsMarkersStandAtMultiplesOfTheFromFrequency() throws Exception {
		// With marks 0 and 879 the window is 880 samples at 8800 Hz, giving 10 Hz bins, so the
		// 1400 Hz tone falls in bin 140.
		File wav = writeWav(dir.resolve("harmonics.wav").toFile(), RATE, 2000, t -> 0.5 * Math.sin(2 * Math.PI * 1400 * t));
		assertEquals(List.of(), openWithMarks(wav, 0, 879));
		onEdt(() -> {
			if (!button(params, "Spectrum").isSelected()) button(params, "Spectrum").doClick();
		});
		assertEquals(List.of(), transform(params));

		onEdt(() -> {
			SpectrumPlotPanel plot = params.getAnalysisWindow().getSpectrumPanel().getSpectrumPlotPanel();
			// Markers are turned off first, so the baseline image shows the spectrum alone.
			if (button(params, "Harmonics").isSelected()) button(params, "Harmonics").doClick();
			BufferedImage without = paint(plot);
			button(params, "Harmonics").doClick();
			// A from value of 700 puts markers at 700, 1400, 2100 Hz and so on.
			type((JTextField) after(params, "from"), "700");
			assertEquals(700.0, params.getViewPanel().getFundamental());
			BufferedImage with = paint(plot);
			// Only the columns where the two images differ along this mid-height row are
			// collected.
			int y = plot.getHeight() / 2;
			Set<Integer> changed = new TreeSet<>();
			for (int x = 0; x < with.getWidth(); x++) {
				if (with.getRGB(x, y) != without.getRGB(x, y)) changed.add(x);
			}
			// The spectrum's bin lines: bin b at x0 + b * width / extent, 10 Hz a bin.
			ZoomPanPanel zoom = params.getAnalysisWindow().getSpectrumZoomPanel();
			int x0 = Utils.getXmarginL() + 10;
			double pxPerBin = (double) plot.getSpectrumPlotWidth() / zoom.getSliderValue();
			Set<Integer> expected = new TreeSet<>();
			// These are the multiples of 700 up to 4400 Hz, half the sample rate: 700, 1400, 2100,
			// 2800, 3500 and 4200, which is six markers.
			for (int f = 700; f <= RATE / 2; f += 700) {
				// The frequency divided by 10 gives the bin; the scroll value is subtracted, and
				// the result is multiplied by the pixels per bin and rounded.
				expected.add(x0 + (int) Math.round((f / 10.0 - zoom.getScrollValue()) * pxPerBin));
			}
			assertEquals(6, expected.size());
			assertEquals(expected, changed);
		});
	}

	@Test
	void harmonicsFromKeepsASetFundamentalInADecimalCommaLocale() throws Exception {
		AnalysisParameters german = germanProgram();
		onEdt(() -> german.getViewPanel().setFundamental(256.5));	// as the transform import does
		// The field's shown text is typed back unchanged; the fundamental staying at 256.5 shows
		// that the text written and the text read in the German format agree.
		typeAfter(german, "from", ((JTextField) after(german, "from")).getText());
		assertEquals(256.5, german.getViewPanel().getFundamental());
	}

	/** The first component of the window with this titled border. */
	private static JComponent titled(Container root, String title) {
		// Matches the border's title text exactly and returns the first component found.
		return find(root, JComponent.class,
				c -> c.getBorder() instanceof TitledBorder && title.equals(((TitledBorder) c.getBorder()).getTitle()));
	}

	private static BufferedImage paint(JComponent c) {
		// The component must already be laid out with a nonzero width and height, because the
		// BufferedImage constructor throws otherwise.
		BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		c.paint(image.getGraphics());
		return image;
	}

	private static double[] toDoubles(short[] samples) {
		double[] d = new double[samples.length];
		for (int i = 0; i < samples.length; i++) d[i] = samples[i];
		return d;
	}

	/** A 16-bit stereo WAV at 8000 Hz of the given left and right samples. */
	private static void writeStereo(File file, short[] left, short[] right) throws Exception {
		// Four bytes a frame: left low, left high, right low, right high, the interleaved
		// little-endian order of the AudioFormat below.
		byte[] bytes = new byte[4 * left.length];
		for (int i = 0; i < left.length; i++) {
			bytes[4 * i] = (byte) left[i];
			bytes[4 * i + 1] = (byte) (left[i] >> 8);
			bytes[4 * i + 2] = (byte) right[i];
			bytes[4 * i + 3] = (byte) (right[i] >> 8);
		}
		// Signed, little-endian and two channels; the frame count is taken from left, so right
		// must be at least as long.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(bytes), new AudioFormat(8000, 16, 2, true, false), left.length),
				AudioFileFormat.Type.WAVE, file);
	}
}
