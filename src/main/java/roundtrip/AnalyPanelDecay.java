/*
 * Decay-rate analysis panel: the user picks a span, Avg or RMS, and Lin or Log Rel scaling, then
 * presses Do Decay, which runs doDecay on a SwingWorker thread under a ProgressMonitor. doDecay
 * smooths the raw wave between the decay input panel's two marks with a centred moving average or
 * RMS, can convert it to dB relative to the file's maximum amplitude, and fits a least-squares
 * line. The gradient, dB gradient, time to 60 dB and line end values are kept in fields that the
 * getters return. When the worker reaches DONE, the results panel is refreshed and shown and the
 * analysis window repainted. initAnalyPanelDecay must run first, since every listener reads the
 * parameters object it links.
 */
package roundtrip;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.ExecutionException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.ProgressMonitor;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingWorker;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//-------------------------------------------------------------------------
//
//  Panel for decay rate analysis
//
//-------------------------------------------------------------------------
class AnalyPanelDecay extends JPanel {
    private static final long serialVersionUID = 1L;

    private JPanel ourPanel;
    private AnalysisParameters analysisParams;

    /**
     * Runs doDecay off the event thread so the progress monitor can repaint. A new instance is
     * made for each Do Decay click, because a SwingWorker executes only once.
     */
    private final class DecayWorker extends
	    SwingWorker<Void, Void> {
	@Override
		public Void doInBackground() {
	    doDecay();
	    return null;
	}

	@Override
		public void done() {
	    decayProgress.close();
	    // A calculation that threw is reported and counts as stopped, so no result is shown and
	    // Do Decay can be pressed again; a cancelled one has nothing to report.
	    if (isCancelled()) return;
	    try {
		get();
	    } catch (InterruptedException | ExecutionException e) {
		decayStopped = true;
		decayRunning = false;
		decayDoButton.setEnabled(true);
		JOptionPane.showMessageDialog(ourPanel, "Decay calculation failed:\n"
			+ Utils.displayError(e.getCause() != null ? e.getCause() : e));
	    }
	}
    }

    /**
     * Chooses whether the smoothed wave keeps linear amplitudes or is converted to dB before the
     * regression.
     */
    enum DecayLinLog {
	DECAY_LIN, DECAY_LOG
    };

    /**
     * Chooses whether each span is reduced by the mean of absolute values or by the root mean
     * square.
     */
    enum DecayAvgRMS {
	DECAY_AVG, DECAY_RMS
    };

//-----------------------------------------------------------------
//
//  Define elements for this panel
//
//-----------------------------------------------------------------
    private FlowLayout flowLayoutLeft = new FlowLayout(FlowLayout.LEFT);

//-----------------------------------------------------------------
//
//  Variables within this panel that the user can change
//
//-----------------------------------------------------------------
    private JLabel decaySpanLabel = new JLabel("Span");

    /**
     * Starts at 1 with step 2, so the arrows only reach odd spans from 1 to 100001. A typed even
     * value is still accepted, and doDecay raises it by one.
     */
    private SpinnerNumberModel avgSpanModel = new SpinnerNumberModel(
	    1,1,100001,2);

    private JSpinner decaySpanSpinner = new JSpinner(avgSpanModel);
    private String avgSpanTip = "Set the number of samples over which "
	    + "to average the input wave. Must be odd.";

    private JRadioButton decayAvgButton = new JRadioButton("Avg.");
    private String avgAvgButtonTip = "Take the average of the samples in the span";
    private JRadioButton decayRmsButton = new JRadioButton("RMS");
    private String avgRmsButtonTip = "Take the Root Mean Square of the samples in the span";

    private JRadioButton decayLinButton = new JRadioButton("Lin");
    private JRadioButton decayLogRelButton = new JRadioButton(
	    "Log Rel.");
    private String inLinTip = "Linear scaling for the input file.";
    private String inLogRelTip = "Logarithmic scaling relative to the maximum amplitude for the input file.";
    private JButton decayDoButton = new JButton("Do Decay");
    private String decayAnalyseTip = "Click to calculate decay rate of the input wave between the marks.";

    private ProgressMonitor decayProgress;
    private DecayWorker decayWorker;
    /**
     * Written by doDecay on the worker thread and read by WorkPropertyChange on the event thread
     * to update the monitor.
     */
    private int soFar;           // progress of the Worker, in percent

