package roundtrip;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The synthesis Controls' Export and Import buttons, with their choosers answered. */
class SynthImportExportTest extends GuiTest {

	@TempDir
	Path dir;

	@Test
	void exportThenImportGivesBackTheHarmonics() throws Exception {
		SynthesisParameters synth = gui.getSynthParams();
		double[][] rows = { { 1, 1.0, 30 }, { 2, 0.5, 90 }, { 3, 0.25, 45 } };	// frequency, amplitude, phase in degrees
		SpectrumBinList list = new SpectrumBinList();
		for (double[] row : rows) list.addSpectrumBin(new SpectrumBin(row[0], row[1], 0.0, 0.0, row[2], 0.0));
		// Auto redraw opens the synthesis window; act closes its layout message.
		act(() -> synth.setHarmonicsList(list), null);
		File file = dir.resolve("harmonics.csv").toFile();
		// click answers the chooser with the file; a redraw's "Making Waves" monitor may show meanwhile.
		click(synth, "Export", file);
		click(synth, "0 Phases", null);	// so the Import has to bring the phases back
		click(synth, "Import", file);
		onEdt(() -> {
			SpectrumBinList imported = synth.getHarmonicList();
			assertEquals(rows.length, imported.getSize());
			for (int i = 0; i < rows.length; i++) {
				SpectrumBin bin = imported.getBinByIndex(i);
				assertEquals(rows[i][0], bin.getFreqFactor(), 1e-6);
				assertEquals(rows[i][1], bin.getAmplitudeLin(), 1e-6);
				assertEquals(rows[i][2], bin.getPhase(), 1e-6, "phase of row " + i);
			}
		});
	}
}
