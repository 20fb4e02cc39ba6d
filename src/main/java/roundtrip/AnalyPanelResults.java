/*
 * Builds and shows a results panel: an HTML report of the loaded audio source, the Fourier
 * transform settings and peaks, and the decay measurements, displayed in a read-only JEditorPane.
 * initAnalyResults must run first, because it stores the shared AnalysisParameters and sets
 * ourPanel, whose background colour initEditorPane reads. updateResults reads the read-file,
 * play-sound, transform, analysis-window, view, interpolation and decay panels through
 * AnalysisParameters and joins the fixed head, style and body fragments with the generated tables
 * into htmlResult. It then builds a fresh pane from that string and swaps it in. showFTprogress
 * puts a progress panel in the pane's place, and showResults restores a pane rebuilt from the last
 * stored htmlResult.
 */
package roundtrip;

import java.text.NumberFormat;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Holds one child at a time, either the HTML pane or a progress panel; every swap goes through
 * removeAll, add and revalidate.
 */
class AnalyPanelResults extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Set to this panel in initAnalyResults; it supplies the pane's background colour and is the
	 * parent of the amplitude error dialog.
	 */
	private JPanel ourPanel;
	private AnalysisParameters analysisParams; // settings shared across
												// widgets.
	private JEditorPane htmlPane;
	/**
	 * Last generated document. initEditorPane always builds from this string, so the placeholder
	 * shows until updateResults replaces it.
	 */
	private String htmlResult = "<html>No Decay or Fourier Transform done yet.</html>";
	/**
	 * updateResults appends head, styles, "</head>" and body in that order, so the style block
	 * sits inside the head element.
	 */
	private final String head = "<html><head><meta charset=\"UTF-8\">";
	private final String body = "<body style=\"font-size:12pt;\">\n";

	/**
	 * Style sheet for the Swing HTML renderer; the small cell padding and collapsed borders keep
	 * the label/value tables compact.
	 */
	private final String styles = "<style type=\"text/css\">\n"
			+ "h1{font-size:24pt; font-family: serif; "
			+ "margin: 12pt 6pt 0px 0px; padding: 0px 0px 0px 0px; }\n"
			+ "h2{font-size:18pt; font-family: serif;}\n"
			+ "h3{font-size:14pt; font-family: serif;}\n"
			+ "table tr {padding-top: 0; margin-top: 0;}\n"

			/* The following defines the table's padding */
			+ "table td, th {padding-left: 1px; "
			+ "padding-right: 5px; padding-top: 1px; "
			+ "padding-bottom: 1px;}\n"
			+ "table {border-collapse: collapse;}\n"
			+ "body {font-family: sans-serif;}\n" + "</style>\n";

	private final String resultTip = "The result of the Fourier and Decay analyses will be summarised here.";
	/**
	 * Three-decimal pattern for String.format, which uses the default locale, so the decimal
	 * separator may be a comma.
	 */
	private final String d3 = "%.3f";

	/**
	 * Initialize the Results panel. Nothing done initially,
	 */
	void initAnalyResults(AnalysisParameters ap) {
		// Must be assigned before initEditorPane runs, which reads ourPanel's background.
		ourPanel = this;
		// Results Panel
		analysisParams = ap;
		TitledBorder resultsPanelTitle = new TitledBorder(
				analysisParams.getPanelsBorder(), "Results",
				TitledBorder.LEFT, TitledBorder.TOP);
		this.setBorder(resultsPanelTitle);
		// Creates the pane once here so the tooltip and add calls have a component to act on.
		initEditorPane();
		this.htmlPane.setToolTipText(this.resultTip);
		add(htmlPane);
	}

	/**
	 * Creates a new pane on every call instead of changing the text of the old one, so callers
	 * must set htmlResult first and then replace the child. Caret position 0 keeps the view at the
	 * top of the document.
	 */
	private void initEditorPane() {
		htmlPane = new JEditorPane("text/html", htmlResult);
		htmlPane.setBackground(ourPanel.getBackground());
		htmlPane.setEditable(false);
		htmlPane.setCaretPosition(0);
		htmlPane.setEditable(false);
	}

	/**
	 * Re-instate the html panel in the results panel
	 */
	void showResults() {
		// replace the existing progress panel

		initEditorPane();

		// Drops whatever child is present, usually the progress panel, before the rebuilt pane is
		// added. revalidate makes the layout manager place the new child.
		this.removeAll();
		this.add(htmlPane);
		this.revalidate();
	}

	/**
	 * The report is kept in htmlResult while the progress panel is shown; showResults or
	 * updateResults brings it back.
	 */
	void showFTprogress(JPanel ftProgress) {
		// Replace the existing Results panel
		removeAll();
		add(ftProgress);
		revalidate();
	}

	/**
	 * Rebuilds the whole report from the current state of the other panels on each call and keeps
	 * only the final string. The Transform and Decay sections each shrink to a single line when
	 * their panel reports a stopped run.
	 */
	void updateResults() {
		// Construct the HTML to go into the pane
		// the following are used for peaks and interpolations
		NumberFormat ampFormat = NumberFormat.getInstance();
		// Zero to two fraction digits and no grouping: 1234.5678 prints as "1234.57" and 3.0 as
		// "3". The separator follows the default locale.
		ampFormat.setMinimumFractionDigits(0);
		ampFormat.setMaximumFractionDigits(2);
		ampFormat.setGroupingUsed(false);

		StringBuilder htmlBuffer = new StringBuilder();
		htmlBuffer.append(this.head);
		htmlBuffer.append(this.styles);
		htmlBuffer.append("</head>\n");
		htmlBuffer.append(this.body);

		// A null raw wave means no audio data is present, so the report carries only this line and
		// skips every section.
		if (analysisParams.getReadFilePanel().getRawWave() == null) {
			htmlBuffer.append("Nothing done yet");
		} else {
			// We have something to show:

			htmlBuffer.append("<h1>Data Source</h1>\n");
			htmlBuffer.append("<table><tr><td>");
			htmlBuffer.append("Source</td><td>");
			// The source row shows either the synthesis marker or the input file path, never both.
			if (analysisParams.getReadFilePanel().isFromSynth()) {
				htmlBuffer.append(" From Synthesis");
			} else {
				htmlBuffer.append("Input file "
						+ analysisParams.getReadFilePanel().getFilePath());
			}
			htmlBuffer.append("</td></tr>\n");
			htmlBuffer.append("<tr><td>Channel</td>");
			htmlBuffer.append(analysisParams.getPlaySoundPanel()
					.getActualChannel()
					+ "</td></tr>\n");
			htmlBuffer.append("<tr><td>Sample Rate</td>");
			htmlBuffer.append(analysisParams.getReadFilePanel().getRawWave()
					.getSampleRate()
					+ " Samples/Second</td></tr>\n");
			htmlBuffer.append("<tr><td>Sample Size</td>");
			htmlBuffer.append(analysisParams.getReadFilePanel().getRawWave()
					.getSampleSize()
					+ " Bits</td></tr>\n");
			htmlBuffer.append("<tr><td>Parameters from</td><td>");
			// An empty properties path makes the row read "defaults.".
			if (!analysisParams.getImExpPanel().getPropertiesPath().equals("")) {
				htmlBuffer.append(analysisParams.getImExpPanel()
						.getPropertiesPath() + ".");
			} else {
				htmlBuffer.append("defaults.");
			}
			htmlBuffer.append("</td></tr>");
			htmlBuffer.append("</table>\n");

			/**
			 * This section has the FT result.
			 */
			htmlBuffer.append("<h1>Transform</h1>\n");
			// While the transform panel reports a stopped run, all transform rows and the peak
			// table are omitted.
			if (analysisParams.getTransformPanel().isFTstopped()) {
				htmlBuffer.append("FT cancelled or not started.");
			} else {
				// type of transform.
				if (analysisParams.getTransformPanel().getFTtype() == FourierTransform.FTtype.FFT) {
					htmlBuffer.append("FAST FOURIER TRANSFORM");
				} else if (analysisParams.getTransformPanel().getFTtype() == FourierTransform.FTtype.DFT) {
					htmlBuffer.append("DISCRETE FOURIER TRANSFORM");
				} else if (analysisParams.getTransformPanel().getFTtype() == FourierTransform.FTtype.CZT) {
					htmlBuffer.append("CHIRP Z-TRANSFORM");
				}
				// Is it averaged?
				if (analysisParams.getTransformPanel().getFTcombine() == AnalyPanelTransform.FTcombine.FT_AVERAGED) {
					htmlBuffer.append(" - AVERAGED");
				}
				if (analysisParams.getTransformPanel().getFTcombine() == AnalyPanelTransform.FTcombine.FT_STFT) {
					htmlBuffer.append(" - SHORT TERM FT ANIMATION");
				}
				htmlBuffer.append("<br>\n");
				// Window Size
				int expandedWindowWidth = analysisParams.getTransformPanel()
						.getFTrunner().getFFTexpandedSize();
				// Duration of the user window in seconds, printed next to its size in samples in
				// the "Window size" row that follows. Example: 4410 samples at 44100 samples/s =
				// 0.1 s.
				double windowDuration = (analysisParams.getAnalysisWindow().getFtInputPanel()
						.getWindowSize() / (double) analysisParams
						.getReadFilePanel().getRawWave().getSampleRate());
				htmlBuffer.append("<table><tr><td>Window size</td>");
				htmlBuffer
						.append("<td>"
								+ analysisParams.getAnalysisWindow().getFtInputPanel()
										.getWindowSize()
								+ " samples = "
								+ Utils.formatShortTime(windowDuration)
								+ "</td></tr>\n");
				htmlBuffer.append("<tr><td>From sample</td>");
				htmlBuffer.append("<td>"
						+ analysisParams.getAnalysisWindow().getFtInputPanel().getMark1Samples()
						+ " = "
						+ Utils.formatShortTime(Utils.convertSamplesToSecs(
								analysisParams.getAnalysisWindow().getFtInputPanel()
										.getMark1Samples(),
								analysisParams.getReadFilePanel().getRawWave()
										.getSampleRate())));
				htmlBuffer.append("</td></tr>\n");

				// Padded Win Size
				int paddedSize = analysisParams.getAnalysisWindow().getFtInputPanel()
						.getWindowSize()
						+ analysisParams.getTransformPanel().getZeroPadding();
				if (analysisParams.getTransformPanel().getZeroPadding() > 0) {
					htmlBuffer.append("<tr><td>Padded Window</td>");
					htmlBuffer.append("<td>"
							+ paddedSize
							+ " samples = "
							+ Utils.formatShortTime(Utils.convertSamplesToSecs(
									paddedSize, analysisParams
											.getReadFilePanel().getRawWave()
											.getSampleRate())));
					htmlBuffer.append("</td></tr>\n");
				}
				// The expanded-window row is written only for FFT.
				if (analysisParams.getTransformPanel().getFTtype() == FourierTransform.FTtype.FFT) {
					htmlBuffer.append("<tr><td>FFT/CZT Expanded Window</td>");
					htmlBuffer
							.append("<td>"
									+ expandedWindowWidth
									+ " samples = "
									+ Utils.formatShortTime(Utils.convertSamplesToSecs(
											expandedWindowWidth, analysisParams
													.getReadFilePanel()
													.getRawWave()
													.getSampleRate())));
					htmlBuffer.append("</td></tr>\n");
				}

				// Window Function
				htmlBuffer.append("<tr><td>Window Function");
				htmlBuffer.append("</td><td>"
						+ analysisParams.getTransformPanel()
								.getFFTWindowFunctionName() + "</td></tr>\n");
				// Parameter 1
				if (!analysisParams.getTransformPanel()
						.getFFTParameter1Name().equals("")) {
					htmlBuffer.append("<tr><td>"
							+ analysisParams.getTransformPanel()
									.getFFTParameter1Name() + "</td>");
					htmlBuffer.append("<td>"
							+ analysisParams.getTransformPanel()
									.getRawFFTWindowParameter1()
							+ "</td></tr>\n");
				}
				// Parameter 2
				if (!analysisParams.getTransformPanel()
						.getFFTParameter2Name().equals("")) {
					htmlBuffer.append("<tr><td>"
							+ analysisParams.getTransformPanel()
									.getFFTParameter2Name() + "</td>");
					htmlBuffer.append("<td>"
							+ analysisParams.getTransformPanel()
									.getRawFFTWindowParameter2()
							+ "</td></tr>\n");
				}

				// The Summary: frames, steps, overlap, etc.
				if ((analysisParams.getTransformPanel().getFTcombine() == AnalyPanelTransform.FTcombine.FT_AVERAGED)
						|| (analysisParams.getTransformPanel().getFTcombine() == AnalyPanelTransform.FTcombine.FT_STFT)) {
					int windowWidth = analysisParams.getAnalysisWindow().getFtInputPanel()
							.getWindowSize();
					// frames
					htmlBuffer.append("<tr><td>Frames</td>");
					htmlBuffer
							.append("<td>"
									+ analysisParams
											.getTransformPanel()
											.getFTnFrames()
									+ "</td></tr>\n");
					// Step size
					htmlBuffer.append("<tr><td>Step Size</td>");
					htmlBuffer.append("<td>"
							+ analysisParams.getTransformPanel()
									.getFtStepSamples() + " Samples</td></tr>\n");
					// Overlap
					htmlBuffer.append("<tr><td>Overlap</td>");
					htmlBuffer.append("<td>"
							+ String.format(
									d3,
									((double) windowWidth - analysisParams
											.getTransformPanel()
											.getFtStepSamples()) * 100.0
											/ windowWidth) + " %</td></tr>\n");
					// Covering
					htmlBuffer.append("<tr><td>covering</td>");
					// Covering time is computed from the expanded window width, not the user
					// window size.
					htmlBuffer.append("<td>"
							+ Utils.formatShortTime(Utils.convertFramesToSecs(
									analysisParams.getTransformPanel().getFTnFrames(),
									analysisParams.getReadFilePanel().getRawWave()
											.getSampleRate(), expandedWindowWidth,
									analysisParams.getTransformPanel()
											.getFtStepSamples()))
							+ "</td></tr>\n");
				}

				// Hertz per FFT bin
				htmlBuffer.append("<tr><td>Frequency resolution</td>");
				// Hz per bin = sample rate / expanded width; 44100 / 8192 prints 5.383 Hz.
				htmlBuffer
						.append("<td>"
								+ String.format(
										d3,
										((double) analysisParams
												.getReadFilePanel().getRawWave()
												.getSampleRate() / expandedWindowWidth))
								+ " Hz");
				htmlBuffer.append("</td></tr>\n");
				// Graph Notes
				if (analysisParams.getViewPanel().isShowNotes()) {
					htmlBuffer.append("<tr><td>Notes temperament</td>");
					htmlBuffer.append("<td>"
							+ analysisParams.getViewPanel().getSelectedTemperament()
							+ "</td></tr>\n");
					htmlBuffer.append("<tr><td>A = </td>");
					htmlBuffer.append("<td>"
							+ analysisParams.getViewPanel().getFreqA() + " Hz");
					htmlBuffer.append("</td></tr>\n");
				}
				// Harmonics of
				if (analysisParams.getViewPanel().isShowHarmonics()) {
					htmlBuffer.append("<tr><td>Harmonics from</td>");
					htmlBuffer.append("<td>"
							+ analysisParams.getViewPanel().getFundamental() + " Hz");
					htmlBuffer.append("</td></tr>\n");
				}
				// start freq
				// end freq

				if (analysisParams.getTransformPanel().getFTtype() == FourierTransform.FTtype.CZT) {
					htmlBuffer.append("<tr><td>CZT Starting Frequency</td>");
					htmlBuffer.append("<td>"
							+ Utils.niceK(analysisParams.getTransformPanel().getCZTf0(),
									3) + " Hz</td></tr>\n");
					htmlBuffer.append("<tr><td>CZT End Freq.</td>");
					htmlBuffer.append("<td>"
							+ Utils.niceK(analysisParams.getTransformPanel().getCZTfN(),
									3) + " Hz</td></tr>\n");
					htmlBuffer.append("<tr><td>CZT Delta Freq.</td>");
					htmlBuffer
							.append("<td>"
									+ Utils.niceK(
											analysisParams.getTransformPanel().getCZTdeltaF(),
											3) + " Hz</td></tr>\n");
					htmlBuffer.append("<tr><td>CZT Steps</td>");
					htmlBuffer.append("<td>"
							+ analysisParams.getTransformPanel().getCZTnF()
							+ "</td></tr>\n");
				}
				// Processing Time
				htmlBuffer.append("<tr><td>Processing Time</td>");
				// Elapsed time is formatted by Utils.formatTime and is the last row of the
				// transform table.
				htmlBuffer.append("<td>"
						+ Utils.formatTime(analysisParams
						.getTransformPanel().getFTelapsedTime()));
				htmlBuffer.append("</table>\n");

				// Peaks and Interpolations (if any)
				if (analysisParams.getTransformPanel().getFreqResults0() != null) {
					if (analysisParams.getTransformPanel().getFreqResults0()
							.getNumberOfInterpolations() > 0) {
						htmlBuffer.append("<h1>Peaks and Interpolations</h1>\n");

						// Summary
						htmlBuffer.append("<table>");
						htmlBuffer.append("<tr><td>No. of Peaks</td><td>"
								+ analysisParams.getInterpolationPanel().getNpeaks()
								+ "</td></tr>\n");
						htmlBuffer.append("<tr><td>Start Bin</td><td>"
								+ analysisParams.getInterpolationPanel().getStartBin()
								+ "</td></tr>\n");
						htmlBuffer.append("<tr><td>Bins Skipped</td><td>"
								+ analysisParams.getInterpolationPanel().getBinSkip()
								+ "</td></tr>\n");
						htmlBuffer.append("<tr><td>Threshold</td><td>"
								+ analysisParams.getInterpolationPanel()
										.getThreshold() + "</td></tr>\n");
						htmlBuffer.append("<tr><td>Interpolation Method</td><td>"
								+ analysisParams.getInterpolationPanel()
										.getInterpolationMethod() + "</td></tr>\n");
						htmlBuffer.append("</table>\n");
						// The peaks and interpolated peaks
						htmlBuffer.append("<table border=\"1\">");
						htmlBuffer
								.append("<tr><th>Bin</th><th>Freq.</th><th>Amplitude</th>"
										+ "<th>Inharmonicity*10^6</th><th>Cents</tr></th>\n");
						// One row per interpolation, giving the peak bin, the interpolated
						// frequency, the amplitude, and the inharmonicity and cents against the
						// first peak.
						for (int i = 0; i < analysisParams
								.getTransformPanel().getFreqResults0()
								.getNumberOfInterpolations(); i++) {
							htmlBuffer.append("<tr>");
							htmlBuffer.append("<td>"
									+ analysisParams.getTransformPanel()
											.getFreqResults0().getPeakByIndex(i)
									+ "</td>");
							htmlBuffer.append("<td>"
									+ Utils.niceK(
											binToFreq(analysisParams
													.getTransformPanel().getFreqResults0()
													.getInterpolatedBinByIndex(i)), 3)
									+ " Hz" + "</td>");

							// The amplitude column follows the spectrum's lin/log mode: linear
							// prints a bare number, and the two log modes add " dB FS" or " dB
							// Rel". Any other mode shows a dialog naming this class, and the loop
							// goes on.
							switch (analysisParams.getTransformPanel()
									.getFtLinLog()) {
							case SPECTRUM_LINEAR:
								htmlBuffer.append("<td>"
										+ ampFormat.format(analysisParams
												.getTransformPanel().getFreqResults0()
												.getInterpolatedAmpLinByIndex(i)));
								break;
							case SPECTRUM_LOG_FS:
								htmlBuffer.append("<td>"
										+ ampFormat.format(analysisParams
												.getTransformPanel().getFreqResults0()
												.getInterpolatedAmpLogFSByIndex(i))
										+ " dB FS");
								break;
							case SPECTRUM_LOG_REL:
								htmlBuffer.append("<td>"
										+ ampFormat.format(analysisParams
												.getTransformPanel().getFreqResults0()
												.getInterpolatedAmpLogRelByIndex(i))
										+ " dB Rel");
								break;
							default:
								JOptionPane.showMessageDialog(ourPanel, getClass().getSimpleName()
										+ " Invalid Lin/Log in interpolation.");
								break;
							}

							// Inharmonicity and Cents compared to first peak.

							double f0 = binToFreq(analysisParams.getTransformPanel()
									.getFreqResults0().getInterpolatedBinByIndex(0));
							double fn = binToFreq(analysisParams.getTransformPanel()
									.getFreqResults0().getInterpolatedBinByIndex(i));
							htmlBuffer.append("</td><td>");

							// Row 0 is the reference, so its inharmonicity and cents cells show a
							// dash.
							if (i == 0) {
								htmlBuffer.append("-");
							} else {
								// With n = i + 1, inh = ((fn/(n·f0))² − 1)/n². For f0 = 100 Hz and
								// fn = 201 Hz at i = 1: ratio 1.005, squared 1.010025, minus 1
								// gives 0.010025, divided by 4 gives 0.00250625, and ×10⁶ rounds
								// to 2506.
								int n = i + 1;
								double inh = (((fn / (n * f0)) * (fn / (n * f0))) - 1.0)
										/ (n * n);
								htmlBuffer.append((int) Math.round(inh * 1e6));
							}

							htmlBuffer.append("</td><td>");

							if (i == 0) {
								htmlBuffer.append("-");
							} else {
								// Deviation from the ideal harmonic (i+1)·f0 in cents,
								// 1200·log2(fn/((i+1)·f0)): 201 Hz against 200 Hz gives 8.635.
								double cents = 1200.0 * Math.log(fn / (f0 * (i + 1)))
										/ Math.log(2.0);
								htmlBuffer.append(String.format(d3, cents));
							}

							htmlBuffer.append("</td></tr>\n");
						}
						htmlBuffer.append("</table>\n");
					}
				}
			}

			// The Decay section is written whether or not the transform ran.
			htmlBuffer.append("<h1>Decay</h1>\n");
			if (analysisParams.getDecayPanel().isDecayStopped()) {
				htmlBuffer.append("Decay cancelled or not started.");
			} else {

				// Averages and intersects get " dB" only in log mode; in linear mode they carry no
				// unit.
				String units = "";
				if (analysisParams.getDecayPanel().getAvgLinLog() == AnalyPanelDecay.DecayLinLog.DECAY_LOG) {
					units = " dB";
				}

				htmlBuffer.append("<table>");

				// The rate is always labelled dB/Second, whichever lin/log mode is chosen.
				htmlBuffer.append("<tr><td>Decay Rate</td><td>"
						+ String.format(d3,
								analysisParams.getDecayPanel().getDecayGradientDB())
						+ " dB/Second</td></tr>\n");
				htmlBuffer.append("<tr><td>Time to -60dB</td><td>"
						+ String.format(d3, analysisParams.getDecayPanel().getTimeTo60())
						+ "Seconds</td></tr>\n");
				// The Mark1 average is the first element of the average wave and the Mark2 average
				// is its last element.
				htmlBuffer.append("<tr><td>Mark1 Avg.</td><td>"
						+ String.format(d3, analysisParams.getDecayPanel().getAvgWave()[0])
						+ units + "</td></tr>\n");
				htmlBuffer.append("<tr><td>Mark2 Avg.</td><td>"
						+ String.format(d3,
								analysisParams.getDecayPanel().getAvgWave()[analysisParams
										.getDecayPanel().getAvgWave().length - 1])
						+ units + "</td></tr>\n");
				htmlBuffer.append("<tr><td>Mark1 Intersect</td><td>"
						+ String.format(d3,
								analysisParams.getDecayPanel().getDecayIntersect1())
						+ units + "</td></tr>\n");
				htmlBuffer.append("<tr><td>Mark2 Intersect</td><td>"
						+ String.format(d3,
								analysisParams.getDecayPanel().getDecayIntersect2())
						+ units + "</td></tr>\n");
				htmlBuffer.append("</table>");

			}

		}
		htmlBuffer.append("</body></html>");
		// Stored so that showResults can later rebuild the same report without querying the panels
		// again.
		htmlResult = htmlBuffer.toString();

		// now put the change in the displayed pane
		initEditorPane();

		this.removeAll();
		this.add(htmlPane);
		this.revalidate();
	}

	/**
	 * Convert a (possibly fractional) bin index to a frequency in Hz.
	 */
	private double binToFreq(double bin) {
		double startFreq; // CZT starting frequency
		double freqDelta;
		if (analysisParams.getTransformPanel().getFTtype() == FourierTransform.FTtype.CZT) {
			startFreq = analysisParams.getTransformPanel().getCZTf0();
			freqDelta = analysisParams.getTransformPanel().getCZTdeltaF();
		} else {
			startFreq = 0;
			freqDelta = (double) analysisParams.getAnalysisWindow().getFtInputPanel()
					.getSampleRate()
					/ analysisParams.getTransformPanel().getFTrunner()
							.getFFTexpandedSize();
		}
		return startFreq + bin * freqDelta;
	}
}
