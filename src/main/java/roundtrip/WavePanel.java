package roundtrip;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Each instance of WavePanel contains the whole of an upper input or lower input/decay panel, 
 * including user wave file input channel, status box, zoom and pan scroll bars and quick buttons.
 */
final class WavePanel extends JPanel {
    private static final long serialVersionUID = 1L;

    /** Instance of either InputPanel or DecayPanel depending on whether used as upper or lower wave panel
     *  respectively. */
    private InputPanel inputOrDecayPanel;

    /** This object's handle. */
    private WavePanel thisWindow;

    /** Analysis Parameters panel. */
    private AnalysisParameters analysisParams;


    /** A variable used to pass a flag to whichever "InputPanel" ("InputFt") panel (the top panel) or 
     *  "DecayPanel" ("Decay") panel (the bottom panel) is initialized, whereby the panel can tell whether
     *  it is the top panel or the bottom panel. */
    private InputPanel.InputFtDecay ftOrDecay;

    /** Handle of the other wave panel, i.e. if this instance of WavePanel is "Input_FT" then
     *  "otherPanel" will be "Decay", or vice versa. */
    private WavePanel otherPanel;

    /** Zoom Pan Slider panel. */
    private ZoomPanPanel zoomPanPanel;

    /** Quick buttons panel. */
    private QuickPanel quickPanel;

    /**  Y Magnification panel. */
    private YMagPanel yMagPanel;

    /** Horizontal box to hold status messages. */
    private Box statusBox;

    /** Trace the pan scroller and slider responses. */
    public class Responder implements ZoomPanPanel.ZoomPanListener {
        @Override
        public void zoomedPanned() {
            inputPanLimits();                
            inputOrDecayPanel.revalidate();
            inputOrDecayPanel.repaint();   
            // Copies both slider and scroll values so the partner panel shows the same zoom and
            // position. Calling inputPanLimits on it applies its own limits.
            if (quickPanel.isZoomSynced()) {
            	otherPanel.getZoomPanPanel().setSliderValue(zoomPanPanel.getSliderValue());
            	otherPanel.getZoomPanPanel().setScrollValue(zoomPanPanel.getScrollValue());
            	otherPanel.inputPanLimits();
            	otherPanel.revalidate();
            	otherPanel.repaint();   
            }
        }
    }

    /** Trace the quick button responses. */
    public class QuickResponder implements QuickPanel.QuickButtonListener {
        @Override
        public void quickEvent(String button) {
            switch (button) {
                // Start and End follow the zoom sync setting, while the mark buttons follow the
                // mark sync setting.
                case "Start": goToStart(); if (quickPanel.isZoomSynced()) otherPanel.goToStart(); break;
                case "Mark1": goToMark1(); if (quickPanel.isMarkSynced()) otherPanel.goToMark1(); break;
                case "Window": goToWindow(); if (quickPanel.isMarkSynced()) otherPanel.goToWindow(); break;
                case "Mark2" : goToMark2(); if (quickPanel.isMarkSynced()) otherPanel.goToMark2(); break;
                case "End": goToEnd(); if (quickPanel.isZoomSynced()) otherPanel.goToEnd(); break;
                // The slider change reaches a synced other panel through the Responder.
                case "ZoomIn": zoomIn(); break;
                case "ZoomOut": zoomOut(); break;
                case "ToMin": zoomToMin(); if (quickPanel.isZoomSynced()) otherPanel.zoomToMin(); break;
                case "ToMax": zoomToMax(); if (quickPanel.isZoomSynced()) otherPanel.zoomToMax(); break;
                default: JOptionPane.showMessageDialog(thisWindow, "Unexpected button in quick panel.");
            }
        }
    }

    /** Trace the Y magnification panel. */
    public class YMagResponder implements YMagPanel.YMagListener {
        @Override
        public void yMagEvent() {
            inputOrDecayPanel.revalidate();
            inputOrDecayPanel.repaint();   
        }   
    }

