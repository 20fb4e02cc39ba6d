package roundtrip;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

public class SynthPanelControls extends JPanel {
	private static final long serialVersionUID = 1L;

	// Reference to main GUI Window
	private FRTmain ourGUI;
	/**
	 * This is the same object as "this"; it is set during initialisation.
	 */
	private JPanel ourPanel;

	// handle to user synthesis parameter data
	private SynthesisParameters synthParams;

	// Buttons and their tooltips
	// Send the result of synthesis window to Analysis Parameters Window
	private JButton buttonToAnalysis = new JButton("Send to Analysis");
	private String buttonToAnalysisTip =
			"Send the synthesised wave too the analysis function.";
	// Import New Harmonics List
	private JButton buttonImport = new JButton("Import");
	private String buttonImportTip =
			"Import harmonics from a CSV file.";
	// Export Harmonics List to file
	private JButton buttonExport = new JButton("Export");
	private String buttonExportTip =
			"Export harmonics to a CSV file.";
	// Add a row to the Harmonics list
	private JButton buttonAdd = new JButton("Add");
	private String buttonAddTip = "Add a row to the data below.";
	// Clear all the phases to zero
	private JButton buttonClearPhases = new JButton("0 Phases");
	private String buttonClearPhasesTip = "Set all the phases to zero";
	// Current Directory for import file access
	private String currentImportDir = "";

	// Current Directory for export file access
	private String currentExportDir = "";

	// Buffer for writing data to export file
	private BufferedWriter outBuffer = null;

	// Default string for Export when target filename already exists.
	private String newOverwriteDialog = "New output file already exists. Do you want to overwrite it?";

	// CONSTRUCTOR
	SynthPanelControls() {
	}

