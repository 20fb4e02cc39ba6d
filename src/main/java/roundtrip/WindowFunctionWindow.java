package roundtrip;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.RenderingHints;
import java.util.FormatterClosedException;
import java.util.IllegalFormatException;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Frame window class for displaying the DFT spectrum window function.
 * Shows the window function in amplitude (linear)
 * and the resulting spectrum in dB for additional information.
 * dB value limit and maximum number of bins shown can be 
 * set as parameters.
 */
final class WindowFunctionWindow extends JFrame {

	private static final long serialVersionUID = 1L;

	/** The main GUI level instance. */
	private FRTmain ourGUI;
	/** The instance of our window. */
	private JFrame ourFrame;
	/** The panel for displaying the window function. */
	private JPanel ourPanel;
	/** The analysis dialog window parameters. */
	private AnalysisParameters analysisParams;
	/** Horizontal margin of the display. */
	private final int xMargin = 60;
	/** Vertical margin of the display. */
	private final int yMargin = 30;
	/** Additional margin between the two amplitude plots. */
	private final int yMargin2 = 40;
	/** The width of the drawing area. */
	private int plotWidth;
	/** The height of the drawing area. */
	private int plotHeight;
	/** The array to hold the window function. */
	private double[] windowFunction;
	/** The selected window function. */
	private String function;
	/** The scale of the window function. */
	private double windowFunctionScale;
	/** The maximum value of the window function. */
	private double windowFunctionMax;
	/** The parameter of the window function. */
	private double parameter1;
	private String parameterString = "";
	/** The full name of the parameter 1. */
	private String parameter1Name;
	/** The parameter 2 of the Rife-Vincent II window function. */
	private double parameter2;
	private String parameter2String = "";
	/** The full name of the parameter 2. */
	private String parameter2Name;
	/** The current window length. */
	private int windowWidth = 5000;
	/** The padded (zero-filled) length. */
	private int extendedN = 131072;
	/** The current lower dB limit. */
	private double dBLimit = -100;
	/** The current maximum number of FFT bins shown. */
	private int binLimit = 40;
	/** The main lobe width of the window spectrum in FT bins. */
	private double mlWidth;
	/** The displayed value of the window function main lobe within the FT. */
	private JLabel mlWidthValue = new JLabel("undefined");
	/** The noise equivalent bandwidth in bins. */
	private double nenbw;
	/** The correction factor corresponding to the NENBW in dB. */
	private double enbwCF;
	/** The frequency of the largest sidelobe in the window function FT, relative to the DC. */
	private double maxSideLobeF;
	/** The amplitude of the largest sidelobe in the window function FT, relative to the main lobe (DC). */
	private double maxSideLobeValue;
	/** The displayed result of the analysis. */
	private JLabel resultLabel = new JLabel("Ready for a New analysis");
	/** Label for the max. displayed FT bins. */
	private JLabel ftWindowXbinsLabel = new JLabel("X max. bins");
	/** Model for the x-axis bin limit spinner. */
	private SpinnerNumberModel ftWindowXbinsModel = new SpinnerNumberModel(40, 3, 10000, 1);
	/** Spinner for setting the x-axis bin limit. */
	private JSpinner ftWindowXbinsSpinner = new JSpinner(ftWindowXbinsModel);
	/** The ToolTip for the x-axis bin limit spinner. */
	private String ftWindowXbinsTip = "Set the number of frequency bins to be shown on the x-axis.";
	/** Label for the y-axis dB limit. */
	private JLabel ftWindowYdBLabel = new JLabel("Y max. -dB");
	/** Model for the y-axis dB limit spinner. */
	private SpinnerNumberModel ftWindowYdBModel = new SpinnerNumberModel(100, 10, 10000, 10);
	/** Spinner for setting the y-axis dB limit. */
	private JSpinner ftWindowYdBSpinner = new JSpinner(ftWindowYdBModel);
	/** The ToolTip for the y-axis dB limit spinner. */
	private String ftWindowYdBTip = "Set the lower limit of the y-axis in dB.";
	/** The left flow layout for the result panel. */
	private FlowLayout flowLayoutLeft = new FlowLayout(FlowLayout.LEFT);
	/** The centre flow layout for the limit spinners. */
	private FlowLayout flowLayoutCenter = new FlowLayout(FlowLayout.CENTER);