    /**
     * Constructor. Calls other panels, including responder classes, passing variable to first panel allowing it 
     * to know if it is the top panel or bottom panel (top = InputFt, bottom = Decay).
     * @param mainGUI the enclosing window (the whole window).
     * @param analysisWindow the analysis window.
     * @param wave the wave file.
     * @param inputFtDecay flag to whichever "InputPanel" ("InputFt") panel (the top panel) or "DecayPanel"
     * ("Decay") panel (the bottom panel) is initialized,  enabling it to know whether it is the top panel or the
     * bottom panel. 
     */
    WavePanel(FRTmain mainGUI, AnalysisWindow analysisWindow, RawWavFile wave,	InputPanel.InputFtDecay inputFtDecay) {
        thisWindow = this;

        ftOrDecay = inputFtDecay;

        // Zoom and Pan instant buttons.
        zoomPanPanel = new ZoomPanPanel(false);
        // Responder for zoom pan panel.
        Responder zoomPanResponder = new Responder();
        // Connect the listener to the notifier.
        zoomPanPanel.addListener(zoomPanResponder);

        // Quick instant buttons.
        quickPanel = new QuickPanel(thisWindow);
        QuickResponder quickResponder = new QuickResponder();
        quickPanel.addListener(quickResponder);

        // Y Magnification slider.
        yMagPanel = new YMagPanel();
        YMagResponder yMagResponder = new YMagResponder();
        yMagPanel.addListener(yMagResponder);

        // Input/Decay panel.
        if (inputFtDecay == InputPanel.InputFtDecay.INPUT_FT) {
			inputOrDecayPanel = new InputPanel();
			inputOrDecayPanel.initInputPanel(mainGUI, analysisWindow, thisWindow, ftOrDecay);
        } else {
			inputOrDecayPanel = new DecayPanel();
			inputOrDecayPanel.initInputPanel(mainGUI, analysisWindow, thisWindow, ftOrDecay);
        }
        // Must be set before inputPanLimits below, which reads the frame length through it.
        analysisParams = mainGUI.getAnalysisParams();
        
        // Input/decay panel with the Y magnification slider at its side.
        JPanel inputAndYzoom = new JPanel(new BorderLayout());
        inputAndYzoom.add(inputOrDecayPanel, BorderLayout.CENTER);
        // The width limit keeps the magnification slider narrow beside the waveform.
        yMagPanel.setMaximumSize(new Dimension(25,2000));
        inputAndYzoom.add(yMagPanel, BorderLayout.LINE_END);
        // Status message.
        statusBox = Box.createHorizontalBox();
        // statusLine is a field initializer, so it already exists when the constructor body runs.
        statusBox.add(statusLine);

        Box fixedBox = Box.createVerticalBox();
        fixedBox.add(quickPanel);
        fixedBox.add(zoomPanPanel);
        fixedBox.add(statusBox);

        // Assemble window components.
        setLayout(new BorderLayout());
        add(inputAndYzoom, BorderLayout.CENTER);
        add(fixedBox, BorderLayout.PAGE_END);

        // Bring up all properly formatted in this window.
        inputPanLimits();            
    }

    /** Formats the pan and zoom according to followup of zoom and pan changes by user. */
    public void inputPanLimits() {

        xMarginL = Utils.getXmarginL();
        xMarginR = Utils.getXmarginR();
        xWaveBase = xMarginL;
        // Ensure that width of wave input to FFT is >= 1 pixel. 
        xWaveWidthPx = Math.max(inputOrDecayPanel.getWidth() - xMarginL - xMarginR, 1);				// Width of wave input to FFT in pixels .

        // Samples per pixel needed to show the whole frame.
        frameLength = analysisParams.getReadFilePanel().getRawWave().getFrameLength();					// Length of input signal snapshot in samples.
        // Rounds up, so that the widest zoom shows the whole frame. For example, 44100 samples
        // over 800 px gives 56 samples per pixel.
        int maxZoomInt = (int) Math.ceil((double) frameLength / (double) xWaveWidthPx);			// Maximum samples per pixel.

        // Get values passed from sliders panel. 
	    int sliderBend = zoomPanPanel.getSliderBend();
	    // Reverses the slider so that a higher slider value means fewer samples per pixel (more
	    // zoom). The + 1 makes the slider maximum map to 1 sample per pixel.
	    int sliderFrom = zoomPanPanel.getSliderMax() - zoomPanPanel.getSliderValue() + 1;

	    if (sliderFrom <= sliderBend) samplesPerPixel = sliderFrom;  										// Linear below the bend.
        else samplesPerPixel = sliderBend + (sliderFrom -  sliderBend) * (maxZoomInt - sliderBend)  / (zoomPanPanel.getSliderMax() - sliderBend - 1);	// Zoom out to full length.

        // Capped at frameLength, so the visible range never exceeds the signal, even when the
        // rounded-up samples per pixel overshoot.
        viewRangeSamples = Math.min(xWaveWidthPx * samplesPerPixel, frameLength);

        int panScrollVisible = viewRangeSamples;
        int panScrollEnd = frameLength;
        int panScrollStart = 0;
        // Paging moves one third of the visible span; this is 0 when fewer than 3 samples are
        // visible.
        zoomPanPanel.setScrollBlockIncrement(panScrollVisible / 3); 
        zoomPanPanel.setScrollUnitIncrement(1);
        // Keeps the scroll value so the visible block ends no later than the frame end; this
        // becomes negative only if viewRangeSamples exceeds frameLength, which the cap above
        // prevents.
        int panScrollCurrent = Math.min(zoomPanPanel.getScrollValue(), panScrollEnd - panScrollVisible);
        zoomPanPanel.setScrollValues(panScrollCurrent, panScrollVisible, panScrollStart, panScrollEnd);
        zoomPanPanel.repaint();

        // Start and end points.
        startTimeSamples = zoomPanPanel.getScrollValue();  

        // Same end clamp as the scroller, so the drawn start always agrees with the pan limits.
        startTimeSamples = Math.min(startTimeSamples, frameLength - viewRangeSamples);
        endTimeSamples = startTimeSamples + viewRangeSamples; 
        // Clamped to the last valid index, so a view that reaches the frame end stops at
        // frameLength - 1.
        endTimeSamples = Math.min(endTimeSamples, frameLength - 1);					// End is last sample, not one after last.

        if (ftOrDecay == InputPanel.InputFtDecay.INPUT_FT){
			// Only the top (InputFt) panel reports the fundamental.
			statusLine.setText("Samples/Pixel: " + samplesPerPixel + "; Window: " + inputOrDecayPanel.getWindowSize()
								+ " samples = " + Utils.formatShortTime(inputOrDecayPanel.getWindowPeriod()) +
								"; Fundamental: " + String.format("%.3f", inputOrDecayPanel.getFundamental()) + " Hz");
			} else {
			statusLine.setText("Samples/Pixel: " + samplesPerPixel + "; Window: " + inputOrDecayPanel.getWindowSize()
								+ " samples = " + Utils.formatShortTime( inputOrDecayPanel.getWindowPeriod()) ); 
        }
      
    }

