package roundtrip;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class AnalyPanelInterpolation extends JPanel {


	private static final long serialVersionUID = 1L;
	private JPanel ourPanel;
	private AnalysisParameters analysisParams;
	private FlowLayout flowLayoutLeft = new FlowLayout(FlowLayout.LEFT);
	private NumberFormat genFormat = NumberFormat.getInstance(Locale.getDefault());
	/**
	 * Start bin to look for peaks
	 */
	private JLabel startBinLabel = new JLabel("Start Bin");
	private SpinnerNumberModel startBinModel = new SpinnerNumberModel(0,0,1000,1);
	private JSpinner startBinSpinner = new JSpinner(startBinModel);
	private String startBinTip = "Set the bin from which to start finding peaks.";
	/**
	 * Number of peaks to look for
	 */
	private JLabel nPeaksLabel = new JLabel("No. Peaks");
	private SpinnerNumberModel nPeaksModel = new SpinnerNumberModel(5,1,1000,1);
	private JSpinner nPeaksSpinner = new JSpinner(nPeaksModel);
	private String nPeaksTip = "<html>Select the number of peaks to find and interpolate in the  spectrum.<br>This will be set to the number of peaks actually found.</html>";
	/**
	 * Actual number of peaks found
	 */
	private JLabel nPeaksFoundLabel = new JLabel("0");
	private String nPeaksFoundTip = "<html>This shows the number of peaks actually found,<br>or the number resulting from editing the Peak Bins field.</html>";
	/**
	 * Number of bins to skip before looking for the next peak after the current has been found
	 */
	private JLabel binSkipLabel = new JLabel("Skip");
	private SpinnerNumberModel binSkipModel = new SpinnerNumberModel(0,0,1000,1);
	private JSpinner binSkipSpinner = new JSpinner(binSkipModel);
	private String binSkipTip = "<html>Select the number bins to step over before finding the next peak.<br>Use this to ensure that the adjacent amplitude(s) are skipped if they are larger than that of the next frequency.</html>";
	/**
	 * Threshold amplitude for peaks
	 */
	private JLabel thresholdLabel = new JLabel("Threshold");
	private JTextField thresholdField = new JTextField(5);
	private String thresholdTip = "<html>The minimum amplitude for recognising a peak.<br>Set this in the appropriate linear or log (dB) units.</html>";
	/**
	 * Button to initiate peak finding
	 */
	private JButton findButton = new JButton("Find");
	private String findButtonTip = "Click to find the peaks";
	/**
	 * Peak bins found or edited for the shown frame
	 */
	private JLabel peakFreqsLabel = new JLabel("Peak Bins frame");
	private JLabel peakFrameLabel = new JLabel("0");
	private String peakFrameLabelTip = "This shows the current STFT frame for which the Peak Bins are displayed.";
	private JTextField freqsField  = new JTextField(25);
	private String peakFreqsTip = "The peak frequencies from find appear here and can be edited.";
	/**
	 * Interpolation method
	 */
	private JLabel methodLabel = new JLabel("Method");
	private JComboBox<String>interpolationMethod = new JComboBox<String>();
	private String interpolationMethodTip = "Select the interpolation method.";
	/**
	 * Interpolation start button
	 */
	private JButton interpolateButton = new JButton("Interpolate");
	private String interpolateButtonTip = "Click this to start the interpolation. The result will be shown in the spectrum.";
	private String[] methodNames = {"Quadratic","Jain","Grandke"};
	private double threshold = 0;


	void initAnalyPanelInterpolation(AnalysisParameters ap) {
		ourPanel = this;
		analysisParams = ap;
		// Set tool tips
		startBinLabel.setToolTipText(startBinTip);
		startBinSpinner.setToolTipText(startBinTip);
		nPeaksLabel.setToolTipText(nPeaksTip);
		nPeaksSpinner.setToolTipText(nPeaksTip);
		nPeaksFoundLabel.setToolTipText(nPeaksFoundTip);
		binSkipLabel.setToolTipText(binSkipTip);
		binSkipSpinner.setToolTipText(binSkipTip);
		thresholdLabel.setToolTipText(thresholdTip);
		thresholdField.setToolTipText(thresholdTip);
		findButton.setToolTipText(findButtonTip);
		peakFreqsLabel.setToolTipText(peakFreqsTip);
		peakFrameLabel.setToolTipText(peakFrameLabelTip);
		freqsField.setToolTipText(peakFreqsTip);
		methodLabel.setToolTipText(interpolationMethodTip);
		interpolationMethod.setToolTipText(interpolationMethodTip);
		interpolateButton.setToolTipText(interpolateButtonTip);
		// Set preferred sizes of spinners to force their size
		int spinnerWidth = 35;
		JComponent editor = startBinSpinner.getEditor();
		Dimension prefSize = editor.getPreferredSize();
		prefSize = new Dimension(spinnerWidth, prefSize.height);
		editor.setPreferredSize(prefSize);
		editor = nPeaksSpinner.getEditor();
		prefSize = editor.getPreferredSize();
		prefSize = new Dimension(spinnerWidth, prefSize.height);
		editor.setPreferredSize(prefSize);
		editor = binSkipSpinner.getEditor();
		prefSize = editor.getPreferredSize();
		prefSize = new Dimension(spinnerWidth, prefSize.height);
		editor.setPreferredSize(prefSize);
		// Set up interpolation method list
		interpolationMethod = new JComboBox<String>(methodNames);
		interpolationMethod.setToolTipText(interpolationMethodTip);
		// Add listeners
		startBinSpinner.addChangeListener(spinnerListener);
		nPeaksSpinner.addChangeListener(spinnerListener);
		binSkipSpinner.addChangeListener(spinnerListener);
		thresholdField.addFocusListener(thresholdListener);
		findButton.addActionListener(findListener);
		freqsField.addFocusListener(freqsListener);
		interpolationMethod.addActionListener(methodListener);
		interpolateButton.addActionListener(interpolateListener);
		// Display initial threshold, in the locale format the field is read with
		genFormat.setMaximumFractionDigits(5);
		setThresholdField(0);   // Displays the threshold in the threshold field
		// Lay out panels
		JPanel panel1 = new JPanel(flowLayoutLeft);
		panel1.add(startBinLabel);
		panel1.add(startBinSpinner);
		panel1.add(nPeaksLabel);
		panel1.add(nPeaksSpinner);
		panel1.add(nPeaksFoundLabel);
		panel1.add(binSkipLabel);
		panel1.add(binSkipSpinner);
		panel1.add(thresholdLabel);
		panel1.add(thresholdField);
		JPanel panel2 = new JPanel(flowLayoutLeft);
		panel2.add(findButton);
		panel2.add(peakFreqsLabel);
		panel2.add(peakFrameLabel);
		panel2.add(freqsField);
		JPanel panel3 = new JPanel(flowLayoutLeft);
		panel3.add(methodLabel);
		panel3.add(interpolationMethod);
		panel3.add(interpolateButton);
		// Draw panel with box layout
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		TitledBorder interpolationPanelTitle = new TitledBorder(analysisParams.getPanelsBorder(),
				"Interpolation",TitledBorder.LEFT,TitledBorder.TOP);
		setBorder(interpolationPanelTitle);
		add(panel1);
		add(panel2);
		add(panel3);
	}


	/*
	 * Enables or disables all fields in the panel.
	 */
	public void enDisableFields(boolean enable) {
		startBinSpinner.setEnabled(enable);
		nPeaksSpinner.setEnabled(enable);
		binSkipSpinner.setEnabled(enable);
		thresholdField.setEnabled(enable);
		findButton.setEnabled(enable);
		freqsField.setEnabled(enable);
		interpolationMethod.setEnabled(enable);
		interpolateButton.setEnabled(enable);
	}


	// Listener for the start bin, nPeaks and skip spinners
	private ChangeListener spinnerListener = new ChangeListener() {
		public void stateChanged(ChangeEvent event) {
			// Any change to a search parameter makes existing peaks and interpolations stale, so
			// both are cleared.
			clearAllPeaks();
			clearAllInterpolations();
		}
	};


	// Listener for threshold field
	private FocusListener thresholdListener = new FocusListener() {

		@Override
		public void focusGained(final FocusEvent f) {
			// The selection is deferred until focus handling has finished, so that the text field
			// does not immediately undo the select-all.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					JTextField field =(JTextField) f.getSource();
					field.selectAll();
				}
			});
		}

		@Override
		public void focusLost(FocusEvent f) {
			Number tmp = 0;
			boolean tmpOK = true;
			try {
				// The parse uses the default locale, so a decimal comma is accepted where the
				// locale uses one. NumberFormat.parse also accepts a leading number followed by
				// trailing text.
				tmp = genFormat.parse(thresholdField.getText());
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(ourPanel, "Invalid number in Threshold");
				tmpOK = false;
			}
			// An unparsable entry keeps the previous threshold and writes it back to the field.
			// Interpolations are cleared in either case.
			if (tmpOK) threshold = tmp.doubleValue();
			thresholdField.setText(genFormat.format(threshold));
			clearAllInterpolations();
		}
	};


	// Listener for the "Find" button
	private ActionListener findListener = new ActionListener () {
		public void actionPerformed(ActionEvent e) {
			double peakStart = 0;              // Amplitude to start findlng peak (not recognised)
			boolean goingUp = true;
			int peakIdx = 0;                   // Index in peak array; used to limit the number of peaks to nPeaks
			// Any scale other than linear starts the search at -1000 so that negative dB
			// amplitudes can still register as rising. In linear scale the search starts at 0.
			if (!analysisParams.getTransformPanel().getFtLinLog().equals(AnalyPanelTransform.SpectrumScale.SPECTRUM_LINEAR)) {
				// Log scale, need big negative starting amplitude
				peakStart = -1000;
			}
			// Loop through frames (only 1 unless STFT has been performed)
			SpectrumBinList[] spectra = analysisParams.getTransformPanel().getFTresult();
			// Only frame 0 is searched unless the transform was STFT, and then every frame is
			// searched. The same rule is used by interpolate and clearAllInterpolations.
			int nSpectra = 1;
			if (analysisParams.getTransformPanel().getFTcombine().equals(AnalyPanelTransform.FTcombine.FT_STFT)) {
				nSpectra = spectra.length;
			}
			for (int i=0; i<nSpectra; i++) {
				double [] spectrum = spectra[i].getAmplitudesAsArray();
				AnalyPanelTransform.SpectrumScale scale = analysisParams.getTransformPanel().getFtLinLog();
				for (int j=0; j<spectrum.length; j++) {
					if (scale == AnalyPanelTransform.SpectrumScale.SPECTRUM_LOG_FS) spectrum[j] = spectra[i].getBinByIndex(j).getAmplitudeLogFS();
					else if (scale == AnalyPanelTransform.SpectrumScale.SPECTRUM_LOG_REL) spectrum[j] = spectra[i].getBinByIndex(j).getAmplitudeLogRel();
				}
				spectra[i].clearPeaks();
				peakIdx = 0;
				goingUp = true;
				double currentPeakAmplitude = peakStart;
				// Peak search: a bin is recorded as a peak when the amplitude first falls after
				// rising, so the peak is the bin before the fall (j-1). Ties count as rising
				// because of >=.
				for (int j=getStartBin(); j<spectrum.length; j++) {
					if (spectrum[j] >= currentPeakAmplitude) {
						goingUp = true;
						currentPeakAmplitude = spectrum[j];
					} else {      // Amplitude < currentPeakAmplitude
						if (goingUp) {
							goingUp = false;
							// Only the candidate peak bin is compared against the threshold. In
							// a log scale the spectrum holds that scale's dB values, so the
							// threshold is in dB.
							if (spectrum[j-1] > threshold) {
								spectra[i].addPeak(j-1);    // Add peak bin to SpectrumBinList
								peakIdx++;
								// The search stops at nPeaks peaks per frame. With the default of
								// 5 it stops once peakIdx reaches 5.
								if (peakIdx > getNpeaks()-1) break;    // Quit the loop if max No of peaks reached
							}
							// Skip ahead, staying within the spectrum
							j = Math.min(j+getBinSkip(),spectrum.length-1);
						}
						// The reference amplitude is reset to the bin where the search resumes, so
						// a later peak only has to rise above its local valley and not above the
						// previous peak.
						currentPeakAmplitude = spectrum[j];
					}
				}
			}
			// Set number of peaks found in nPeaksFoundLabel
			int frame = (analysisParams.getAnalysisWindow().getSpectrumPanel().getSpectrumPlotPanel().getShownFrame());
			nPeaksFoundLabel.setText(String.valueOf(spectra[frame].getNpeaks()));
			// Set peak frequencies in freqsField
			int[] peaks = new int[spectra[frame].getNpeaks()];
			for (int i=0; i<peaks.length; i++) {
				peaks[i] = spectra[frame].getPeakByIndex(i);
			}
			setPeakFreqsField(peaks);
			clearAllInterpolations();
		}
	};


	// Listener for peakfrequencies TextField
	private FocusListener freqsListener = new FocusListener() {

		@Override
		public void focusGained(FocusEvent f) {
		}

		@Override
		public void focusLost(FocusEvent f) {
			// Prepare to accept edited peak frequencies
			int [] peaks;
			SpectrumBinList[] spectra = analysisParams.getTransformPanel().getFTresult();
			int frame = (analysisParams.getAnalysisWindow().getSpectrumPanel().getSpectrumPlotPanel().getShownFrame());
			// Edited bins replace the peaks of the shown frame only. They are sorted, so the field
			// and the interpolation order follow ascending bin order.
			peaks = getPeakFrequenciesArray(freqsField.getText());
			Arrays.sort(peaks);
			spectra[frame].clearPeaks();
			for (int peak : peaks) spectra[frame].addPeak(peak);
			setPeakFreqsField(peaks);
			nPeaksFoundLabel.setText(String.valueOf(peaks.length));
			clearAllInterpolations();
		}
	};


	// Listener for interpolation method selection list
	private ActionListener methodListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			clearAllInterpolations();
		}
	};


	// Listener for Interpolate button
	private ActionListener interpolateListener = new ActionListener () {
		public void actionPerformed(ActionEvent e) {
			double midBin = 0,
					leftAmp = 0,
					midAmp = 0,
					rightAmp = 0,
					offset = 0,
					delta = 0,
					alpha = 0;
			int rightBin = 0;
			double interpolatedBin = 0,
					interpolatedAmpLin = 0,
					interpolatedAmpLogFS = 0,
					interpolatedAmpLogRel = 0;
			// Loop through frames (only 1 unless STFT has been performed)
			SpectrumBinList[] spectra = analysisParams.getTransformPanel().getFTresult();
			int nSpectra = 1;
			if (analysisParams.getTransformPanel().getFTcombine().equals(AnalyPanelTransform.FTcombine.FT_STFT)) {
				nSpectra = spectra.length;
			}
			// A peak bin edited or imported outside the spectrum has no amplitudes to interpolate.
			for (int i=0; i<nSpectra; i++) {
				for (int peak : spectra[i].getPeaksAsArray()) {
					if (peak < 0 || peak >= spectra[i].getSize()) {
						JOptionPane.showMessageDialog(ourPanel, "Peak bin " + peak + " is outside the spectrum's bins 0 to " + (spectra[i].getSize() - 1) + ".");
						return;
					}
				}
			}
			switch(getInterpolationMethod()) {
			case "Quadratic":
				for (int i=0; i<nSpectra; i++) {
					spectra[i].clearInterpolations();
					for (int j=0; j<spectra[i].getPeaksAsArray().length; j++) {
						// Take 1st bin of quadratic from peak.
						// Deal with very high and low frequencies using the 
						//    next available frequency
						int leftBin = 0;
						midBin = spectra[i].getPeaksAsArray()[j];
						// At bin 0 leftBin stays equal to midBin, and the fit is then made on two
						// bins.
						leftBin = (int) midBin; if (leftBin != 0) leftBin--;    // Edge adjustment for big FFTs
						// At the last bin rightBin stays equal to midBin, as leftBin does at bin 0.
						rightBin = (int) midBin; if (rightBin < spectra[i].getSize() - 1) rightBin++;    // Edge adjustment for small FFT
						// Interpolate
						leftAmp = spectra[i].getBinByIndex(leftBin).getAmplitudeLin();
						midAmp = spectra[i].getBinByIndex((int) midBin).getAmplitudeLin();
						rightAmp = spectra[i].getBinByIndex(rightBin).getAmplitudeLin();
						// Offset of the parabola vertex from the middle bin. For example, with
						// amplitudes 1, 3, 2 the offset is (1-2)/(1-6+2)/2 = 1/6, so the peak lies
						// at midBin+0.167. If the three amplitudes lie on a straight line, the
						// denominator is 0 and the offset is infinite or NaN.
						offset = (leftAmp - rightAmp)/(leftAmp - 2*midAmp + rightAmp)/2;
						interpolatedBin = midBin + offset;
						interpolatedAmpLin = midAmp-offset*(leftAmp - rightAmp)/4;
						// The level in dB relative to the largest absolute sample of the raw wave.
						// A zero amplitude gives -Infinity.
						interpolatedAmpLogFS = 20*Math.log10(interpolatedAmpLin/
								analysisParams.getReadFilePanel().getRawWave().getMaxAbsSample()); // Amplitude ref full scale
						interpolatedAmpLogRel = 20*Math.log10(interpolatedAmpLin/spectra[i].getMaxAmpLin());  // Amplitude ref maxAmp
						// Add interpolation to SpectrumBinList
						spectra[i].addInterpolation(j, interpolatedBin, interpolatedAmpLin, interpolatedAmpLogFS, interpolatedAmpLogRel);
					}
				}
				break;
			case "Jain":
				for (int i=0; i<nSpectra; i++) {
					spectra[i].clearInterpolations();
					for (int j=0; j<spectra[i].getPeaksAsArray().length; j++) {
						// Ignore edge condition.
						// Take 1st bin of quadratic from peak.
						midBin = spectra[i].getPeaksAsArray()[j];
						rightBin = (int) midBin; if (rightBin < spectra[i].getSize() - 1) rightBin++;    // Edge adjustment for small FFT
						midAmp = spectra[i].getBinByIndex((int) midBin).getAmplitudeLin();
						rightAmp = spectra[i].getBinByIndex(rightBin).getAmplitudeLin();
						// A larger left neighbour puts the peak left of midBin: the formulas below
						// then take that neighbour as rightAmp, and the offset goes to the left.
						double side = 1;
						if (midBin > 0 && spectra[i].getBinByIndex((int) midBin - 1).getAmplitudeLin() > rightAmp) {
							rightAmp = spectra[i].getBinByIndex((int) midBin - 1).getAmplitudeLin();
							side = -1;
						}
						// Set all abs values in formulas to avoid problems with negative real signals
						//    or negative amplitudes after interpolation.
						alpha = Math.abs(rightAmp)/Math.abs(midAmp);
						// Delta lies in [0,1) and grows with the ratio. For example, alpha 1 gives
						// delta 0.5, which places the peak halfway to the larger neighbour. A zero
						// midAmp makes alpha infinite or NaN.
						delta = alpha/(1+alpha);  // Same as 1-1/(1+alpha)
						interpolatedBin = midBin + side*delta;
						// The amplitude is corrected from whichever of the two bins is larger, so
						// the sin term is evaluated with an argument nearer 0, where it is better
						// conditioned.
						if (rightAmp > midAmp) {
							interpolatedAmpLin = Math.PI*(1-delta)*Math.abs(rightAmp)/Math.abs(Math.sin(Math.PI*(1-delta)));
						} else {
							interpolatedAmpLin = Math.PI*delta*Math.abs(midAmp)/Math.abs(Math.sin(Math.PI*delta));
						}
						interpolatedAmpLogFS = 20*Math.log10(interpolatedAmpLin/
								analysisParams.getReadFilePanel().getRawWave().getMaxAbsSample()); // Amplitude ref full scale
						interpolatedAmpLogRel = 20*Math.log10(interpolatedAmpLin/spectra[i].getMaxAmpLin());  // Amplitude ref maxAmp
						// Add interpolation to SpectrumBinList
						spectra[i].addInterpolation(j, interpolatedBin, interpolatedAmpLin, interpolatedAmpLogFS, interpolatedAmpLogRel);
					}
				} 
				break;
			case "Grandke":
				if (!(analysisParams.getTransformPanel().getFFTWindowFunctionName().equals("Hann") ||
						(analysisParams.getTransformPanel().getFFTWindowFunctionName().equals("Rife-Vincent I") &&
						analysisParams.getTransformPanel().getFFTparameter1Value() == 1))) {
					int result = JOptionPane.showConfirmDialog(ourPanel, 
							"Grandke Interpolation is only correct if the Fourier transform was performed with a Hann window.."
							+ " Continue anyway?", "Warning",JOptionPane.YES_NO_OPTION);
					// Anything but Yes, closing the dialog too, abandons the interpolation before
					// anything is cleared.
					if (result != JOptionPane.YES_OPTION) return;
				}
				for (int i=0; i<nSpectra; i++) {
					spectra[i].clearInterpolations();
					for (int j=0; j<spectra[i].getPeaksAsArray().length; j++) {
						// Ignore edge condition.
						// Take 1st bin of quadratic from peak.
						midBin = spectra[i].getPeaksAsArray()[j];
						rightBin = (int) midBin; if (rightBin < spectra[i].getSize() - 1) rightBin++;    // Edge adjustment for small FFT
						midAmp = spectra[i].getBinByIndex((int) midBin).getAmplitudeLin();
						rightAmp = spectra[i].getBinByIndex(rightBin).getAmplitudeLin();
						// Set all abs values in formulas to avoid problems 
						//    with negative real signals or negative amplitudes after interpolation.
						alpha = Math.abs(rightAmp/midAmp);
						// For example, alpha 1 gives delta 0.5 and alpha 0.5 gives delta 0. Delta
						// can be negative when alpha < 0.5, with -1 as the lowest value at alpha
						// 0.
						delta = (2*alpha-1)/(alpha+1);  // Uses weighted average method in Grandke
						// If abs(delta) is very small, there is no shift so equation for delta/sin(pi*delta) will fail with delta = 0
						if (Math.abs(delta) < 0.000000001) {
							interpolatedBin = midBin;
							interpolatedAmpLin = 2*midAmp;
						} else {
							interpolatedBin = midBin + delta;
							//  Choose interpolated amplitude in a regime where formula has absolute minimum ambiguity
							if (midAmp > rightAmp) {
								interpolatedAmpLin = (Math.PI*delta*(1-delta)/Math.sin(Math.PI*delta))*(1+delta)*midAmp;
							} else {
								interpolatedAmpLin = (Math.PI*delta*(1-delta)/Math.sin(Math.PI*delta))*(delta-2)*rightAmp;
							}
						}
						interpolatedAmpLogFS = 20*Math.log10(interpolatedAmpLin/
								analysisParams.getReadFilePanel().getRawWave().getMaxAbsSample()); // Amplitude ref full scale
						interpolatedAmpLogRel = 20*Math.log10(interpolatedAmpLin/spectra[i].getMaxAmpLin());  // Amplitude ref maxAmp
						// Add interpolation to SpectrumBinList
						spectra[i].addInterpolation(j, interpolatedBin, interpolatedAmpLin, interpolatedAmpLogFS, interpolatedAmpLogRel);
					}
				}
				break;
			default:
				JOptionPane.showMessageDialog(ourPanel, "Interpolation method \"" + getInterpolationMethod() + "\" not implemented.");
				// Fall through to update the results and repaint
			}
			analysisParams.getResultsPanel().updateResults();
			// Repaint plot
			if (analysisParams.getAnalysisWindow() != null) 
				analysisParams.getAnalysisWindow().getSpectrumPanel().repaint();
		}
	};


	/**
	 * Removes all peak bin markers from the spectra.
	 */
	private void clearAllPeaks() {
		// Clear previous peaks
		SpectrumBinList[] spectra = analysisParams.getTransformPanel().getFTresult();
		// Unlike clearAllInterpolations, this clears peaks in every frame regardless of the
		// transform mode.
		int nSpectra = spectra.length;
		for (int i=0; i<nSpectra; i++) {
			spectra[i].clearPeaks();
		}
		freqsField.setText("");  // Empty freqsField window
		analysisParams.getResultsPanel().updateResults();
		// Repaint plot
		if (analysisParams.getAnalysisWindow() != null) analysisParams.getAnalysisWindow().getSpectrumPanel().repaint();    }


	/**
	 * Removes all interpolation markers from the spectra.
	 */
	private void clearAllInterpolations() {
		// Loop through frames (only 1 unless STFT has been performed)
		SpectrumBinList[] spectra = analysisParams.getTransformPanel().getFTresult();
		int nSpectra = 1;
		if (analysisParams.getTransformPanel().getFTcombine().equals(AnalyPanelTransform.FTcombine.FT_STFT)) {
			nSpectra = spectra.length;
		}
		for (int i=0; i<nSpectra; i++) {
			spectra[i].clearInterpolations();
		}
		// Repaint plot and update results
		analysisParams.getResultsPanel().updateResults();
		if (analysisParams.getAnalysisWindow() != null) analysisParams.getAnalysisWindow().getSpectrumPanel().repaint();
	}





	// **********************************************************************************
	// GETTERS AND SETTERS


	public int getStartBin() {
		return (int) startBinSpinner.getValue();
	}


	public void setStartBin(int start) {
		startBinSpinner.setValue(start);
	}


	public int getNpeaks() {
		return (int) nPeaksSpinner.getValue();
	}


	public void setNpeaks(int n) {
		nPeaksSpinner.setValue(n);
	}


	public void setNpeaksFound(int f) {
		nPeaksFoundLabel.setText(String.valueOf(f));
	}


	/*
	 * Returns an array of integers containing the integer values from the Peak Frequencies field
	 * Cleans input and converts to integers
	 */
	private int[] getPeakFrequenciesArray(String list) {
	int[] result;
		// Clean the string
		String clean = list.trim();
		// Compress adjacent whitespace
		clean = clean.replaceAll("\\s+", " ");
		if (clean == "" || clean.isEmpty() || clean.isBlank()) {
			result = new int[0];
			return result;
		}
		// Split into substrings
		String[] parts = clean.split(" ",-1);
		result = new int[parts.length];
		try {
			for (int i=0; i<parts.length; i++) {
				result[i] = Integer.parseInt(parts[i]);
			}
		} catch (NumberFormatException | NullPointerException e) {
			JOptionPane.showMessageDialog(null, "invalid number in getPeakFrequencies: " + freqsField.getText());
			result = new int[0];
		}
		return result;
	}


	public String getPeakFrequenciesString() {
		// Clean the string
		String clean = freqsField.getText().trim();
		// Compress adjacent whitespace
		clean = clean.replaceAll("\\s+", " ");
		return clean;
	}


	public void setPeakFreqsField(int[] p) {
		String result = "";
		// Bins are separated by single spaces, which is the format that getPeakFrequenciesArray
		// reads back.
		for (int i : p) result = result + String.valueOf(i) + " ";
		freqsField.setText(result.trim());
		nPeaksFoundLabel.setText(String.valueOf(p.length));
		if (analysisParams.getAnalysisWindow() != null) {
			// The frame label shows the shown STFT frame, whose peaks the field holds.
			peakFrameLabel.setText(String.valueOf(analysisParams.getAnalysisWindow().getSpectrumPanel().getSpectrumPlotPanel().getShownFrame()));
		}
	}


	public void setPeakFrequenciesFromString(String list) {
		if (list!= null) {
			// Prepare to accept edited peak frequencies
			setPeakFreqsField(getPeakFrequenciesArray(list));
			if (analysisParams.getTransformPanel().getFTresult() != null && analysisParams.getAnalysisWindow() != null) {
				SpectrumBinList[] spectra = analysisParams.getTransformPanel().getFTresult();
				int frame = (analysisParams.getAnalysisWindow().getSpectrumPanel().getSpectrumPlotPanel().getShownFrame());
				// The field is re-read after formatting, so stored peaks match what is displayed,
				// sorted ascending.
				int[] peaks = getPeakFrequenciesArray(freqsField.getText());
				Arrays.sort(peaks);
				spectra[frame].clearPeaks();
				for (int peak : peaks) spectra[frame].addPeak(peak);
			}
		}
	}


	public String getInterpolationMethod() {
		return (String) interpolationMethod.getSelectedItem();
	}


	/**
	 * Returns false for null or for a name outside methodNames, and it reports an unknown name in
	 * a dialog.
	 */
	public boolean setInterpolationMethod(String m) {
		if (m == null) return false;
		for (int i=0; i<methodNames.length; i++) {
			if (methodNames[i].equals(m)) {
				interpolationMethod.setSelectedIndex(i);
				return true;
			}
		}
		JOptionPane.showMessageDialog(null,"Invalid method in setInterpolationMethod(): "+ m);
		return false;
	}


	public int getBinSkip() {
		return (int) binSkipSpinner.getValue();
	}


	public void setBinSkip(int n) {
		binSkipSpinner.setValue(n);
	}


	public double getThreshold() {
		// The stored value: the field shows it in the locale's format.
		return threshold;
	}


	/**
	 * This keeps the field and the stored threshold in step. Find uses the stored value, not the
	 * field.
	 */
	public void setThresholdField(double t) {
		this.thresholdField.setText(genFormat.format(t));
		this.threshold = t;
	}


}