    /**
     * Set by the Do Decay click and cleared when a run completes, is cancelled or fails. Callers
     * read it through isDecayRunning.
     */
    private boolean decayRunning; //are we currently doing decay
    /**
     * True until a run completes, so callers can tell whether the result fields hold a finished
     * analysis.
     */
    private boolean decayStopped; //has decay been stopped
    /**
     * One smoothed value per sample from mark1 to mark2 inclusive. It holds linear amplitudes, or
     * dB after Log Rel scaling, and is null after clearDecay.
     */
    private double[] avgWave;
    private double avgWaveAbsMax;
    /**
     * Floor for Log Rel values. expLimit holds the matching amplitude ratio, 10^(-100/20) = 1e-5.
     */
    private double dBLimit = -100.0;
    private double expLimit;
    /**
     * Slope of the fitted line per sample index. gradientPerSec scales it by the sample rate.
     */
    private double gradient;
    private double gradientDB;
    private double gradientPerSec;
    private double timeTo60;
    /**
     * Values of the fitted line at index 0 and at index avgWave.length, in the units of avgWave.
     */
    private double intersectMark1;
    private double intersectMark2;

//-----------------------------------------------------------------
//  Initialise 
//-----------------------------------------------------------------
    public void initAnalyPanelDecay(AnalysisParameters ap) {

	// This panel
	ourPanel = this;

	// Link to parameters object
	analysisParams = ap;

	// Compute limit value for exponential
	expLimit = Math.pow(10.0, dBLimit / 20.0);

	// Starting as stopped means no finished analysis exists yet.
	decayRunning =false;
	decayStopped = true;

//------------------------------------------------------------------
//Set tool tips
//------------------------------------------------------------------
	decaySpanLabel.setToolTipText(avgSpanTip);
	decaySpanSpinner.setToolTipText(avgSpanTip);
	decayAvgButton.setToolTipText(avgAvgButtonTip);
	decayRmsButton.setToolTipText(avgRmsButtonTip);
	decayLinButton.setToolTipText(inLinTip);
	decayLogRelButton.setToolTipText(inLogRelTip);
	decayDoButton.setToolTipText(decayAnalyseTip);

//------------------------------------------------------------------
// Set the border
//------------------------------------------------------------------
	TitledBorder decayPanelTitle;
    decayPanelTitle = new TitledBorder(
    analysisParams.getPanelsBorder(), "Decay Rate",                    
    TitledBorder.LEFT, TitledBorder.TOP);
	this.setBorder(decayPanelTitle);

	this.setLayout(flowLayoutLeft);

    // Fixes the spinner editor at 50 pixels wide and keeps its natural height.
    JComponent decayEd = decaySpanSpinner.getEditor();
    Dimension prefSize = decayEd.getPreferredSize();
    prefSize = new Dimension(50, prefSize.height);
    decayEd.setPreferredSize(prefSize);

	ButtonGroup decayGroup = new ButtonGroup();
	decayGroup.add(decayAvgButton);
	decayGroup.add(decayRmsButton);
	decayAvgButton.setSelected(true);

	ButtonGroup decayLogLinGroup = new ButtonGroup();
	decayLogLinGroup.add(decayLinButton);
	decayLogLinGroup.add(decayLogRelButton);
	decayLinButton.setSelected(true);
	decayLinButton.addActionListener(decayLogLinButtonListener);
	decayLogRelButton.addActionListener(decayLogLinButtonListener);


//------------------------------------------------------------------
//    put components in this panel
//------------------------------------------------------------------
	add(decaySpanLabel);
	add(decaySpanSpinner);
	add(decayAvgButton);
	add(decayRmsButton);
	add(decayLinButton);
	add(decayLogRelButton);
	add(decayDoButton);

//------------------------------------------------------------------
//Add listeners, including the Do Decay button
//------------------------------------------------------------------
    decaySpanSpinner.addChangeListener(decaySpinnerListener);
	decayAvgButton.addActionListener(decayAvgRMSListener);
	decayRmsButton.addActionListener(decayAvgRMSListener);

	// The button stays disabled until doDecay finishes, fails or is cancelled, so only one run starts
	// from here at a time.
	decayDoButton.addActionListener(new ActionListener() {
	// The ProgressMonitor covers 0 to 100 percent. It decides after 100 ms whether to pop up, and
	// only does so if the work looks likely to take more than 500 ms. The listener is added before
	// execute so that no state change is missed.
	public void actionPerformed(ActionEvent e) {
		decayDoButton.setEnabled(false);
		decayRunning = true;

		decayProgress = new ProgressMonitor(ourPanel, "Averaging", "", 0, 100);
        soFar = 0;
        decayProgress.setProgress(soFar);
        decayProgress.setNote(String.format("0 Completed %d%%.\n", soFar));
        decayProgress.setMillisToDecideToPopup(100);
        decayProgress.setMillisToPopup(500);
        decayWorker = new DecayWorker();
        decayWorker.addPropertyChangeListener(new WorkPropertyChange());
        decayWorker.execute();
	}
	});
    }
//***********************************************************************
//
//    Private inner classes
//
//***********************************************************************
//======================================================================
//
//     Worker methods for decay calculation
//
//     wrapper to allow A/V to update
//======================================================================
	private final class WorkPropertyChange implements PropertyChangeListener {
		/**
		 * Called for every worker property change, both progress and state, so the note is
		 * refreshed each time. Cancelling an already cancelled worker only updates the flags.
		 */
		public void propertyChange(PropertyChangeEvent p) {
			decayProgress.setProgress(soFar);
			decayProgress.setNote(String.format("Completed %d%%.\n", soFar));
			if (decayWorker.isCancelled()) {
				decayWorker.cancel(true);
				decayStopped = true;
				decayRunning = false;
			}
			// Only on the DONE state, which comes after done(): a run that already ended can
			// still deliver its STARTED state, and done() marks a failed run stopped first.
			if (p.getNewValue() == SwingWorker.StateValue.DONE) {
				decayProgress.close();
				// update results panel
                analysisParams.getResultsPanel().updateResults();
				// switch to results display
                analysisParams.getResultsPanel().showResults();
				// update main window A/V display
				analysisParams.getAnalysisWindow().repaint();
			}
		}
	}

//======================================================================
//  Decay log/lin button listener
//======================================================================
	private ActionListener decayLogLinButtonListener = new ActionListener() {
		// Any change to scaling makes the shown decay result out of date. The change is ignored
		// until an analysis window exists.
		public void actionPerformed(ActionEvent e) {
			if (analysisParams.getAnalysisWindow() == null) {
				return;
			}
			analysisParams.getAnalysisWindow().getDecayInputPanel()
			.setAnalysisIsStale(true);
			analysisParams.getAnalysisWindow().repaint();

		}
	};

//======================================================================
//  Decay avg/rms button listener
//======================================================================
	private ActionListener decayAvgRMSListener = new ActionListener() {
		// Switching between Avg and RMS marks the result stale in the same way as the scaling
		// buttons do.
		public void actionPerformed(ActionEvent e) {
			if (analysisParams.getAnalysisWindow() == null) {
				return;
			}
			analysisParams.getAnalysisWindow().getDecayInputPanel()
			.setAnalysisIsStale(true);
			analysisParams.getAnalysisWindow().repaint();

		}
	};

//======================================================================
//  Decay span listener
//======================================================================
	private ChangeListener decaySpinnerListener = new ChangeListener() {
        // A new span also invalidates the result. The spinner fires this listener when doDecay
        // itself corrects an even span.
        public void stateChanged(ChangeEvent e) {
			if (analysisParams.getAnalysisWindow() == null) {
				return;
			}
			analysisParams.getAnalysisWindow().getDecayInputPanel()
			.setAnalysisIsStale(true);
			analysisParams.getAnalysisWindow().repaint();
		}
	};

//***********************************************************************
//
//  Do the decay calculation
//
//***********************************************************************
    private void doDecay() {

//Must have variables in order to proceed
	if (analysisParams.getAnalysisWindow() == null) {
	    return;
	}

	decayStopped = false;

	// The calculation runs only while the view panel shows decay, and does nothing otherwise.
	if (analysisParams.getViewPanel().isShowDecay()) {
	    int span = ((Integer)decaySpanSpinner.getValue()).intValue();
	    // Example: a span of 4 fails the low-bit test, becomes 5, and is written back to the
	    // spinner, giving halfSpan 2.
	    if ((span & 0x01) != 1) {
		// force odd number
		span++;
		decaySpanSpinner.setValue(span);
	    }

	    int halfSpan = span / 2;
	    //Check we don't go outside array bounds

	    // Check mark1
	    if (analysisParams.getAnalysisWindow().getDecayInputPanel()
	    .getMark1Samples() - halfSpan < 0) {
		analysisParams.getAnalysisWindow().getDecayInputPanel()
		.setMark1Samples(Math.max(
		analysisParams.getAnalysisWindow().getDecayInputPanel()
		.getMark1Samples(), halfSpan + 1));
	    }
	    // Check mark2
	    if (analysisParams.getAnalysisWindow().getDecayInputPanel()
	    .getMark2Samples() + halfSpan >= analysisParams
	    .getReadFilePanel().getRawWave().getFrameLength()) {
		analysisParams.getAnalysisWindow().getDecayInputPanel()
		.setMark2Samples(
		Math.min(analysisParams.getAnalysisWindow()
		.getDecayInputPanel().getMark2Samples(),
		analysisParams.getReadFilePanel().getRawWave()
		.getFrameLength()
		- halfSpan - 1 ));
	    }
	    //Compute averages
	    int avgEndFrame = (analysisParams.getAnalysisWindow().getDecayInputPanel()
	    .getMark2Samples()) + 1;

	    int avgStartFrame = analysisParams.getAnalysisWindow().getDecayInputPanel()
	    .getMark1Samples();

	    double[] waveIn = analysisParams.getReadFilePanel().getRawWave()
	    .getAudioLin();

	    // Array to hold average of span results
	    avgWave = new double[analysisParams.getAnalysisWindow()
	    .getDecayInputPanel().getMark2Samples()
	    - analysisParams.getAnalysisWindow().getDecayInputPanel()
	    .getMark1Samples() + 1];

	    // Find maximum of average wave
	    avgWaveAbsMax = 0;

	    int avgIdx = 0;
	    int toDo = avgWave.length;

//==============================================================
//	    Compute the span average or RMS
//==============================================================
	    for (int i = avgStartFrame; i < avgEndFrame; i++) {
		double tmpAvg = 0;

		//Average span values
		for (int j = -halfSpan; j <= halfSpan; j++) {
		    if (decayProgress != null) {
			if (decayProgress.isCanceled()) {
			    decayWorker.cancel(true);
			    decayStopped = true;
			    decayRunning = false;
			    decayDoButton.setEnabled(true);
			    return;
			} else {
			    soFar = avgIdx * 100 / toDo;
			    decayProgress.setProgress(soFar);
			    decayProgress
				.setNote(String
				    .format(" Averaging %d%%. Completed\n",
					    soFar));
			}
		    }

//--------------------------------------------------------------
//		    Put span into avg wave
//--------------------------------------------------------------
		    if (getDecayAvgRMS() == DecayAvgRMS.DECAY_AVG) {
			tmpAvg += Math.abs(waveIn[i + j]);
		    } else {
			tmpAvg += (waveIn[i + j] * waveIn[i + j]);
		    }
		}
//------------------------------------------------------------------
//		Compute mean or rms value
//------------------------------------------------------------------
		if (getDecayAvgRMS() == DecayAvgRMS.DECAY_AVG) {
		    avgWave[avgIdx] = tmpAvg / span;
		} else {
		    avgWave[avgIdx] = Math.sqrt(tmpAvg / span);
		}
		// avgWaveAbsMax is a running maximum over all slots. It starts at 0, which is valid
		// because both reductions are non-negative.
		avgWaveAbsMax = Math.max(avgWaveAbsMax, avgWave[avgIdx]);

		// move to next slot of the average wave
		avgIdx++;
	    }
//==============================================================
//	    Log scaling
//==============================================================
	    if (getAvgLinLog() == DecayLinLog.DECAY_LOG) {

		for (int i = 0; i < avgWave.length; i++) {
		    if (decayProgress != null) {
			if (decayProgress.isCanceled()) {
			    decayWorker.cancel(true);
			    decayStopped = true;
			    decayDoButton.setEnabled(true);
			    return;
			} else {
			    soFar = i * 100 / toDo;
			    decayProgress.setProgress(soFar);
			    decayProgress
				.setNote(String.format(" Log %d%%. Completed\n",
					soFar));
			}
		    }
		    avgWave[i] = 20.0
		    * Math.log10(Math.max((Math.abs(avgWave[i])
			    / analysisParams.getReadFilePanel().getRawWave()
			    .getAbsMaxAmplitude()), expLimit));
		}
		// Maximum is now zero, so set to zero
		avgWaveAbsMax = 0;
	    }

//==============================================================
//	    Regression
//==============================================================
	    // Deal incrementally, in order to avoid roundoff
	    // errors in this sum of products calc.

	    double meanX = 0.0;
	    double meanY = 0.0;
	    double dX = 0.0;

	    double cov = 0.0;
	    double var = 0.0;
	    int n = 0;

	    // Welford-style update over x = index i and y = avgWave[i]. dX uses the mean before it is
	    // updated and (i - meanX) the mean after, so var accumulates the sum of squared x
	    // deviations and cov the co-moment.
	    for (int i = 0; i < avgWave.length; i++) {
		n++;
		dX = i - meanX;
		meanX += dX / n;
		meanY += (avgWave[i] - meanY) / n;
		cov += dX * (avgWave[i] - meanY);
		var += dX * (i - meanX);
		if (decayProgress != null) {
		    if (decayProgress.isCanceled()) {
			decayWorker.cancel(true);
			decayStopped = true;
			decayDoButton.setEnabled(true);
			return;
		    } else {
			soFar = i * 100 / toDo;
			decayProgress.setProgress(soFar);
			decayProgress
			    .setNote(String
				.format(" Regeression %d%%. Completed\n",
					soFar));
		    }
		}
	    }
	    //Regression line gradient and its values at both ends
	    gradient = cov / var;
        gradientPerSec = gradient * analysisParams.getReadFilePanel().getRawWave().getSampleRate();
        // The line passes through (meanX, meanY), so this gives its value at index 0.
        // intersectMark2 extends it to index avgWave.length.
        intersectMark1 = meanY - gradient * meanX;
	    intersectMark2 = (gradient * avgWave.length) + intersectMark1;

	    //This should not be stale
	    analysisParams.getAnalysisWindow().getDecayInputPanel()
	    .setAnalysisIsStale(false);

	    //Log scaled values are already in dB
	    if (getAvgLinLog() == DecayLinLog.DECAY_LOG) {
		gradientDB = gradientPerSec;
	    } else {
		double time = (double) (analysisParams.getAnalysisWindow()
                    .getDecayInputPanel().getMark2Samples()
		    - analysisParams.getAnalysisWindow().getDecayInputPanel()
                    .getMark1Samples()) /
		    analysisParams.getAnalysisWindow().getDecayInputPanel()
                    .getSampleRate();
		// Example: a last/first ratio of 0.1 over 0.5 s gives 20*log10(0.1)/0.5 = -40 dB per
		// second.
		gradientDB = 20.0 *
                    Math.log10(avgWave[avgWave.length-1]/
                            avgWave[0]) / time;
	    }

	    // Decay rates are negative, so the sign flip gives a positive time. Example: -40 dB/s
	    // gives 1.5 s.
	    timeTo60 = 60.0 / (-gradientDB);

	    decayStopped = false;
	    decayRunning = false;
	    decayProgress.close();
	    decayDoButton.setEnabled(true);
	}
    }

//**********************************************************************
//
// Various "get" statements for JFrames
//
//**********************************************************************
    //-------------------------------------------------------------------
    // Enable / disable decay charting fields
    //-------------------------------------------------------------------
    void enDisableDecayFields() {
	// The controls are enabled only when an analysis window exists and the view panel shows decay.
	// Otherwise all six, including Do Decay, are disabled.
	boolean EnDis = false;
	if ((analysisParams.getAnalysisWindow() != null)
		&& analysisParams.getViewPanel().isShowDecay()) {
	    EnDis = true;
	}
	decaySpanSpinner.setEnabled(EnDis);
	decayAvgButton.setEnabled(EnDis);
	decayRmsButton.setEnabled(EnDis);
	decayLinButton.setEnabled(EnDis);
	decayLogRelButton.setEnabled(EnDis);
	decayDoButton.setEnabled(EnDis);
    }

