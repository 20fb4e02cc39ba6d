/*
 * Lets the user save the current analysis settings to a properties file and load them back, with
 * the load split into a transform import and an interpolation import. initAnalyPanelImExpParams
 * places one label and three buttons, and attaches a listener to each button. Each listener opens
 * a file chooser and then builds a new AnalysisProperties bound to the main window. The transform
 * import pushes the stored values into the read-file, view, play-sound, decay and transform panels
 * reached through AnalysisParameters, and into the analysis window when one exists. The export
 * reads the same panels, plus the interpolation panel, and writes every value through a UTF-8
 * writer. The import and export location fields are shared by all three listeners, so each chooser
 * starts from the location used last.
 */
package roundtrip;

import java.awt.FlowLayout;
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
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

import roundtrip.AnalysisProperties.Name;

/**
 * Panel to import and export analysis parameters from and to properties files
 *
 */
class AnalyPanelImExpParams extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Main window; each new AnalysisProperties is built with it, and it is the parent of the
	 * export's overwrite and error dialogs.
	 */
	private FRTmain mainGUI;
	/**
	 * Holds this panel so the anonymous listeners can use it as the parent of choosers and
	 * dialogs, because inside a listener "this" is the listener object.
	 */
	private JPanel ourPanel;
	/**
	 * Source of every settings panel; the import writes into these panels and the export reads
	 * from them, so it must be set by initAnalyPanelImExpParams before any button is clicked.
	 */
	private AnalysisParameters analysisParams;

	private FlowLayout flowLayoutLeft = new FlowLayout(FlowLayout.LEFT);
	private JLabel importLabel = new JLabel("Import Params.");

	private JButton buttonTransformImport = new JButton("Transform");
	private String paramTransformTip = "Import analysis transform parameters from a file";
	
	private JButton buttonInterpImport = new JButton("Interpolation");
	private String paramInterpTip = "Import analysis Interpolation parameters from a file";
	
	private JButton buttonParamExport = new JButton("Export Parameters");
	private String paramExportTip = "Export the analysis parameters to a file.";
	
	/**
	 * Starts as the empty literal, meaning no import location yet; after an import it holds the
	 * parent folder of the chosen file.
	 */
	private String currentImportDir = "";
	/**
	 * Starts as the empty literal; after an export it holds the absolute path of the file that was
	 * chosen, and the next import falls back to it while no import location is set.
	 */
	private String currentExportDir = "";
	
	/**
	 * Absolute path of the last imported file, returned by getPropertiesPath; exporting does not
	 * change it, so it stays "" until the first import.
	 */
	private String currentPropertiesPath = "";
	/**
	 * Replaced by a new instance on every import and every export, so no property values carry
	 * over from one file operation to the next.
	 */
	private AnalysisProperties analysisProperties;
	
	/**
	 * Body text of the confirm dialog shown when the chosen export file already exists.
	 */
	private String newOverwriteDialog = "New output file already exists. " + "Do you want to overwrite it?";
	
	/**
	 * Writer for the current export; it is set only after the output stream opened without an
	 * IOException and is then handed to AnalysisProperties.
	 */
	private BufferedWriter outBuffer = null;
	
	/**
	 * Initializes the panel and its button actions
	 */
	void initAnalyPanelImExpParams(AnalysisParameters ap, FRTmain ourGUI) {
		// Wires the panel to its parameters and main window, then adds the components and
		// listeners; a second call would add the components again and give each button a second
		// listener, so one click would run its action twice.
		mainGUI = ourGUI;
		ourPanel = this;
		analysisParams = ap;
		
		buttonTransformImport.setToolTipText(paramTransformTip);
		buttonInterpImport.setToolTipText(paramInterpTip);
		buttonParamExport.setToolTipText(paramExportTip);
		
		// Left-aligned flow layout keeps the label and the three buttons in one row in the order
		// they are added.
		setLayout(flowLayoutLeft);
		add(importLabel);
		add(buttonTransformImport);
		add(buttonInterpImport);
		add(buttonParamExport);
		
		// Transform import: reads every non-interpolation setting from the chosen file and applies
		// it to the panels, then refreshes the analysis window if one is open.
		buttonTransformImport.addActionListener(new ActionListener() { // anonymous inner class
			@Override
			public void actionPerformed(ActionEvent e) {
				// open fileChooser with current import directory
				// if its value is "", use the export directory or the user's home
				if(currentImportDir == "") {
					// With neither location set, the chooser starts in the user's home folder;
					// otherwise an earlier export location is reused for the first import.
					if (currentExportDir == "") {
					    currentImportDir = System.getProperty("user.home");
					}
					else {
						currentImportDir = currentExportDir;
					}
				}
				// Single-file chooser limited by the filter to the "properties" extension; the
				// same filter is used by all three listeners.
				JFileChooser openChooser = new JFileChooser(currentImportDir);
				openChooser.setDialogTitle("Read transformm properties from File");
				openChooser.setMultiSelectionEnabled(false);
				FileNameExtensionFilter filter = 
						new FileNameExtensionFilter("Properties files","properties");
       			openChooser.setFileFilter(filter);
       			int openChoice = openChooser.showOpenDialog(ourPanel);
       			// Cancel or closing the chooser returns here, so no location, path or panel
       			// setting changes.
       			if (openChoice != JFileChooser.APPROVE_OPTION) {
       				return;
       			}
       			File chosenOpenFile = openChooser.getSelectedFile();
       			// Only the parent folder is kept, so the next import chooser opens beside this
       			// file rather than on it.
       			currentImportDir = chosenOpenFile.getParent();
       			currentPropertiesPath = chosenOpenFile.getAbsolutePath();
       			
       			analysisProperties = new AnalysisProperties(mainGUI);
       			// The file is read once; every getter below answers from what this call loaded.
       			analysisProperties.readFromFile(currentPropertiesPath);
       			// The channel is restored first; the mark clamps further down read the frame
       			// length from the same read-file panel's wave.
       			analysisParams.getReadFilePanel().setChannel(analysisProperties.getIntProperty(Name.CHANNEL));
       			analysisParams.getViewPanel().setShowDecay(analysisProperties.getBooleanProperty(Name.SHOW_DECAY));
       			analysisParams.getViewPanel().setShowSpectrum(analysisProperties.getBooleanProperty(Name.SHOW_SPECTRUM));
       			analysisParams.getViewPanel().setShowCumul(analysisProperties.getBooleanProperty(Name.SHOW_CUMUL));
       			analysisParams.getViewPanel().setShowPhase(analysisProperties.getBooleanProperty(Name.SHOW_PHASE));
       			analysisParams.getViewPanel().setShowNotes(analysisProperties.getBooleanProperty(Name.SHOW_NOTES));
       			analysisParams.getViewPanel().setShowHarmonics(analysisProperties.getBooleanProperty(Name.SHOW_HARMONICS));
       			// The harmonics base frequency is stored under HARMONICS_FROM and is restored
       			// through setFundamental, matching the export, which writes getFundamental under
       			// that key.
       			analysisParams.getViewPanel().setFundamental(analysisProperties.getDoubleProperty(Name.HARMONICS_FROM));
       			String temperament = analysisProperties.getStringProperty(Name.TEMPERAMENT);
       			// A null temperament leaves the view panel's current temperament as it is, instead
       			// of passing null to the setter.
       			if (temperament != null) {
       				analysisParams.getViewPanel().setSelectedTemperament(temperament);
       			}
       			double freqA = analysisProperties.getDoubleProperty(Name.FREQ_OF_A);
       			analysisParams.getViewPanel().setFreqA(freqA);
       			analysisParams.getViewPanel().setShowInput(analysisProperties.getBooleanProperty(Name.SHOW_INPUT));
       			analysisParams.getViewPanel().setShowWindow(analysisProperties.getBooleanProperty(Name.SHOW_WINDOW));
       			analysisParams.getViewPanel().setShowFrames(analysisProperties.getBooleanProperty(Name.SHOW_FRAMES));
       			analysisParams.getViewPanel().setShowOriginal(analysisProperties.getBooleanProperty(Name.SHOW_ORIGINAL));
       			analysisParams.getViewPanel().setShowFinal(analysisProperties.getBooleanProperty(Name.SHOW_FINAL));
       			
       			// The six start and end choices are each restored as a plain boolean, exactly as
       			// the export wrote them from the six isSelected getters.
       			analysisParams.getPlaySoundPanel().setFromStartButtonSelected(analysisProperties.getBooleanProperty(Name.PLAY_FROM_START));
       			analysisParams.getPlaySoundPanel().setFromMark1ButtonSelected(analysisProperties.getBooleanProperty(Name.PLAY_FROM_MARK1));
       			analysisParams.getPlaySoundPanel().setFromMark2ButtonSelected(analysisProperties.getBooleanProperty(Name.PLAY_FROM_MARK2));
       			analysisParams.getPlaySoundPanel().setToMark1ButtonSelected(analysisProperties.getBooleanProperty(Name.PLAY_TO_MARK1));
       			analysisParams.getPlaySoundPanel().setToMark2ButtonSelected(analysisProperties.getBooleanProperty(Name.PLAY_TO_MARK2));
       			analysisParams.getPlaySoundPanel().setToEndButtonSelected(analysisProperties.getBooleanProperty(Name.PLAY_TO_END));
       			analysisParams.getPlaySoundPanel().setPlayLoopBoxSelected(analysisProperties.getBooleanProperty(Name.PLAY_LOOP));
       			analysisParams.getPlaySoundPanel().setPlayLoopCount(analysisProperties.getIntProperty(Name.PLAY_LOOP_TIMES));
       			analysisParams.getPlaySoundPanel().setVolume(analysisProperties.getIntProperty(Name.PLAY_VOLUME));
       			// Called after both the loop checkbox and the loop count are set, so the enabled
       			// state of the loop controls follows the restored checkbox, not the one from
       			// before the import.
       			analysisParams.getPlaySoundPanel().enDisableLoop(analysisParams.getPlaySoundPanel().isPlayLoopBoxSelected());
       			
       			analysisParams.getDecayPanel().setDecaySpan(analysisProperties.getIntProperty(Name.DECAY_SPAN));
       			String decayAvg = analysisProperties.getStringProperty(Name.DECAY_AVG);
       			if (decayAvg != null) {
       				// Only the exact strings "DECAY_AVG" and "DECAY_RMS" select a button; these
       				// must stay equal to what getDecayAvgRMS().toString() produces on export, or a
       				// round trip falls into the default branch.
       				switch (decayAvg) {
       				case "DECAY_AVG":
       					analysisParams.getDecayPanel().selectDecayAvgButton();
       					break;
       				case "DECAY_RMS":
       					analysisParams.getDecayPanel().selectDecayRMSButton();
       					break;
       				// An unknown value shows a message and leaves the current Avg/RMS button
       				// selected; the import then continues with the next setting.
       				default:
       					JOptionPane.showMessageDialog(ourPanel, "Invalid Decay Avg/RMS in properties  " 
       								+ analysisProperties.getStringProperty(Name.DECAY_AVG));
       					break;
       				}
       			}
       			String decayLogLin = analysisProperties.getStringProperty(Name.DECAY_LIN);
       			if (decayLogLin != null) {
       				// Same rule as the Avg/RMS switch: only "DECAY_LIN" or "DECAY_LOG" change the
       				// selection, and any other non-null text only shows a message.
       				switch (decayLogLin) {
       				case "DECAY_LIN":
       					analysisParams.getDecayPanel().selectDecayLinButton();
       					break;
       				case "DECAY_LOG":
       					analysisParams.getDecayPanel().selectDecayLogButton();
       					break;
       				default:
       					JOptionPane.showMessageDialog(ourPanel, "Invalid Decay Lin/Log.Rel. in properties  " 
       								+ analysisProperties.getStringProperty(Name.DECAY_LIN));
       					break;
       				}
       			}
       			String wFunction = analysisProperties.getStringProperty(Name.FT_WINDOW_FUNCTION);
       			if (wFunction != null) {
       				// The stored text is the name written by getFFTWindowFunctionName on export;
       				// the transform panel maps it back to a list index, and a negative result
       				// means no entry matched.
       				int idx = analysisParams.getTransformPanel().getIndexOfWindowFunction(wFunction);
       				if (idx < 0) {
        				JOptionPane.showMessageDialog(ourPanel, "Invalid window function in properties "  
       					 + wFunction);
       				// An unmatched name falls back to index 0, the first window function in the
       				// transform panel's list, after the user has been told.
       				idx = 0;
       				}
       			analysisParams.getTransformPanel().setWindowFunction(idx);
    			}
				// Every window-shape parameter is restored whichever window function is selected,
				// so switching functions later finds the imported values.
				analysisParams.getTransformPanel().setGaussianSigma(analysisProperties.getDoubleProperty(Name.GAUSSIAN_SIGMA));
    			analysisParams.getTransformPanel().setDolphDB(analysisProperties.getDoubleProperty(Name.DOLPH_DB));
    			analysisParams.getTransformPanel().setKaiserAlpha(analysisProperties.getDoubleProperty(Name.KAISER_ALPHA));
    			analysisParams.getTransformPanel().setTukeyAlpha(analysisProperties.getDoubleProperty(Name.TUKEY_ALPHA));
    			analysisParams.getTransformPanel().setExponentialTau(analysisProperties.getDoubleProperty(Name.EXPONENTIAL_TAU));
    			analysisParams.getTransformPanel().setRv1Rank(analysisProperties.getIntProperty(Name.RV1RANK));
    			analysisParams.getTransformPanel().setRv2Rank(analysisProperties.getIntProperty(Name.RV2RANK));
    			analysisParams.getTransformPanel().setRv2SideLobe(analysisProperties.getDoubleProperty(Name.RV2SIDELOBE));
    			analysisParams.getTransformPanel().setRv3Rank(analysisProperties.getIntProperty(Name.RV3RANK));
				// Runs only after the window index and all its shape parameters above are set, so
				// the window is derived from the imported values and not from the ones the panel
				// held before.
				analysisParams.getTransformPanel().ftWindowParameter();
				analysisParams.getTransformPanel().calculateWindowFunction();
				String ftType = analysisProperties.getStringProperty(Name.FT_DFT_FFT_CZT);
				if (ftType != null) {
					// The string is the one export wrote from getFTtype().toString().
					analysisParams.getTransformPanel().setTransformType(ftType);
				}
				// Zero padding and the three CZT values are applied whatever transform type was
				// restored, like the window parameters above.
				analysisParams.getTransformPanel().setZeroPadding(analysisProperties.getIntProperty(Name.FT_ZERO_PAD));
				analysisParams.getTransformPanel().setCZTf0(analysisProperties.getDoubleProperty(Name.FT_CZT_FO));
				analysisParams.getTransformPanel().setCZTfN(analysisProperties.getDoubleProperty(Name.FT_CZT_FN));
				analysisParams.getTransformPanel().setCZTdeltaF(analysisProperties.getDoubleProperty(Name.FT_CZT_DF));
				analysisParams.getTransformPanel().setFilterDC(analysisProperties.getBooleanProperty(Name.FT_FILTER_DC));
				// Scale and combine mode are passed through as the text the export wrote from
				// getFtLinLog().toString() and getFTcombine().toString(); null keeps the current
				// choice.
				String linLog = analysisProperties.getStringProperty(Name.FT_LIN_LOGFS_LOGREL);
				if (linLog != null) {
					analysisParams.getTransformPanel().setFTspectrumScale(linLog);
				}
				String singleAvg = analysisProperties.getStringProperty(Name.FT_SINGLE_AVG_STFT);
				if (singleAvg != null) {
					analysisParams.getTransformPanel().setFTcombine(singleAvg);
				}
				// Frame count and step size are plain ints; no range check is made here.
				analysisParams.getTransformPanel().setFTnFrames(analysisProperties.getIntProperty(Name.FT_FRAMES));
				analysisParams.getTransformPanel().setFTstepSamples(analysisProperties.getIntProperty(Name.FT_STEP));
				// Marks, zoom, pan and sync exist only in the analysis window, so without one
				// these stored keys are read but ignored.
				if (analysisParams.getAnalysisWindow() != null) {
					// Each mark is capped at the last frame of the loaded wave so a file saved
					// from a longer recording cannot place it past the end; for example, with
					// 48000 frames a stored mark of 60000 becomes 47999, while 1200 stays 1200.
					analysisParams.getAnalysisWindow().getFtInputPanel()
					.setMark1Samples(Math.min(analysisProperties.getIntProperty(Name.MARK1_INPUT_SAMPLE),
					analysisParams.getReadFilePanel().getRawWave().getFrameLength() -1));
					analysisParams.getAnalysisWindow().getFtInputPanel()
					.setMark2Samples(Math.min(analysisProperties.getIntProperty(Name.MARK2_INPUT_SAMPLE),
					analysisParams.getReadFilePanel().getRawWave().getFrameLength() -1));
					// Vertical magnification, horizontal zoom slider and pan scroll of the FT
					// input wave are restored as the raw ints the export took from the matching
					// getters.
					analysisParams.getAnalysisWindow().getFtInputPanel().getWavePanel().
					setInputYMag(analysisProperties.getIntProperty(Name.INPUT_YMAG));
					analysisParams.getAnalysisWindow().getFtInputPanel().getWavePanel().getZoomPanPanel().
					setSliderValue(analysisProperties.getIntProperty(Name.INPUT_XMAG));
					analysisParams.getAnalysisWindow().getFtInputPanel().getWavePanel().getZoomPanPanel().
					setScrollValue(analysisProperties.getIntProperty(Name.INPUT_PAN));
					
					analysisParams.getAnalysisWindow().getSpectrumPanel().getSpectrumYMagPanel().
					setSliderValue(analysisProperties.getIntProperty(Name.SPECTRUM_YMAG));
					// The spectrum's horizontal zoom is restored through setInvSliderValue, while
					// the export stored getSliderValue of the same zoom panel under SPECTRUM_XMAG.
					analysisParams.getAnalysisWindow().getSpectrumZoomPanel().
					setInvSliderValue(analysisProperties.getIntProperty(Name.SPECTRUM_XMAG));
					analysisParams.getAnalysisWindow().getSpectrumZoomPanel().
					setScrollValue(analysisProperties.getIntProperty(Name.SPECTRUM_PAN));
					
					// The decay input marks get the same end-of-wave cap as the FT input marks
					// above.
					analysisParams.getAnalysisWindow().getDecayInputPanel()
					.setMark1Samples(Math.min(analysisProperties.getIntProperty(Name.MARK1_DECAY_SAMPLE),
							analysisParams.getReadFilePanel().getRawWave().getFrameLength() -1));
					analysisParams.getAnalysisWindow().getDecayInputPanel()
					.setMark2Samples(Math.min(analysisProperties.getIntProperty(Name.MARK2_DECAY_SAMPLE),
							analysisParams.getReadFilePanel().getRawWave().getFrameLength() -1));
					analysisParams.getAnalysisWindow().getDecayInputPanel().getWavePanel().
					setInputYMag(analysisProperties.getIntProperty(Name.DECAY_YMAG));
					analysisParams.getAnalysisWindow().getDecayInputPanel().getWavePanel().getZoomPanPanel().
					setSliderValue(analysisProperties.getIntProperty(Name.DECAY_XMAG));
					analysisParams.getAnalysisWindow().getDecayInputPanel().getWavePanel().getZoomPanPanel().
					setScrollValue(analysisProperties.getIntProperty(Name.DECAY_PAN));
					// Called after both panels' marks and zooms are set, so whatever follows a
					// mark move works on the imported positions.
					analysisParams.getAnalysisWindow().getFtInputPanel().markMovedActions();
					analysisParams.getAnalysisWindow().getDecayInputPanel().markMovedActions();

					// One stored ZOOM_SYNC and one MARK_SYNC value are applied to both the FT and
					// decay quick panels; the export reads them from the FT panel only.
					analysisParams.getAnalysisWindow().getFtInputPanel().getWavePanel().getQuickPanel()
					.setZoomSync(analysisProperties.getBooleanProperty(Name.ZOOM_SYNC));
					analysisParams.getAnalysisWindow().getFtInputPanel().getWavePanel().getQuickPanel()
					.setMarksSync(analysisProperties.getBooleanProperty(Name.MARK_SYNC));
					analysisParams.getAnalysisWindow().getDecayInputPanel().getWavePanel().getQuickPanel()
					.setZoomSync(analysisProperties.getBooleanProperty(Name.ZOOM_SYNC));
					analysisParams.getAnalysisWindow().getDecayInputPanel().getWavePanel().getQuickPanel()
					.setMarksSync(analysisProperties.getBooleanProperty(Name.MARK_SYNC));
					// Playback speed of the video panel, saved by the export from getSpeed.
					analysisParams.getAnalysisWindow().getVideoPanel()
					.setSpeed(analysisProperties.getDoubleProperty(Name.STFT_SPEED));
					
					// Both input panels are flagged stale before configurePanels, so results
					// computed with the previous settings are treated as out of date.
					analysisParams.getAnalysisWindow().getFtInputPanel().setAnalysisIsStale(true);
					analysisParams.getAnalysisWindow().getDecayInputPanel().setAnalysisIsStale(true);
					analysisParams.getAnalysisWindow().configurePanels(true);
					// Pan limits are recomputed after the zoom and scroll values were restored, so
					// the allowed pan range matches the imported zoom.
					analysisParams.getAnalysisWindow().getFtInputPanel().getWavePanel().inputPanLimits();
					analysisParams.getAnalysisWindow().getDecayInputPanel().getWavePanel().inputPanLimits();
					analysisParams.getAnalysisWindow().getSpectrumPanel().spectrumPanLimits();
					// One repaint after all updates shows the imported state at once, instead of
					// step by step.
					analysisParams.getAnalysisWindow().repaint();
				}
			}
		}); // end anonymous inner class

		// Interpolation import: same chooser and location rules as the transform import, but it
		// applies only the six interpolation settings.
		buttonInterpImport.addActionListener(new ActionListener() { // anonymous inner class
			@Override
			public void actionPerformed(ActionEvent e) {
				// open fileChooser with current import directory
				// if its value is "", use the export directory or the user's home
				if(currentImportDir == "") {
					if (currentExportDir == "") {
					    currentImportDir = System.getProperty("user.home");
					}
					else {
						currentImportDir = currentExportDir;
					}
				}
				JFileChooser openChooser = new JFileChooser(currentImportDir);
				// Opens the same kind of chooser as the transform import, so either import can
				// read a file written by the one export.
				openChooser.setDialogTitle("Read transformm properties from File");
				openChooser.setMultiSelectionEnabled(false);
				FileNameExtensionFilter filter = 
						new FileNameExtensionFilter("Properties files","properties");
       			openChooser.setFileFilter(filter);
       			int openChoice = openChooser.showOpenDialog(ourPanel);
       			if (openChoice != JFileChooser.APPROVE_OPTION) {
       				return;
       			}
       			File chosenOpenFile = openChooser.getSelectedFile();
       			currentImportDir = chosenOpenFile.getParent();
       			currentPropertiesPath = chosenOpenFile.getAbsolutePath();
       			
       			analysisProperties = new AnalysisProperties(mainGUI);
       			// A new AnalysisProperties is loaded here too, so the interpolation values come
       			// only from this file.
       			analysisProperties.readFromFile(currentPropertiesPath);
	
				// Start bin, peak count, bin skip and threshold are restored as numbers; the bin
				// list and the method are passed as the stored text, with no null check as in the
				// transform import.
				analysisParams.getInterpolationPanel().setStartBin(analysisProperties.getIntProperty(Name.INTERP_START_BIN));
				analysisParams.getInterpolationPanel().setNpeaks(analysisProperties.getIntProperty(Name.INTERP_N_PEAKS));
				analysisParams.getInterpolationPanel().setBinSkip(analysisProperties.getIntProperty(Name.INTERP_N_SKIP));
				analysisParams.getInterpolationPanel().setThresholdField(analysisProperties.getDoubleProperty(Name.INTERP_THRESHOLD));
				analysisParams.getInterpolationPanel().setPeakFrequenciesFromString(analysisProperties.getStringProperty(Name.INTERP_BIN_LIST));
				analysisParams.getInterpolationPanel().setInterpolationMethod(analysisProperties.getStringProperty(Name.INTERP_METHOD));
				
				// Only the panel configuration and a repaint are refreshed; the stale flags and
				// pan limits set by the transform import are not touched here.
				if (analysisParams.getAnalysisWindow() != null) {
					analysisParams.getAnalysisWindow().configurePanels(true);
					analysisParams.getAnalysisWindow().repaint();
				}
			}
		}); // end anonymous inner class

		// Export: asks for a target file, confirms an overwrite, opens a UTF-8 writer, then stores
		// every setting and writes the file.
		buttonParamExport.addActionListener(new ActionListener() { // anonymous inner class
			@Override
			public void actionPerformed(ActionEvent e) {
				// open fileChooser with current export directory
				// if its value is "", use the import directory or the user's home
				if(currentExportDir== "") {
					if (currentImportDir == "") {
						currentExportDir = System.getProperty("user.home");
					}
					else {
						currentExportDir = currentImportDir;
					}
				}
				JFileChooser outFileChooser = 
					new JFileChooser(currentExportDir);
				// Save-type dialog with a "Save" approve button; the "Save transform properties to
				// File" title is shown even though interpolation values are written too.
				outFileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
				outFileChooser.setDialogTitle("Save transform properties to File");
				outFileChooser.setApproveButtonText("Save");
				outFileChooser.setMultiSelectionEnabled(false);
				FileNameExtensionFilter filter = 
						new FileNameExtensionFilter("Properties files","properties");
       			outFileChooser.setFileFilter(filter);
       			outFileChooser.setFileHidingEnabled(true);
       			// Suggests the name newTransform.properties in the starting location; the user can
       			// type any other name.
       			outFileChooser.setSelectedFile(new File("newTransform.properties"));
       			int outfolderChoice = outFileChooser.showSaveDialog(ourPanel);
       			if (outfolderChoice != JFileChooser.APPROVE_OPTION) {
       				return;
       			}
       			File chosenFolder = outFileChooser.getSelectedFile();
       			// Keeps the full path of the chosen file as the export location, which later
       			// export choosers and a first import start from.
       			currentExportDir = chosenFolder.getAbsolutePath();
       			
       			// Same selection as just above, taken again as the file to write.
       			File saveFile = outFileChooser.getSelectedFile();
       			// The overwrite question is asked only for an existing file. Anything but "Yes",
       			// closing the dialog too, leaves the file untouched.
       			if(saveFile.exists()){
       				int newOverwriteSelection = JOptionPane.showConfirmDialog(mainGUI,
       						newOverwriteDialog, "That File Already Exists - overwrite it?",
       						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
       				// Any answer other than Yes, closing the dialog included, returns with the
       				// existing file unchanged and nothing written.
       				if (newOverwriteSelection != JOptionPane.YES_OPTION) {
       					return; // don't overwrite existing file
       				}
       			}

       			try {
       				// Creates the file when it is missing; for an existing file, which reaches
       				// here only after a Yes, the stream below replaces its contents.
       				saveFile.createNewFile();
       				String path = saveFile.getAbsolutePath();
       				// Files.newOutputStream with no options creates or truncates the file, so an
       				// overwritten file keeps none of its old lines; the text is encoded as UTF-8.
       				Writer outWriter = new BufferedWriter(
       						new OutputStreamWriter(Files.newOutputStream(
       								Paths.get(path)),
       						StandardCharsets.UTF_8));
       				outBuffer = new BufferedWriter(outWriter);
       			} 
       			catch (IOException ex) {
       				// On an IOException the user gets a message and the export stops before any
       				// property is set or written.
       				JOptionPane.showMessageDialog(mainGUI,
       						"Properties File: IO Exception opening "
       						+ "or writing roperties file.");
       				return;
       			} 
       			
       			analysisProperties = new AnalysisProperties(mainGUI);
       			// The writer is passed to AnalysisProperties before the first set call; the set
       			// calls below go to this instance, and the file is written at the end.
       			analysisProperties.openWriteFile(outBuffer);
       			// write filePath (just for traceability)
       			analysisProperties.setStringProperty(Name.INPUT_FILE, 
       					analysisParams.getReadFilePanel().getFilePath());
       			// write date & time (just for traceability)
       			LocalDateTime now = LocalDateTime.now();
       			DateTimeFormatter formatter =
       					DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
       			String formattedNow = now.format(formatter);
       			// The timestamp uses the pattern yyyy-MM-dd HH:mm:ss in the local time zone; like
       			// the input path above it is written, but the imports never read it back.
       			analysisProperties.setStringProperty(Name.TIMESTAMP,
       					formattedNow);
       			// write  Analysis Parameters
				// write values for the properties
       			analysisProperties.setIntProperty(Name.CHANNEL,
       					analysisParams.getReadFilePanel().getChannel());
				// View flags are written in the same key set the transform import reads, so each
				// flag comes back to the setter of the same name.
				analysisProperties.setBooleanProperty(Name.SHOW_DECAY, 
    					analysisParams.getViewPanel().isShowDecay());
       			analysisProperties.setBooleanProperty(Name.SHOW_SPECTRUM, 
    					analysisParams.getViewPanel().isShowSpectrum());
       			analysisProperties.setBooleanProperty(Name.SHOW_CUMUL, 
    					analysisParams.getViewPanel().isShowCumul());
       			analysisProperties.setBooleanProperty(Name.SHOW_PHASE, 
    					analysisParams.getViewPanel().isShowPhase());
       			analysisProperties.setBooleanProperty(Name.SHOW_NOTES, 
    					analysisParams.getViewPanel().isShowNotes());
       			// The temperament is written as its display string; the import hands this string
       			// back to setSelectedTemperament.
       			analysisProperties.setStringProperty(Name.TEMPERAMENT, 
    					analysisParams.getViewPanel().getSelectedTemperament());
       			analysisProperties.setDoubleProperty(Name.FREQ_OF_A, 
    					analysisParams.getViewPanel().getFreqA());
       			analysisProperties.setBooleanProperty(Name.SHOW_HARMONICS, 
    					analysisParams.getViewPanel().isShowHarmonics());
       			analysisProperties.setDoubleProperty(Name.HARMONICS_FROM, 
    					analysisParams.getViewPanel().getFundamental());
       			analysisProperties.setBooleanProperty(Name.SHOW_INPUT, 
    					analysisParams.getViewPanel().isShowInput());
       			analysisProperties.setBooleanProperty(Name.SHOW_WINDOW, 
    					analysisParams.getViewPanel().isShowWindow());
       			analysisProperties.setBooleanProperty(Name.SHOW_FRAMES, 
    					analysisParams.getViewPanel().isShowFrames());
       			analysisProperties.setBooleanProperty(Name.SHOW_ORIGINAL, 
    					analysisParams.getViewPanel().isShowOriginal());
       			analysisProperties.setBooleanProperty(Name.SHOW_FINAL, 
    					analysisParams.getViewPanel().isShowFinal());

       			analysisProperties.setBooleanProperty(Name.PLAY_FROM_START, 
       					analysisParams.getPlaySoundPanel().isFromStartButtonSelected()); 
       			analysisProperties.setBooleanProperty(Name.PLAY_FROM_MARK1, 
       					analysisParams.getPlaySoundPanel().isFromMark1ButtonSelected()); 
       			analysisProperties.setBooleanProperty(Name.PLAY_FROM_MARK2, 
       					analysisParams.getPlaySoundPanel().isFromMark2ButtonSelected()); 
       			analysisProperties.setBooleanProperty(Name.PLAY_TO_MARK1, 
       					analysisParams.getPlaySoundPanel().isToMark1ButtonSelected()); 
       			analysisProperties.setBooleanProperty(Name.PLAY_TO_MARK2, 
       					analysisParams.getPlaySoundPanel().isToMark2ButtonSelected()); 
       			analysisProperties.setBooleanProperty(Name.PLAY_TO_END, 
       					analysisParams.getPlaySoundPanel().isToEndButtonSelected()); 
       			analysisProperties.setBooleanProperty(Name.PLAY_LOOP, 
       					analysisParams.getPlaySoundPanel().isPlayLoopBoxSelected()); 
       			analysisProperties.setIntProperty(Name.PLAY_LOOP_TIMES, 
       					analysisParams.getPlaySoundPanel().getPlayLoopCount()); 
       			analysisProperties.setIntProperty(Name.PLAY_VOLUME, 
       					analysisParams.getPlaySoundPanel().getVolume()); 

       			analysisProperties.setIntProperty(Name.DECAY_SPAN, 
       					analysisParams.getDecayPanel().getDecaySpan());
       			// The enum texts written here are what the decay switches in the import compare
       			// against, so a renamed constant would make a later import show the invalid-value
       			// message.
       			analysisProperties.setStringProperty(Name.DECAY_AVG, 
       					analysisParams.getDecayPanel().getDecayAvgRMS().toString());
       			analysisProperties.setStringProperty(Name.DECAY_LIN, 
       					analysisParams.getDecayPanel().getAvgLinLog().toString());

       			// The window function is saved by name rather than by index; the import turns it
       			// back into an index with getIndexOfWindowFunction.
       			analysisProperties.setStringProperty(Name.FT_WINDOW_FUNCTION,
       					analysisParams.getTransformPanel().getFFTWindowFunctionName());
       			analysisProperties.setDoubleProperty(Name.GAUSSIAN_SIGMA,
       					analysisParams.getTransformPanel().getGaussianSigma());
       			analysisProperties.setDoubleProperty(Name.DOLPH_DB,
       					analysisParams.getTransformPanel().getDolphDB());
       			analysisProperties.setDoubleProperty(Name.KAISER_ALPHA,
       					analysisParams.getTransformPanel().getKaiserAlpha());
       			analysisProperties.setDoubleProperty(Name.TUKEY_ALPHA,
       					analysisParams.getTransformPanel().getTukeyAlpha());
       			analysisProperties.setDoubleProperty(Name.EXPONENTIAL_TAU,
       					analysisParams.getTransformPanel().getExponentialTau());
       			analysisProperties.setIntProperty(Name.RV1RANK,
       					analysisParams.getTransformPanel().getRv1Rank());
       			analysisProperties.setIntProperty(Name.RV2RANK,
       					analysisParams.getTransformPanel().getRv2Rank());
       			analysisProperties.setDoubleProperty(Name.RV2SIDELOBE,
       					analysisParams.getTransformPanel().getRv2SideLobe());
       			analysisProperties.setIntProperty(Name.RV3RANK,
       					analysisParams.getTransformPanel().getRv3Rank());
       			// The transform type is stored as getFTtype().toString(), and the import passes
       			// that same text to setTransformType.
       			analysisProperties.setStringProperty(Name.FT_DFT_FFT_CZT,
       					analysisParams.getTransformPanel().getFTtype().toString());
       			analysisProperties.setIntProperty(Name.FT_ZERO_PAD,
       					analysisParams.getTransformPanel().getZeroPadding());
       			analysisProperties.setDoubleProperty(Name.FT_CZT_FO,
       					analysisParams.getTransformPanel().getCZTf0());
       			analysisProperties.setDoubleProperty(Name.FT_CZT_FN,
       					analysisParams.getTransformPanel().getCZTfN());
       			analysisProperties.setDoubleProperty(Name.FT_CZT_DF,
       					analysisParams.getTransformPanel().getCZTdeltaF());
       			analysisProperties.setBooleanProperty(Name.FT_FILTER_DC,
       					analysisParams.getTransformPanel().getFilterDC());
       			// Scale and combine mode are saved as enum text and restored as strings by
       			// setFTspectrumScale and setFTcombine.
       			analysisProperties.setStringProperty(Name.FT_LIN_LOGFS_LOGREL,
       					analysisParams.getTransformPanel().getFtLinLog().toString());
       			analysisProperties.setStringProperty(Name.FT_SINGLE_AVG_STFT,
       					analysisParams.getTransformPanel().getFTcombine().toString());
       			analysisProperties.setIntProperty(Name.FT_FRAMES,
       					analysisParams.getTransformPanel().getFTnFrames());
       			analysisProperties.setIntProperty(Name.FT_STEP,
       					analysisParams.getTransformPanel().getFtStepSamples());
       			
       			// The interpolation values are written by every export, but only the interpolation
       			// import reads them back.
       			analysisProperties.setIntProperty(Name.INTERP_START_BIN, analysisParams.getInterpolationPanel().getStartBin());
       			analysisProperties.setIntProperty(Name.INTERP_N_PEAKS, analysisParams.getInterpolationPanel().getNpeaks());
       			analysisProperties.setIntProperty(Name.INTERP_N_SKIP, analysisParams.getInterpolationPanel().getBinSkip());
       			analysisProperties.setDoubleProperty(Name.INTERP_THRESHOLD, analysisParams.getInterpolationPanel().getThreshold());
       			analysisProperties.setStringProperty(Name.INTERP_BIN_LIST, analysisParams.getInterpolationPanel().getPeakFrequenciesString());
       			analysisProperties.setStringProperty(Name.INTERP_METHOD, analysisParams.getInterpolationPanel().getInterpolationMethod());
       			
       			// Without an analysis window the marks, zoom, pan, sync and speed keys are not
       			// written; the transform import, when it has a window, then looks them up anyway.
       			if (analysisParams.getAnalysisWindow() != null) {
       				// Marks are saved as sample positions; on import they are capped at the loaded
       				// wave's last frame.
       				analysisProperties.setIntProperty(Name.MARK1_INPUT_SAMPLE,
       						analysisParams.getAnalysisWindow().getFtInputPanel().getMark1Samples());
           			analysisProperties.setIntProperty(Name.MARK2_INPUT_SAMPLE,
           					analysisParams.getAnalysisWindow().getFtInputPanel().getMark2Samples());
           			analysisProperties.setIntProperty(Name.INPUT_YMAG,
           					analysisParams.getAnalysisWindow().getFtInputPanel().getWavePanel().getInputYMag());
           			analysisProperties.setIntProperty(Name.INPUT_XMAG,
           					analysisParams.getAnalysisWindow().getFtInputPanel().getWavePanel().getZoomPanPanel().getSliderValue());
           			analysisProperties.setIntProperty(Name.INPUT_PAN,
           					analysisParams.getAnalysisWindow().getFtInputPanel().getWavePanel().getZoomPanPanel().getScrollValue());
           			
           			analysisProperties.setIntProperty(Name.SPECTRUM_YMAG,
           					analysisParams.getAnalysisWindow().getSpectrumPanel().getSpectrumYMagPanel().getSliderValue());
           			// The spectrum's horizontal zoom is saved from getSliderValue, and the import
           			// applies it through setInvSliderValue.
           			analysisProperties.setIntProperty(Name.SPECTRUM_XMAG,
           					analysisParams.getAnalysisWindow().getSpectrumZoomPanel().getSliderValue());
           			analysisProperties.setIntProperty(Name.SPECTRUM_PAN,
           					analysisParams.getAnalysisWindow().getSpectrumZoomPanel().getScrollValue());

           			analysisProperties.setIntProperty(Name.MARK1_DECAY_SAMPLE,
           					analysisParams.getAnalysisWindow().getDecayInputPanel().getMark1Samples());
           			analysisProperties.setIntProperty(Name.MARK2_DECAY_SAMPLE,
           					analysisParams.getAnalysisWindow().getDecayInputPanel().getMark2Samples());
           			analysisProperties.setIntProperty(Name.DECAY_YMAG,
           					analysisParams.getAnalysisWindow().getDecayInputPanel().getWavePanel().getInputYMag());
           			analysisProperties.setIntProperty(Name.DECAY_XMAG,
           					analysisParams.getAnalysisWindow().getDecayInputPanel().getWavePanel().getZoomPanPanel().getSliderValue());
           			analysisProperties.setIntProperty(Name.DECAY_PAN,
           					analysisParams.getAnalysisWindow().getDecayInputPanel().getWavePanel().getZoomPanPanel().getScrollValue());

           			// Sync states come only from the FT input panel's quick panel; the import
           			// applies them to both input panels.
           			analysisProperties.setBooleanProperty(Name.ZOOM_SYNC,
           					analysisParams.getAnalysisWindow().getFtInputPanel().getWavePanel().getQuickPanel().isZoomSynced());
           			analysisProperties.setBooleanProperty(Name.MARK_SYNC,
           					analysisParams.getAnalysisWindow().getFtInputPanel().getWavePanel().getQuickPanel().isMarkSynced());
           			// Speed is the last value set; all the values above are in the properties
           			// object when writeFile is called right after this.
           			analysisProperties.setDoubleProperty(Name.STFT_SPEED, 
           					analysisParams.getAnalysisWindow().getVideoPanel().getSpeed());
       				}
       			// write the properties file
       			analysisProperties.writeFile();
			} // end anonymous actionPerformed method
		}); // end anonymous inner class

	} // end initAnalyPanelImExpParams
	
	/**
	 * Enables or disables the transform import button
	 * @param enDis
	 */
	void enDisableImport(boolean enDis) {
		// Affects only the transform import button; the interpolation import and export buttons
		// keep their enabled state.
		buttonTransformImport.setEnabled(enDis);

	}
	
	/**
	 * Get the current properties path
	 * @return propertiesPath  
	 */
	public String getPropertiesPath() {
		// Returns the absolute path of the last transform or interpolation import, or "" if no
		// import has completed yet.
		return currentPropertiesPath;
	}
}