    /** Scrolls the view to the start. */
    private void goToStart() {
        startTimeSamples = 0;
        zoomPanPanel.setScrollValue(0);
        inputPanLimits();
        inputOrDecayPanel.revalidate(); 
        inputOrDecayPanel.repaint();   
        zoomPanPanel.scrollRepaint();
    }

    /** Scrolls the view to the end. */
    private void goToEnd() {
        startTimeSamples = frameLength - viewRangeSamples;
        // Requests a position past the end; inputPanLimits then clamps it to frameLength -
        // viewRangeSamples.
        zoomPanPanel.setScrollValue(analysisParams.getReadFilePanel().getRawWave().getFrameLength());  // max should be frameLength.
        inputPanLimits();
        inputOrDecayPanel.revalidate(); 
        inputOrDecayPanel.repaint();   
        zoomPanPanel.scrollRepaint();
    }

    /** Positions view with Mark1 near the left edge. */
    private void goToMark1() {
        int mark1Samples =  inputOrDecayPanel.getMark1Samples();
        startTimeSamples = mark1Samples;
        startTimeSamples = Math.max(startTimeSamples, 0);
        // Moves one pixel's worth of samples left of Mark1, so the mark sits just inside the left
        // edge rather than on it.
        zoomPanPanel.setScrollValue(startTimeSamples - samplesPerPixel);
        inputPanLimits();
        inputOrDecayPanel.revalidate(); 
        inputOrDecayPanel.repaint();   
        zoomPanPanel.scrollRepaint();
    }

    /** Positions view to mark out the analysis window. */
    private void goToWindow() {
        int windowStartSamples =  inputOrDecayPanel.getMark1Samples();
        int windowEndSamples =  inputOrDecayPanel.getMark2Samples();

        int maxZoomInt = (int) Math.ceil((double) frameLength
        		/ (double) xWaveWidthPx);           		// Maximum samples per pixel.

	    int maxi = zoomPanPanel.getSliderMax();
	    int minPixelRange = zoomPanPanel.getSliderBend();

	    double newViewRangeSamples = (double) (windowEndSamples - windowStartSamples + 1);
        double newSamplesPerPixel = newViewRangeSamples / (double) xWaveWidthPx;
        int newSliderValue = 1;

        // Inverse of the linear segment in inputPanLimits: with maximum 100, 4.2 samples per pixel
        // rounds up to 5, giving slider value 96.
        if (newSamplesPerPixel <= minPixelRange) newSliderValue = maxi + 1 - (int) Math.ceil(newSamplesPerPixel);
		else {
		                // Inverse of the slope used above the bend in inputPanLimits, in samples
		                // per pixel per slider step.
		                double gradient = ((double) maxZoomInt - (double) minPixelRange) / (double) (maxi - minPixelRange - 1);
		                double sliderRangePixels = Math.ceil(newSamplesPerPixel - minPixelRange) ;
		                newSliderValue = maxi + 0 - ( (int) (sliderRangePixels / gradient)  + minPixelRange);
		    	    }
        zoomPanPanel.setSliderValue(newSliderValue);
		newViewRangeSamples = windowEndSamples - windowStartSamples;
		// Replaces the value set just above; the visible range is taken as a whole number of
		// pixels at the new density rather than the exact mark span.
		newViewRangeSamples = (int) Math.ceil(xWaveWidthPx * newSamplesPerPixel);
		int newStartTimeSamples = Math.max(windowStartSamples, 0);
		// Sets position, extent and bounds together, so the new extent already applies when the
		// scroll value is clamped.
		zoomPanPanel.setScrollValues(newStartTimeSamples, (int) newViewRangeSamples, 0, frameLength);
		
		// Recomputes samples per pixel and the start and end from the new slider and scroll
		// settings, so the getters match the view.
		inputPanLimits();
		zoomPanPanel.repaint();
	}
	