    //-------------------------------------------------------------------
    // Stop and clear decay
    //-------------------------------------------------------------------
    void clearDecay() {
	// Drops the smoothed wave and marks the analysis stopped, so getAvgWave returns null until the
	// next run. The scalar results keep their values.
	decayStopped = true;
	decayRunning = false;
	avgWave = null;
    }

    //-------------------------------------------------------------------
    // Get span spinner
    //-------------------------------------------------------------------
    public int getDecaySpan() {
    // May return an even value that was typed in, because the span is made odd only when doDecay
    // runs.
    return (Integer)(decaySpanSpinner.getValue());
    }

    //-------------------------------------------------------------------
    // Set span spinner
    //-------------------------------------------------------------------
    public void setDecaySpan(int span) {
    decaySpanSpinner.setValue(span);
    }

    //-------------------------------------------------------------------
    // Get averaged wave array
    //-------------------------------------------------------------------
    public double[] getAvgWave() {
	return avgWave;
    }

    //-------------------------------------------------------------------
    // Get maximum absolute value of averaged wave
    //-------------------------------------------------------------------
    public double getAvgWaveAbsMax() {
	return avgWaveAbsMax;
    }

    //-------------------------------------------------------------------
    // Get decay gradient
    //-------------------------------------------------------------------
    public double getDecayGradient() {
	return gradient;
    }

