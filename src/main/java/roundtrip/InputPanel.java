package roundtrip;

import java.awt.BasicStroke;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/*
 * The input panel displays audio and contains the mark1 and mark2 indicators for the analysis window.
 * It is used both for the FT input wave and for the decay wave (see InputFtDecay) and
 * interacts with WavePanel.
 * 
 * The audio and video cursors are also drawn here and can be dragged.
 */

class InputPanel extends JPanel{

	private static final long serialVersionUID = 1L;
	protected FRTmain ourGUI;		//The top level GUI - has the other panels too

	private JPanel thisPanel;
	private WavePanel wavePanel;		// The panel this input panel lives within.
	protected AnalysisParameters analysisParams;	// our analysis parameters
	protected double [] waveSamples;	// the wave we will display
	private RawWavFile rawWave;		// The actual raw wave file from the readFilePanel with all samples and all methods.
	protected int sampleRate;		// The sample rate from the raw wave file.
	private int frameLength;		// The length of the entire frame from the wave file
	private double absMaxAmplitude;	// The max absolute amplitude of the whole file (usually).
	protected Graphics2D g2d;

	private int xMargin;			// the x margin for starting this sub-panel (depends on left y labels for this panel)
	private int yMargin;			// the y margin for starting this sub-panel (from Utils)
	protected int xWaveBase;		// margin for starting the wave (depends on xMargin including y axis labels and axis labels)
	protected int xWaveWidthPx;		//  length of whole horizontal wave within margins | should normally be panel width minus margins
	private int xEndTimeSamples;	// from wavePanel. Matches samplesPerPixel and xStartTimeSamples to the window.
	protected int xStartTimeSamples;	// from wavePanel
	enum InputFtDecay {		// is this input wave for FT or decay?
		INPUT_FT,
		INPUT_DECAY
	};
	protected int samplesPerPixel = 1;
	private int currentSample;		// current sample (or min sample for this pixel)
	protected int yWaveBase;		// to plot a line here as the base from which stems will draw.
	protected int yTop;
	protected int yBottom;
	
	protected int mark1Samples = 44100, mark2Samples = 88200;	// samples of start/end of window representing mark1/mark2 markers in panel.
	private int markZeroSamples=88200;		// mark2Samples plus any zero padding
	private int audioCursorSamples = -1, videoCursorSamples = -1;	// time the audio/video has reached (-1=none)
	
	protected int mark1Pixels = 0, mark2Pixels = 0;		// pixels for these values in plot canvas panel
	private int audioPixels, videoPixels, markZeroPixels = 0;				
	
	private Rectangle2D mark1Bounds = new Rectangle2D.Double(); 		// bounds of mark1 marker when present
	private Rectangle2D mark2Bounds = new Rectangle2D.Double(); 		// bounds of mark2 marker when present
	private Rectangle2D audioBounds = new Rectangle2D.Double(); 		// bounds of audio cursor marker when present
	private Rectangle2D videoBounds = new Rectangle2D.Double(); 		// bounds of video cursor marker when present
	
	private Rectangle2D mark1LabelBounds = new Rectangle2D.Double(); 	// bounds of mark1 label
	private Rectangle2D mark2LabelBounds = new Rectangle2D.Double(); 	// bounds of mark2 label
	
	private int boundTolerance = 6;					// how close (in pixels) we need to be to select a marker
	private boolean mark1Dragging = false, mark2Dragging = false;	// are they being dragged in this panel
	private boolean audioDragging = false, videoDragging = false;
	private boolean mark1Selected = false, mark2Selected = false;

	private int yHeight; 
	
	protected double scale; 									// Y axis scale from +- maxAbs to wave canvas height
	private double niceAxisTop;									// good y axis label as ceiling or floor
	private Utils.AxisOmitNeg keepNeg;								// do we keep or omit negative values?
	protected int yAxisBase;									// pixel of bottom of Y axis.
//TODO: see if can be made local
	protected FontMetrics metrics;	// need so much that setting it here saves a lot of space	

	private JPopupMenu rMouseMenu = new JPopupMenu();				// right mouse menu popup
	private JMenuItem rMouseMark1Here = new JMenuItem("Mark1 here");
	private JMenuItem rMouseMark2Here = new JMenuItem("Mark2 here");
	private int rMouseX;
	
	protected InputFtDecay ftDecay;				// what is this panel - FT analysis or gain decay analysis?
	
	protected double niceDBLimit;	// lower limit for max in dB.
	