	/**
	 * The only constructor for WindowFunctionWindow.
	 * Inits the main class properties.
	 * @param gc the GraphicsConfiguration of the display
	 * @param mainGUI the main GUI object
	 */
	WindowFunctionWindow(GraphicsConfiguration gc, FRTmain mainGUI) {
		super(gc);
		ourFrame = this;
		ourGUI = mainGUI;
		// This box layout is immediately replaced by the border layout on the next line.
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS)); 	//y direction
		this.getContentPane().setLayout(new BorderLayout());
		ourPanel = new FunctionPanel();

		// get the current data from main GUI
		analysisParams = ourGUI.getAnalysisParams();
		//show limit adjustment controls at the top
		JPanel paramsPanel = new JPanel(flowLayoutCenter);
		ftWindowXbinsLabel.setToolTipText(ftWindowXbinsTip);
		ftWindowXbinsSpinner.setToolTipText(ftWindowXbinsTip);
		ftWindowYdBLabel.setToolTipText(ftWindowYdBTip);
		ftWindowYdBSpinner.setToolTipText(ftWindowYdBTip);
		// Both spinners only trigger a repaint; the new limits are read in paintComponent.
		ftWindowXbinsSpinner.addChangeListener(parameterListener);
		ftWindowYdBSpinner.addChangeListener(parameterListener);

		paramsPanel.add(ftWindowXbinsLabel);
		paramsPanel.add(ftWindowXbinsSpinner);
		paramsPanel.add(ftWindowYdBLabel);
		paramsPanel.add(ftWindowYdBSpinner);

		JPanel resultPanel = new JPanel(flowLayoutLeft);
		resultPanel.add(resultLabel);

		add(paramsPanel, BorderLayout.PAGE_START);
		add(ourPanel, BorderLayout.CENTER);
		// ------ add analysis results after plot
		add(resultPanel, BorderLayout.PAGE_END);

		setPreferredSize(new Dimension(631, 610));
		pack();
		setVisible(true);

		function = analysisParams.getTransformPanel().getFFTWindowFunctionName();
		parameter1Name = analysisParams.getTransformPanel().getFFTParameter1Name();
		if(parameter1Name.equals("")) {
			parameterString = "";
		} else {
			parameterString = analysisParams.getTransformPanel().getRawFFTWindowParameter1();
			parameter1 = analysisParams.getTransformPanel().getFFTparameter1Value();
		}
		if("Rife-Vincent II".equals(function)) {
			parameter2Name = analysisParams.getTransformPanel().getFFTParameter2Name();
			parameter2String = analysisParams.getTransformPanel().getRawFFTWindowParameter2();
			parameter2 = analysisParams.getTransformPanel().getFFTparameter2Value();
			parameterString = parameterString + " " + parameter2Name + " " + parameter2String;
		}
		// The first parameter name is placed before the parameter text, so for Rife-Vincent II the
		// second name and value follow the first value.
		ourFrame.setTitle("Window Function " + function + " " + parameter1Name + " " + parameterString);
	}

	/** The listener for the spinner values. */
	private ChangeListener parameterListener = new ChangeListener() {

		@Override
		public void stateChanged(ChangeEvent e) {
			ourFrame.repaint();
		}

	};

	/**
	 * Panel class for displaying the window function and the resulting frequency spectrum in dB.
	 * Shows also some numerical results below.
	 */
	private class FunctionPanel extends JPanel {

		private static final long serialVersionUID = 1L;

		FunctionPanel() {
			ourPanel = this;
		}

		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);

			Graphics2D g2d = (Graphics2D) g;
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setColor(ourGUI.getSettings().getAnalysisBackground());
			g2d.fillRect(0, 0, this.getWidth(), this.getHeight());
			// The plot area is the panel minus both horizontal margins; at 4 pixels or less
			// nothing is drawn and the previous results stay in the label.
			plotWidth = ourPanel.getWidth()-xMargin-xMargin;
			if(plotWidth <= 4) return;		
			// Two plots of equal height share the space left after the top, middle and bottom
			// margins; for a 500 pixel panel that is (500-30-40-30)/2 = 200.
			plotHeight = (ourPanel.getHeight()-yMargin-yMargin2-yMargin) / 2;
			binLimit = (int) ftWindowXbinsSpinner.getValue();
			// The spinner holds a positive dB depth, so it is negated here; 100 gives a lower
			// limit of -100 dB.
			dBLimit = - (int) ftWindowYdBSpinner.getValue();

			// One window sample per pixel, so samplesPerPixel below is always 1 for the time plot.
			windowWidth = plotWidth; //set max. for good overview
			// final window length - plotWidth is ideal but usually too short for good frequency resolution
			extendedN = 10*windowWidth;
			// The transform length is rounded up to the next power of two; a 511 pixel plot gives
			// 5110, which becomes 8192, while an exact power of two is kept as is.
			if(Integer.bitCount(extendedN)!=1) {
				extendedN = Integer.highestOneBit(extendedN)<<1;
			}
			double samplesPerPixel = (double) windowWidth/plotWidth;

			windowFunction = ourGUI.getAnalysisParams().getTransformPanel().getWindowFunction().calculateWindowFunction(function, windowWidth, parameter1, parameter2);

			//scale to plot
			windowFunctionMax = 0.0;
			// Only positive peaks set the scale; if every sample is zero or negative the maximum
			// stays 0.0 and the scale becomes infinite.
			for(int i=0; i< windowWidth; i++) {
				windowFunctionMax = Math.max(windowFunction[i], windowFunctionMax);
			}
			windowFunctionScale = plotHeight / windowFunctionMax;

			g2d.setColor(ourGUI.getSettings().getAxisColor());
			int xBase = xMargin;
			int yBase = plotHeight+ yMargin;			
			// draw calibrated axes
			if(windowFunction.length > 0) {
				g2d.setColor(ourGUI.getSettings().getAxisColor());
				g2d.drawLine(xBase, yBase, xBase + plotWidth, yBase); //axis
				Utils.calibrateX(g2d, plotWidth, 0.0, 1.0, xBase, yBase, Utils.AxisOmit0.KEEP0, Utils.AxisOmitNeg.OMIT_NEG, 5, Utils.getIndexLabel());
				Utils.calibrateY(g2d, windowFunctionScale, windowFunctionMax, xBase, yBase, plotWidth, Utils.AxisOmit0.KEEP0, Utils.AxisOmitNeg.OMIT_NEG, Utils.AxisExtendYticks.NO_EXTEND_Y_TICKS, Utils.AxisLeftRight.AXIS_LEFT, 4, Utils.getAmplitudeLabel());
			}
			//plot the window function
			g2d.setColor(ourGUI.getSettings().getFFTWindowColor());
			// The first segment starts at sample 0 so the polyline has no jump at the left edge.
			int prevScaledY = yBase - (int) Math.round(windowFunction[0]*windowFunctionScale);
			for(int i=0; i<plotWidth; i++) {
				int sample = (int)Math.round(i*samplesPerPixel);
				// Clamped so rounding never indexes past the last window sample.
				sample = Math.min(sample, windowFunction.length - 1);
				int scaledY = yBase - (int) Math.round(windowFunction[sample]*windowFunctionScale);
				g2d.drawLine(xBase+i, prevScaledY, xBase+i+1, scaledY);
				prevScaledY = scaledY;
			}

			//calculate the padded FT and dB scale 
			SpectrumBinList windowFT = FourierTransform.simpleLogFFT(windowFunction, extendedN);

			// The dB axis top is rounded to a nice value first, and the vertical scale is derived
			// from that rounded value so the ticks and the curve agree.
			double niceDBLimit = Utils.getNiceAxisTop(dBLimit);
			windowFunctionScale = plotHeight / Utils.getNiceAxisTop(-niceDBLimit);
			// plot FFT
			//zoom according to input and to the plot horizontal length
			double samplesPerFreq = (double) extendedN / windowWidth; //conversion between index in non-ext FFT and index in ext FFT
			// Half the plot width shows binLimit bins on each side of DC; the factor 2 maps the
			// half-width onto binLimit original bins.
			samplesPerPixel = (double) binLimit/plotWidth * samplesPerFreq * 2; //this defines how index in windowAmplitudes corresponds to x displayed

			g2d.setColor(ourGUI.getSettings().getAxisColor());
			xBase = xMargin;
			yBase = plotHeight + yMargin + yMargin2;
			//Axes: x axis is in FT bins
			Utils.calibrateY(g2d, windowFunctionScale, niceDBLimit, xBase, yBase, plotWidth, Utils.AxisOmit0.KEEP0, Utils.AxisOmitNeg.OMIT_NEG, Utils.AxisExtendYticks.NO_EXTEND_Y_TICKS, Utils.AxisLeftRight.AXIS_LEFT, 4, Utils.getAmplitudeDBLabel());
			// The frequency axis is centred, so zero offset sits in the middle of the plot and
			// negative offsets are labelled to the left.
			Utils.calibrateX(g2d, plotWidth/ 2.0 / binLimit, 0.0, binLimit, xBase + plotWidth / 2, yBase + plotHeight, Utils.AxisOmit0.KEEP0, Utils.AxisOmitNeg.KEEP_NEG, 5, "Frequency Offset [bins]");

			int prevLeftX = xBase;
			int prevRightX = xBase + plotWidth;
			// Values below the dB limit are clamped to it so the curve stays inside the plot; the
			// first point uses the last bin of the list.
			double limitedY = Math.max(dBLimit, windowFT.getBinByIndex(windowFT.getSize()-1).getAmplitudeLin());
			prevScaledY = yBase - (int) Math.round(limitedY*windowFunctionScale);
			g2d.setColor(ourGUI.getSettings().getPlotColor());
			// Drawn from the centre outwards in both directions at once, relying on the symmetry
			// of a real window's spectrum; left and right x positions move towards each other.
			for(int i=plotWidth/2; i>=0; i--) { 	// half-width because drawing both directions, using symmetry in FT
				int sample = (int) Math.round(i*samplesPerPixel);
				sample = Math.min(sample, windowFT.getSize()-1);
				limitedY = Math.max(dBLimit, windowFT.getBinByIndex(sample).getAmplitudeLin());
				int scaledY = yBase - (int) Math.round(limitedY*windowFunctionScale);
				g2d.drawLine(prevLeftX,  prevScaledY,  prevLeftX+1, scaledY);
				g2d.drawLine(prevRightX, prevScaledY,  prevRightX-1, scaledY);
				prevLeftX++;
				prevRightX--;
				prevScaledY = scaledY;
			}
			// Window function Main Lobe width in bins - calculate and display
			mlWidth = mainLobeWidth(windowFT, samplesPerFreq);
			mlWidthValue.setText(String.format("%.3f", mlWidth));
			// The side lobe search starts at the main lobe width rounded up to whole bins and
			// converted to padded index; a width of 1.8 with ratio 8192/5110 starts at index 3.
			int start = (int) Math.ceil(mlWidth)* extendedN/windowWidth;
			int maxSideLobeIdx = start;
			//search the largest side lobe beyond the main lobe
			maxSideLobeValue = - Double.MAX_VALUE;
			for(int i=start; i < windowFT.getSize(); i++) {
				if(windowFT.getBinByIndex(i).getAmplitudeLin() > maxSideLobeValue) {
					maxSideLobeValue = windowFT.getBinByIndex(i).getAmplitudeLin();
					maxSideLobeIdx = i;
				}
			}			
			// Converts the padded index back to original bins, e.g. index 8 with 5110/8192 gives
			// about 4.99 bins.
			maxSideLobeF = (double) maxSideLobeIdx * windowWidth / extendedN;
			nenbw = nenbw(windowFunction);
			enbwCF = enbwCorrection(nenbw);
			String  result = "";
			// On a format exception the label still receives whatever text was built before the
			// failure.
			try {
				result = "<html>";
				result = result + "Window width: " + windowWidth + "   Transform width:" + extendedN +"<br>";
				result = result + "Main Lobe Width [bins]: " + String.format("%.3f", mlWidth)  +"   NENBW: " +String.format("%.3f", nenbw)
				+ " Correction Factor: " + String.format("%.3f", enbwCF) + " dB<br>";
				result = result + "Max Side Lobe Freq.: " + String.format("%.3f", maxSideLobeF)  +"   Max. Side Lobe dB: " +  String.format("%.3f", maxSideLobeValue) + "<br>";
				result = result + "</html>";
			} catch (IllegalFormatException f) {
				JOptionPane.showMessageDialog(ourFrame, "Illegal format exception in DFT: " + f.getMessage() );
			} catch (FormatterClosedException c) {
				JOptionPane.showMessageDialog(ourFrame, "Formatter closed exception in DFT:" + c.getMessage() );
			}
			resultLabel.setText(result);
		} // end of paintComponent()
	} // end of inner class FunctionPanel

	/**
	 * Calculates the width of the main lobe of a previously displayed spectrum;
	 * returns its width in frequency bins, measured from the DC to the first minimum.
	 * @param h the SpectrumBinList holding the current spectrum
	 * @param samplesPerFreq number of samples per frequency, corrected for possible zero-padding
	 * @return the calculated main lobe width [in FFT bins]
	 */
	private double mainLobeWidth(SpectrumBinList h, double samplesPerFreq) {
		// The search starts one original bin above DC in padded index, then walks down the lobe
		// until the amplitude rises again.
		int startSample = (int) Math.floor(samplesPerFreq);
		double currentAmp = h.getBinByIndex(startSample).getAmplitudeLin();
		double result = 0.0;
		for(int i=startSample; i<h.getSize(); i++) {
			// The first rise marks the first minimum; if no rise occurs the width is that of the
			// last bin.
			if(h.getBinByIndex(i).getAmplitudeLin() > currentAmp) {
				break; //only first main lobe calculated
			}
			currentAmp = h.getBinByIndex(i).getAmplitudeLin();
			// Width is reported in original bins, not padded bins.
			result = (double) i * windowWidth / extendedN;
		}
		return result;
	}

	/**
	 * Calculates the Normalized Equivalent Noise Bandwidth [bin].
	 * @param window array of window function samples
	 * @return the calculated NENBW value
	 */
	private double nenbw(double[] window) {
		// sum of the elements and sum of their squares
		double s1=0, s2=0;
		for(double element : window) {
			s1 += element;
			s2 += element*element;
		}
		// N * sum(w^2) / sum(w)^2 
		// N is the window length 
		// sum(w) is the sum of all the window elements 
		double result = window.length * s2 / (s1*s1);
		return result;
	}

	/**
	 * Returns the correction factor in dB of the effective system noise bandwidth (ENBW) correction,
	 * for given NENBW factor.
	 * @param nenbw the input NENBW value
	 * @return the correction factor [dB]
	 */
	private double enbwCorrection(double nenbw) {
		// A NENBW of 1.5 gives about 1.761 dB; a value of 1 gives 0 dB.
		double result = 10*Math.log10(nenbw);
		return result;
	}
}