    //-------------------------------------------------------------------
    // Get decay gradient, in decibels
    //-------------------------------------------------------------------
    public double getDecayGradientDB() {
	return gradientDB;
    }

    //-------------------------------------------------------------------
    // Get equivalent time corresponding to a 60dB Decay
    //-------------------------------------------------------------------
    public double getTimeTo60() {
	return timeTo60;
    }

    //-------------------------------------------------------------------
    // Get starting point (left) of decay judged by regression
    //-------------------------------------------------------------------
    public double getDecayIntersect1() {
	return intersectMark1;
    }

    //-------------------------------------------------------------------
    // Get end point (right) of decay judged by regression
    //-------------------------------------------------------------------
    public double getDecayIntersect2() {
	return intersectMark2;
    }

    //-------------------------------------------------------------------
    // Select average display button
    //-------------------------------------------------------------------
    void selectDecayAvgButton() {
	decayAvgButton.setSelected(true);
    }

    //-------------------------------------------------------------------
    // Select logarithmic display button
    //-------------------------------------------------------------------
    void selectDecayLogButton() {
	decayLogRelButton.setSelected(true);
    }

    //-------------------------------------------------------------------
    // Select rms display button
    //-------------------------------------------------------------------
    void selectDecayRMSButton() {
	decayRmsButton.setSelected(true);
    }