	/**
	 * Wires this panel to the GUI, the wave panel and the raw wave. It also installs the popup,
	 * key, focus and mouse handlers. It must run after the panel has a size, because yHeight is
	 * taken from getHeight().
	 */
	void initInputPanel(FRTmain mainGUI, AnalysisWindow analysisWindow, WavePanel wavePanelParam, InputFtDecay ftDecayType){ 
		ourGUI = mainGUI;
		wavePanel = wavePanelParam;
		ftDecay = ftDecayType;

		thisPanel = this; 
		analysisParams = ourGUI.getAnalysisParams();		// our window
		rawWave = analysisParams.getReadFilePanel().getRawWave();		// the actual raw wave file
		setAnalysisIsStale(true);			// set analysis to be re-done
		
		rMouseMenu.add(rMouseMark1Here);
		rMouseMark1Here.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				setMark1FromPixelOnScreen(rMouseX);
				mark1Selected = true;
				mark2Selected = false;
				repaint();
				wavePanel.inputPanLimits();
			}
		});
		rMouseMenu.add(rMouseMark2Here);
		rMouseMark2Here.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				setMark2FromPixelOnScreen(rMouseX);
				mark2Selected = true;
				mark1Selected = false;
				repaint();
				wavePanel.inputPanLimits();
			}
		});
		
		waveSamples = rawWave.getAudioLin();					// Actual wave in lin
		sampleRate = rawWave.getSampleRate();							// samples/second
		frameLength = rawWave.getFrameLength();						// total frame length in samples
		absMaxAmplitude = rawWave.getAbsMaxAmplitude();				// the absolute max across the whole file
		xMargin = Utils.getXmarginL();
		yMargin = Utils.getyMargin();
		yHeight=thisPanel.getHeight()-yMargin*2;
		yWaveBase = yMargin + yHeight/2;					// to plot a line here as the base from which stems will draw.
		xStartTimeSamples = wavePanel.getStartTimeSamples();
		xEndTimeSamples = wavePanel.getEndTimeSamples();

		samplesPerPixel = wavePanel.getSamplesPerPixel();
		scale = yHeight/2.0/rawWave.getAbsMaxAmplitude() * wavePanel.getInputYMag();						// used for centering - set again on paint as samplesPerPixel can change
		xWaveBase = wavePanel.getXWaveBase();
		xWaveWidthPx = wavePanel.getXWaveWidthPx();
		
		mark1Pixels = xWaveBase;								// mark1 at left edge
		mark1Samples=0;
		mark2Pixels=xWaveBase+xWaveWidthPx;						// mark2 at right
		// The initial mark2 is sample 10, or the last sample for files shorter than 11 samples.
		mark2Samples=Math.min(10,rawWave.getFrameLength()-1);						// dummy end at first
		markZeroSamples = mark2Samples;							// initial window
		setFocusable(true);
		addKeyListener(new LeftRightKeys());
		
		addFocusListener(new FocusListener() {
			
			@Override
			public void focusLost(FocusEvent focusEvent) {
				mark1Selected = false;
				mark2Selected = false;
				repaint();
			}
			
			@Override
			public void focusGained(FocusEvent arg0) {
			}
		});

		addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent event) {
				// ignore clicks while this panel's analysis is running, or the other panel's when marks are synced
				if( (ftDecay == InputFtDecay.INPUT_FT && (analysisParams.getTransformPanel().isFTrunning() || (analysisParams.getDecayPanel().isDecayRunning() && wavePanel.getQuickPanel().isMarkSynced())))  ||
					(ftDecay == InputFtDecay.INPUT_DECAY && (analysisParams.getDecayPanel().isDecayRunning() || (analysisParams.getTransformPanel().isFTrunning() && wavePanel.getQuickPanel().isMarkSynced())))) {
					return;				// don't allow any interaction - change something that will lose data
				}
				thisPanel.requestFocusInWindow();
				
				// Right click opens the "Mark here" menu only inside the wave area. The x position
				// is saved for the menu actions.
				if(event.getButton() == MouseEvent.BUTTON3) {
					if (xMargin <= event.getX() && event.getX() < xMargin+xWaveWidthPx ) {
						rMouseMenu.show(event.getComponent(), event.getX(), event.getY());
						rMouseX = event.getX();
					}
				} else {
					if(event.getButton() == MouseEvent.BUTTON1) {
						if(mark1Bounds != null && mark1Bounds.contains(event.getX(), event.getY())) {			
							mark1Selected = true;
							mark2Selected = false;
						} else
							if(mark2Bounds != null && mark2Bounds.contains(event.getX(), event.getY())) {		
								mark2Selected = true;
								mark1Selected = false;
							} else
								if(mark1LabelBounds != null && mark1LabelBounds.contains(event.getX(), event.getY())) {		
									mark1Selected = true;
									mark2Selected = false;
								} else
									if(mark2LabelBounds != null && mark2LabelBounds.contains(event.getX(), event.getY())) {			
										mark2Selected = true;
										mark1Selected = false;
									} else
										if(audioBounds != null && analysisParams.getPlaySoundPanel().getAudioState() == AnalyPanelPlaySound.AudioState.PAUSED && audioBounds.contains(event.getX(), event.getY())) {
											mark1Selected = false;		// unselect marks
											mark2Selected = false;
										} else 
										// if we clicked not on a marker then unselect any selected marker
											{
												mark1Selected = false;
												mark2Selected = false;
											}
						repaint();
					} // end left button clicked
				}
			} // end click mouse event
			
			@Override
			public void mousePressed(MouseEvent event) {
				// If this input panel is doing FFT or downstream decay, then we don't allow any analysis panel change
				if( (ftDecay == InputFtDecay.INPUT_FT && (analysisParams.getTransformPanel().isFTrunning() || (analysisParams.getDecayPanel().isDecayRunning() && wavePanel.getQuickPanel().isMarkSynced())))  ||
					(ftDecay == InputFtDecay.INPUT_DECAY && (analysisParams.getDecayPanel().isDecayRunning() || (analysisParams.getTransformPanel().isFTrunning() && wavePanel.getQuickPanel().isMarkSynced())))) {
					return;		// probably mark synced and other panel running
				}
				
				if(mark1Bounds != null && mark1Bounds.contains(event.getX(), event.getY())) {		
					mark1Dragging = true;
					mark2Selected = false;
					audioDragging = false;
					videoDragging = false;
				}
				if(mark2Bounds != null && mark2Bounds.contains(event.getX(), event.getY())) {			
					mark2Dragging = true;
					mark1Selected = false;
					audioDragging = false;
					videoDragging = false;
				}
				// When the marks overlap, both hit boxes match. Only one is kept: mark1 if it is
				// pinned at the left edge, otherwise mark2.
				if(mark1Dragging && mark2Dragging) {
					// both draggings are set when the marks are close together. We want to only do one at a time
					if(mark1Pixels == xWaveBase) {
						// we were dragging mark1 to the far left
						mark1Dragging = false;
					} else {
						// we were dragging mark2
						mark2Dragging = false;
					}
				}

				if(mark1LabelBounds != null && mark1LabelBounds.contains(event.getX(), event.getY())) {		
					mark1Selected = true;
					mark2Selected = false;
					audioDragging = false;
					videoDragging = false;
				}
				if(mark2LabelBounds != null && mark2LabelBounds.contains(event.getX(), event.getY())) {			
					mark2Selected = true;
					mark1Selected = false;
					audioDragging = false;
					videoDragging = false;
				}
				
				if(audioBounds != null && analysisParams.getPlaySoundPanel().getAudioState() == AnalyPanelPlaySound.AudioState.PAUSED && audioBounds.contains(event.getX(), event.getY())) {
					audioDragging = true;
					mark1Selected = false;		// unselect marks
					mark2Selected = false;
					videoDragging = false;
				}
				
				if(videoBounds != null && videoBounds.contains(event.getX(), event.getY())) {
					videoDragging = true;
					mark1Selected = false;		// unselect marks
					mark2Selected = false;
					audioDragging = false;
				}
			}
			
			@Override
			public void mouseReleased(MouseEvent event) {
				// give up markers being dragged
				if(mark1Dragging) {
					moveMark1(event.getX(), event.isShiftDown());
					mark1Dragging = false;		
					mark1Selected = true;
					mark2Selected = false;
					repaint();
				}
				if(mark2Dragging) {
					moveMark2(event.getX(), event.isShiftDown());
					mark2Dragging = false;
					mark2Selected = true;		
					mark1Selected = false;
					repaint();
				}
				// The audio cursor only moves while playback is paused.
				if(audioDragging && analysisParams.getPlaySoundPanel().getAudioState() == AnalyPanelPlaySound.AudioState.PAUSED) {
					moveAudio(event.getX());
					audioDragging = false;
					mark1Selected = false;		// unselect marks
					mark2Selected = false;
					repaint();
				}
				if(videoDragging) {
					moveVideo(event.getX());
					videoDragging = false;
					mark1Selected = false;		// unselect marks
					mark2Selected = false;
					repaint();
				}
				
			}
		});
		
		addMouseMotionListener(new MouseAdapter() {
			
			@Override
			public void mouseDragged(MouseEvent event) {
				// The visible range is checked before each drag step, so the moves below use
				// current view limits.
				wavePanel.inputPanLimits();				// be sure we are in the visible part, and scale shift if needed
				if(mark1Dragging) { 
					moveMark1(event.getX(), event.isShiftDown());
					repaint();
				}
				if(mark2Dragging) { 
					moveMark2(event.getX(), event.isShiftDown());
					repaint();
				}
				if(audioDragging && analysisParams.getPlaySoundPanel().getAudioState() == AnalyPanelPlaySound.AudioState.PAUSED) {
					moveAudio(event.getX());
					repaint();
				}
				if(videoDragging) {
					moveVideo(event.getX());
					repaint();
				}
			}
		});
	}
	//
	// Main paint method for input panel
	// 
	@Override  
	public void paintComponent(Graphics g){
		super.paintComponent(g);

		boolean draw = true;
		yMargin = Utils.getyMargin();
		yHeight=thisPanel.getHeight()-yMargin*2;			// Y scale height of window
		String yLabel = "";
		
		// set up y variables for the chosen mode (LOG or LIN)
		if(ftDecay == InputFtDecay.INPUT_FT || analysisParams.getDecayPanel().getAvgLinLog().equals(AnalyPanelDecay.DecayLinLog.DECAY_LIN)) {
			keepNeg = Utils.AxisOmitNeg.KEEP_NEG;
			waveSamples = rawWave.getAudioLin();	
			yWaveBase = yMargin+yHeight/2;				// wave base on the horizontal y axis
			yAxisBase = yWaveBase;
			yTop = yAxisBase + yHeight/2;
			yBottom = yAxisBase - yHeight/2;
			// the following two are used in calibrateY
			absMaxAmplitude = rawWave.getMaxAbsSample();
			niceAxisTop=Utils.getNiceAxisTop(absMaxAmplitude/wavePanel.getInputYMag());
			// Half the plot height maps to niceAxisTop. The wave is centred on yWaveBase and spans
			// +-niceAxisTop.
			scale = yHeight/2.0/niceAxisTop;
			yLabel = Utils.getAmplitudeLabel();
		} else {		// set up for log y scale
			keepNeg = Utils.AxisOmitNeg.OMIT_NEG;
			waveSamples = rawWave.getAudioLog();	
			yWaveBase = yMargin+yHeight;				// wave base on the horizontal y axis
			yAxisBase = yMargin;
			yTop = yWaveBase;
			yBottom = yAxisBase;
			// the following two are used in calibrateY
			double yMagAsLimit = - ((101 - wavePanel.getInputYMag()) * 4);							// this is a pseudo limit for dB vertical scaling
			niceDBLimit = Utils.getNiceAxisTop(yMagAsLimit);
			absMaxAmplitude = analysisParams.getDecayPanel().getAvgWaveAbsMax();
			niceAxisTop=Utils.getNiceAxisTop(yMagAsLimit);
			// Scale is negative because niceAxisTop is negative here. With yAxisBase at the top
			// margin, 0 dB lands at the top and niceAxisTop lands at the bottom.
			scale = -yHeight/niceAxisTop;
			yLabel = Utils.getAmplitudeDBLabel();
		}
		if(waveSamples == null)
			return;
		g2d = (Graphics2D)g;			// need for a lot of options
		//
		// Smoother line painting
		//
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		
		g2d.setColor(ourGUI.getSettings().getAnalysisBackground());
        g2d.fillRect(0, 0, getWidth(), getHeight());	// paint over the whole panel

        g2d.setStroke(new BasicStroke(1));	// easy pencil thickness
		xMargin = Utils.getXmarginL();		// panel margin (to wave base)
     	xStartTimeSamples = wavePanel.getStartTimeSamples();
    	xEndTimeSamples = wavePanel.getEndTimeSamples();
		samplesPerPixel = wavePanel.getSamplesPerPixel();
		int pad = analysisParams.getTransformPanel().getZeroPadding(); 
		// The zero-padded end of the analysis window. The sound-window colour below runs up to
		// this sample and not just to mark2.
		markZeroSamples = mark2Samples + pad;			// zeropad markZero - if in window set window zeropad color after fill
        xWaveBase = wavePanel.getXWaveBase();
		xWaveWidthPx = wavePanel.getXWaveWidthPx();
    	
		g2d.setColor(ourGUI.getSettings().getAxisColor());				
		g2d.drawLine(xWaveBase, yWaveBase, xWaveBase+xWaveWidthPx, yWaveBase);	// horizontal x axis line frame 
		Utils.calibrateXTime(g2d, xWaveBase, xWaveWidthPx, xStartTimeSamples,		// axis name, tic marks, values
				samplesPerPixel, sampleRate, yTop); // put time values for horizontal axis
		g2d.setFont(Utils.getAxisFont());											// axis font
		metrics	= g2d.getFontMetrics(Utils.getAxisFont());							// metrics too
		String xLabel = "Time [seconds]";
		g2d.drawString(xLabel, xWaveBase+xWaveWidthPx/2 - metrics.stringWidth(xLabel)/2,
				yHeight + yMargin*2 - metrics.getDescent());			// axis title					

		// build rest of y axis plot
		Utils.calibrateY(g2d, scale, niceAxisTop, xWaveBase, yAxisBase, xWaveWidthPx, Utils.AxisOmit0.KEEP0, keepNeg, Utils.AxisExtendYticks.EXTEND_Y_TICKS, Utils.AxisLeftRight.AXIS_LEFT, 4, yLabel);
		
	    // paint the wave itself
		g2d.setColor(ourGUI.getSettings().getSoundColor());
		int pixelY1=yWaveBase, pixelY2 = yWaveBase;
		currentSample=xStartTimeSamples;					// global. The current curSample. Needed to compare with FFT window
		int scaledYMax;
		int scaledYMin;
		
		double pixelYMax = 0.0, pixelYMin = 0.0;
		// One column per pixel. Each covers samplesPerPixel samples starting at currentSample, and
		// currentSample advances by that step after every column.
		for(int i=0; i < xWaveWidthPx; i++){	
			// for last pixel we don't cheat with samplesPerPixel we ask for the remaining samples to take them all! That's important when zooming out.
			int maxSample = currentSample+samplesPerPixel;
			// The last column takes every sample up to xEndTimeSamples. Integer steps would
			// otherwise leave the tail of the view undrawn when zoomed out; for example, 1000
			// samples over 300 px at 3 per pixel leaves samples 900 to 999 without the stretch.
			if(i == xWaveWidthPx-1) {
				maxSample = xEndTimeSamples;
			}
			if(ftDecay == InputFtDecay.INPUT_FT || analysisParams.getDecayPanel().getAvgLinLog().equals(AnalyPanelDecay.DecayLinLog.DECAY_LIN)) {
				pixelYMax = 0;
				pixelYMin = 0;
				// The j < waveSamples.length guard stops reads past the end when the view reaches
				// beyond the file. Max and min start at 0, so every column spans the base line.
				for(int j = currentSample; j < maxSample && j < waveSamples.length; j++) {
					pixelYMax = Math.max(pixelYMax, waveSamples[j]);
					pixelYMin = Math.min(pixelYMin, waveSamples[j]);
				}
				// lin scaling plot
				scaledYMax = yWaveBase - (int)Math.round(pixelYMax * scale);
				scaledYMin = yWaveBase - (int)Math.round(pixelYMin * scale);
			} else {
				// dB values
				pixelYMax = Double.NEGATIVE_INFINITY;
				pixelYMin = Double.POSITIVE_INFINITY;			// clobber old decibels with new ones for this range	
				for(int j = currentSample; j < maxSample && j < waveSamples.length; j++) {
					pixelYMax = Math.max(pixelYMax, waveSamples[j]);
					pixelYMin = Math.min(pixelYMin, waveSamples[j]);
				}
				// Values quieter than niceDBLimit are pinned to that limit, so the trace never
				// drops below the bottom of the dB axis.
				double limitedYMax = Math.max(pixelYMax, niceDBLimit);		// pixel can't go below the dB limit
				scaledYMax = yAxisBase - (int)Math.round(limitedYMax * scale);
				double limitedYMin = Math.max(pixelYMin, niceDBLimit);		// pixel can't go below the dB limit
				scaledYMin = yAxisBase - (int)Math.round(limitedYMin * scale);
			}
			
			// in/out of analysis window color
			if( currentSample >= mark1Samples && currentSample <= markZeroSamples) {
				g2d.setColor(ourGUI.getSettings().getSoundWindowColor());			// in the window vs out otherwise
				draw = analysisParams.getViewPanel().isShowOriginal();				// the view panel decides if the original is shown
			} else {
				g2d.setColor(ourGUI.getSettings().getSoundColor());
				draw = true;
			}
			
			if(samplesPerPixel > 1) {		// more than one sample...
				if(draw) {
					g2d.drawLine(xWaveBase+i, scaledYMax, xWaveBase+i, scaledYMin);	// vertical line min to max
				}
			} else {			//1 sample per pixel or less...
				// At one sample per pixel, each column draws a diagonal from the previous sample's
				// y (pixelY1) to this one. pixelY1 is only advanced for samples that exist.
				if(currentSample < waveSamples.length) { 			// might have run off the end at odd resizes
					if(ftDecay == InputFtDecay.INPUT_FT || analysisParams.getDecayPanel().getAvgLinLog().equals(AnalyPanelDecay.DecayLinLog.DECAY_LIN)) {
						pixelY2 = yWaveBase - (int)Math.round(waveSamples[currentSample] * scale);	// need a diagonal line
					} else {
						double limitedYMax = Math.max(waveSamples[currentSample], niceDBLimit);		// pixel can't go below the dB limit
						pixelY2 = yAxisBase - (int)Math.round(limitedYMax * scale);
					}
					if(draw) {
						g2d.drawLine(xWaveBase+i, pixelY1, xWaveBase+i+1, pixelY2);	// line from previous sample to this one
					}
					pixelY1 = pixelY2;
				}
			}
			currentSample += samplesPerPixel;
		}

		g2d.setFont(Utils.getAxisFont());		
		metrics	= g2d.getFontMetrics(Utils.getAxisFont());
		// DRAW MARK1, MARK2 and AUDIO and VIDEO cursors if present - if OFFSCREEN SKIP ... 
		mark1Pixels = xWaveBase + (int)Math.round( (double)(mark1Samples-xStartTimeSamples)/samplesPerPixel);
		if(mark1Pixels >= xWaveBase && mark1Pixels <= xWaveBase+xWaveWidthPx ) {
			g2d.setColor(ourGUI.getSettings().getMark1Color());				
			g2d.drawLine(mark1Pixels, yBottom, mark1Pixels, yTop);			// mark, with first line #=sample#0
			long timeSmps = mark1Samples;
			double timeSecs = (double)mark1Samples / sampleRate;
			// Indexes the wave at mark1Samples. This relies on mark1Samples lying within
			// waveSamples.
			double mark1Y = waveSamples[mark1Samples];
			String timeSmpsStr = String.valueOf(timeSmps);
			String timeSecsStr = String.format("%.6f", timeSecs);
			String yStr = "";
			if(ftDecay == InputFtDecay.INPUT_FT || analysisParams.getDecayPanel().getAvgLinLog().equals(AnalyPanelDecay.DecayLinLog.DECAY_LIN)) {
				yStr = String.format("%.0f", mark1Y);
			} else {
				yStr = String.format("%.2f", mark1Y);
				yStr = yStr+"dB";
			}
			String mark1Label = timeSmpsStr + " : " + yStr;
			g2d.setColor(ourGUI.getSettings().getMark1ColorFull());				
			g2d.drawString(timeSecsStr, mark1Pixels, yBottom+metrics.getHeight());																// timeSeconds
			g2d.drawString(mark1Label , mark1Pixels, yBottom+metrics.getHeight()*2);	// timeSamps : amplitude
			if(mark1Bounds == null) {
				mark1Bounds = new Rectangle2D.Double();
				mark1LabelBounds = new Rectangle2D.Double();
			}
			// The hit area is boundTolerance pixels wide, centred on the mark line and covering
			// the full plot height.
			mark1Bounds.setRect(mark1Pixels-boundTolerance/2, yBottom, boundTolerance, yHeight);
			int labelWidth = Math.max(metrics.stringWidth(timeSecsStr), metrics.stringWidth(mark1Label));
			mark1LabelBounds.setRect(mark1Pixels, yBottom+metrics.getDescent()-1, labelWidth, metrics.getHeight()*2);
			
			if(mark1Selected) {
				g2d.draw(mark1LabelBounds);
			}
		} else {
			// A mark that is off screen gets null bounds. The mouse handlers test for null before
			// hit-testing, so an off-screen mark cannot be grabbed.
			mark1Bounds = null;
			mark1LabelBounds = null;
		}

		mark2Pixels = xWaveBase + (int)Math.floor( (double)(mark2Samples-xStartTimeSamples)/samplesPerPixel);
		if(mark2Pixels >= xWaveBase && mark2Pixels <= xWaveBase+xWaveWidthPx ) {
			// When zoomed out too far put mark2 at the right edge
			if(mark2Samples > xEndTimeSamples - samplesPerPixel + 1 && xEndTimeSamples >= xWaveWidthPx*samplesPerPixel) {		// ok use the right edge 
				mark2Pixels = xWaveBase + xWaveWidthPx;
			}
			g2d.setColor(ourGUI.getSettings().getMark2Color());				
			g2d.drawLine(mark2Pixels, yBottom-metrics.getHeight(), mark2Pixels, yTop);			// mark, with first line #=sample#0
			long timeSmps = mark2Samples;
			double timeSecs = (double)mark2Samples / sampleRate;
			double mark2Y = waveSamples[mark2Samples];
			String timeSmpsStr = String.valueOf(timeSmps);
			String timeSecsString = String.format("%.6f", timeSecs);
			String yStr = "";
			if(ftDecay == InputFtDecay.INPUT_FT || analysisParams.getDecayPanel().getAvgLinLog().equals(AnalyPanelDecay.DecayLinLog.DECAY_LIN)) {
				yStr = String.format("%.0f", mark2Y);
			} else {
				yStr = String.format("%.2f", mark2Y);
				yStr = yStr+"dB";
			}
			String mark2Label = timeSmpsStr + " : " + yStr;
			g2d.setColor(ourGUI.getSettings().getMark2ColorFull());				
			g2d.drawString(timeSecsString, mark2Pixels-metrics.stringWidth(timeSecsString), yBottom-metrics.getHeight());																// timeSeconds
			g2d.drawString(mark2Label , mark2Pixels-metrics.stringWidth(mark2Label), yBottom-metrics.getDescent());	// timeSamps : amplitude
			if(mark2Bounds == null) {
				mark2Bounds = new Rectangle2D.Double();
				mark2LabelBounds = new Rectangle2D.Double();
			}
			mark2Bounds.setRect(mark2Pixels-boundTolerance/2, yBottom, boundTolerance, yHeight);
			int labelWidth = Math.max(metrics.stringWidth(timeSecsString), metrics.stringWidth(mark2Label));
			mark2LabelBounds.setRect(mark2Pixels, yBottom+metrics.getDescent()-1, labelWidth, metrics.getHeight()*2+2);
			// The second setRect replaces the first. The effective label box is above the axis and
			// right-aligned to the mark, matching where its strings are drawn.
			mark2LabelBounds.setRect(mark2Pixels-metrics.stringWidth(mark2Label), yBottom-metrics.getHeight()*2, labelWidth, metrics.getHeight()*2);
			
			if(mark2Selected) {
				g2d.draw(mark2LabelBounds);
			}
		} else {
			mark2Bounds = null;
			mark2LabelBounds = null;
		}
		
		if(ftDecay == InputFtDecay.INPUT_FT) {
			// draw zero padded part up to markZeroSamples
			markZeroPixels = mark2Pixels;
			// markZeroPixels uses floor like mark2, so the padding tick and the bar start in line
			// with the mark2 line.
			markZeroPixels = xWaveBase + (int)Math.floor( (double)(markZeroSamples-xStartTimeSamples)/samplesPerPixel);
			if(pad > 0 && mark2Samples+pad >= xStartTimeSamples && mark2Samples+pad <= xEndTimeSamples) {
				g2d.setColor(ourGUI.getSettings().getPaddingColor());
				g2d.drawLine(markZeroPixels, yWaveBase, markZeroPixels, yBottom);		// but should we really fill in the wave base line too?
			}
			// The thick bar runs from mark2 to the end of the padding and is clipped to the plot.
			// It is drawn if either end is in view.
			if(pad > 0 && mark2Samples+pad >= xStartTimeSamples && mark2Samples+pad <= xEndTimeSamples || mark2Samples >= xStartTimeSamples && mark2Samples <= xEndTimeSamples) {
				g2d.setStroke(new BasicStroke(3f));
				g2d.setColor(ourGUI.getSettings().getFFTFinalColor());
				int zeroStart = Math.max(mark2Pixels, xWaveBase);
				int zeroEnd = Math.min(markZeroPixels, xWaveBase+xWaveWidthPx);
				g2d.drawLine(zeroStart, yWaveBase, zeroEnd, yWaveBase);		// thick line along the wave base
				g2d.setStroke(new BasicStroke(1f));
			}

			// For FFT show the extra length the wave is expanded to beyond the analysis window
			if(analysisParams.getTransformPanel().getFTtype().equals(FourierTransform.FTtype.FFT) &&
					analysisParams.getTransformPanel().getFTrunner() != null && getAnalysisIsStale() == false) {
				int fftExpandedStart = mark2Samples;
				if(pad > 0) {
					fftExpandedStart += pad;
				}
				int fftExpandedStartPx = xWaveBase+(int)Math.round( (double)(fftExpandedStart-xStartTimeSamples)/samplesPerPixel);
				fftExpandedStartPx = Math.max(fftExpandedStartPx, xWaveBase);
				// The FFT expanded span is measured from mark1, since the expanded size counts
				// from the window start. It is only drawn when the FT result is not stale.
				int fftExpandedEnd = mark1Samples + analysisParams.getTransformPanel().getFTrunner().getFFTexpandedSize();
				int fftExpandedEndPx = xWaveBase+(int)Math.round( (double)(fftExpandedEnd-xStartTimeSamples)/samplesPerPixel);
				fftExpandedEndPx = Math.min(fftExpandedEndPx, xWaveBase+xWaveWidthPx);
				if((fftExpandedEnd >= xStartTimeSamples && fftExpandedEnd <= xEndTimeSamples) || (fftExpandedStart >= xStartTimeSamples && fftExpandedStart <= xEndTimeSamples)) {
					g2d.setStroke(new BasicStroke(3f));
					g2d.setColor(ourGUI.getSettings().getFFTexpansionColor());
					g2d.drawLine(fftExpandedStartPx, yWaveBase, fftExpandedEndPx, yWaveBase);		
					g2d.setStroke(new BasicStroke(1f));
				}

			}

			
			if(audioCursorSamples >= 0) {
				// Cursor pixels use integer division (truncation), which matches the setter
				// mapping for marks.
				int cursorPixels = (audioCursorSamples - xStartTimeSamples)/samplesPerPixel + xWaveBase;
				g2d.setColor(ourGUI.getSettings().getAudioCursorColor());				
				g2d.drawLine(cursorPixels, yBottom-metrics.getHeight(), cursorPixels, yTop);
				// The audio hit box is only refreshed while the cursor exists. The press handler
				// additionally requires playback to be paused.
				audioBounds.setRect(cursorPixels-boundTolerance/2, yBottom-metrics.getHeight(), boundTolerance, yTop);
			}
			if(videoCursorSamples >= 0) {
				int cursorPixels = (videoCursorSamples - xStartTimeSamples)/samplesPerPixel + xWaveBase;
				g2d.setColor(ourGUI.getSettings().getVideoCursorColor());				
				g2d.drawLine(cursorPixels, yBottom-metrics.getHeight(), cursorPixels, yTop);
				videoBounds.setRect(cursorPixels-boundTolerance/2, yBottom-metrics.getHeight(), boundTolerance, yTop);
			}

			// If any of the FFT overlaps is in window...
			int nOverlaps = analysisParams.getTransformPanel().getFTnFrames();
			int overlapInc = analysisParams.getTransformPanel().getFtStepSamples();
			// The end sample of the last overlapped frame. The window overlay is drawn if the
			// first frame start, or this end, is visible, or if the whole run spans the view.
			int lastOverlapEnd = mark2Samples + (nOverlaps-1)*overlapInc;
			
			if( (mark1Samples >= xStartTimeSamples && mark1Samples <= xEndTimeSamples) ||
				(lastOverlapEnd >= xStartTimeSamples && lastOverlapEnd <= xEndTimeSamples) ||
				(mark1Samples < xStartTimeSamples && lastOverlapEnd > xEndTimeSamples)) {
				if(analysisParams.getTransformPanel().getFFTWindowFunction() != null) {

					if(analysisParams.getViewPanel().isShowWindow() || analysisParams.getViewPanel().isShowFrames()) {
						g2d.setColor(ourGUI.getSettings().getFFTWindowColor());		
						double [] windowFunction = analysisParams.getTransformPanel().getFFTWindowFunction();
						// The window function is scaled so its rounded maximum fills half the plot
						// height. It is mirrored above and below yWaveBase.
						double windowFunctionYscale =  yHeight/2.0 / Math.round(analysisParams.getTransformPanel().getFFTWindowFunctionMax());
						
						// the first window is drawn in window color, the following overlaps in overlap color.
						// Only one window if frames are not combined
						int overlapsToDo = 1;
						if(!analysisParams.getTransformPanel().getFTcombine().equals(AnalyPanelTransform.FTcombine.FT_SINGLE)) {
							overlapsToDo = nOverlaps;
						}
						for(int w = 0; w < overlapsToDo; w++) {
							if(w != 0) {
								g2d.setColor(ourGUI.getSettings().getFFTOverlapColor());		
							}
							int currentOverlapStartSample = mark1Samples+w*overlapInc;
							int currentOverlapStartPixel = (currentOverlapStartSample - xStartTimeSamples)/samplesPerPixel;
							int currentOverlapEndSample = mark2Samples+w*overlapInc;
							int currentOverlapEndPixel = Math.min((currentOverlapEndSample - xStartTimeSamples)/samplesPerPixel,xWaveWidthPx);

							int yPrev = (int)Math.round( windowFunction[0] * windowFunctionYscale);
						
							int xPixel = Math.max(currentOverlapStartPixel, 0);
							if(analysisParams.getViewPanel().isShowFrames()) {		// frame start tick
								g2d.drawLine(xPixel + xWaveBase, yBottom - 5, xPixel + xWaveBase, yBottom - 25);
							}
							if(  (w == 0 && analysisParams.getViewPanel().isShowWindow() || (w>0 && analysisParams.getViewPanel().isShowFrames() && analysisParams.getViewPanel().isShowWindow() )))	{
							
								for( ; xPixel < currentOverlapEndPixel; xPixel++) {
									if(xPixel >= 0) {		// skip those left of zero
										// Maps a screen column back to an index into the window
										// function, relative to this frame's start pixel. Columns
										// left of the plot (negative xPixel) are skipped.
										int xSample = (xPixel-currentOverlapStartPixel) * samplesPerPixel;
										// int is a bit blocky - we could use a floating point yPixel with floating point Y draw...
										int yValue = (int)Math.round( windowFunction[xSample] * windowFunctionYscale);
										g2d.drawLine(xPixel + xWaveBase, yWaveBase + yPrev, xPixel+1 + xWaveBase, yWaveBase + yValue);
										g2d.drawLine(xPixel + xWaveBase, yWaveBase - yPrev, xPixel+1 + xWaveBase, yWaveBase - yValue);
										yPrev = yValue;
									}
								}
							}
						}
					}

					// draw the windowed wave that was transformed
					if(analysisParams.getViewPanel().isShowFinal() && getAnalysisIsStale() == false) {
					if(analysisParams.getTransformPanel().getFTrunner().getWindowedWave() != null) {
						int finalStartPixel = Math.max(mark1Pixels, xWaveBase);
						int finalEndPixel = 	Math.min(mark2Pixels, xWaveBase+xWaveWidthPx);
						int currentFinalSample = 0;
						g2d.setColor(ourGUI.getSettings().getFFTFinalColor());		
						g2d.setStroke(new BasicStroke());
						int prevFinalXPos=mark1Pixels, scaledFinalY1=yWaveBase, scaledFinalY2=0; 
						double [] windowedWave = analysisParams.getTransformPanel().getFTrunner().getWindowedWave();
						// If mark1 is left of the view, drawing starts part-way into the windowed
						// wave. For example, with mark1 at -50 and the view starting at 0, sample
						// 50 is drawn at the left edge.
						if(mark1Samples < xStartTimeSamples) {		// -50 to 300 starts drawing 50 in if off screen to left
							currentFinalSample = xStartTimeSamples - mark1Samples;
							prevFinalXPos = xWaveBase;
						}
						for(int i=finalStartPixel; i < finalEndPixel; i++) {
							pixelYMax = 0;
							pixelYMin = 0; 
							// Uses <= here, so each column also includes the first sample of the
							// next column.
							for(int j = currentFinalSample; j <= currentFinalSample+samplesPerPixel && j < windowedWave.length; j++) {
								pixelYMax = Math.max(pixelYMax, windowedWave[j]);
								pixelYMin = Math.min(pixelYMin, windowedWave[j]);
							}
							scaledYMax = yWaveBase - (int)Math.round(pixelYMax * scale);
							scaledYMin = yWaveBase - (int)Math.round(pixelYMin * scale);
							if(samplesPerPixel > 1) {		// more than one sample...
								g2d.drawLine(prevFinalXPos, scaledYMax, prevFinalXPos, scaledYMin);	// vertical line min to max
							} else {			//1 sample per pixel or less...
								if(currentFinalSample < windowedWave.length) {
									if(i==xWaveWidthPx-1) {		
										scaledFinalY2 = yWaveBase - (int)Math.round(windowedWave[currentFinalSample] * scale);	// need a diagonal line
									} else {
										scaledFinalY2 = yWaveBase - (int)Math.round(windowedWave[currentFinalSample] * scale);	// need a diagonal line
									}
									g2d.drawLine(prevFinalXPos, scaledFinalY1, prevFinalXPos+1, scaledFinalY2);	// line from previous sample to this one
									scaledFinalY1 = scaledFinalY2;
								}
							}
							currentFinalSample += samplesPerPixel;
							prevFinalXPos++;			// matches i always
						}
					} // end final not null
					} //end getAnalysisIsStale
				}
			}
		}
	}

	// return the samples without normalizing
	public double [] getSubSample(int start, int end) {
		// The end index is exclusive, as in Arrays.copyOfRange.
		double [] result;
    	result = Arrays.copyOfRange(waveSamples, start, end);
		return result;
	}
	/*
	 * mark1 - access samples getter and setter methods
	 * This works as these samples are *global* and xStartTimeSamples is global as well.
	 */
	public int getMark1Samples() {
		return mark1Samples;
	}
	public void setMark1Samples(int samples) {
		mark1Samples = samples;
		mark1Pixels=(mark1Samples - xStartTimeSamples) / samplesPerPixel + xWaveBase;
	}
	/*
	 * mark2 - access samples getter and setter methods
	 * This works as these samples are *global* and xStartTimeSamples is global as well.
	 */
	public int getMark2Samples() {
		return mark2Samples;
	}
	public void setMark2Samples(int samples) {
		mark2Samples = samples;
		mark2Pixels=(mark2Samples - xStartTimeSamples) / samplesPerPixel + xWaveBase;
	}
	public int getWindowSize() {
		// The window is inclusive at both marks: mark1 = 0 and mark2 = 9 give 10 samples. It is
		// never negative.
		return Math.max(mark2Samples - mark1Samples + 1, 0);
	}
	public double getFundamental() {
		// The bin spacing, or fundamental, of the window. For example, 44100 Hz over a 4410-sample
		// window gives 10 Hz.
		double fundamental = ((double)sampleRate / (double)getWindowSize());		// Hz
		return fundamental;
	}
	public int getSampleRate() {
		return sampleRate;
	}
	/**
	 * @return the length of the current analysis window in seconds
	 */
	public double getWindowPeriod() {
		// Window length in seconds. For example, 4410 samples at 44100 Hz gives 0.1 s.
		return (double)getWindowSize() / (double) sampleRate;
	}
	// the position in samples of what is being heard
	public void setAudioCursor(int cursorSamples) {
		audioCursorSamples = cursorSamples;
		repaint();
	}
	public void setVideoCursor(int cursorSamples) {
		videoCursorSamples = cursorSamples;
		repaint();
	}

	// Actions when mark1 is moved in this Window: newX of mark and any shift key  
	// mark2 is moved too if shift down. End to keep size the same - test if it will go past the end!
	private void moveMark1(int newX, boolean shiftDown) {
		int deltaXpx = newX - mark1Pixels;
		if(deltaXpx > 0) {
			if(shiftDown) {
				// The pixel of the last sample in the file. With shift held, mark2 is stopped
				// there so the pair keeps its spacing inside the file.
				int fileEndPx = xWaveBase + (frameLength-1-wavePanel.getStartTimeSamples())/samplesPerPixel;	// -samples vs pixels etc is in frameLength-1
				if(mark2Pixels + deltaXpx >= fileEndPx) {
					deltaXpx = fileEndPx - mark2Pixels;
					if(deltaXpx < 0) {
						deltaXpx = 0;
					}
				}
			}
			if(mark1Pixels + deltaXpx >= xWaveBase + xWaveWidthPx) {
				deltaXpx = xWaveBase + xWaveWidthPx - mark1Pixels;  // right edge
			}
			// don't allow past mark2 w/o shift
			if(!shiftDown && mark1Pixels + deltaXpx >= mark2Pixels - 1) {		
				deltaXpx = mark2Pixels - 1 - mark1Pixels;			// keep them apart
			}
		} else
			if(deltaXpx < 0) {
				if(mark1Pixels + deltaXpx < xWaveBase) {
					deltaXpx = -(mark1Pixels - xWaveBase);				// deltaX px to mark1Pixels = xWaveBase as if left edge
				}
			}
		mark1Pixels += deltaXpx;
		// Converts pixels back to samples. Results are clamped to the last valid index, because
		// the view can reach beyond the file end.
		mark1Samples = (mark1Pixels - xWaveBase) * samplesPerPixel + xStartTimeSamples;
		if(mark1Samples > waveSamples.length-1) {
			mark1Samples = waveSamples.length-1;
		}
		if(shiftDown) {
			mark2Pixels += deltaXpx;
			mark2Samples = (mark2Pixels - xWaveBase) * samplesPerPixel + xStartTimeSamples;
			if(mark2Samples > waveSamples.length-1) {
				mark2Samples = waveSamples.length-1;
			}
		}
		markMovedActions();
	}

	// Actions when mark2 is moved in this Window: newX of mark and any shift key
	// mark1 is moved too if shift is down.
	private void moveMark2(int newX, boolean shiftDown) {
		int deltaXpx = newX - mark2Pixels;
		if(deltaXpx < 0) {
			if(shiftDown) {
				// The pixel of sample 0 in the file. With shift held, mark1 is kept from moving
				// before the start of the file.
				int fileStartPx = xWaveBase - wavePanel.getStartTimeSamples()/samplesPerPixel;
				if(mark1Pixels + deltaXpx < fileStartPx) {
					deltaXpx = fileStartPx - mark1Pixels;
				}
			}
			if(mark2Pixels + deltaXpx < xWaveBase) {
				deltaXpx = xWaveBase - mark2Pixels;
			}
			// don't allow past mark1 w/o shift
			if(!shiftDown && mark2Pixels + deltaXpx <= mark1Pixels + 1) {
				deltaXpx = mark1Pixels + 1 - mark2Pixels;			// keep them apart and both visible
			}
		} else
			if(deltaXpx > 0) {
				if(mark2Pixels + deltaXpx > xWaveBase + xWaveWidthPx) {
					deltaXpx = xWaveBase + xWaveWidthPx - mark2Pixels;
				}
			}
		mark2Pixels += deltaXpx;
		mark2Samples = (mark2Pixels - xWaveBase) * samplesPerPixel + xStartTimeSamples;
		if(mark2Samples > waveSamples.length-1) {
			mark2Samples =  waveSamples.length-1;
		}
		if(shiftDown) {
			mark1Pixels += deltaXpx;
			mark1Samples = (mark1Pixels - xWaveBase) * samplesPerPixel + xStartTimeSamples;
			if(mark1Samples > waveSamples.length-1) {
				mark1Samples = waveSamples.length-1;
			}
		}
		markMovedActions();
	}

	private void moveAudio(int newX) {
		int deltaXpx = newX - audioPixels;
		if(deltaXpx < 0) {
			if(audioPixels + deltaXpx < xWaveBase) {
				deltaXpx = xWaveBase - audioPixels;
			}
		} else
			if(deltaXpx > 0) {
				if(audioPixels + deltaXpx > xWaveBase + xWaveWidthPx) {
					deltaXpx = xWaveBase + xWaveWidthPx - audioPixels;
				}
			}
		audioPixels += deltaXpx;
		audioCursorSamples = (audioPixels - xWaveBase) * samplesPerPixel + xStartTimeSamples;
		if(audioCursorSamples > waveSamples.length-1) {
			audioCursorSamples = waveSamples.length-1;
		}
		analysisParams.getPlaySoundPanel().setSoundFrame(audioCursorSamples);
	}

	private void moveVideo(int newX) {
		int deltaXpx = newX - videoPixels;
		if(deltaXpx < 0) {
			if(videoPixels + deltaXpx < xWaveBase) {
				deltaXpx = xWaveBase - videoPixels;
			}
		} else
			if(deltaXpx > 0) {
				if(videoPixels + deltaXpx > xWaveBase + xWaveWidthPx) {
					deltaXpx = xWaveBase + xWaveWidthPx - videoPixels;
				}
			}
		videoPixels += deltaXpx;
		videoCursorSamples = (videoPixels - xWaveBase) * samplesPerPixel + xStartTimeSamples;
		if(videoCursorSamples > waveSamples.length-1) {
			videoCursorSamples = waveSamples.length-1;
		}
		// The video frame is the number of FT steps from mark1 to the cursor. For example, a
		// cursor 3000 samples past mark1 with a 1000-sample step gives frame 3.
		int videoFrame = (videoCursorSamples-mark1Samples) / analysisParams.getTransformPanel().getFtStepSamples();
		analysisParams.getAnalysisWindow().setCurrentVideoFrame(videoFrame);
	}


	private void setMark1FromPixelOnScreen(int x) {
		// The clamps are applied in order: left edge first, then left of mark2, then inside the
		// right edge. The last clamp wins if they conflict.
		int targetPx = Math.max(x, xWaveBase);				// > left edge
		targetPx = Math.min(targetPx, mark2Pixels-1);					// < mark2Pixels
		targetPx = Math.min(targetPx, xWaveBase + xWaveWidthPx - 1);	// Inside right edge
		mark1Pixels = targetPx;
		mark1Samples = (targetPx - xWaveBase) * samplesPerPixel + xStartTimeSamples;
		if(mark1Samples > waveSamples.length-1) {
			mark1Samples = waveSamples.length-1;
		}
		markMovedActions();
	}
	private void setMark2FromPixelOnScreen(int x) {
		// mark2 is kept right of both mark1 and the left edge. The right side is limited only by
		// the file length clamp below.
		int targetPx = Math.max(x, mark1Pixels+1);				// > mark1Pixels
		targetPx = Math.max(targetPx, xWaveBase+1);				// Inside left edge
		mark2Pixels = targetPx;
		mark2Samples  = (targetPx - xWaveBase) * samplesPerPixel + xStartTimeSamples;	// no right mark poss
		if(mark2Samples > waveSamples.length-1) {
			mark2Samples = waveSamples.length-1;
		}
		markMovedActions();
	}
	
	/*
	 * Listen for left and right arrow keys for moving mark1 and mark2
	 */
	private final class LeftRightKeys implements KeyListener {

		@Override
		public void keyPressed(KeyEvent e) {
			if(e.getKeyCode() == java.awt.event.KeyEvent.VK_RIGHT) {
				if(mark1Selected) {
					if(e.isShiftDown()) {
						// Shift+Right moves both marks one sample while mark2 is before the last
						// frame, keeping the window size.
						if(mark2Samples < frameLength - 1 && mark1Samples < xEndTimeSamples) {
							mark1Samples++;
							mark2Samples++;
						}
					} else {
						// A plain Right move keeps mark1 strictly before mark2 and inside the
						// visible end.
						if(mark1Samples+1 < mark2Samples && mark1Samples+1 < xEndTimeSamples) {
							mark1Samples++;
						}
						if(mark1Samples > waveSamples.length-1) {
							mark1Samples = waveSamples.length-1;
						}
					}
				} else if(mark2Selected) {
					if(e.isShiftDown()) {
						if(mark2Samples < xEndTimeSamples) {
							mark1Samples++;
							mark2Samples++;
						}
					} else {
						if(mark2Samples < xEndTimeSamples) {
							mark2Samples++;
						}
					}
				}
			} else if(e.getKeyCode() == java.awt.event.KeyEvent.VK_LEFT) {
				if(mark1Selected) {
					// Shift+Left moves mark2 only with mark1, keeping the window size.
					if(mark1Samples > xStartTimeSamples) {
						mark1Samples--;
						if(e.isShiftDown()) {
							mark2Samples--;
						}
					}
				} else if(mark2Selected) {
					if(e.isShiftDown()) {
						if(mark1Samples > 0 && mark2Samples > xStartTimeSamples) {
							mark1Samples--;
							mark2Samples--;
						}
					} else {
						if(mark2Samples-1 > mark1Samples) {
							mark2Samples--;
						}
					}
				}
			}
			if((e.getKeyCode() == java.awt.event.KeyEvent.VK_RIGHT ||
					e.getKeyCode() == java.awt.event.KeyEvent.VK_LEFT) &&
					(mark1Selected ||mark2Selected)) {			// do if a mark is selected
				// After a key move, pixel positions are recomputed from samples. markMovedActions
				// then updates the analysis and any synced panel.
				mark1Pixels=(mark1Samples - xStartTimeSamples) / samplesPerPixel + xWaveBase;
				mark2Pixels=(mark2Samples - xStartTimeSamples) / samplesPerPixel + xWaveBase;
				markMovedActions();
				wavePanel.inputPanLimits();				// be sure we are in the visible part
				repaint();
			}
		}

		@Override
		public void keyReleased(KeyEvent e) {
		}

		@Override
		public void keyTyped(KeyEvent e) {
		}
		
	}
	
	/**
	 * Copies the marks to the partner panel when the marks are synced. An FT panel then recomputes
	 * the window function and STFT parameters; a decay panel is marked stale instead. The status
	 * lines of the panels whose marks moved are updated.
	 */
	protected void markMovedActions() {			// called by keypress, drag actions and more...
		// move our partner too
		if(wavePanel.getQuickPanel().isMarkSynced()) {
			wavePanel.getOtherPanel().getInputOrDecayPanel().setMark1Samples(mark1Samples);
			wavePanel.getOtherPanel().getInputOrDecayPanel().setMark2Samples(mark2Samples);
			wavePanel.getOtherPanel().inputPanLimits();
			wavePanel.getOtherPanel().getInputOrDecayPanel().repaint();
			if(wavePanel.getOtherPanel().getInputOrDecayPanel().ftDecay == InputFtDecay.INPUT_FT) {	
				analysisParams.getTransformPanel().calculateWindowFunction();
				analysisParams.getTransformPanel().updateSTFTParameters();		// likewise
			} else {
				wavePanel.getOtherPanel().getInputOrDecayPanel().setAnalysisIsStale(true);
			}
		}
		if(ftDecay == InputFtDecay.INPUT_FT) {
			analysisParams.getTransformPanel().calculateWindowFunction();
			analysisParams.getTransformPanel().updateSTFTParameters();		// likewise
		} else {
			setAnalysisIsStale(true);
		}
		wavePanel.inputPanLimits();
	}

	public WavePanel getWavePanel() {
		return wavePanel;
	}
	public boolean getAnalysisIsStale() {
		return analysisIsStale;
	}
	private boolean analysisIsStale = true;
	
	public void setAnalysisIsStale(boolean isStale) {
		analysisIsStale = isStale;
	}
}
