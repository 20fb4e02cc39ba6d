package roundtrip;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * SynthImport opens and reads a CSV file of synthesis harmonics. The header
 * lines set the description, frequency, sample rate and noise of the synthesis
 * parameters. The harmonics are stored in a SpectrumBinList whose handle is
 * returned to the calling module via getHarmonics().
 * 
 * Input = File passed on construction.
 */

class SynthImport {
	// File name
	private File inFile;

	// Reader to be attached to above.
	private BufferedReader in;

	// Line number read
	private Integer inLineNo = 0;

	// Invalid input reason/s (empty = OK).
	private String errors = "";

	// Default separator; replaced by the one read from the input file.
	private String sep = "|";

	// Reference to GUI data.
	private FRTmain mainGUI;
	private JFrame mainFrame;

	// Data read from the file
	private SpectrumBinList harmonics;

	// Number format for the numeric values read
	private NumberFormat genFormat = NumberFormat.getInstance(Locale
			.getDefault());

	// For importing multiline text into description
	private static String findNewLine = "\\\\n";
	private static String replaceNewLine = "\n";

	/*
	 * SynthImport constructor.
	 */
	SynthImport(FRTmain parentGUI, File file) {
		this.mainGUI = parentGUI;
		this.mainFrame = parentGUI.getMainWindow();
		this.inFile = file;
	}