    //-------------------------------------------------------------------
    // Which button is depressed?
    //-------------------------------------------------------------------
    public DecayAvgRMS getDecayAvgRMS() {
	// Returns RMS whenever Avg is not selected. This relies on the two buttons sharing one
	// ButtonGroup that starts with Avg selected.
	if (decayAvgButton.isSelected()) {
	    return DecayAvgRMS.DECAY_AVG;
	} else {
	    return DecayAvgRMS.DECAY_RMS;
	}
    }

    //-------------------------------------------------------------------
    // Select linear display button
    //-------------------------------------------------------------------
    void selectDecayLinButton() {
	decayLinButton.setSelected(true);
    }
    //-------------------------------------------------------------------
    // Which display button is depressed?
    //-------------------------------------------------------------------
    public DecayLinLog getAvgLinLog() {
	// Returns Log whenever Lin is not selected. The Lin and Log Rel buttons form their own group,
	// so this choice is independent of Avg and RMS.
	if (decayLinButton.isSelected()) {
	    return DecayLinLog.DECAY_LIN;
	} else {
	    return DecayLinLog.DECAY_LOG;
	}
    }

    //-------------------------------------------------------------------
    // Is a decay running?
    //-------------------------------------------------------------------
    public boolean isDecayRunning() {
	return decayRunning;
    }

    //-------------------------------------------------------------------
    // Is a decay stopped?
    //-------------------------------------------------------------------
    public boolean isDecayStopped() {
	return decayStopped;
    }
}
