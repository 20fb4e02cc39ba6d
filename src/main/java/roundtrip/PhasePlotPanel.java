package roundtrip;

import java.awt.BasicStroke;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * PhasePlotPanel - holds a panel to display the phase spectrum of the first
 * channel
 */
class PhasePlotPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;

	// graphics parameters
	private static final int PHASE_X_FIRST_LINE = 17;

	private FRTmain ourGUI; // pointer to the parent object
	private AnalysisParameters analysisParams; // Pointer to the device to link
	// to
	
	private int phaseHeight;
	private int freqAxisHeight = 25;

	PhasePlotPanel(FRTmain mainGUI) {
		// set the GUI parent info
		ourGUI = mainGUI;
		analysisParams = ourGUI.getAnalysisParams();
	}

	/**
	 * @brief Paint the panel with the phase spectrum
	 */
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		int yMargin = Utils.getyMargin();

		// The plot area is the panel height minus the shared y margin; freqAxisHeight is added
		// back when the axis position is worked out below.
		phaseHeight = getHeight() - yMargin; // x axis value and axis line at the bottom,
								  // phase spectrum above but not extending above y = 0.

		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		
		g2d.setColor(ourGUI.getSettings().getAnalysisBackground());
		g2d.fillRect(0, 0, getWidth(), getHeight());

		// Only the first channel's spectrum is plotted; without a result or a runner the panel
		// shows the background and nothing else.
		if (analysisParams.getTransformPanel().getFTresult()[0] == null
				|| analysisParams.getTransformPanel().getFTrunner() == null)
			return; // nothing to do

		/*
		 * put up a notice when the analysis is stale
		 */
		if (analysisParams.getAnalysisWindow().getFtInputPanel().getAnalysisIsStale()) {
			g2d.setColor(ourGUI.getSettings().getFFTStalecolor());
			g2d.setFont(Utils.getMsgFont());
			String staleString = "Stale";
			FontMetrics metrics = g2d.getFontMetrics(Utils.getMsgFont());
			g2d.drawString(staleString, 0, metrics.getHeight());
		}

		g2d.setStroke(new BasicStroke(1.0f));
		int xMargin = Utils.getXmarginL();

		// The stale notice is drawn before this check, so it still appears when phase display is
		// turned off.
		if (!analysisParams.getViewPanel().isShowPhase())
			return;
		int nFreqs = analysisParams.getTransformPanel().getFTresult()[0].getSize();
		if (nFreqs == 0)
			return;

		// How much x width is being displayed
		int xPhaseWidthPx = analysisParams.getAnalysisWindow().getSpectrumPanel().getSpectrumPlotWidth(); // pixels
		
		// How wide is the x pan slider being displayed
		int panExt = analysisParams.getAnalysisWindow().getSpectrumZoomPanel().getSliderValue(); // frequency bins

		// Where was the last x pan parked
		int freqPan = analysisParams.getAnalysisWindow().getSpectrumZoomPanel().getScrollValue(); // frequency bins
		
		// left and right boundaries of frequencies to be plotted
		int startIdx = freqPan;
		// endIdx may be one past the last visible bin; getBinByIndex must accept freqPan + panExt.
		int endIdx = freqPan + panExt;
		// get the frequencies to be displayed at the two ends
		double startFreq = analysisParams.getTransformPanel().getFTresult()[0].getBinByIndex(startIdx).getFreqFactor();
		double endFreq = analysisParams.getTransformPanel().getFTresult()[0].getBinByIndex(endIdx).getFreqFactor();

		// drawing steps in frequency and plot pixels
		double xScale = xPhaseWidthPx / (endFreq - startFreq);	// pixels per Hz
		// With 600 px across 200 bins each bin steps 3 px; panExt of 0 gives infinity, but the
		// loop then draws nothing.
		double phaseStepPx = (double) xPhaseWidthPx / panExt;	// pixels/frequency bin

		// y position of the frequency axis
		int freqAxisYBase = phaseHeight + freqAxisHeight;
		
		// phase plot
		// zero phase line in y pixels: the vertical center of the plot
		int yPhaseBase = freqAxisYBase - phaseHeight /2;
		int xPhaseBase = xMargin;
		// (the top of the first line) first line of scope trace is shifted
		// right to line up x axes
		int phaseXstart = PHASE_X_FIRST_LINE;
		
		// pixels per radian of phase
		double phaseScale = phaseHeight / 8.0; // Phase times this factor lands in y range
		
		// stepping along the plot
		int phaseX1 = 0; // left x position
		int phaseY2 = 0; // scaled phase of current fft bin
		double phase;
		int freqBinPlotPx;

		g2d.setColor(ourGUI.getSettings().getPlotColor());

		// iterate over all the samples in the panned and zoomed view
		for (int i = 0, idx = startIdx; i < panExt; i++) {
			phase = analysisParams.getTransformPanel().getFTresult()[0].
					getBinByIndex(idx).getPhase(); // phases in  rad
			// x pixel position of the freq bin being drawn
			freqBinPlotPx  = (int) Math.round(i * phaseStepPx);
			// absolute plot pixel value
			phaseX1 = xPhaseBase + phaseXstart + freqBinPlotPx;
			// Screen y grows downward, so positive phase is subtracted to draw it above the zero
			// line.
			phaseY2 = yPhaseBase - (int) Math.round(phase * phaseScale);
			
			// Each bin is drawn as a vertical bar from the zero-phase line to its phase value.
			g2d.drawLine(phaseX1, yPhaseBase, phaseX1, phaseY2);
			
			// Clamped so a view wider than the data repeats the last bin rather than indexing past
			// it.
			idx = Math.min(idx + 1, nFreqs - 1); // move along the frequency scale
		}

		// draw axis lines if frequency data was available
        // hence no scaling problems
		if (nFreqs > 0) {
			g2d.setColor(ourGUI.getSettings().getAxisColor());
		
			Utils.calibrateXint(g2d, xScale, startIdx, endIdx, 0.0, 1.0,
					xPhaseBase + phaseXstart, yPhaseBase, null);
			Utils.calibrateYPhase(g2d, phaseScale, xPhaseBase, yPhaseBase, 
					Utils.AxisOmitNeg.KEEP_NEG, Utils.getPhaseLabel());
			
	        // Draw lines for +pi and -pi phase
	        int pi = (int) Math.round(Math.PI * phaseScale);
	        g2d.setColor(ourGUI.getSettings().getAxisGraticuleColor()); 
	        g2d.drawLine(xPhaseBase, yPhaseBase + pi,
	        		xPhaseBase + phaseXstart + xPhaseWidthPx,
	        		yPhaseBase + pi);
	        g2d.drawLine(xPhaseBase, yPhaseBase - pi,
	        		xPhaseBase + phaseXstart + xPhaseWidthPx,
	        		yPhaseBase - pi);

		}
		return;
	}

}