	/**
	 * Create the control panel buttons and their actions.
	 * 
	 * @param main
	 * @param theSynthParams
	 */
	void initSynthControls(FRTmain main, SynthesisParameters theSynthParams) {

		ourGUI = main; // Handle used for data share across JFrame modules
		synthParams = theSynthParams;
		ourPanel = this;

		// Set tool tips.
		buttonAdd.setToolTipText(buttonAddTip);
		buttonToAnalysis.setToolTipText(buttonToAnalysisTip);
		buttonImport.setToolTipText(buttonImportTip);
		buttonExport.setToolTipText(buttonExportTip);
		buttonClearPhases.setToolTipText(buttonClearPhasesTip);

		// buttonAdd adds a blank row to the Synthesis
		buttonAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each action goes through synthParams, so initSynthControls must run before any
				// button is pressed.
				synthParams.addHarmonic();
			}
		});

		// buttonToAnalysis Send the result of synthesis to Analysis Window
		buttonToAnalysis.setEnabled(false);
		// The button stays disabled until enDisableToAnalysis(true) is called, so it is pressed
		// only once a wave is expected to exist.
		buttonToAnalysis.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Copy wave to AnalysisParameters
				// Get a pointer to the GUI window.
				byte[] sound = synthParams.getSynthesisWindow().getWave().getSound();
				AnalysisParameters analysisParams = ourGUI.getAnalysisParams();
				// The sample size the sound was made with: the size box makes no new sound
				analysisParams.getReadFilePanel().waveFromSynthesis(sound,
						synthParams.getSampleRate(),
						synthParams.getSynthesisWindow().getWave().getBytesPerSample() * 8);
			}
		});

		// Button Import - import a CSV harmonoics file
		buttonImport.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// If no import directory is set yet, use the export one.
				if (currentImportDir == "") {
					// fall back to the home directory if neither is set.
					if (currentExportDir == "")
						currentImportDir = System.getProperty("user.home");
					else
						currentImportDir = currentExportDir;
				}

				// Create a file chooser for input.
				JFileChooser openChooser = new JFileChooser(currentImportDir);
				openChooser.setDialogTitle("Read Synthesis Harmonics List from File");
				openChooser.setMultiSelectionEnabled(false);
				FileNameExtensionFilter filter = new FileNameExtensionFilter(
						"CSV files", "csv");
				openChooser.setFileFilter(filter);

				// Choose file or cancel.
				int openChoice = openChooser.showOpenDialog(ourGUI);
				if (openChoice != JFileChooser.APPROVE_OPTION)
					return;

				// Get the data file for input.
				File chosenOpenFile = openChooser.getSelectedFile();
				// Remembering the chosen folder also makes it the starting point for a later
				// Export, as long as no export folder has been set yet.
				currentImportDir = chosenOpenFile.getParent();
				SynthImport fileIn = new SynthImport(ourGUI, chosenOpenFile);

				// The current harmonics list is replaced only if the whole file read without
				// errors. On failure SynthImport has already shown the reason, but the header
				// values it set on the synthesis parameters remain changed.
				if (fileIn.readFile()) {
					// File read OK to this point.
					// Get data and put it o new list
					SpectrumBinList harmonics = fileIn.getHarmonics();
					// Put new data on the synthesis list and show it.
					synthParams.setHarmonicsList(harmonics);
				}
			}
		});

		// Button Export Harmonics - export to a CSV File
		buttonExport.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String buffer;
				String path;

				// If no export directory is set yet, use the import one.
				if (currentExportDir == "") {
					// fall back to the home directory if neither is set.
					if (currentImportDir == "")
						currentExportDir = System.getProperty("user.home");
					else
						currentExportDir = currentImportDir;
				}

				// Create a file chooser for output.
				JFileChooser expChooser = new JFileChooser(currentExportDir);
				expChooser
						.setDialogTitle("Save synthParams.getSynthesisWindow() Harmonics List to File");
				expChooser.setDialogType(JFileChooser.SAVE_DIALOG);
				expChooser.setMultiSelectionEnabled(false);
				FileNameExtensionFilter filter = new FileNameExtensionFilter(
						"CSV files", "csv");
				expChooser.setFileFilter(filter);
				expChooser.setFileHidingEnabled(true);
				expChooser.setSelectedFile(new File(
						"newSynthHarmonics.csv"));

				// Choose file or cancel.
				int expChoice = expChooser.showSaveDialog(ourGUI);
				if (expChoice != JFileChooser.APPROVE_OPTION)
					return;

				// Get name and dir and check if it already exists
				File saveFile = expChooser.getSelectedFile();
				currentExportDir = saveFile.getParent();

				if (saveFile.exists()) {
					// File already exists, choose an OK to overwrite.
					int newOverwriteSelection = JOptionPane.showConfirmDialog(
							ourGUI,
							newOverwriteDialog,
							"That File Already Exists - overwrite it?",
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE);
					if (newOverwriteSelection != JOptionPane.YES_OPTION) {
						// Cancel the file export
						return;
					}
				}

				// Proceed to create the file and open a BufferedWriter
				try {
					// Create the file and BufferedWriter
					saveFile.createNewFile();
					path = saveFile.getAbsolutePath();
					Writer outWriter = new BufferedWriter(
							new OutputStreamWriter(
									Files.newOutputStream(Paths.get(path)), StandardCharsets.UTF_8));
					// This wraps the already-buffered writer in a second buffer. Closing outBuffer
					// closes the whole chain.
					outBuffer = new BufferedWriter(outWriter);
				} catch (java.io.IOException ex) {
					JOptionPane.showMessageDialog(ourGUI,
							"Output File: IO Exception opening file for write");
					return;
				}
				// Write out harmonicsList data

				try {

					// Determine Locale.
					Locale here = Locale.getDefault();
					char decSep = new DecimalFormatSymbols(Locale
							.getDefault(Locale.Category.FORMAT))
							.getDecimalSeparator();
					String sep = ",";
					// The separator is chosen to avoid the locale's decimal separator: with a ','
					// decimal point, as in "1,5", the columns use ';' so numbers are not split
					// apart.
					if (",".equals((new String(new char[] { decSep }))))
						sep = ";";

					// Write a sep=, or sep=; to the file for automatic import
					// recognition.
					outBuffer.write("sep=" + sep + "\n");

					// Write description
					String title = synthParams.getSoundTitle();
					// The title is written raw. Real newlines are not escaped back to "\n", so a
					// multiline description breaks the line layout that SynthImport expects.
					buffer = "Description" + sep + title + "\n";
					outBuffer.write(buffer);

					// Write frequency and sample rate, the frequency in the locale like the rows below
					buffer = "Frequency" + sep + String.format(here, "%f", synthParams.getFrequency()) + sep + synthParams.getSampleRate() + "\n";
					outBuffer.write(buffer);
					
					// Write noise and peak
					buffer = "Noise" + sep + synthParams.isNoiseOn() + sep + String.format(here, "%f", synthParams.getNoisePeak()) + "\n";
					outBuffer.write(buffer);
					
					// Write the column headers
					outBuffer.write("Frequency" + sep + "Amplitude" + sep + "Phase" + "\n");
					SpectrumBinList freqResults = synthParams
							.getHarmonicList();
					for (int i = 0; i < freqResults.getSize(); i++) {
						buffer = "";
						// %f writes six decimal places in the default locale, for example 1.5
						// becomes "1,500000" in a comma locale, which matches the separator chosen
						// above.
						buffer += String.format(here, "%f", freqResults
								.getBinByIndex(i).getFreqFactor())
								+ sep;
						buffer += String.format(here, "%f", freqResults
								.getBinByIndex(i).getAmplitudeLin())
								+ sep;
						buffer += String.format(here, "%f",
								freqResults.getBinByIndex(i).getPhase())
								+ "\n";
						outBuffer.write(buffer);
					}
					outBuffer.flush();
					outBuffer.close();
				} catch (Exception ex) {
					JOptionPane.showMessageDialog(ourGUI,
							"Output File: Exception writing file - " + ex.getMessage());
					try {
						outBuffer.close();
					} catch (IOException c) {
						// The failure is already shown above.
					}
				}
			}
		});

		// Button Clear Phases - sets all phase to 0
		buttonClearPhases.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				synthParams.clearPhases();
			}
		});

		// Create a control panel of buttons.
		JPanel okPanel = new JPanel();
		okPanel.add(buttonToAnalysis);
		okPanel.add(buttonImport);
		okPanel.add(buttonExport);
		okPanel.add(buttonAdd);
		okPanel.add(buttonClearPhases);


		add(okPanel);
	}

	// Enable or disable the GUI Analysis button
	public void enDisableToAnalysis(boolean toAn) {
		buttonToAnalysis.setEnabled(toAn);
	}

}