    /** Moves the view to place Mark2 in the middle. */
    private void goToMark2() {
        int mark2Samples =  inputOrDecayPanel.getMark2Samples();
        // Half the current range back from Mark2 centres it. Only the lower bound is clamped here,
        // and inputPanLimits clamps the upper bound.
        startTimeSamples = mark2Samples - viewRangeSamples / 2;
        startTimeSamples = Math.max(startTimeSamples, 0);
        zoomPanPanel.setScrollValue(startTimeSamples);
        inputPanLimits();
        inputOrDecayPanel.revalidate(); 
        inputOrDecayPanel.repaint();   
        zoomPanPanel.scrollRepaint();
    }

    /** Centre on the sample, via scroller. */
    public void goToSample(int sampleToGoTo) {
        // Same centring as goToMark2, using a caller-supplied sample.
        startTimeSamples = sampleToGoTo - viewRangeSamples / 2;
        startTimeSamples = Math.max(startTimeSamples, 0);
        zoomPanPanel.setScrollValue(startTimeSamples);
        inputPanLimits();
        inputOrDecayPanel.revalidate(); 
        inputOrDecayPanel.repaint();   
        zoomPanPanel.scrollRepaint();
    }

    /** Increments the slider up. */
    private void zoomIn() {
    	// Clamped to the slider maximum, which is the full zoom of 1 sample per pixel.
    	zoomPanPanel.setSliderValue(Math.min(zoomPanPanel.getSliderValue() + 1, zoomPanPanel.getSliderMax()));
	}

    /** Decrements the slider down. */
    private void zoomOut() {
    	// Clamped at 0, which is the full-frame view.
    	zoomPanPanel.setSliderValue(Math.max(zoomPanPanel.getSliderValue() - 1, 0));
    }

    /** Places slider at maximum (full) zoom. */
    private void zoomToMax() {
    	zoomPanPanel.setSliderValue(zoomPanPanel.getSliderMax());
		inputPanLimits();
	}

	/** Places the slider at the minimum (least) zoom. */
	private void zoomToMin() {
    	zoomPanPanel.setSliderValue(0);
    	// Resetting the scroll avoids keeping an offset that is meaningless once the whole frame
    	// is shown.
    	zoomPanPanel.setScrollValue(0);
    	inputPanLimits();
    }

    /** Returns a copy of the Y zoom/magnification setting. */
    public int getInputYMag() {
    	return yMagPanel.getSliderValue();
    }

    /** Sets the new magnification/zoom value. */
    public void setInputYMag(int value) {
    	yMagPanel.setSliderValue(value);
    }

    public InputPanel getInputOrDecayPanel() {
        return inputOrDecayPanel;
    }
    
    public int getXWaveBase() {
        return xWaveBase;
    }

    public int getXWaveWidthPx() {
        return xWaveWidthPx;
    }

    public int getStartTimeSamples() {
        return startTimeSamples;
    }

    public int getEndTimeSamples() {
        return endTimeSamples;
    }

    public int getSamplesPerPixel() {
        return samplesPerPixel;
    }

    public QuickPanel getQuickPanel() {
        return quickPanel;
    }

    public ZoomPanPanel getZoomPanPanel() {
        return zoomPanPanel;
    }

    public WavePanel getOtherPanel() {
        return otherPanel;
    }

    /**
     * Must be called before any synced zoom or mark event, because those dereference otherPanel.
     */
    public void setOtherPanel(WavePanel otherPanel) {
        this.otherPanel = otherPanel;
    }

    private int samplesPerPixel = 1;
    private int xMarginR;
    private int xMarginL;
    private int xWaveBase;
    private int xWaveWidthPx;
	private int frameLength;
	private int viewRangeSamples;
	private int startTimeSamples;			// Value of sample for left of waveform panel.
	private int endTimeSamples;				// Value of sample for right of waveform panel.

	private JLabel statusLine = new JLabel("", JLabel.LEFT);         // Status messages.

}
