package roundtrip;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Plot the FFT spectrum, and associated information.
 */
class SpectrumPlotPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	// note that actual fft results are stored and accessed in the instance of
	// FTrunner maintained by AnalyPanelTransform.
	
	private FRTmain ourGUI;
	private SpectrumPlotPanel ourPanel;	// self-reference
	private AnalysisParameters analysisParams;	// access to all analysis parameters
	private ZoomPanPanel ourZoomPanel;	// zoom/pan panel
	private YMagPanel ourYMagPanel;		// y magnification panel

	// these are accessed by other panels to draw/redraw
	private int frame = 0;
	
	private static final int SPECTRUM_X_FIRST_LINE = 10;	
	private int spectrumHeight;
	private int freqAxisHeight = 22;
	
	private int xSpectrumWidthPx;
	
	private int ySpectrumBase;
	private int yAxisBase;
	private String yAxisLabel;
	
	private double maxAmplitude;
	private double niceMaxAmplitude;
	private double spectrumYScale;
	private double niceDBLimit;			// for log scale
	private double yTop;
		
	SpectrumPlotPanel(FRTmain mainGUI, ZoomPanPanel zPanel, YMagPanel yPanel) {
		super();
		ourGUI = mainGUI;
		ourPanel = this;
		ourZoomPanel = zPanel;
		ourYMagPanel = yPanel;
		analysisParams = mainGUI.getAnalysisParams();
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		int yMargin = Utils.getyMargin();
		
		// basic dimensions:
		// | yMargin | spectrumHeight | yMargin + freqAxisHeight | 
		spectrumHeight = this.getHeight() - 3*yMargin;
		
		Graphics2D g2d = (Graphics2D) g;
		
		// use antialiasing for prettier plots
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
				RenderingHints.VALUE_ANTIALIAS_ON);

		// erase the previous spectrum
		Color analysisbg = ourGUI.getSettings().getAnalysisBackground();
		g2d.setColor(analysisbg);
		g2d.fillRect(0, 0, this.getWidth(), this.getHeight());

		// this will cause problems until FFT has been run
		if (frame >= analysisParams.getTransformPanel().getFTresult().length
				|| analysisParams.getTransformPanel().getFTresult()[frame] == null) {
			return;
		}
		if (analysisParams.getTransformPanel().getFTrunner() == null) {
			return;
		}
		
		g2d.setStroke(new BasicStroke((float) 1));
		
		// start of spectrum X data
		int xMarginL = Utils.getXmarginL();	// left margin
		int xSpectrumBase = xMarginL;	// all X start here unless modified
		
		// similar for width of spectrum data, subtract right margin
		int xMarginR = Utils.getXmarginR();	// right margin
		int xSpectrumEnd = this.getWidth() - xMarginR;
		
		// start first line at this offset in the box
		int spectrumXstart = SPECTRUM_X_FIRST_LINE;
		
		// The usable width excludes both margins and the first-line offset, and is exposed to
		// other panels through getSpectrumPlotWidth.
		xSpectrumWidthPx = xSpectrumEnd - xSpectrumBase - spectrumXstart;
		
		int yMag = ourYMagPanel.getSliderValue();
		
		// if changes have been made since last calculation, say so
		if (analysisParams.getAnalysisWindow().getFtInputPanel().getAnalysisIsStale()) {
			g2d.setColor(ourGUI.getSettings().getFFTStalecolor());
			g2d.setFont(Utils.getMsgFont());
			String staleString = "Stale";
			FontMetrics metrics = g2d.getFontMetrics(Utils.getMsgFont());
			g2d.drawString(staleString, 0, metrics.getHeight());
		}
		
		// nFreqs, freqStep, etc. only known after FFT is run; protect against proceeding
		// with an empty result, or after a new frame is chosen but not yet FFT'd
		int spectrumY2 = 0;	
		
		int spectrumX1 = 0;
		
		// The bin count is taken from frame 0, on the assumption that every frame shares the same
		// number of bins.
		int nFreqs = analysisParams.getTransformPanel().getFTresult()[0].getSize();
		if (nFreqs <= 0) return;	// if no FFT yet, leave plot blank
		int panExt = ourZoomPanel.getSliderValue();	//  zoom factor = number of frequencies plotted
		int freqPan = ourZoomPanel.getScrollValue();
		
		int startIdx = freqPan;				// index into entire spectrum to start
		int endIdx = freqPan + panExt;		// end at this window width later
		
		// prevent parameter changes from causing strange bin access
		// with zoomPan == the x of previous spectrum's zeropoint, need to check present frequency bin count
		// maximum scroll position must be (length-panExt)
		// there are nFreqs blocks starting with 0
		// pan position + extent must be less than nFreqs
		if (analysisParams.getTransformPanel().isFTrunning()) {
			return;	// don't interrupt live calculation
		}
		// now safe to continue
		if (endIdx >= analysisParams.getTransformPanel().getFTresult()[0].getSize()) {
			return;
		}
		
		// end of start, end index computation
		
		double xScale = 0;		// X pixels per frequency bin
		
		// The x scale maps the frequency span between the start and end bins onto the plot width,
		// so bin positions and frequency-factor positions share one scale; equal factors at both
		// ends would divide by zero.
		double endFreq = analysisParams.getTransformPanel().getFTresult()[frame].getBinByIndex(endIdx).getFreqFactor();
		xScale = xSpectrumWidthPx / (endFreq - 
				analysisParams.getTransformPanel().getFTresult()[frame].getBinByIndex(startIdx).getFreqFactor());
		
		// lower dB limit derived from the Y magnification
		double yMagAsLimit = 0;
		
		AnalyPanelTransform.SpectrumScale scaling = analysisParams.getTransformPanel().getFtLinLog();
		switch(scaling) {
			case SPECTRUM_LINEAR:
				ySpectrumBase = spectrumHeight + yMargin;
				// only use the overall STFT max if a type that uses it: normal STFT
				// otherwise, use max amplitude of current frame only
				if (analysisParams.getTransformPanel().getFTcombine().equals(AnalyPanelTransform.FTcombine.FT_STFT)) {
					maxAmplitude = analysisParams.getTransformPanel().getFTrunner().getOverallSTFTmaxAmpLin();
				} else {
					maxAmplitude = analysisParams.getTransformPanel().getFTresult()[frame].getMaxAmpLin();
				}
				niceMaxAmplitude = Utils.getNiceAxisTop(maxAmplitude / yMag);

				spectrumYScale = spectrumHeight / niceMaxAmplitude;
				yAxisBase = ySpectrumBase;
				yTop = niceMaxAmplitude;
				yAxisLabel = Utils.getAmplitudeLabel();
				break;
												
			case SPECTRUM_LOG_FS:
				ySpectrumBase = spectrumHeight + yMargin;
				// The magnification slider sets the lower dB limit: a slider value of 100 gives -1
				// dB, 90 gives -41 dB, and 0 gives -401 dB, before rounding to a nice axis value.
				yMagAsLimit = -(100 - (double) yMag)*4 - 1;
				niceDBLimit = Utils.getNiceAxisTop(yMagAsLimit);

				yAxisBase = yMargin;
				yTop = niceDBLimit;
				// In the dB scales the baseline is the top margin and amplitudes are at or below
				// zero, so the scale is the height divided by the magnitude of the dB floor;
				// amplitudes at the floor reach the bottom of the plot.
				spectrumYScale = spectrumHeight / Utils.getNiceAxisTop(-1.0*niceDBLimit);
				yAxisLabel = Utils.getAmplitudeDBLabel();
				break;
			case SPECTRUM_LOG_REL:
				ySpectrumBase = spectrumHeight + yMargin;
				yMagAsLimit = -(100 - (double) yMag)*4 - 1;
				niceDBLimit = Utils.getNiceAxisTop(yMagAsLimit);

				yAxisBase = yMargin;
				yTop = niceDBLimit;
				spectrumYScale = spectrumHeight / Utils.getNiceAxisTop(-1.0*niceDBLimit);
				yAxisLabel = Utils.getAmplitudeDBLabel();
				break;
			default:
				JOptionPane.showMessageDialog(ourGUI, "SpectrumPanel: Invalid value for spectrum scaling:" + scaling);
				break;
		}
		// end of y scale calculation by scale type

		// draw the spectrum, starting from left bin, one vertical line per bin
		
		Color plotColor = ourGUI.getSettings().getPlotColor();
		
		// draw the actual spectrum data as selected
		g2d.setColor(plotColor);
		
		// figure out step size
		// TODO: what if width > plot area?
		// TODO: handle instances where it exceeds plot area
		double spectrumStepPx = (double) xSpectrumWidthPx / panExt;
	
		int idx = startIdx;
		double amplitude = 0;
		double limitedAmplitude = 0;
		
		// The loop runs panExt+1 times so both the start and end bins are drawn; endIdx was
		// checked to lie below the bin count earlier.
		for(int i=0; i <= panExt; i++) {
			// logic will change depending on scaling
			
			// step in px; int changes plot drastically from later math
			spectrumX1 = xSpectrumBase + spectrumXstart + (int) Math.round(i*spectrumStepPx);
					
			switch(scaling) {
				case SPECTRUM_LINEAR:
					amplitude = analysisParams.getTransformPanel().getFTresult()[frame].getBinByIndex(idx).getAmplitudeLin();
					spectrumY2 = ySpectrumBase - (int) Math.round(amplitude * spectrumYScale);
					break;
				case SPECTRUM_LOG_FS:
					amplitude = analysisParams.getTransformPanel().getFTresult()[frame].getBinByIndex(idx).getAmplitudeLogFS();
					// Values below the dB floor are clamped to it so the line never extends past
					// the bottom of the plot.
					limitedAmplitude = Math.max(amplitude, niceDBLimit);
					spectrumY2 = yAxisBase  - (int) Math.round(limitedAmplitude * spectrumYScale);
					break;
				case SPECTRUM_LOG_REL:
					amplitude = analysisParams.getTransformPanel().getFTresult()[frame].getBinByIndex(idx).getAmplitudeLogRel();
					limitedAmplitude = Math.max(amplitude, niceDBLimit);
					spectrumY2 = yAxisBase  - (int) Math.round(limitedAmplitude * spectrumYScale);
					break;
				default:
					JOptionPane.showMessageDialog(ourGUI, "SpectrumPanel: Invalid value for spectrum scaling:" + scaling);
					break;
			}
			g2d.drawLine(spectrumX1, ySpectrumBase, spectrumX1, spectrumY2);
			// next bin index must not exceed limit; assume it's < than the size
			idx = Math.min(idx+1, nFreqs-1);
		} // end of frequency scan plotting

		// draw cumulative power spectrum
		// this is an option in menu options
		if (analysisParams.getViewPanel().isShowCumul()) {
			g2d.setColor(ourGUI.getSettings().getSpectrumCumulColor());
			
			// first point will start at 0, from right edge of previous point
			idx = startIdx;
			int cumulX1 = xSpectrumBase + spectrumXstart;
			int cumulX2 = xSpectrumBase;
			int cumulY1 = ySpectrumBase;
			int cumulY2 = ySpectrumBase;
			
			// The cumulative curve is scaled by the cumulative power of the last bin of the whole
			// spectrum, so the right-hand axis reads 0 to 100 percent of total power, not of the
			// visible window; a zero total would give an infinite scale.
			double cumulYScale = spectrumHeight / analysisParams.getTransformPanel().getFTresult()[frame].getBinByIndex(nFreqs-1).getCumulPower();
			// Cumulative power is drawn with one segment fewer than the spectrum lines, ending at
			// the bin before endIdx.
			for (int i = 0; i < panExt; i++) {
				cumulX2 = xSpectrumBase + spectrumXstart + (int) Math.round(i*spectrumStepPx);
				double cumul =  analysisParams.getTransformPanel().getFTresult()[frame].getBinByIndex(idx).getCumulPower();
				cumulY2 = ySpectrumBase - (int) Math.round(cumul * cumulYScale);
				g2d.drawLine(cumulX1, cumulY1, cumulX2, cumulY2);
				idx++;
				cumulX1 = cumulX2;
				cumulY1 = cumulY2;
			}
			// add calibration for cumulative power
			int xCumulBase = this.getWidth() - Utils.getXmarginR();
			Utils.calibrateY(g2d, cumulYScale, 100.0, xCumulBase, ySpectrumBase, 0, Utils.AxisOmit0.OMIT0, Utils.AxisOmitNeg.OMIT_NEG,
					Utils.AxisExtendYticks.NO_EXTEND_Y_TICKS, Utils.AxisLeftRight.AXIS_RIGHT, 4, null);
		}
		
		// Mark all peaks detected by auto-peak detect
		g2d.setColor(ourGUI.getSettings().getSpectrumPeakColor());
		int[] peaks = analysisParams.getTransformPanel().getFTresult()[frame].getPeaksAsArray();
		for (int peak: peaks) {
			// from left edge of spectrum, relative position in px of peak
			int relBin = peak - startIdx;
			// Peaks are positioned with the same x scale as the spectrum lines; peaks outside the
			// visible window land outside the plot area and are drawn anyway.
			int x = xSpectrumBase + spectrumXstart + (int) Math.round(relBin * xScale);
			// Each peak is marked with a small cross in the top margin, above the spectrum.
			g2d.drawLine(x, ( yMargin - 9), x, (yMargin - 3));
			g2d.drawLine((x - 3), (yMargin - 6), (x + 3), (yMargin - 6));
		}
		
		 if (analysisParams.getViewPanel().isShowInterp()) {
			g2d.setColor(ourGUI.getSettings().getSpectrumInterpolationColor());
			g2d.setFont(Utils.getAxisFont());
			NumberFormat tickFormat = NumberFormat.getInstance();
			tickFormat.setMinimumFractionDigits(0);
			tickFormat.setMaximumFractionDigits(2);	// limit to hundredths
			tickFormat.setGroupingUsed(false);
			double[] interpolatedBins = analysisParams.getTransformPanel().getFTresult()[frame].getInterpolatedBinsAsArray();
			for (int i=0; i < interpolatedBins.length; i++) {
				// position on the x-axis depends on the type of transform in use
				double relBin = interpolatedBins[i] - startIdx;
				double startFreq = 0;
				double freqDelta = 0;
				if (analysisParams.getTransformPanel().getFTtype() == FourierTransform.FTtype.CZT) {
					startFreq = analysisParams.getTransformPanel().getCZTf0();
					freqDelta = analysisParams.getTransformPanel().getCZTdeltaF();
				} else {
					startFreq = 0;
					// For an ordinary FFT, bins start at 0 Hz and are spaced by sample rate over
					// the expanded FFT size; e.g. 44100 Hz over 4096 points gives about 10.77 Hz
					// per bin.
					freqDelta = (double) analysisParams.getAnalysisWindow().getFtInputPanel().getSampleRate()/analysisParams.getTransformPanel().getFTrunner().getFFTexpandedSize();
				}
				// convert from index to Hz
				double freq = startFreq + interpolatedBins[i]*freqDelta;
				int x = xSpectrumBase + spectrumXstart + (int) Math.round(relBin * xScale);
				double amp = 0;
				double limitedAmp = 0;
				int interpY = 0;
				switch(scaling) {
				case SPECTRUM_LINEAR:
					amp = analysisParams.getTransformPanel().getFTresult()[frame].getInterpolatedAmpLinByIndex(i);
					// This reassigns the shared yAxisBase inside the loop; it matches the value
					// set in the scaling switch above, so the later Y calibration is unchanged.
					yAxisBase = ySpectrumBase;
					interpY = (int)(yAxisBase - Math.round(amp*spectrumYScale));
					// draw frequency + value
					g2d.drawString(Utils.niceK(freq, 3), x, interpY - g2d.getFontMetrics(Utils.getAxisFont()).getHeight());
					g2d.drawString(tickFormat.format(amp), x, interpY);
					break;
				case SPECTRUM_LOG_FS:
					amp = analysisParams.getTransformPanel().getFTresult()[frame].getInterpolatedAmpLogFSByIndex(i);
					yAxisBase = yMargin;
					limitedAmp = Math.max(amp, niceDBLimit);
					interpY = (int)(yAxisBase - Math.round(limitedAmp*spectrumYScale));
					// draw frequency + value
					g2d.drawString(Utils.niceK(freq, 3), x, interpY - g2d.getFontMetrics(Utils.getAxisFont()).getHeight());
					g2d.drawString(tickFormat.format(limitedAmp), x, interpY);
					break;
				case SPECTRUM_LOG_REL:
					amp = analysisParams.getTransformPanel().getFTresult()[frame].getInterpolatedAmpLogRelByIndex(i);
					yAxisBase = yMargin;
					limitedAmp = Math.max(amp, niceDBLimit);
					interpY = (int)(yAxisBase - Math.round(limitedAmp*spectrumYScale));
					// draw frequency + value
					g2d.drawString(Utils.niceK(freq, 3), x, interpY - g2d.getFontMetrics(Utils.getAxisFont()).getHeight());
					g2d.drawString(tickFormat.format(limitedAmp), x, interpY);
					break;
				default:
					JOptionPane.showMessageDialog(ourGUI, "SpectrumPanel: Invalid value for spectrum scaling:" + scaling);
					break;
				}
				g2d.drawLine(x, ySpectrumBase, x, interpY);
			}
		 }
		// this is the X axis start Y value below the spectrum plot
		int freqAxisYBase = spectrumHeight + yMargin + freqAxisHeight;
		
		// for drawing axes and grid
		g2d.setColor(ourGUI.getSettings().getAxisColor());
		
		// Calibrate X axis by bin index
		Utils.calibrateXint(g2d, xScale, startIdx, endIdx, 0, 1, (xSpectrumBase + spectrumXstart), ySpectrumBase, null);
		
		// calibrate Y axis
		Utils.calibrateY(g2d, spectrumYScale, yTop, xSpectrumBase, yAxisBase, xSpectrumWidthPx,
				Utils.AxisOmit0.KEEP0, Utils.AxisOmitNeg.OMIT_NEG, Utils.AxisExtendYticks.NO_EXTEND_Y_TICKS, Utils.AxisLeftRight.AXIS_LEFT, 4, yAxisLabel);
		
		// X axis, horizontal frequency calibration
		double startFreq = 0;
		// The same bin spacing as above is used for the frequency axis, replaced by the chirp
		// start and step when a CZT was run.
		double freqDelta = (double) analysisParams.getAnalysisWindow().getFtInputPanel().getSampleRate() / 
				analysisParams.getTransformPanel().getFTrunner().getFFTexpandedSize();
		if (analysisParams.getTransformPanel().getFTtype() == FourierTransform.FTtype.CZT) {
			startFreq = analysisParams.getTransformPanel().getCZTf0();
			freqDelta = analysisParams.getTransformPanel().getCZTdeltaF();
		}
		Utils.calibrateXint(g2d, xScale, startIdx, endIdx, startFreq, freqDelta, (xSpectrumBase + spectrumXstart), freqAxisYBase, 
					Utils.getFrequencyLabel());
		// right-align the label for compactness
		FontMetrics metrics = g2d.getFontMetrics(Utils.getAxisFont());
		// The unit is placed just left of the first line, aligned to the frequency axis baseline.
		g2d.drawString("Hz", xSpectrumBase + SPECTRUM_X_FIRST_LINE - metrics.stringWidth("Hz "), freqAxisYBase + metrics.getDescent());

		if (analysisParams.getViewPanel().isShowNotes()) {
			g2d.setColor(ourGUI.getSettings().getSpectrumNotesColor());
			Temperaments music = analysisParams.getViewPanel().getTemperaments();
			double firstFreq = startFreq + startIdx*freqDelta;
			double lastFreq = startFreq + endIdx*freqDelta;
			// draw pitch names
			Rectangle2D prevBounds = new Rectangle2D.Double(0,0,0,0);
			Rectangle2D nameBounds = new Rectangle2D.Double(0,0,0,0);
			Rectangle2D nameBoundsString = new Rectangle2D.Double(0,0,0,0);
			Temperaments.ScaleNote note = null;
			// The number of candidate notes is twelve per octave up to the Nyquist frequency; e.g.
			// 44100 Hz gives log2(22050) of about 14.4 octaves, or 172 notes.
			int nNotes = (int) (Math.log(analysisParams.getReadFilePanel().getRawWave().getSampleRate()/2)/Math.log(2)*12);
			for (int i = 0; i < nNotes; i++) {
				note = music.getFrequencyByIndex(i);
				double freq = note.frequency();	// Hz
				if ((firstFreq <= freq) && (freq <= lastFreq)) {
					int y1 = ySpectrumBase;
					int y2 = ySpectrumBase - spectrumHeight;
					nameBoundsString = metrics.getStringBounds(note.name(), g2d);
					// convert to position on spectrum panel
					int x = (int) Math.round(xSpectrumBase + spectrumXstart + ((freq - firstFreq) / freqDelta) * xScale);
					// center the name on the line
					int xString = x - metrics.stringWidth(note.name())/2;
					nameBounds.setRect(xString, y2, nameBoundsString.getWidth()+2, nameBoundsString.getHeight());
					// only print name if it won't intersect with the last printed name
					if (!nameBounds.intersects(prevBounds)) {
						g2d.drawLine(x, y1, x, y2);
						g2d.drawString(note.name(), xString, y2);
						prevBounds = (Rectangle2D) nameBounds.clone();
					}
				}
			}	// end of note name loop
		}		// end of optional note name drawing

		if (analysisParams.getViewPanel().isShowHarmonics()) {
			// draw overtone numbers
			g2d.setColor(ourGUI.getSettings().getSpectrumHarmonicsColor());
			double firstFreq = startFreq + startIdx*freqDelta;
			double lastFreq = startFreq + endIdx*freqDelta;
			int harmonic = 0;
			double fundamental = analysisParams.getViewPanel().getFundamental();
			// Harmonic lines step through integer multiples of the fundamental; the label counts
			// from 0 for the fundamental itself. A fundamental of zero or less, which an imported
			// file can set, would never advance past lastFreq, so it draws none.
			for( double freq = fundamental; fundamental > 0 && freq <= lastFreq; freq = fundamental*(harmonic+1)) {
				if (freq >= firstFreq) {
					int y1 = ySpectrumBase;
					int y2 = ySpectrumBase - spectrumHeight;
					int x = (int) Math.round(xSpectrumBase + spectrumXstart + ((freq - firstFreq) / freqDelta) * xScale);
					String harmonicName = String.valueOf(harmonic);
					// center the number on the line
					int xString = x - metrics.stringWidth(harmonicName)/2;	
					g2d.drawLine(x, y1, x, y2);
					g2d.drawString(harmonicName, xString, y2 - metrics.getHeight());
				}
				harmonic++;
			}
		}							// end of optional harmonic drawing
	} // end of paintComponent
	
	// access methods
	
	// getters
	
	/**
	 * Return interior width of plot in pixels
	 * @return plot width
	 */
	public int getSpectrumPlotWidth() {	
		return xSpectrumWidthPx;
	}
	
	// setters
	/**
	 * Change spectrum frame displayed to the one specified
	 * @param f	# of new frame
	 */
	public void setFrame(int f) {
		frame = f;
		// Repaint is queued before the peak field is updated; painting happens later on the event
		// thread and reads the frame set here.
		ourPanel.repaint();	// need to update spectrum
		analysisParams.getInterpolationPanel().setPeakFreqsField(analysisParams.getTransformPanel().getFTresult()[frame].getPeaksAsArray());
		analysisParams.getInterpolationPanel().repaint();
	}
	/**
	 * Get spectrum frame currently displayed
	 * @return shown frame number, or 0 when not in STFT mode
	 */
	public int getShownFrame() {
		// only try to retrieve frame# (or else, crash!) if in a mode when one is available
		if (analysisParams.getTransformPanel().getFTcombine().equals(AnalyPanelTransform.FTcombine.FT_STFT)) {
			// The stored frame only has meaning in STFT mode; other modes always report frame 0.
			return frame;
		} else {
			return 0;
		}
	}

}
