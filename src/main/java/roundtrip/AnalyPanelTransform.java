package roundtrip;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

////////////////////////////////////////////////////////////////////////////////////////
///////////////////  Fourier Transform panel on Analysis Input Panel   /////////////////
////////////////////////////////////////////////////////////////////////////////////////
/**
 * The private panel is used for setting the Fourier Transform params on the Analysis Input Panel
 * It has components to select the window function and set its parameters. It can set the 
 * type of transform that will be used - DFT, FFT, CZT, and whether linear frequency or log dB 
 * will be used. It can set whether the transform will be single, or averaged among multiple 
 * overlapping transforms. It shows a separate pop-up window to give details for the currently
 * selected window function. The ftRunner class is then used to initiate the calculation in a separate thread.
 */
class AnalyPanelTransform extends JPanel
	{
		private static final long serialVersionUID = 1L;

		private FRTmain mainGUI; // pointer to the main GUI
		private JPanel ourPanel; // pointer to this panel

		/** Pointer to the object that stores the general Analysis parameters for this Analysis Window. */
		private AnalysisParameters analysisParams;

		/** General constant and similar values for formatting in the panel. */
		private FlowLayout flowLayoutLeft = new FlowLayout(FlowLayout.LEFT);
		private NumberFormat decimalFormat;
		private NumberFormat genFormat = NumberFormat.getInstance(java.util.Locale.getDefault());

		/** Components for the Window Function panel. */
		private JLabel functionLabel = new JLabel("Window:");
		private JComboBox<String> ftWindowBox = new JComboBox<String>(WindowFunction.windowNames);

		private String ftWindowBoxTip = "Select the window function for smoothing";
		private JLabel ftParameter1Label = new JLabel("none");
		private String ftParameter1LabelTip = "Parameter for window function";
		private JLabel ftParameter2Label = new JLabel("none");
		private JTextField ftParameter1Field = new JTextField();
		private String ftParameter1FieldTip = "Parameter 1 for window function";
		private JTextField ftParameter2Field = new JTextField();
		private String ftGaussianParameterTip = "The sigma value controls the width of the Gaussian window function";
		private String ftDolphParameterTip = "The negative decibels of the sidelobe levels from the mainlobe peak";
		private String ftKaiserParameterTip = "The alpha value controls shape of the Kaiser-Bessel window function";
		private String ftTukeyParameterTip = "The alpha value controls the shape of the Tukey window function - 0 = rectangle, 1 = Hann";
		private String ftExponentialParameterTip = "The tau value controls the time constant";
		private String ftRV1Parameter1Tip = "The rank of Rife-Vincent class I window - an integer between 0 and 6";
		private String ftRV2Parameter2Tip = "Rife-Vincent class II desired side-lobe dB";
		private String ftRV2ParameterTip = "The rank of Rife-Vincent class II window - an integer between 1 and 10.";
		private String ftRV3ParameterTip = "The rank of Rife-Vincent class III window - an integer between 2 and 4.";
		private JButton ftWindowDetailButton = new JButton("Details");
		private String ftWindowDetailButtonTip = "Show details of the window function in a separate pop-up";

		// Components for the DFT/FFT/CZT panel.
		private JRadioButton dftButton = new JRadioButton("DFT");
		private String dftButtonTip = "Analyse with Discrete Fourier Transform";
		private JRadioButton fftButton = new JRadioButton("FFT");
		private String fftButtonTip = "Analyse with Fast Fourier Transform - Window size will be increased to a power of 2";
		private JRadioButton cztButton = new JRadioButton("CZT");
		private String cztButtonTip = "Analyse with Chirp-Z Transform - set parameters below";
		private JLabel zeroPadLabel = new JLabel("Zero pad");

		private SpinnerNumberModel zeroPadModel = new SpinnerNumberModel(0, 0, 100000, 1);
		private JSpinner zeroPadSpinner = new JSpinner(zeroPadModel);
		private String zeroPadTip = "Set the number of zero amplitude samples to add to the end of the window.";

		// Components for CZT panel.
		private JPanel cztPanel = new JPanel(flowLayoutLeft);
		private JLabel f0Label = new JLabel("f\u2080"); // f0 made by adding unicode on page.
		private JTextField f0Field = new JTextField(5);
		private String f0Tip = "Enter the starting frequency for the Chirp-Z transform in Hz";
		private JLabel fNLabel = new JLabel("f\u2099"); // fN made by adding unicode on page.
		private JTextField fMaxField = new JTextField(5);
		private String fMaxtip = "Enter the end frequency for the Chirp-Z transform in Hz";
		private JLabel deltaFLabel = new JLabel("\u0394f"); // delta f made by adding unicode on page.
		private JTextField deltaField = new JTextField(5);
		private String deltaFtip = "Enter the frequency step for the Chirp-Z transform in Hz";
		private JLabel cztStepsLabel = new JLabel("= x steps");
		private String cztStepsTip = "This shows the resulting number of frequency steps";

		// Components for FFT log lin selection.
		private JCheckBox ftFilterDCbox = new JCheckBox("Filter DC");
		private String ftFilterDCTip = "Check to filter out DC before doing Fourier Transform";
		private JRadioButton ftLinButton = new JRadioButton("Lin");
		private String ftLinButtonTip = "Show spectrum on linear amplitude scale";
		private JRadioButton ftLogFSButton = new JRadioButton("Log FS");
		private String ftLogAbsButtonTip = "Show spectrum on a decibels full scale, i.e. relative to the maximum possible amplitude for the sample size";
		private JRadioButton ftLogRelButton = new JRadioButton("Log Rel.");
		private String ftLogRelButtonTip = "Show the spectrum on a logarithmic dB scale relative to the maximum amplitude of the file";

		// Components for single, average, STFT combo
		private JRadioButton ftSingleButton = new JRadioButton("Single");
		private String ftSingleTip = "Selects a single Fourier Transform (DFT or FFT)";
		private JRadioButton ftAveragedButton = new JRadioButton("Averaged");
		private String ftAveragedtip = "Selects an average of multiple overlapping DFTs or FFTs. Set the number of Frames and the Step between frames";
		private JRadioButton ftStftButton = new JRadioButton("STFT");
		private String ftSftTip = "Selects a Short Time Fourier Transform. Set the number of Frames and the Step between frames";
		private JPanel ftFramesPanel = new JPanel(flowLayoutLeft);
		private JLabel nFramesLabel = new JLabel("Frames:");
		private JTextField nFramesField = new JTextField(5);
		private String nFramesTip = "Set the number of analysis frames for averaging or STFT";
		private JLabel stepLabel = new JLabel("Step:");
		private JTextField stepSamplesField = new JTextField(5);
		private String stepTip = "Set the step size, the number of samples between one frame and the next";
		private JLabel durationLabel = new JLabel("");
		private String durationLabelTip = "This shows the overall duration analysed by the averaged or STFT transforms.";

		// Buttons to start FT, and to cancel.
		private JButton buttonAnalyse = new JButton("Do Transform");
		private String analyseTip = "Start the analysis";
		private JButton cancelButton = new JButton("Cancel");
		private String cancelTip = "Cancel the currently running transform.";
		private JLabel calcLabel = new JLabel("Calculating");

		// Flags and variables that will be obtained / set from the above.
		private boolean ftRunning;
		private boolean ftStopped;
		private SpectrumBinList[] freqResults; // Results for FTs with one result per frame
		private FTrunner ourFTrunner;
		private double[] windowFunction; // the window function for multiplying the wave before the FT
		private String functionName;//which window function
		private double windowFunctionMax; // the maximum point of the window for normalizing the FT
		private double ftWindowParameter1 = 0.5;
		private double ftWindowParameter2 = 60;
		private double gaussianSigma = 0.5;
		private double dolphDB = 60;
		private double kaiserAlpha = 3;
		private double tukeyAlpha = 0.5;
		private double exponentialTau = 0.5;
		private int rv1Rank = 1;
		private int rv2Rank = 1;
		private int rv3Rank = 2;
		private double rv2SideLobe = 60;
		private WindowFunctionWindow infoWindow;
		/**
		 * The start time is taken from System.nanoTime and only compared with a later nanoTime,
		 * never with the wall clock.
		 */
		private long mainStart;
		private double ftElapsedTime;
		private JProgressBar[] ftProgressBars;
		private int nUsedProcessors;
		
		//variables that may be set from elsewhere.
		private FourierTransform.FTtype currentFTtype;
		private double cztF0 = 100; // Starting freq. for CZT in Hz.
		private double cztFmax = 110; // Ending freq. for CZT in Hz.
		private double cztDeltaF = 1; // Spacing of steps in freq. for CZT in Hz.
		private int cztSteps = 100; // frequency steps for czt.
		private FTcombine currentFTcombine;
		private SpectrumScale currentSpectrumScale;

		/** Number of proc. in this machine for setting the stft rows. */
		private int nAvailProcessors; // the number of proc. in this machine for setting the stft rows

		/**
		 * Both values start at zero until init sets them to the defaults. The CZT and STFT code
		 * divides by ftStepSamples, so it must not run before init.
		 */
		private int ftStepSamples; // step for STFT
		private int ftNframes = 1; // number of frames for STFT
		private int nFrames = 1; // actual frames

		/** Whether a new zoom and pan needs to be set for the results. */
		private boolean resetZoomPan = true;
		/** Default values for STFT and CZT. */
		private static final int DEFAULT_STEP_SAMPLES = 50; 
		private static final int DEFAULT_N_FRAMES = 2;
		private static final double DEFAULT_CZT_F0 = 100; 
		private static final double DEFAULT_CZT_DELTA_F = 1;
		private static final int DEFAULT_CZT_N_STEPS = 100;
		private static final double DEFAULT_CZT_F_MAX = 110;

		/** Object which calculates the actual window function (Boxcar, Hann, etc). */
		private WindowFunction ourWindowFunction;

		/** Constant listeners. */
		// Puts a listener for all the ftParameterFields.
		private FocusListener ftParameterFieldListener = new FocusListener()
			{
				public void focusGained(final FocusEvent f)
					{
						// The next lines are to allow Mac to select the full text in mouse
						// mis-release
						SwingUtilities.invokeLater(new Runnable()
							{
								public void run()
									{
										JTextField field = (JTextField) f.getSource();
										field.selectAll();
									}
							});
					}

				public void focusLost(FocusEvent f)
					{
						// controls for focus loss or gain
						if (f.isTemporary())
							return;
						
						// The new window is calculated only from parameters that passed
						// validation. On failure the previous window function stays in use.
						if (validateParameter((String) ftWindowBox.getSelectedItem(), true) == false)
							return;
						
						calculateWindowFunction();
					}
			};

		/** FocusListener for STFT text fields. */
		private FocusListener stftFieldListener = new FocusListener()
			{
				public void focusGained(final FocusEvent f)
					{
						// The next lines are to allow Mac to select the full text in mouse
						// mis-release
						SwingUtilities.invokeLater(new Runnable()
							{
								public void run()
									{
										JTextField field = (JTextField) f.getSource();
										field.selectAll();
									}
							});
					}

				public void focusLost(FocusEvent f)
					{
						// controls for focus loss or gain
						if (f.isTemporary())
							return;
						JTextField field = (JTextField) f.getSource();

						if (field == stepSamplesField)
							{
								int tmp = DEFAULT_STEP_SAMPLES;
								boolean stepOK = true;

								try
									{
										tmp = Integer.parseInt(field.getText());
									}
								catch (NumberFormatException e)
									{
										JOptionPane.showMessageDialog(mainGUI,
												"Invalid number in step Samples field"); 
										// use of "mainGUI" not ideal here, but works.
										stepOK = false;
									}
								if (stepOK == true)
									{
										if (tmp < 1)
											{
												JOptionPane.showMessageDialog(mainGUI,
														"Step Samples must be at least 1"); 
												// use of "mainGUI" not
												// ideal here, but works.
												stepOK = false;
											}
									}
								// A rejected entry leaves the previous step in place but does not
								// restore the field text. The end-of-file check below then runs
								// with the old step.
								if (stepOK == true)
									{
										ftStepSamples = tmp;
									}
							}
						else if (field == nFramesField)
							{
								int tmp = DEFAULT_N_FRAMES;
								boolean framesOK = true;

								try
									{
										tmp = Integer.parseInt(field.getText());
									}
								catch (NumberFormatException e)
									{
										JOptionPane.showMessageDialog(mainGUI,
												"Invalid number in duration Frames field"); // use of "mainGUI" not ideal here, but works.
										framesOK = false;
									}
								if (framesOK == true)
									{
										// Averaging and STFT need at least two frames. Single mode
										// does not use this field.
										if (tmp < 2)
											{
												JOptionPane.showMessageDialog(mainGUI,
														"Frames must be at least 2"); // use of "mainGUI" not
												// ideal here, but works.
												framesOK = false;
											}
									}
								if (framesOK == true)
									{
										ftNframes = tmp;
										nFrames = ftNframes; // the field is disabled in Single mode
									}
							}
						else
							{
								JOptionPane.showMessageDialog(mainGUI, "Focus listener on non-existent field");
							}
						
						//use framelength, rather than wave length, because wave can be longer than frame.
						if (analysisParams.getAnalysisWindow() != null)
						if (analysisParams.getAnalysisWindow().getFtInputPanel().getMark1Samples()
								+ (ftNframes - 1) * ftStepSamples
								+ analysisParams.getAnalysisWindow().getFtInputPanel().getWindowSize() > (analysisParams
												.getReadFilePanel().getRawWave().getFrameLength() - 1))
							{
								// Frame count that still fits after mark 1: (frameLength - mark1 -
								// windowSize) / step, truncated toward zero. Example: 10000
								// samples, mark1 1000, window 2000, step 500 gives 7000 / 500 = 14
								// frames. It is at least 1, the window itself, which can be below the
								// 2 enforced above; it also overwrites the user's ftNframes, not only nFrames.
								ftNframes = Math.max(1, (int)(((double)analysisParams
										.getReadFilePanel().getRawWave().getFrameLength() - analysisParams
										.getAnalysisWindow().getFtInputPanel().getMark1Samples() - analysisParams
										.getAnalysisWindow().getFtInputPanel().getWindowSize()) / ftStepSamples));
								nFramesField.setText(String.valueOf(ftNframes));
								nFrames = ftNframes;
								JOptionPane.showMessageDialog(mainGUI,
										"The selected frames go beyond the end of the file.\n The number of frames has been reduced to make it fit");
							}

						// This rebuilds the results with an empty list in every frame, so any
						// earlier spectra are dropped once a frames or step field loses focus.
						freqResults = new SpectrumBinList[nFrames];
						java.util.Arrays.setAll(freqResults, i -> new SpectrumBinList());
						analysisParams.updateDuration();
					}
			};

		// switches between DFT, FFT, and CZT.
		private ActionListener ftTypeButtonListener = new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
					{
						if (e.getSource() == dftButton)
							{
								changeFTtype(FourierTransform.FTtype.DFT);
							}
						else if (e.getSource() == fftButton)
							{
								changeFTtype(FourierTransform.FTtype.FFT);
							}
						else if (e.getSource() == cztButton)
							{
								changeFTtype(FourierTransform.FTtype.CZT);
							}
						else
							{
								JOptionPane.showMessageDialog(mainGUI,
										"DDFT/FFT/CZT Type action listener on non-existent field");
							}
					}
			};

		private FocusListener cztFieldListener = new FocusListener()
			{
				public void focusGained(final FocusEvent f)
					{
						// The next lines are to allow Mac to select the full text in mouse
						// mis-release
						SwingUtilities.invokeLater(new Runnable()
							{
								public void run()
									{
										JTextField field = (JTextField) f.getSource();
										field.selectAll();
									}
							});
					}

				public void focusLost(FocusEvent f)
					{
						// controls for focus loss or gain
						if (f.isTemporary())
							return;
						JTextField field = (JTextField) f.getSource();

						if (field == f0Field)
							{
								boolean f0OK = true;
								Number tmp = 0;
								double tmp2 = DEFAULT_CZT_F0;

								try
									{
										tmp = genFormat.parse(field.getText());
									}
								catch (Exception n)
									{
										JOptionPane.showMessageDialog(mainGUI, "Invalid number in CZT f0"); 
										//use of "mainGUI" not ideal here, but works.
										f0OK = false;
									}
								if (f0OK == true)
									{
										tmp2 = tmp.doubleValue();
										if (tmp2 < 0)
											{
												JOptionPane.showMessageDialog(mainGUI,
														"CZT f0 cannot be less than 0"); 
												// use of "mainGUI" not
												// ideal here, but works.
												f0OK = false;
											}
									}
								if (f0OK == true)
									{
										cztF0 = tmp2;
									}
							}
						else if (field == deltaField)
							{
								boolean deltaOK = true;
								Number tmp = 0;
								double tmp2 = DEFAULT_CZT_DELTA_F;

								try
									{
										tmp = genFormat.parse(field.getText());
									}
								catch (Exception n)
									{
										JOptionPane.showMessageDialog(mainGUI, "Invalid number in CZT delta F"); 
										// use of "mainGUI" not ideal here, but works.
										deltaOK = false;
									}
								if (deltaOK == true)
									{
										tmp2 = tmp.doubleValue();
										if (tmp2 <= 0)
											{
												JOptionPane.showMessageDialog(mainGUI,
														"CZT delta F must be greater than 0.0"); 
												// use of "mainGUI" not
												// ideal here, but works.
												deltaOK = false;
											}
									}
								if (deltaOK == true)
									{
										cztDeltaF = tmp2;
									}
							}
						else if (field == fMaxField)
							{
								Number tmp = 0;
								double tmp2 = DEFAULT_CZT_F_MAX;
								boolean nfOK = true;

								try
									{
										tmp = genFormat.parse(field.getText());
									}
								catch (Exception e)
									{
										JOptionPane.showMessageDialog(mainGUI, "Invalid number in CZT fN field"); 
										// use of "mainGUI" not ideal here, but works.
										nfOK = false;
									}
								if (nfOK == true)
									{
										tmp2 = tmp.doubleValue();
										if (tmp2 < 0.1)
											{
												JOptionPane.showMessageDialog(mainGUI,
														"CZT fN must be at least 0.1"); 
												// use of "mainGUI" not
												// ideal here, but works.
												nfOK = false;
											}
										// The Nyquist check only warns. nfOK stays true, so a
										// value above half the sample rate is still stored in
										// cztFmax.
										if (analysisParams.getAnalysisWindow() != null)
											if (tmp2 > (analysisParams.getAnalysisWindow().getFtInputPanel()
													.getSampleRate() / 2))
												JOptionPane.showMessageDialog(mainGUI,
														"The maximum frequency is greater than the Nyquist frequency "
																+ analysisParams.getAnalysisWindow()
																		.getFtInputPanel().getSampleRate() / 2
																+ "Hz and would give aliasing.");
									}
								if (nfOK == true)
									{
										cztFmax = tmp2;
									}
							}
						else
							{
								JOptionPane.showMessageDialog(mainGUI, "Focus listener on non-existent field");
							}

						// This warns only and does not change cztF0 or cztFmax. When fN is at or
						// below f0, calculateCZTsteps yields 1 or fewer steps.
						if (cztFmax <= cztF0)
							JOptionPane.showMessageDialog(mainGUI,
									"CZT end frequency must be greater than starting frequency.");

						cztSteps = calculateCZTsteps();
						cztStepsLabel.setText("=" + String.valueOf(cztSteps) + " steps");
					}
			};

		/** Listens for change in FT combine - single, average, or stft. */
		private ActionListener ftCombineButtonListener = new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
					{
						if (ftSingleButton.isSelected() == true)
							{
								currentFTcombine = FTcombine.FT_SINGLE;
								nFrames = 1;
								freqResults = new SpectrumBinList[nFrames];
								freqResults[0] = new SpectrumBinList();
								enDisableFrames(false);
							}
						else if (ftAveragedButton.isSelected() == true)
							{
								currentFTcombine = FTcombine.FT_AVERAGED;
								nFrames = ftNframes;
								enDisableFrames(true);
							}
						else
							{
								// this must be STFT
								currentFTcombine = FTcombine.FT_STFT;
								nFrames = ftNframes;
								enDisableFrames(true);
							}
						if (analysisParams.getAnalysisWindow() != null)
							{
								analysisParams.getAnalysisWindow().getFtInputPanel().setAnalysisIsStale(true);
								analysisParams.getAnalysisWindow().repaint();
							}
						analysisParams.updateDuration();
					}
			};

		/** Listens for change of linear or log display. */
		// displays Lin or Log for the current displayed frame of freqResults[].
		private ActionListener ftLogLinButtonListener = new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
					{
						setFtLinLog();
						if (analysisParams.getAnalysisWindow() == null)
							return;
						// for playing the spectrum, recalculate buttons.
						analysisParams.getResultsPanel().updateResults();
						analysisParams.getAnalysisWindow().repaint();
						analysisParams.getExpSpectrumPanel().enDisableToSynth(true);
					}
			};

		/** Constant listener for the popup List to control the fft window functions. */
		private ActionListener ftWindowBoxListener = new ActionListener()
			{
				public void actionPerformed(ActionEvent a)
					{
						JComboBox<?> which = (JComboBox<?>) a.getSource();
						functionName = (String) which.getSelectedItem();
						ftWindowParameter();
						// Focus moves away from the combo box so that the parameter fields' focus
						// listeners can fire on the next edit.
						which.transferFocus();

						// The displayed value is parsed before validateParameter is called with
						// set false. That call rewrites the field from the stored value for the
						// newly selected window, and the value parsed here is then written back
						// over it.
						double parameter = Utils.parseLocalDouble(ftParameter1Field.getText());
						if (validateParameter((String) ftWindowBox.getSelectedItem(), false) == true)
							ftParameter1Field.setText(decimalFormat.format(parameter));
						calculateWindowFunction();
					}
			};

		/**
		 * Initialises the panel for AnalysisWindow (Transform parameters)
		 * 
		 * @param ap   AnalysisParameters Object storing the general parameters for the analysis window.
		 * @param ourGUI  The frtMain object - the main class with the GUI.
		 */
		void initAnalyPanelTransform(AnalysisParameters ap, FRTmain ourGUI)
			{
				mainGUI = ourGUI;
				ourPanel = this;
				analysisParams = ap;
				decimalFormat = new DecimalFormat("#.###");// set up number
				// formatting
				decimalFormat = NumberFormat.getInstance(java.util.Locale.getDefault());
				decimalFormat.setMaximumFractionDigits(5);
				decimalFormat.setMinimumFractionDigits(1);
				decimalFormat.setMinimumFractionDigits(0);

				ftWindowBox.setToolTipText(ftWindowBoxTip);
				ftParameter1Label.setToolTipText(ftParameter1LabelTip);
				ftParameter1Field.setToolTipText(ftParameter1FieldTip);
				ftWindowDetailButton.setToolTipText(ftWindowDetailButtonTip);
				ftSingleButton.setToolTipText(ftSingleTip);
				ftAveragedButton.setToolTipText(ftAveragedtip);
				ftStftButton.setToolTipText(ftSftTip);
				dftButton.setToolTipText(dftButtonTip);
				fftButton.setToolTipText(fftButtonTip);
				cztButton.setToolTipText(cztButtonTip);
				zeroPadLabel.setToolTipText(zeroPadTip);
				zeroPadSpinner.setToolTipText(zeroPadTip);
				f0Label.setToolTipText(f0Tip);
				f0Field.setToolTipText(f0Tip);
				fMaxField.setToolTipText(fMaxtip);
				deltaField.setToolTipText(deltaFtip);
				cztStepsLabel.setToolTipText(cztStepsTip);
				ftFilterDCbox.setToolTipText(ftFilterDCTip);
				ftLinButton.setToolTipText(ftLinButtonTip);
				ftLogFSButton.setToolTipText(ftLogAbsButtonTip);
				ftLogRelButton.setToolTipText(ftLogRelButtonTip);
				buttonAnalyse.setToolTipText(analyseTip);
				nFramesLabel.setToolTipText(nFramesTip);
				nFramesField.setToolTipText(nFramesTip);
				stepLabel.setToolTipText(stepTip);
				stepSamplesField.setToolTipText(stepTip);
				durationLabel.setToolTipText(durationLabelTip);
				cancelButton.setToolTipText(cancelTip);

				freqResults = new SpectrumBinList[nFrames];
				for (int i = 0; i < nFrames; i++)
					{
						freqResults[i] = new SpectrumBinList();
						// the next line is a dummy just to show the image of axes and scan moving up the screen
						freqResults[i].addSpectrumBin(new SpectrumBin(1.0, 1.0, 0.0, 0.0, 0.0, 0.0));
					}

				// Two processors are left for the GUI and other work, with a floor of 1. For
				// example, 8 cores give 6 workers, and 2 cores give 1.
				nAvailProcessors = Math.max(Runtime.getRuntime().availableProcessors() - 2, 1);// the number of proc. in
				// this machine //leave 2 proc. free for other things
				ftWindowBox.setSelectedIndex(0);
				functionName = (String) ftWindowBox.getSelectedItem();

				// initialise parameter fields
				ftParameter1Field.setText(decimalFormat.format(ftWindowParameter1));
				ftParameter2Field.setText(decimalFormat.format(ftWindowParameter2));
				ourWindowFunction = new WindowFunction();
				functionName = (String) ftWindowBox.getSelectedItem();
				// the next line is just a dummy value to initialise, if the user does not choose something before
				// analysis. It cannot be zero
				int windowWidth = 5000;
				double param1 = 1.0;
				double param2 = 60;
				windowFunction = ourWindowFunction.calculateWindowFunction(functionName, windowWidth, param1, param2);

				ftRunning = false;
				ftStopped = true;

				JPanel wfParameterPanel1 = new JPanel(flowLayoutLeft);
				wfParameterPanel1.add(ftParameter1Label);
				wfParameterPanel1.add(ftParameter1Field);
				ftParameter1Label.setVisible(false);
				ftParameter1Field.setVisible(false); // by default, not visible
				ftParameter1Field.setColumns(5);/// enough for up to 5 digits
				ftParameter1Field.setText("1");// by default the window function parameter is 1

				JPanel wfParameterPanel2 = new JPanel(flowLayoutLeft);
				wfParameterPanel2.add(ftParameter2Label);
				wfParameterPanel2.add(ftParameter2Field);
				ftParameter2Label.setVisible(false);
				ftParameter2Field.setVisible(false); // by default, not visible
				ftParameter2Field.setColumns(5);/// enough for up to 5 digits
				ftParameter2Field.setText("1");// by default the window function parameter is 1

				Box parameterBox = Box.createVerticalBox();
				parameterBox.add(wfParameterPanel1);
				parameterBox.add(wfParameterPanel2);

				JPanel windowFunctionPanel = new JPanel(flowLayoutLeft);

				// The listener is attached before the selection is set again below, so that later
				// selection call runs ftWindowBoxListener. At that point no file is open, so
				// calculateWindowFunction returns early.
				ftWindowBox.addActionListener(ftWindowBoxListener);

				ftWindowBox.setSelectedIndex(0);
				windowFunctionPanel.add(functionLabel);
				windowFunctionPanel.add(ftWindowBox);
				windowFunctionPanel.add(parameterBox);
				windowFunctionPanel.add(ftWindowDetailButton);
				// leave the parameter label and field invisible until selected

				// set listeners for the window function parameter fields
				ftParameter1Field.addFocusListener(ftParameterFieldListener);
				ftParameter2Field.addFocusListener(ftParameterFieldListener);

				ftWindowDetailButton.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
							{
								// defaults
								GraphicsEnvironment g = GraphicsEnvironment.getLocalGraphicsEnvironment();
								GraphicsDevice[] devices = g.getScreenDevices();

								// determine the combined bounds of all screens
								Rectangle virtualBounds = new Rectangle();
								for (GraphicsDevice gd : devices)
									{
										GraphicsConfiguration[] gc = gd.getConfigurations();
										for (GraphicsConfiguration element : gc)
											{
												// The union of all screen bounds gives one virtual
												// desktop rectangle, which is used for the
												// off-screen check below.
												virtualBounds = virtualBounds.union(element.getBounds());
											}
									}

								// absolute values temporally
								int newX = 20;
								int newY = 20;

								// use information from default configuration by default, if not anything else will be
								// done
								GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment()
										.getDefaultScreenDevice();
								GraphicsConfiguration gc = gd.getDefaultConfiguration();

								// find out which screen we are on, and use the GraphicsConfiguration of this screen
								if (infoWindow != null)
									{
										newX = infoWindow.getX() + 20;
										newY = infoWindow.getY() + 20;
										gc = infoWindow.getGraphicsConfiguration();
									}

								// create the new window
								infoWindow = new WindowFunctionWindow(gc, mainGUI);

								// keep drawing-window on screen
								Insets insets = ourPanel.getToolkit().getScreenInsets(gc);
								if (infoWindow.getSize().getHeight() + newY > virtualBounds.height - insets.bottom
										- insets.top)
									newY = 40;
								if (infoWindow.getSize().getWidth() + newX > virtualBounds.width - insets.left
										- insets.right)
									newX = 40;

								// show the window offset from the previous one on the same screen
								infoWindow.setLocation(newX, gc.getBounds().y + newY);
							}
					});

				JPanel dftFftPanel = new JPanel(flowLayoutLeft);

				// buttons for choosing between DFT and FFT and CZT
				ButtonGroup ftGroup = new ButtonGroup();
				ftGroup.add(dftButton);
				ftGroup.add(fftButton);
				ftGroup.add(cztButton);

				dftButton.setSelected(true);
				currentFTtype = FourierTransform.FTtype.DFT;
				enDisableCZT(false); // initially the DFT type is not CZT

				ftFilterDCbox.setSelected(false);

				dftButton.addActionListener(ftTypeButtonListener);
				fftButton.addActionListener(ftTypeButtonListener);
				cztButton.addActionListener(ftTypeButtonListener);

				dftFftPanel.add(dftButton);
				dftFftPanel.add(fftButton);
				dftFftPanel.add(cztButton);
				dftFftPanel.add(zeroPadLabel);
				dftFftPanel.add(zeroPadSpinner);
				zeroPadSpinner.addChangeListener(new ChangeListener()
					{
						public void stateChanged(ChangeEvent e)
							{
								if (analysisParams.getAnalysisWindow() != null)
									{
										analysisParams.getAnalysisWindow().getFtInputPanel().setAnalysisIsStale(true);
										analysisParams.getAnalysisWindow().repaint();
									}
							}
					});

				// initial values for the CZT fields
				cztF0 = DEFAULT_CZT_F0;
				f0Field.setText(decimalFormat.format(cztF0));
				f0Field.addFocusListener(cztFieldListener);
				cztDeltaF = DEFAULT_CZT_DELTA_F;
				deltaField.setText(decimalFormat.format(cztDeltaF));
				deltaField.addFocusListener(cztFieldListener);
				cztFmax = DEFAULT_CZT_F_MAX;
				fMaxField.setText(decimalFormat.format(cztFmax));
				fMaxField.addFocusListener(cztFieldListener);
				cztSteps = DEFAULT_CZT_N_STEPS;
				cztSteps = calculateCZTsteps();
				cztStepsLabel.setText("=" + String.valueOf(cztSteps) + " steps");

				cztPanel.add(f0Label);
				cztPanel.add(f0Field);
				cztPanel.add(fNLabel);
				cztPanel.add(fMaxField);
				cztPanel.add(deltaFLabel);
				cztPanel.add(deltaField);
				cztPanel.add(cztStepsLabel);

				/*
				 * Buttons for FFT linear / log
				 */

				JPanel ftScalingPanel = new JPanel(flowLayoutLeft);

				// buttons for choosing from linear to logarithmic scaling on the Y axis
				ButtonGroup linLogGroup = new ButtonGroup();
				linLogGroup.add(ftLinButton);
				linLogGroup.add(ftLogFSButton);
				linLogGroup.add(ftLogRelButton);

				ftLinButton.addActionListener(ftLogLinButtonListener);
				ftLogFSButton.addActionListener(ftLogLinButtonListener);
				ftLogRelButton.addActionListener(ftLogLinButtonListener);

				ftLinButton.setSelected(true); // The default on start up is linear scaling
				// A programmatic setSelected does not fire action listeners, so the scale is read
				// here directly.
				setFtLinLog();

				ftScalingPanel.add(ftFilterDCbox);
				ftScalingPanel.add(ftLinButton);
				ftScalingPanel.add(ftLogFSButton);
				ftScalingPanel.add(ftLogRelButton);

				JPanel ftCombinePanel = new JPanel(flowLayoutLeft);

				ButtonGroup ftCombineGroup = new ButtonGroup();
				ftCombineGroup.add(ftSingleButton);
				ftCombineGroup.add(ftAveragedButton);
				ftCombineGroup.add(ftStftButton);

				// Set the default as a single FT. If changed, the following step may have to
				// be recoded, as setting the selected FT AFTER adding action listeners
				// means that changes the parameters dialog would not get changed to the
				// single, average, or stft version even thought the private value is changed
				ftSingleButton.setSelected(true);
				currentFTcombine = FTcombine.FT_SINGLE;
				enDisableFrames(false);

				ftSingleButton.addActionListener(ftCombineButtonListener);
				ftAveragedButton.addActionListener(ftCombineButtonListener);
				ftStftButton.addActionListener(ftCombineButtonListener);

				ftCombinePanel.add(ftSingleButton);
				ftCombinePanel.add(ftAveragedButton);
				ftCombinePanel.add(ftStftButton);

				// create a new panel for the transform frames and STFT step fields
				ftFramesPanel.add(nFramesLabel);
				ftFramesPanel.add(nFramesField);
				ftFramesPanel.add(stepLabel);
				ftFramesPanel.add(stepSamplesField);
				ftFramesPanel.add(durationLabel);
				ftNframes = DEFAULT_N_FRAMES;
				nFramesField.setText(String.valueOf(ftNframes));
				// Left aligned, so that the beginning of a long number that does not fit the field is not hidden.
				nFramesField.setHorizontalAlignment(JTextField.LEFT);
				nFramesField.setCaretPosition(0);
				nFramesField.addFocusListener(stftFieldListener);
				ftStepSamples = DEFAULT_STEP_SAMPLES;
				stepSamplesField.setText(String.valueOf(ftStepSamples));
				// Left aligned, so that the beginning of a long number that does not fit the field is not hidden.
				stepSamplesField.setHorizontalAlignment(JTextField.LEFT);
				stepSamplesField.setCaretPosition(0);
				stepSamplesField.addFocusListener(stftFieldListener);

				
				JPanel buttonsPanel1 = new JPanel(flowLayoutLeft);
				buttonsPanel1.add(buttonAnalyse);

				buttonAnalyse.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
							{
								doTransformActions();
							}
					});

				setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
				TitledBorder ftPanelTitle = new TitledBorder(analysisParams.getPanelsBorder(), "Fourier Transform",
						TitledBorder.LEFT, TitledBorder.TOP);
				// Creates a new titled border with the specified border, title, title-justification,
				// and title-position with the default font and default text color determined by the
				// current look and feel. When this instance is asked for its border insets
				// it adjusts the default insets of the underlying border by adding some
				// extra space for the title based on the title-position. For example, if
				// the title-position specifies that the title should straddle the top
				// of the border then the top inset will be increased by
				// the font height; if the title-position specifies that title should
				// occupy the bottom of the containing border then the bottom inset
				// will be increased by the font height plus gap.

				// For the titleJustification parameter, one of the following values :
				// LEFT, CENTER, RIGHT, LEADING (default), or TRAILING.
				// Use the titleJustification LEADING or TRAILING, if you don't know whether you have LEFT_TO_RIGHT
				// orientation. For the titlePosition parameter, one of the
				// following: ABOVE_TOP, TOP (default, and see note below),
				// BELOW_TOP, ABOVE_BOTTOM, BOTTOM, or BELOW_BOTTOM.
				setBorder(ftPanelTitle);

				add(windowFunctionPanel);
				add(dftFftPanel);
				add(cztPanel);

				add(ftScalingPanel);
				add(ftCombinePanel);
				add(ftFramesPanel);
				add(buttonsPanel1);
			}
		
		/** Starts the Fourier Transform or CZT calculation running in a FTrunner.
		 * transform actions occur on the input panel
		 */
		private void doTransformActions()
			{
				nFrames = 1;
				nUsedProcessors = 1;
				ftRunning = true;

				setFtLinLog();// set the display to linear or logarithmic

				switch (currentFTcombine)
					{
					case FT_SINGLE:
						{
							nFrames = 1;
							nUsedProcessors = 1;
							break;
						}
					case FT_AVERAGED:
						{
							nFrames = ftNframes;
							// Worker count is min(available, frames). For example, 6 available and
							// 3 frames gives 3 workers and 3 progress bars. Averaged and STFT
							// share this rule.
							nUsedProcessors = Math.min(nAvailProcessors, nFrames);
							break;
						}
					case FT_STFT:
						{
							nFrames = ftNframes;
							nUsedProcessors = Math.min(nAvailProcessors, nFrames);
							break;
						}
					default:
						{
							JOptionPane.showMessageDialog(ourPanel, "Unknown FT Combine in doTransfrom()");
						}
					}

				// recheck for avg or STFT, print error message and exit if beyond waveLength
				if (currentFTcombine.equals(FTcombine.FT_SINGLE) == false)
					if ((analysisParams.getAnalysisWindow().getFtInputPanel().getMark1Samples()
							+ (nFrames - 1) * ftStepSamples
							+ analysisParams.getAnalysisWindow().getFtInputPanel().getWindowSize()) > (analysisParams
									.getReadFilePanel().getRawWave().getFrameLength() - 1))
						{
							JOptionPane.showMessageDialog(mainGUI,
									"The selected frames go beyond the end of the file.\n Reduce the window size, reduce the number of frames, or shift the window backwards.");
							ftRunning = false;
							return;
						}

				// Every frame slot gets a fresh list before the runner starts. ftDoneActions then
				// replaces the whole array with the runner's result.
				freqResults = new SpectrumBinList[nFrames];
				for (int i = 0; i < nFrames; i++)
					{
						freqResults[i] = new SpectrumBinList();
					}

				mainStart = System.nanoTime();

				// The window is recalculated just before starting, so it matches the current
				// window size even if that size changed since the window function was last chosen.
				calculateWindowFunction();
				// create threads to do the Fourier Transform calculation and monitor the progress

				analysisParams.getReadFilePanel().enDisableOpenFile(false);
				buttonAnalyse.setEnabled(false);
				analysisParams.getExpSpectrumPanel().enDisableToSynth(false);
				analysisParams.getExpSpectrumPanel().enDisableExpSpectrum(false);
				analysisParams.getInterpolationPanel().enDisableFields(false);

				ftProgressBars = new JProgressBar[nUsedProcessors];
				JPanel ftProgressPanel = new JPanel();
				ftProgressPanel.setLayout(new BoxLayout(ftProgressPanel, BoxLayout.Y_AXIS));
				cancelButton.setAlignmentX(Component.LEFT_ALIGNMENT);
				ftProgressPanel.add(cancelButton);
				// The shared cancel button gets this run's listener in place of the last run's, so
				// one click cancels once.
				for (ActionListener old : cancelButton.getActionListeners())
					cancelButton.removeActionListener(old);
				cancelButton.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
							{
								ourFTrunner.cancel();
								ftRunning = false;
								ftStopped = true;
								analysisParams.getExpSpectrumPanel().enDisableToSynth(false);
								analysisParams.getExpSpectrumPanel().enDisableExpSpectrum(false);
								analysisParams.getInterpolationPanel().enDisableFields(false);
								analysisParams.getAnalysisWindow().getFtInputPanel().setAnalysisIsStale(true);
								analysisParams.getResultsPanel().updateResults();
							}
					});

				JPanel cancelPanel = new JPanel(flowLayoutLeft);
				cancelPanel.add(calcLabel);
				cancelPanel.add(cancelButton);
				ftProgressPanel.add(cancelPanel);

				for (int i = 0; i < nUsedProcessors; i++)
					{
						// ProgressBar for FFT calculations
						JProgressBar tmpPB = new JProgressBar(0, 100);
						tmpPB.setValue(0);
						tmpPB.setStringPainted(true);
						Dimension prefSize = tmpPB.getPreferredSize();
						prefSize.width = 200;
						tmpPB.setPreferredSize(prefSize);

						ftProgressBars[i] = tmpPB;
						JPanel tmpPBpanel = new JPanel(flowLayoutLeft);
						JLabel tmpPBlabel = new JLabel("Processor " + (i + 1));
						tmpPBpanel.add(tmpPBlabel);
						tmpPBpanel.add(tmpPB);
						ftProgressPanel.add(tmpPBpanel);
					}

				analysisParams.getResultsPanel().showFTprogress(ftProgressPanel);
				
				// The runner is expected to call ftDoneActions when it finishes. Until then
				// ftRunning stays true and the Do Transform button stays disabled.
				ourFTrunner = new FTrunner(analysisParams, analysisParams.getAnalysisWindow().getFtInputPanel().getMark1Samples(),
						analysisParams.getAnalysisWindow().getFtInputPanel()
								.getWindowSize(), // START and WINDOWSIZE
												// THE SAME
				// IF NO STFT
				nFrames, ftStepSamples, ftProgressBars, currentFTtype, currentFTcombine);
			}

		/** Obtain the values of the window function parameters from the panel, check for errors, and optionally set the
		 * global variables to these values.
		 * @param function  The currently selected window function.
		 * @param set  True to validate and set the parameter, false to validate only, e.g. drawing.
		 * @return  True if the parameter is validated, false if an error. */
		private boolean validateParameter(String function, boolean set)
			{
				double param1 = Utils.parseLocalDouble(ftParameter1Field.getText());
				double param2 = Utils.parseLocalDouble(ftParameter2Field.getText());

				switch (function)
					{
						// validate parameter 1 for all functions that have such
						case "Gaussian":
							{
								if (Double.isNaN(param1) || param1 == 0)
									{
										JOptionPane.showMessageDialog(mainGUI,
												"Analysis: Invalid value in Gaussian window function parameter "
														+ param1);
										return false;
									}
								else
									{
										// When set is true, the validated value is stored. When
										// set is false, the field is rewritten from the stored
										// value instead, which is how switching windows restores
										// each window's own last value.
										if (set == true)
											gaussianSigma = param1;
										else
											ftParameter1Field.setText(decimalFormat.format(gaussianSigma));
									}
								break;
							}
						case "Dolph-Chebyshev":
							{
								if (Double.isNaN(param1) || param1 == 0)
									{
										JOptionPane.showMessageDialog(mainGUI,
												"Analysis: Invalid value in Dolph-Chebyshev window function parameter "
														+ param1);
										return false;
									}
								else
									{
										if (set == true)
											dolphDB = param1;
										else
											ftParameter1Field.setText(decimalFormat.format(dolphDB));
									}
								break;
							}
						case "Kaiser-Bessel":
							{
								if (Double.isNaN(param1) || param1 == 0)
									{
										JOptionPane.showMessageDialog(mainGUI,
												"Analysis: Invalid value in Kaiser-Bessel window function parameter "
														+ param1);
										return false;
									}
								else
									{
										if (set == true)
											kaiserAlpha = param1;
										else
											ftParameter1Field.setText(decimalFormat.format(kaiserAlpha));
									}
								break;
							}
						case "Tukey":
							{
								if (Double.isNaN(param1) || param1 < 0 || param1 > 1)
									{
										JOptionPane.showMessageDialog(mainGUI,
												"Analysis: Invalid value in Tukey window function parameter " + param1);
										return false;
									}
								else
									{
										if (set == true)
											tukeyAlpha = param1;
										else
											ftParameter1Field.setText(decimalFormat.format(tukeyAlpha));
									}
								break;
							}
						case "Exponential":
							{
								if (Double.isNaN(param1) || param1 < 0 || param1 > 10000)
									{
										JOptionPane.showMessageDialog(mainGUI,
												"Analysis: Invalid value in Exponential window function parameter "
														+ param1);
										return false;
									}
								else
									{
										if (set == true)
											exponentialTau = param1;
										else
											ftParameter1Field.setText(decimalFormat.format(exponentialTau));
									}
								break;
							}
						case "Rife-Vincent I":
							{
								int minParam = ourWindowFunction.rv1minRank;
								int maxParam = ourWindowFunction.rv1maxRank;
								// A NaN rank fails all three comparisons, so unlike the other
								// cases it passes this check.
								if (param1 < minParam
										|| param1 > maxParam
										|| param1 != ((int) param1))
									{
										JOptionPane.showMessageDialog(mainGUI,
												"Analysis: Invalid value in Rife-Vincent I window function parameter - must be an integer between "
														+ minParam + " and "
														+ maxParam);
										return false;
									}
								else
									{
										if (set == true)
											rv1Rank = (int) param1;
										else
											ftParameter1Field.setText(String.valueOf((int) param1));
									}
								break;
							}
						case "Rife-Vincent II":
							{
								int minParam = ourWindowFunction.rv2minRank;
								int maxParam = ourWindowFunction.rv2maxRank;
								if (param1 < minParam
										|| param1 > maxParam
										|| param1 != ((int) param1))
									{
										JOptionPane.showMessageDialog(mainGUI,
												"Analysis: Invalid value in Rife-Vincent II window function parameter - must be an integer between "
														+ minParam + " and "
														+ maxParam);
										return false;
									}
								else
									{
										if (set == true)
											rv2Rank = (int) param1;
										else
											ftParameter1Field.setText(String.valueOf((int) param1));
									}
								// For Rife-Vincent II, parameter 2 (sidelobe dB, from 0 to 1000)
								// is checked after the rank. A bad sidelobe returns false even
								// though rv2Rank may already have been set.
								if (Double.isNaN(param2) || param2 < 0 || param2 > 1000)
									{
										JOptionPane.showMessageDialog(mainGUI,
												"Analysis: Invalid value in Rife-Vincent I window function sidelobe parameter - must be between 0 and 1000, is "
														+ param2);
										return false;
									}
								else
									{
										if (set == true)
											rv2SideLobe = param2;
										else
											ftParameter2Field.setText(decimalFormat.format(rv2SideLobe));
									}
								break;
							}
						case "Rife-Vincent III":
							{
								int minParam = ourWindowFunction.rv3minRank;
								int maxParam = ourWindowFunction.rv3maxRank;
								if (param1 < minParam
										|| param1 > maxParam
										|| param1 != ((int) param1))
									{
										JOptionPane.showMessageDialog(mainGUI,
												"Analysis: Invalid value in Rife-Vincent III window function parameter - must be an integer between "
														+ minParam + " and "
														+ maxParam);
										return false;
									}
								else
									{
										if (set == true)
											rv3Rank = (int) param1;
										else
											ftParameter1Field.setText(String.valueOf((int) param1));
									}
								break;
							}
					}

				// These two lines run for every window name, including ones with no case above, so
				// the generic parameters always follow the fields. An unparsable field can store
				// NaN here.
				ftWindowParameter1 = param1;
				ftWindowParameter2 = param2;
				return true;
			}

		/** ftRunner calls ftDoneAction when the FT is completed. */
		public void ftDoneActions()
			{

				// Whatever the run gave, it is over: the input wave takes clicks again. A runner
				// dropped for a new file or a closed window leaves the panel as that reset set it.
				ftRunning = false;
				if (ourFTrunner == null)
					return;
				if (ourFTrunner.isCancelled() == false)
					freqResults = ourFTrunner.getFTResult();
				buttonAnalyse.setEnabled(true);
				analysisParams.getReadFilePanel().enDisableOpenFile(true);

				// A cancelled run keeps the empty lists doTransformActions made. Results are shown
				// and the other controls re-enabled only for a run that was not cancelled and
				// produced at least one bin in frame 0. In every other case, only the results
				// panel is refreshed, with its no-results message.
				if ((ourFTrunner.isCancelled() == false) && (freqResults != null) && (freqResults[0].getSize() > 0))
					{

						// display the spectrum
						analysisParams.getAnalysisWindow().setCurrentVideoFrame(0);
						analysisParams.getAnalysisWindow().getSpectrumPanel().getSpectrumPlotPanel().setFrame(0);
						analysisParams.getAnalysisWindow().getVideoPanel().updateFrame();
						// Zoom and pan are reset only on the first result after the transform type
						// changes, because changeFTtype sets resetZoomPan. After that the user's
						// zoom is kept, but the pan limits are still recomputed on the next line.
						if (resetZoomPan == true)
							{
								analysisParams.getAnalysisWindow().getSpectrumPanel().spectrumPanLimits();
								analysisParams.getAnalysisWindow().getSpectrumZoomPanel().setSliderValue(0);
								analysisParams.getAnalysisWindow().getSpectrumZoomPanel().setScrollValue(0);
								resetZoomPan = false;
							}
						analysisParams.getAnalysisWindow().getSpectrumPanel().spectrumPanLimits();

						analysisParams.getAnalysisWindow().configurePanels(true);
						analysisParams.getAnalysisWindow().repaint();
						long mainEnd = System.nanoTime();
						long mainElapsedl = mainEnd - mainStart;
						// Nanoseconds are divided by 1e6 to give milliseconds. For example,
						// 2,500,000 ns becomes 2.5 ms.
						ftElapsedTime = mainElapsedl / 1000000d; // convert from nanoSec to millisec

						ftRunning = false;
						ftStopped = false;
						analysisParams.getExpSpectrumPanel().enDisableExpSpectrum(true);
						analysisParams.getImExpPanel().enDisableImport(true);
						analysisParams.getInterpolationPanel().enDisableFields(true);
						analysisParams.getAnalysisWindow().getFtInputPanel().setAnalysisIsStale(false);
						analysisParams.getExpSpectrumPanel().enDisableToSynth(true);
					}
				analysisParams.getResultsPanel().updateResults();// display the results or no results message.
				analysisParams.getResultsPanel().showResults();

			}

		/** The change the Fourier Transform type - DFT, FFT, CZT.
		 * transform actions occur on the input panel
		 *  @param newFT  The new FTType: DFT, FFT, or CZT. */
		private void changeFTtype(FourierTransform.FTtype newFT)
			{
				if (newFT == FourierTransform.FTtype.DFT)
					{
						if (currentFTtype != FourierTransform.FTtype.DFT)
							resetZoomPan = true;
						// Switching to or from CZT changes the frequency axis, so the old results
						// are dropped, leaving an empty list in every frame. Switching between DFT and FFT
						// keeps them.
						if (currentFTtype == FourierTransform.FTtype.CZT)
							{
								freqResults = new SpectrumBinList[nFrames];
								java.util.Arrays.setAll(freqResults, i -> new SpectrumBinList());
							}
						currentFTtype = FourierTransform.FTtype.DFT;
						enDisableCZT(false);
					}
				else
					if (newFT == FourierTransform.FTtype.FFT)
						{
							if (currentFTtype != FourierTransform.FTtype.FFT)
								resetZoomPan = true;
							if (currentFTtype == FourierTransform.FTtype.CZT)
								{
									freqResults = new SpectrumBinList[nFrames];
									java.util.Arrays.setAll(freqResults, i -> new SpectrumBinList());
								}
							currentFTtype = FourierTransform.FTtype.FFT;
							enDisableCZT(false);
						}
					else
						if (newFT == FourierTransform.FTtype.CZT)
							{
								if (currentFTtype != FourierTransform.FTtype.CZT)
									resetZoomPan = true;
								// When coming from DFT or FFT, the results are cleared in the same
								// way as when leaving CZT.
								if (currentFTtype == FourierTransform.FTtype.DFT || currentFTtype == FourierTransform.FTtype.FFT)
									{
										freqResults = new SpectrumBinList[nFrames];
										java.util.Arrays.setAll(freqResults, i -> new SpectrumBinList());
									}
								currentFTtype = FourierTransform.FTtype.CZT;
								enDisableCZT(true);
							}
						else
							{
								JOptionPane.showMessageDialog(mainGUI, " New DFT/FFT/CZT Type on non-existent type");
								return;
							}

				// Any change of type marks the analysis stale so the display can show that the
				// results no longer match the settings.
				if (analysisParams.getAnalysisWindow() != null)
					{
						analysisParams.getAnalysisWindow().getFtInputPanel().setAnalysisIsStale(true);
						analysisParams.getAnalysisWindow().repaint();
					}
			}

		/** Set the parameter 1 and 2 fields to visible / invisible depending on the particular window function that is selected.
		 * Update the label, tool tips etc. on the parameter fields. */
		public void ftWindowParameter()
			{
				switch ((String) ftWindowBox.getSelectedItem())
					{
						// Any window name without its own case hides both parameter fields.
						// getFFTParameter1Name and getFFTParameter2Name then return empty strings.
						default: // parameter 1 not visible
							{
								ftParameter1Label.setText("");
								ftParameter2Label.setText("");
								ftParameter1Label.setVisible(false);
								ftParameter1Field.setVisible(false);
								ftParameter2Label.setVisible(false);
								ftParameter2Field.setVisible(false);
								break;
							}

						case "Gaussian":
							{
								ftParameter1Label.setText("Sigma");
								ftParameter1Label.setToolTipText(ftGaussianParameterTip);
								ftParameter1Label.setVisible(true);
								ftParameter1Field.setText(decimalFormat.format(gaussianSigma));
								ftParameter1Field.setToolTipText(ftGaussianParameterTip);
								ftParameter1Field.setVisible(true);
								ftParameter2Label.setVisible(false);
								ftParameter2Field.setVisible(false);
								break;
							}

						case "Dolph-Chebyshev":
							{
								ftParameter1Label.setText("Sidelobe -dB");
								ftParameter1Label.setToolTipText(ftDolphParameterTip);
								ftParameter1Label.setVisible(true);
								ftParameter1Field.setText(decimalFormat.format(dolphDB));
								ftParameter1Field.setToolTipText(ftDolphParameterTip);
								ftParameter1Field.setVisible(true);
								ftParameter2Label.setVisible(false);
								ftParameter2Field.setVisible(false);
								break;
							}

						case "Kaiser-Bessel":
							{
								ftParameter1Label.setText("Alpha");
								ftParameter1Label.setToolTipText(ftKaiserParameterTip);
								ftParameter1Label.setVisible(true);
								ftParameter1Field.setText(decimalFormat.format(kaiserAlpha));
								ftParameter1Field.setToolTipText(ftKaiserParameterTip);
								ftParameter1Field.setVisible(true);
								ftParameter2Label.setVisible(false);
								ftParameter2Field.setVisible(false);
								break;
							}
						case "Tukey":
							{
								ftParameter1Label.setText("Alpha");
								ftParameter1Label.setToolTipText(ftTukeyParameterTip);
								ftParameter1Label.setVisible(true);
								ftParameter1Field.setText(decimalFormat.format(tukeyAlpha));
								ftParameter1Field.setToolTipText(ftTukeyParameterTip);
								ftParameter1Field.setVisible(true);
								ftParameter2Label.setVisible(false);
								ftParameter2Field.setVisible(false);
								break;
							}

						case "Exponential":
							{
								ftParameter1Label.setText("Tau");
								ftParameter1Label.setToolTipText(ftExponentialParameterTip);
								ftParameter1Label.setVisible(true);
								ftParameter1Field.setText(decimalFormat.format(exponentialTau));
								ftParameter1Field.setToolTipText(ftExponentialParameterTip);
								ftParameter1Field.setVisible(true);
								ftParameter2Label.setVisible(false);
								ftParameter2Field.setVisible(false);
								break;
							}

						case "Rife-Vincent I":
							{
								ftParameter1Label.setText("Rank");
								ftParameter1Label.setToolTipText(ftRV1Parameter1Tip);
								ftParameter1Label.setVisible(true);
								ftParameter1Field.setText(String.valueOf(rv1Rank));
								ftParameter1Field.setToolTipText(ftRV1Parameter1Tip);
								ftParameter1Field.setVisible(true);
								ftParameter2Label.setVisible(false);
								ftParameter2Field.setVisible(false);
								break;
							}

						case "Rife-Vincent II":
							{
								ftParameter1Label.setText("Rank");
								ftParameter1Label.setToolTipText(ftRV2ParameterTip);
								ftParameter1Label.setVisible(true);
								ftParameter1Field.setText(String.valueOf(rv2Rank));
								ftParameter1Field.setToolTipText(ftRV2ParameterTip);
								ftParameter1Field.setVisible(true);
								ftParameter2Label.setText("Sidelobe -dB");
								ftParameter2Label.setToolTipText(ftRV2Parameter2Tip);
								ftParameter2Label.setVisible(true);
								// For this parameter, String.valueOf is used instead of
								// decimalFormat, so the value shows as a plain double, for example
								// 60.0.
								ftParameter2Field.setText(String.valueOf(rv2SideLobe));
								ftParameter2Field.setToolTipText(ftRV2Parameter2Tip);
								ftParameter2Field.setVisible(true);
								break;
							}

						case "Rife-Vincent III":
							{
								ftParameter1Label.setText("Rank");
								ftParameter1Label.setToolTipText(ftRV3ParameterTip);
								ftParameter1Label.setVisible(true);
								ftParameter1Field.setText(String.valueOf(rv3Rank));
								ftParameter1Field.setToolTipText(ftRV3ParameterTip);
								ftParameter1Field.setVisible(true);
								ftParameter2Label.setVisible(false);
								ftParameter2Field.setVisible(false);
								break;
							}
					}
			}

		/** Reset the FT when a new file is opened. */
		public void resetForNewFile()
			{
				resetFTrunner();
				// Every frame of the new array gets an empty list, and it is sized with the
				// current nFrames.
				freqResults = new SpectrumBinList[nFrames];
				java.util.Arrays.setAll(freqResults, i -> new SpectrumBinList());
				windowFunction = null;
				// Going back to the first window can fire ftWindowBoxListener, but only if the
				// selection actually changes. That listener also recalculates, and the explicit
				// call after this one covers the case where the selection was already 0.
				setWindowFunction(0);
				calculateWindowFunction();
				ftParameter1Label.setVisible(false);
				ftParameter1Field.setVisible(false); // by default, not visible because none is selected

				ftStopped = true;
			}

		/** Update the STFT parameters on the input panel when they are changed on the Analysis Parameters panel. */
		void updateSTFTParameters()
			{
				analysisParams.updateDuration();
			}

		/** Enable / Disable the "Do Transform" button.
		 * @param enDis  True to enable, false to disable. */
		void enDisableAnalyse(boolean enDis)
			{
				buttonAnalyse.setEnabled(enDis);
			}
		
		/** Enable / Disable the "Send to Synthesiser" button on the ExpSpectrumPanel. */
		void enDisableSendToSynth()
			{
				// Sending to the synthesiser requires a linear scale and current results. Any log
				// scale, or stale results, keeps it disabled.
				if (ftLinButton.isSelected() && (!analysisParams.getAnalysisWindow().getFtInputPanel().getAnalysisIsStale()))
					{
						analysisParams.getExpSpectrumPanel().enDisableToSynth(true);
					}
				else
					{
						analysisParams.getExpSpectrumPanel().enDisableToSynth(false);
					}
			}

		/** Calculate the number of CZT steps from delta F.
		 * @return  The number of CZT steps between f0 and FN. */
		private int calculateCZTsteps()
			{

				// Steps are ceil((fN - f0) / deltaF) + 1, so both ends are covered. For example,
				// f0 100, fN 110 and deltaF 1 give 11 steps, and deltaF 3 gives ceil(3.33) + 1 =
				// 5. The delta field accepts only a deltaF above 0, as the division needs.
				int s = (int) Math.ceil((cztFmax - cztF0) / cztDeltaF) + 1;// add the extra 1 step to do fN as well as f0

				return s;
			}

		/** Enable / Disable the fields on the bank for CZT analysis. */
		private void enDisableCZT(boolean e)
			{
				f0Label.setEnabled(e);
				f0Field.setEnabled(e);
				fNLabel.setEnabled(e);
				fMaxField.setEnabled(e);
				deltaFLabel.setEnabled(e);
				deltaField.setEnabled(e);
				cztStepsLabel.setEnabled(e);
			}

		/** Enable / Disable the fields on the bank for STFT / Averaging analysis. */
		private void enDisableFrames(boolean e)
			{
				nFramesLabel.setEnabled(e);
				nFramesField.setEnabled(e);
				stepLabel.setEnabled(e);
				stepSamplesField.setEnabled(e);
				durationLabel.setEnabled(e);
			}

		/** Returns true if an FT is running.
		 * @return True if a FT is currently running. */
		public boolean isFTrunning()
			{
				return (ftRunning);
			}

		/** Returns true if an FT has been stopped / cancelled. 
		 * @return  True if the FT was stopped. */
		public boolean isFTstopped()
			{
				return (ftStopped);
			}

		/** Return the FT results. Each BandList[] is one FFT (e.g. one STFT frame or one Smtd frame)(usually we just do
		 * it for 1 frame _ freqResults will have lenght 1)
		 * @return  The FT results.
		 */
		public SpectrumBinList[] getFTresult()
			{
				return (freqResults);
			}

		/**
		 * Return the window function array for multiplying the wave FFT window ***BEFORE*** the Fourier Transform <br>
		 * This is used in FFTrunner
		 * 
		 * @return  The window function used in the FT. */
		public double[] getFFTWindowFunction()
			{
				return (windowFunction);
			}

		/** Returns the FFT window function name as a string.
		 * @return  The name of the window function. */
		public String getFFTWindowFunctionName()
			{
				return ((String) ftWindowBox.getSelectedItem());

			}

		/**
		 * Get the index in the FFTwindowFunction names of a name <br>
		 * 
		 * @param name  The name of the function to find.
		 * @return  The index of the function name.
		 */
		int getIndexOfWindowFunction(String name)
			{
				for (int i = 0; i < WindowFunction.windowNames.length; i++)
					{
						// An exact, case-sensitive match is required. A name that is not found
						// returns -1, and passing that to setWindowFunction leaves the combo box
						// with no selection.
						if (name.equals(WindowFunction.windowNames[i]))
							{
								return (i);
							}
					}
				return (-1);
			}

		/** The maximum point of the window (usually 1.0).
		 * @return  The maximum of the window function. */
		public double getFFTWindowFunctionMax()
			{
				return (windowFunctionMax);
			}

		/** Return the name of parameter 1.
		 * @return  Name of the parameter used on the panel. */
		public String getFFTParameter1Name()
			{
				String result = "";
				if (ftParameter1Field.isVisible())
					result = ftParameter1Label.getText();
				return (result);
			}

		/** Return the name of parameter 2.
		 * @return  Name of the parameter used on the panel. */
		public String getFFTParameter2Name()
			{
				String result = "";
				if (ftParameter2Field.isVisible())
					result = ftParameter2Label.getText();
				return (result);
			}

		/** Return the raw String value of the window function parameter 1 *** as on the text Field ***.
		 * @return  The raw string value, to include errors. */

		// the actual value of parameter 2 is stored in ftWindowParameter2

		public String getRawFFTWindowParameter1()
			{
				String result = "";
				if (ftParameter1Field.isVisible())
					result = ftParameter1Field.getText();
				return (result);
			}

		/** Return the raw String value of the window function parameter 2 *** as on the text Field ***.
		 * @return  The raw string value, to include errors. */
		public String getRawFFTWindowParameter2()
			{
				String result = "";
				if (ftParameter2Field.isVisible())
					result = ftParameter2Field.getText();
				return (result);
			}

		public double getFFTparameter1Value()
			{
				return (ftWindowParameter1);
			}

		public double getFFTparameter2Value()
			{
				return (ftWindowParameter2);
			}

		/** Set the transform parameter to the panel.
		 * @param ftType  The type of Fourier transform to set. */
		public void setTransformType(String ftType)
			{
				switch (ftType)
					{
						case "DFT":
							{
								dftButton.setSelected(true);
								nFrames = 1;
								enDisableCZT(false);
								changeFTtype(FourierTransform.FTtype.DFT);
								break;
							}
						case "FFT":
							{
								fftButton.setSelected(true);
								// The FFT and CZT paths take nFrames from ftNframes even when
								// single mode is selected. doTransformActions resets nFrames from
								// the combine mode before each run.
								nFrames = ftNframes;
								enDisableCZT(false);
								changeFTtype(FourierTransform.FTtype.FFT);
								break;
							}
						case "CZT":
							{
								cztButton.setSelected(true);
								nFrames = ftNframes;
								enDisableCZT(true);
								changeFTtype(FourierTransform.FTtype.CZT);
								break;
							}
						default:
							{
								JOptionPane.showMessageDialog(mainGUI, "Invalid FT type in  " + ftType);
							}
					}
			}

		/** Get the Fourier transform type (DFT, FFT, or CZT).
		 * @return  The fourier transform type.*/
		public FourierTransform.FTtype getFTtype()
			{
				return (currentFTtype);
			}

		/** Gets the type of FTcombine (single, averaged, STFT). 
		 * @return  The FT combine type. */
		public FTcombine getFTcombine()
			{
				return (currentFTcombine);
			}

		/** Set either single, average, or STFT Fourier transform type.
		 * @param singleAvg  String representation fof the FT combine type*/
		public void setFTcombine(String singleAvg)
			{
				// Matching is done on the enum constant names, for example "FT_AVERAGED". Unlike
				// the button listener, this path leaves nFrames and freqResults unchanged.
				if (singleAvg.equals(FTcombine.FT_SINGLE.toString()))
					{
						ftSingleButton.setSelected(true);
						currentFTcombine = FTcombine.FT_SINGLE;
						enDisableFrames(false);
						return;
					}
				if (singleAvg.equals(FTcombine.FT_AVERAGED.toString()))
					{
						ftAveragedButton.setSelected(true);
						currentFTcombine = FTcombine.FT_AVERAGED;
						enDisableFrames(true);
						return;
					}
				if (singleAvg.equals(FTcombine.FT_STFT.toString()))
					{
						ftStftButton.setSelected(true);
						currentFTcombine = FTcombine.FT_STFT;
						enDisableFrames(true);
						return;
					}

				JOptionPane.showMessageDialog(mainGUI, "Invalid Single / Averaged / STFT in properties  " + singleAvg);
			}

		/** Get the STFT step between frames in samples.
		 * @return  The STFT step. */
		public int getFtStepSamples()
			{
				return (ftStepSamples);
			}

		/** Set the STFT step between frames in samples.
		 * @param step  The STFT step. */
		public void setFTstepSamples(int step)
			{
				ftStepSamples = step;
				stepSamplesField.setText(String.valueOf(step));
				analysisParams.updateDuration();
			}

		/** Get the number of STFT frames.
		 * @return  The number of STFT frames */
		public int getFTnFrames()
			{
				return (nFrames);
			}

		/** Set the number of STFT frames.
		 * @param n  The yser chosen number of frames. True number of frames may be reduced if these go beyond the end of the file. */
		public void setFTnFrames(int n)
			{
				// The value is not range-checked. The end-of-file limit is applied only by the
				// frames field listener and by doTransformActions.
				nFrames = n;
				ftNframes = n;
				nFramesField.setText(String.valueOf(n));
				analysisParams.updateDuration();
			}

		/** Update the duration of the transform - used by STFT and averaged transforms.
		 * @param duration  The duration of the transform.*/
		public void setDuration(String duration)
			{
				durationLabel.setText(duration);
			}

		/** Gets the number of zeros to pad at the end of the window, in order to increase the FFT resolution.
		 * @return The number of zeroes. */
		public int getZeroPadding()
			{
				// The spinner model holds Integers from 0 to 100000, so the cast unboxes directly.
				return (int) zeroPadSpinner.getValue();
			}

		/** Sets the number of zeros to pad at the end of the window, to readjust the FFT resolution.
		 * @param pad  The number of zeroes to add. */

		public void setZeroPadding(int pad)
			{
				zeroPadSpinner.setValue(pad);
			}

		/** Get the CZT starting and ending frequencies and frequency steps in Hz.
		 * @return  The starting frequency. */
		public double getCZTf0()
			{
				return (cztF0);
			}

		/** Set the CZT starting frequency.
		 * @param f0  The starting frequency. */
		public void setCZTf0(double f0)
			{
				cztF0 = f0;
				f0Field.setText(decimalFormat.format(cztF0));
			}

		/** Get the CZT starting and ending frequencies and frequency steps in Hz.
		 * @return  The ending frequency. */
		public double getCZTfN()
			{
				return (cztFmax);
			}

		/** Set the CZT ending frequency.
		 * @param fMax  The ending frequency. */
		public void setCZTfN(double fMax)
			{
				cztFmax = fMax;
				fMaxField.setText(decimalFormat.format(fMax));
			}

		/** Get the CZT starting and ending frequencies and frequency steps in Hz.
		 * @return  The delta f. */
		public double getCZTdeltaF()
			{
				return (cztDeltaF);
			}

		/** Set the CZT frequency steps in Hz.
		 * @param delta  The delta f. */
		public void setCZTdeltaF(double delta)
			{
				cztDeltaF = delta;
				deltaField.setText(decimalFormat.format(delta));
			}

		/** Get the number of chirp bands required to cover the whole Chirp frequency range in steps.
		 * @return  The number of CZT steps. */
		public int getCZTnF()
			{
				return (cztSteps);
			}

		/** Returns true if the popup window is required to display the details of the window function to be used with FFT.
		 * @return  True to show the window function. */
		public boolean getFFTWindowDetail()
			{
				// isSelected on a plain JButton reflects its model's selected state, and this
				// class never sets that state.
				return (ftWindowDetailButton.isSelected());
			}

		/** Obtain the value for the gaussian sigma.
		 * @return  The Gaussian sigma value. */
		public double getGaussianSigma()
			{
				return (gaussianSigma);
			}

		/** Obtain the value for the desired Dolph-Chebyshev sidelobes below the main peak.
		 * @return  The dolph-Chebychev parameter */
		public double getDolphDB()
			{
				return (dolphDB);
			}

		/** Obtain the value of the Kaiser-Bessel alpha parameter.
		 * @return  The Kaiser-Bessel alpha parameter. */
		public double getKaiserAlpha()
			{
				return (kaiserAlpha);
			}

		/** Obtain the value for the Tukey alpha parameter.
		 * @return  The Tukey alpha parameter. */
		public double getTukeyAlpha()
			{
				return (tukeyAlpha);
			}

		/** Obtain the value of the exponential tau parameter.
		 * @return  The exponential tau parameter. */
		public double getExponentialTau()
			{
				return (exponentialTau);
			}

		/** Obtain the value for the Rife-Vincent I rank.
		 * @return  The Rank parameter for Rife-Vincent I. */
		public int getRv1Rank()
			{
				return (rv1Rank);
			}

		/** Obtain the value of the Rife-Vincent II rank parameter.
		 * @return  The Rank parameter for Rife-Vincent II. */
		public int getRv2Rank()
			{
				return (rv2Rank);
			}

		/** Obtain the value of the Rife-Vincent III rank parameter.
		 * @return  The Rank parameter for Rife-Vincent III. */
		public int getRv3Rank()
			{
				return (rv3Rank);
			}

		/** Obtain the value of the Rife-Vincent II side-lobe parameter.
		 * @return  The side lobe parameter for Rife-Vincent II. */
		public double getRv2SideLobe()
			{
				return (rv2SideLobe);
			}

		/** Set the value for desired Dolph-Chebyshev side-lobe.
		 * @param dolphDB  The dolpb-Chebychev side-lobe parameter. */
		public void setDolphDB(double dolphDB)
			{
				this.dolphDB = dolphDB;
			}

		/** Set the value of the Kaiser-Bessel alpha parameter.
		 * @param kaiserAlpha  The Kaiser-Bessel alpha parameter. */
		public void setKaiserAlpha(double kaiserAlpha)
			{
				this.kaiserAlpha = kaiserAlpha;
			}

		/** Set the value for Tukey alpha parameter.
		 * @param tukeyAlpha  The Tukey alpha parameter. */
		public void setTukeyAlpha(double tukeyAlpha)
			{
				this.tukeyAlpha = tukeyAlpha;
			}

		/** Set the value of the exponential tau parameter.
		 * @param exponentialTau  The exponential tau parameter. */
		public void setExponentialTau(double exponentialTau)
			{
				this.exponentialTau = exponentialTau;
			}

		/** Set the rank of Rife Vincent window function class I.
		 * @param rv1Rank  The Rife Vincent I rank value. */
		public void setRv1Rank(int rv1Rank)
			{
				this.rv1Rank = rv1Rank;
			}

		/** Set the rank of Rife Vincent window function class II.
		 * @param rv2Rank  The Rife Vincent II rank value. */
		public void setRv2Rank(int rv2Rank)
			{
				this.rv2Rank = rv2Rank;
			}

		/** Set the rank of Rife Vincent window function class III.
		 * @param rv3Rank  The Rife Vincent III rank value. */
		public void setRv3Rank(int rv3Rank)
			{
				this.rv3Rank = rv3Rank;
			}

		/** Set the side lobe damping (in dB) in Rife-Vincent window function class II.
		 * @param rv2SideLobe  The side lobe damping in dB for Rife Vincent II. */
		public void setRv2SideLobe(double rv2SideLobe)
			{
				this.rv2SideLobe = rv2SideLobe;
			}

		/** Set the Gaussian window function parameter sigma.
		 * @param s  The Gaussian sigma. */
		public void setGaussianSigma(double s)
			{
				gaussianSigma = s;
			}

		/** Get the Spectral results for the first frame. Currently only "freqResults[0]" is used for DFT FFT and CZT.
		 * @return  The first frame results. */
		public SpectrumBinList getFreqResults0()
			{
				// Throws if freqResults is empty. Every assignment shown here gives it at least
				// one element, as long as nFrames is at least 1.
				return (freqResults[0]);
			}

		/** Set the window function using the index in the list.
		 * @param winIdx  The index in the window combo box. */
		public void setWindowFunction(int winIdx)
			{
				ftWindowBox.setSelectedIndex(winIdx);
				functionName = (String) ftWindowBox.getSelectedItem();
			}

		/** Get the Objecct that calculates the window functions.
		 * @return  The window function object. */
		public WindowFunction getWindowFunction()
			{
				return (ourWindowFunction);
			}

		/** Calculate the current window function. */
		void calculateWindowFunction()
			{
				// Returns without doing anything until a file has been opened, or while the window
				// size is 0. In those cases the previous windowFunction is kept, which may be the
				// 5000-point default from init or null after a reset.
				if (analysisParams.getAnalysisWindow() == null) //The File may not have been opened yet
					return;

				int newWindowSize = analysisParams.getAnalysisWindow().getFtInputPanel().getWindowSize();
				if (newWindowSize == 0)
					return;

				windowFunction = ourWindowFunction.calculateWindowFunction(functionName, newWindowSize,
						ftWindowParameter1, ftWindowParameter2);
				// The maximum is searched from 0 upward, so a window with no positive sample
				// leaves the maximum at 0.
				windowFunctionMax = 0;
				for (int i = 0; i < newWindowSize; i++)
					{
						if (windowFunction[i] > windowFunctionMax)
							{
								windowFunctionMax = windowFunction[i]; // calculate the maximum of the window function, to
								// normalise the graph.
							}
					}
				// A new window function invalidates the existing results.
				analysisParams.getAnalysisWindow().getFtInputPanel().setAnalysisIsStale(true);
				analysisParams.getAnalysisWindow().repaint();
			}

		/** Get the FTrunner that is doing the transform analysis.
		 * @return  The FTrunner - asynchron process analysing the Fourier Transform. */
		public FTrunner getFTrunner()
			{
				return (ourFTrunner);
			}

		/** Reset the FTrunner after a transform has finished (Single, averaged, or STFT).*/
		void resetFTrunner()
			{
				ourFTrunner = null;
			}

		/** Get the setting of whether DC is filtered out before analysis.
		 * @return  True if DC is filtered out before transforming. */
		public boolean getFilterDC()
			{
				return (ftFilterDCbox.isSelected());
			}

		/** Set whether DC should be filtered out before transforming.
		 * @param dc  True to filter out DC before transforming. */
		public void setFilterDC(boolean dc)
			{
				ftFilterDCbox.setSelected(dc);
			}

		/** Set the linear or log spectrum */
		private void setFtLinLog()
			{
				if (ftLinButton.isSelected())
					{
						currentSpectrumScale = SpectrumScale.SPECTRUM_LINEAR;
					}
				else if (ftLogFSButton.isSelected())
					{
						currentSpectrumScale = SpectrumScale.SPECTRUM_LOG_FS;
					}
				else
					{
						currentSpectrumScale = SpectrumScale.SPECTRUM_LOG_REL;
					}
			}

		public double getFTelapsedTime()
			{
				return (ftElapsedTime);
			}

		/** Gets the current spectrum scale or Lin.
		 * @return  The spectrum scale - linear or Log. */
		public SpectrumScale getFtLinLog()
			{
				return (currentSpectrumScale);
			}

		/** Set the spectrum linear, log FS, or log Rel.
		 * @param linLog  The current spectrum scale. */
		public void setFTspectrumScale(String linLog)
			{
				// The value must match an enum name exactly. Selecting a button this way fires no
				// action listener, so the selected scale is applied here.
				if (linLog.equals(SpectrumScale.SPECTRUM_LINEAR.name()))
					{
						ftLinButton.setSelected(true);
						setFtLinLog();
						return;
					}
				if (linLog.equals(SpectrumScale.SPECTRUM_LOG_FS.name()))
					{
						ftLogFSButton.setSelected(true);
						setFtLinLog();
						return;
					}
				if (linLog.equals(SpectrumScale.SPECTRUM_LOG_REL.name()))
					{
						ftLogRelButton.setSelected(true);
						setFtLinLog();
						return;
					}

				JOptionPane.showMessageDialog(mainGUI, "Invalid Lin / Log FS / Log Rel in properties  " + linLog);
			}

		// //////////////////////////////////////////////
		// Enumerated types this class
		// //////////////////////////////////////////////

		/** Types of possible scaling. */
		enum SpectrumScale
			{
				SPECTRUM_LINEAR, SPECTRUM_LOG_FS, SPECTRUM_LOG_REL
			}

		/** The types of combination.*/
		enum FTcombine
			{
				FT_SINGLE,
				FT_AVERAGED,
				FT_STFT
			}

	}