	/*
	 * Read the file, checking the header lines and the harmonics data. Returns
	 * true if the whole file was read without errors.
	 */
	boolean readFile() {
		// For seperating out the values of each line
		String line = " ";
		String buffer;
		String[] parts;

		// For temporary data storage
		Number partD;

		// Reset
		inLineNo = 1;
		errors = "";

		// Try to open the file.
		try {
			in = new BufferedReader(new InputStreamReader(
					Files.newInputStream(Paths.get(inFile.getAbsolutePath())),
					"UTF8"));

			// Check for sep=
			line = in.readLine();
			// Only the single character after "sep=" becomes the separator; a first line of
			// exactly "sep=" has none and is refused like any other first line.
			if (line != null && line.length() > 4 && line.startsWith("sep=")) {
				sep = line.substring(4, 5);
				inLineNo++;
			} else {
				JOptionPane.showMessageDialog(mainFrame,
						"First line of input file must be sep=; or sep=, etc.");
				return false;
			}

			// Get description
			line = in.readLine();
			// The separator is quoted, so "|" (or any other regex metacharacter) splits at a
			// literal bar. The limit of -1 keeps trailing empty fields, so a blank description
			// still produces a parts[1].
			parts = line.split(Pattern.quote(sep), -1);
			if (!parts[0].equals("Description")) {
				errors += "Description missing in line "
						+ String.format("%03d", inLineNo) + "\n";
			}
			// Every field from column 1 onwards is joined back with the separator, so a
			// description that itself contains the separator survives the split.
			buffer = buildText(parts, sep, 1);
			mainGUI.getSynthParams().getSynthSound().setDescription(buffer);
			inLineNo++;

			// Get frequency and sampleRate
			line = in.readLine();
			parts = line.split(Pattern.quote(sep), -1);
			if (!parts[0].equals("Frequency")) {
				errors += "Frequency and sample rate missing in line "
						+ String.format("%03d", inLineNo) + "\n";
			}
			double realFreq = 440;
			partD = 0;
			try {
				partD = genFormat.parse(parts[1]);
			} catch (NumberFormatException | ParseException
					| NullPointerException e) {
				errors += "Frequency invalid value in line "
						+ String.format("%03d", inLineNo) + "\n";
			}
			// After a parse failure partD is still 0, so the frequency is set to 0 rather than the
			// 440 default, and the error is only reported later.
			realFreq = partD.doubleValue();
			mainGUI.getSynthParams().setFrequency(realFreq);
			int rate = 44000;
			try {
				rate = Integer.parseInt(parts[2]);
			} catch (NumberFormatException | NullPointerException e) {
				errors += "Sample rate invalid value in line "
						+ String.format("%03d", inLineNo) + "\n";
			}
			// This repeats the setFrequency call above. The sample rate must be a plain integer
			// because it bypasses the locale NumberFormat.
			mainGUI.getSynthParams().setFrequency(realFreq);
			mainGUI.getSynthParams().setSampleRate(rate);

			// Get noise and peak
			inLineNo++;
			line = in.readLine();
			parts = line.split(Pattern.quote(sep), -1);
			if (!parts[0].equals("Noise")) {
				errors += "Noise missing in line "
						+ String.format("%03d", inLineNo) + "\n";
			}
			// Syntax check
			if (!(parts[1].toLowerCase().equals("true") || parts[1]
					.toLowerCase().equals("false"))) {
				errors += "Noise invalid boolean in line "
						+ String.format("%03d", inLineNo) + "\n";
			}
			// Boolean.valueOf never returns null; any text other than "true" in any case gives
			// false. Only the check above actually catches a bad noise flag.
			Boolean result = Boolean.valueOf(parts[1]);
			if (result == null) {
				errors += "Noise invalid boolean in line "
						+ String.format("%03d", inLineNo) + "\n";
			}
			mainGUI.getSynthParams().setNoiseOn(result);
			double peak = 0;
			try {
				// genFormat follows the locale, as Export writes the peak: "0,5" with a ','
				// decimal point.
				partD = genFormat.parse(parts[2]);
			} catch (NumberFormatException | ParseException
					| NullPointerException e) {
				errors += "Noise invalid peak value in line "
						+ String.format("%03d", inLineNo) + "\n";
			}
			peak = partD.doubleValue();
			mainGUI.getSynthParams().setNoisePeak(peak);

			// Check for column titles
			inLineNo++;
			line = in.readLine();
			// The header must match exactly, including case, and with no trailing separator or
			// spaces.
			if (!(line.equals("Frequency" + sep + "Amplitude" + sep + "Phase"))) {
				errors += "Column titles missing or incorrect in line "
						+ String.format("%03d", inLineNo) + "\n";
			}

			// Read the rest of the file, ignoring blank and "//" comment lines.

			// Harmonics data
			harmonics = new SpectrumBinList();
			while ((line = in.readLine()) != null) {
				inLineNo++;

				// Blank lines and lines starting with "//" (after trimming) are skipped, but they
				// still count towards inLineNo.
				if (!(line.trim().length() > 0 && !line.trim().startsWith("//")))
					continue;

				// Split the line into its seperate components
				parts = line.split(Pattern.quote(sep), -1);

				// Convert components to numbers. If an exception is thrown
				// report it and load 0 as default
				partD = 0;
				try {
					// A row with fewer than three fields throws ArrayIndexOutOfBoundsException.
					// The catch of Exception turns that into an "invalid number" error for the
					// missing column.
					partD = genFormat.parse(parts[0]);
				} catch (Exception n) {
					errors += "Invalid number in frequency in line "
							+ String.format("%03d", inLineNo) + "\n";
				}
				double freq = partD.doubleValue();
				try {
					partD = genFormat.parse(parts[1]);
				} catch (Exception n) {
					errors += "Invalid number in amplitude in line "
							+ String.format("%03d", inLineNo) + "\n";
				}
				double ampLin = partD.doubleValue();
				try {
					partD = genFormat.parse(parts[2]);
				} catch (Exception n) {
					errors += "Invalid number in phase in line "
							+ String.format("%03d", inLineNo) + "\n";
				}
				double phase = partD.doubleValue();

				// Errors collected from the header lines are reported here, when the first data
				// row is read, or after the loop for a file with no data rows.
				if (!errors.equals("")) {
					JOptionPane.showMessageDialog(mainFrame, errors);
					return false;
				}

				// add the new harmonic to the list
				SpectrumBin newH = new SpectrumBin(freq, ampLin, 0, 0, phase, 0);
				harmonics.addSpectrumBin(newH);
			}
			if (!errors.equals("")) {
				JOptionPane.showMessageDialog(mainFrame, errors);
				return false;
			}
			return true;

		} catch (IOException e) {
			JOptionPane.showMessageDialog(mainFrame,
					"Input File: IO Exception reading file");
			return false;
		} catch (NullPointerException | ArrayIndexOutOfBoundsException e) {
			// The file ends before a header line, or a header line has too few fields.
			JOptionPane.showMessageDialog(mainFrame, errors
					+ "Line missing or incomplete in line " + String.format("%03d", inLineNo));
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException f) {
				JOptionPane.showMessageDialog(mainFrame,
						"Input File: IO Exception closing input file after read error");
				// A return inside finally replaces the result of the try block, so a failure on
				// close reports false even after a successful read.
				return false;
			}
		}
	}

	/*
	 * Get harmonicsList
	 */
	public SpectrumBinList getHarmonics() {
		// This is null until readFile has reached the data section.
		return harmonics;
	}

	/*
	 * Combine the parts of an imported csv record, starting at column start,
	 * into a single string, with sep between each
	 */
	private static String buildText(String[] parts, String sep, int start) {

		String buffer = "";
		// Prepare search for an escaped newline (backslash followed by n)
		Pattern pattern = Pattern.compile(findNewLine);

		// An escaped "\n" (backslash followed by n) in each field becomes a real newline.
		// quoteReplacement stops the replacement text from being read as a group reference.
		for (int k = start; k < parts.length; k++) {
			if (k > start)
				buffer += sep;

			// Match the pattern in the description.
			Matcher matcher = pattern.matcher(parts[k]);
			parts[k] = matcher.replaceAll(Matcher.quoteReplacement(replaceNewLine));
			buffer += parts[k];
		}
		return buffer;
	}

}
