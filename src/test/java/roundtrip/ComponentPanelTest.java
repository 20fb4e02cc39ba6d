package roundtrip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static roundtrip.GuiTest.button;
import static roundtrip.GuiTest.onEdt;

import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ComponentPanelTest extends GuiTest {

	private static SynthesisWindow window;

	/** Two harmonics (1 at amplitude 1, 2 at 0.5, phase 0), synthesised by the program's redraw. */
	@BeforeAll
	static void redrawTwoHarmonics() throws Exception {
		SpectrumBinList two = new SpectrumBinList();
		two.addSpectrumBin(new SpectrumBin(1.0, 1.0, 0.0, 0.0, 0.0, 0.0));
		two.addSpectrumBin(new SpectrumBin(2.0, 0.5, 0.0, 0.0, 0.0, 0.0));
		// Auto redraw is on, so reDrawActions opens the window and synthesises.
		SwingUtilities.invokeLater(() -> gui.getSynthParams().setHarmonicsList(two));
		// Without a window manager the new window reports "dynamic layout is not supported"
		// in a modal message: waitFor closes it as the user would.
		GuiTest.waitFor(() -> {
			window = gui.getSynthParams().getSynthesisWindow();
			// A wave with a non-zero maximum means the synthesis has run, not merely that the
			// window opened.
			return window != null && window.getWave() != null && window.getWave().getMaxAmplitude() > 0;
		}, null);
	}

	private static BufferedImage paint(ComponentPanel panel) throws Exception {
		BufferedImage img = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
		onEdt(() -> panel.paintComponent(img.createGraphics()));
		return img;
	}

	/** Runs of non-background pixels along the spectrum's row a fifth of its height above its axis. */
	private static int countStems(ComponentPanel panel, BufferedImage img, int bg) {
		int ySpecTop = panel.getInsets().top + Utils.getyMargin();
		int ySpecBase = panel.getHeight() - panel.getInsets().bottom - 2 * Utils.getyMargin();
		// A fifth of the spectrum height above the base, a row both stems (amplitudes 1 and 0.5)
		// cross.
		int y = ySpecBase - (ySpecBase - ySpecTop) / 5;
		int stems = 0;
		boolean inStem = false;
		// Only the right half, which holds the spectrum. The start 2 px past the margin keeps the
		// axis out of the count.
		for (int x = panel.getWidth() / 2 + Utils.getXmarginL() + 2; x < panel.getWidth() - Utils.getXmarginL(); x++) {
			boolean on = img.getRGB(x, y) != bg;
			if (on && !inStem) stems++;
			inStem = on;
		}
		return stems;
	}

	private static boolean lineNear(BufferedImage img, int x, int y, int bg) {
		// One pixel of slack either way for rounding in the drawn line.
		return img.getRGB(x, y - 1) != bg || img.getRGB(x, y) != bg || img.getRGB(x, y + 1) != bg;
	}

	@Test
	void redrawPaintsComponentsAndSpectrum() throws Exception {
		ComponentPanel panel = window.getComponentPanel();
		BufferedImage img = paint(panel);
		int bg = gui.getSettings().getSynthesisBackground().getRGB();

		// Harmonic 1 at a quarter of the wave is at the top of its swing; harmonic 2 is on the axis there.
		int n = window.getWave().getWave().length;
		// At i = n / 4 the angle is 90°: harmonic 1 is at sin 90° = 1, so dy is the full scale,
		// and harmonic 2 at 180° is on the axis.
		int i = n / 4;
		double angle = i * 360.0 / n;
		int x = Utils.getXmarginL() + i;
		int yBase = panel.getHeight() / 2;
		int dy = (int) Math.round(Math.sin(Math.toRadians(angle)) * window.getScale());
		assertTrue(lineNear(img, x, yBase - dy, bg), "component 1 missing at " + angle + " degrees");

		assertEquals(2, countStems(panel, img, bg));
	}

	@Test
	void untickingComponentsBlanksOnlyTheLeftHalf() throws Exception {
		AbstractButton[] box = new AbstractButton[1];
		onEdt(() -> {
			box[0] = button(gui.getSynthParams(), "Components");
			// The Components box is on at the start, so this click turns it off.
			box[0].doClick(); // off
		});
		try {
			ComponentPanel panel = window.getComponentPanel();
			BufferedImage img = paint(panel);
			int bg = gui.getSettings().getSynthesisBackground().getRGB();
			for (int x = 0; x < panel.getWidth() / 2; x++)
				for (int y = 0; y < panel.getHeight(); y++)
					assertEquals(bg, img.getRGB(x, y), "left half drawn at " + x + "," + y);
			assertEquals(2, countStems(panel, img, bg));
		} finally {
			// Turned back on, so the other test sees the components drawn.
			onEdt(() -> box[0].doClick()); // back on
		}
	}
}
