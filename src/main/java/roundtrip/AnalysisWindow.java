package roundtrip;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * Set up the analysis floating window.
 *
 */
final class AnalysisWindow extends JFrame {

    private static final long serialVersionUID = 1L;

    /** Window for the STFT (FFT) input signal. */
    private WavePanel ftWavePanel;
    /** Window for the average and decay. */
    private WavePanel decayWavePanel;
    /** The panel containing the average and decay. */
    private DecayPanel decayInputPanel;
    /** Association between the window and its input panel. */
    private InputPanel ftInputPanel;
    /** This window. */
    private AnalysisWindow thisWindow;
    /** Highest level analysis parameter panel. */
    private AnalysisParameters analysisParams;
    /** Panel displaying the spectrum from a real to complex transform. */
    private SpectrumPanel spectrumPanel;
    /** The video panel for Short Time Fourier Transforms. */
    private VideoPanel videoPanel;
    /** The current STFT video frame number (zero based). */
    private volatile int currentVideoFrame;
    /** The standard interval between video frames in milliseconds,
     *  calculated from the STFT step in real time. */
    private double stdInterval;
    /** Executable class actions for playing video frames. */
    private Thread videoPlayThread;
    /** Flag to stop any video replay. */
    private volatile boolean videoStopped;
    /** Panel containing the complex data spectrum phase plot. */
    private JPanel phasePanel;
    /** The complex data spectrum phase plot. */
    private PhasePlotPanel phasePlotPanel;
    /** Panel for the spectrum zoom and pan. */
    private ZoomPanPanel spectrumZoomPanel;
    /** Uniform border line. */
    private LineBorder panelsBorder;


    AnalysisWindow(FRTmain mainGUI) {

        setTitle("Analysis");
        // Kept so the anonymous listeners and runnables can reach the frame, since inside them
        // "this" is the inner object.
        thisWindow = this;

        /** Highest level parameter panel. */
        analysisParams = mainGUI.getAnalysisParams();

        // Reopens at the last stored position moved 27 pixels down, with the last stored size.
        Point newPos = new Point(mainGUI.getAnalysisLastPosition().x,
                              mainGUI.getAnalysisLastPosition().y + 27);
        setLocation(newPos);
        setPreferredSize(mainGUI.getAnalysisLastSize());
        setSize(mainGUI.getAnalysisLastSize());

        panelsBorder = new LineBorder(Color.lightGray, 3);

        /** Set the actions to be taken when closing the window. */
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent windowEvent) {
                analysisParams.analWinCloseActions();
            }

            @Override
            public void windowClosed(WindowEvent windowEvent) {
            }
        });

        /** Listener for when a panel is resized. */
        this.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent event) {
                mainGUI.setAnalysisLastSize(thisWindow.getSize());
                // Pan limits depend on the new panel sizes, so they are recomputed before the
                // heights are shared out again.
                ftWavePanel.inputPanLimits();
                decayWavePanel.inputPanLimits();
                spectrumPanel.spectrumPanLimits();
                // Only preferred sizes are reset here, and the window is not revalidated from
                // inside its own resize event.
                configurePanels(false); // without re-validation
            }
            @Override
            public void componentMoved(ComponentEvent event) {
                mainGUI.setAnalysisLastPosition(thisWindow.getLocation());

            }
        });


        // Panel to show the waveform being transformed (Average).
        decayWavePanel = new WavePanel(mainGUI, this,
                       analysisParams.getReadFilePanel().getRawWave(),
                                       InputPanel.InputFtDecay.INPUT_DECAY);
        // The cast holds only because INPUT_DECAY makes the wave panel create a DecayPanel. Any
        // other mode would throw ClassCastException here.
        decayInputPanel = (DecayPanel) decayWavePanel.getInputOrDecayPanel();

        TitledBorder decayTitle = new TitledBorder(panelsBorder,
                "Average and Decay", TitledBorder.TOP, TitledBorder.CENTER);
        decayWavePanel.setBorder(decayTitle);

        // Main panel to show the waveform being transformed.
        ftWavePanel = new WavePanel(mainGUI, this,
                       analysisParams.getReadFilePanel().getRawWave(),
                                         InputPanel.InputFtDecay.INPUT_FT);
        ftInputPanel = ftWavePanel.getInputOrDecayPanel();

        TitledBorder ftWaveTitle = new TitledBorder(panelsBorder,
                "Input Wave", TitledBorder.TOP, TitledBorder.CENTER);
        ftWavePanel.setBorder(ftWaveTitle);

        // Panel for zoom and pan selection.
        spectrumZoomPanel = new ZoomPanPanel(true);
        Responder zoomPanResponder = new Responder();
        spectrumZoomPanel.addListener(zoomPanResponder); // catch press

        // Set the referencing between the decay and input panels.
        decayWavePanel.setOtherPanel(ftWavePanel);
        ftWavePanel.setOtherPanel(decayWavePanel);
        // Waveform spectrum displays.
        spectrumPanel = new SpectrumPanel(mainGUI, spectrumZoomPanel);

        TitledBorder spectrumTitle = new TitledBorder(panelsBorder,
                "Fourier Transform Frequency Spectrum", TitledBorder.TOP,
                           TitledBorder.CENTER);
        spectrumPanel.setBorder(spectrumTitle);

        // Video panel
        videoPanel = new VideoPanel(thisWindow);

        VideoResponder videoResponder = new VideoResponder();
        videoPanel.addListener(videoResponder); // catch press

        // Panel for the phase spectrum.
        phasePanel = new JPanel();
        TitledBorder phaseTitle = new TitledBorder(panelsBorder,
                "Fourier Transform Phase Spectrum", TitledBorder.TOP,
                          TitledBorder.CENTER);
        phasePanel.setBorder(phaseTitle);
        phasePanel.setLayout(new BorderLayout());
        phasePlotPanel = new PhasePlotPanel(mainGUI);
        phasePlotPanel.setLayout(new BorderLayout());
        phasePanel.add(phasePlotPanel);

        // Analysis window layout.
        this.setLayout(new BoxLayout(this.getContentPane(), BoxLayout.Y_AXIS));

        // Add the user selected panels.
        this.add(decayWavePanel);
        this.add(ftWavePanel);
        this.add(spectrumPanel);
        this.add(videoPanel);
        this.add(phasePanel);
        this.add(spectrumZoomPanel);
        // Pan limits are computed after all panels are added to the window.
        spectrumPanel.spectrumPanLimits();

        // The window is packed before the heights are shared out, because configurePanels reads
        // the real heights of the zoom and video panels. Those heights are zero until layout has
        // run.
        this.pack();
        configurePanels(true);
        this.repaint();

    }

    /** Catch zoom and pan actions. */
    private final class Responder implements
                               ZoomPanPanel.ZoomPanListener {

        @Override
        public void zoomedPanned() {

            if (spectrumPanel != null) {
                spectrumPanel.spectrumPanLimits();
                spectrumPanel.revalidate();
                spectrumPanel.repaint();
            }
            if (phasePanel != null) {

                phasePanel.revalidate();
                phasePanel.repaint();
            }

        }
    }

    /** Catch video controls. */
    private final class VideoResponder implements
                                  VideoPanel.VideoButtonListener {

        @Override
        public void videoEvent(String button) {

            switch (button) {

                case "Start":
                    // Start jumps straight to frame 0 without a play thread.
                    currentVideoFrame = 0;
                    videoPanel.updateFrame();
                    spectrumPanel.getSpectrumPlotPanel()
                    .setFrame(currentVideoFrame);
                    // Move the cursor on the input wave.
                    setVideoCursor();
                    break;

                case "Bck":
                    videoStopped = false;

                    // Open a thread to allow screen movements whilst
                    // frames flick past.
                    videoPlayThread = new Thread(new Runnable() {
                         public void run() {
                             // Frame interval in milliseconds is the STFT step time. For example,
                             // a 1024-sample step at 44100 Hz gives about 23.2 ms. At speed 2 the
                             // cast to long gives a sleep of 11 ms. The interval is computed
                             // inside the thread so the current step, rate and speed apply.
                             stdInterval = ((double) analysisParams
                                    .getTransformPanel().getFtStepSamples()
                                     / analysisParams.getAnalysisWindow()
                                .getFtInputPanel().getSampleRate()) * 1000.0;
                             long time = (long) (stdInterval
                                                     / videoPanel.getSpeed());
                             playBck(time);
                             SwingUtilities.invokeLater(videoPanel::unPauseButtons);
                             // Finally reset the video display to the first frame.
                             if (currentVideoFrame < 0) {
                                 currentVideoFrame = 0;
                             }
                        }
                   });
                   videoPlayThread.start(); // run the thread
                   break;

                case "Fwd":

                    videoStopped = false;

                    // Open a thread to allow screen movements whilst
                    // frames flick past.
                    videoPlayThread = new Thread(new Runnable() {
                         public void run() {

                             stdInterval = ((double) analysisParams
                                                     .getTransformPanel()
                                                     .getFtStepSamples()
                                     / analysisParams.getAnalysisWindow()
                                                 .getFtInputPanel()
                                                 .getSampleRate())
                                                 * 1000.0;
                             long time = (long) (stdInterval
                                                         / videoPanel.getSpeed());
                             playFwd(time);
                             SwingUtilities.invokeLater(videoPanel::unPauseButtons);

                             // Finally reset the video display to the last frame.
                             if (currentVideoFrame >= analysisParams
                                 .getTransformPanel().getFTresult().length) {
                                 currentVideoFrame = analysisParams
                                 .getTransformPanel().getFTresult().length - 1;
                             }
                        }
                   });

                   videoPlayThread.start(); // run the thread
                   break;

                case "End":
                    // End selects the last frame, the frame count minus one.
                    currentVideoFrame = analysisParams.getTransformPanel()
                                     .getFTresult().length - 1;
                    videoPanel.updateFrame();
                    spectrumPanel.getSpectrumPlotPanel()
                    .setFrame(currentVideoFrame);
                    setVideoCursor();
                     break;

                case "StepBck":
                    // Stepping back stops at frame 0.
                    int tmp = currentVideoFrame - 1;   // step the frame
                    if (tmp < 0) {
                        tmp = 0;
                    }
                    currentVideoFrame = tmp;
                    spectrumPanel.getSpectrumPlotPanel()
                    .setFrame(currentVideoFrame);
                    // Move the cursor on the input wave.
                    setVideoCursor();
                    videoPanel.updateFrame();
                    break;

                case "StepFwd":
                    tmp = currentVideoFrame + 1;   // step the frame
                    // Stepping forward stops at the last frame, the frame count minus one.
                    currentVideoFrame = Math.min(tmp,
                                 analysisParams.getTransformPanel()
                                 .getFTresult().length - 1);
                    spectrumPanel.getSpectrumPlotPanel()
                    .setFrame(currentVideoFrame);
                    // Move the cursor on the input wave.
                    setVideoCursor();
                    videoPanel.updateFrame();
                    break;

                case "Bounce":

                    videoStopped = false;

                    // Open a thread to allow screen movements whilst
                    // frames flick past.
                    videoPlayThread = new Thread(new Runnable() {
                         public void run() {

                             // Bounce repeats until stopVideo sets the flag. The interval is
                             // recomputed on every pass so speed changes apply at once.
                             while (videoStopped == false) {
                                 stdInterval = ((double) analysisParams
                                    .getTransformPanel()
                                    .getFtStepSamples()
                                     / analysisParams.getAnalysisWindow()
                                     .getFtInputPanel().getSampleRate())
                                         * 1000.0;
                                  long time = (long) (stdInterval
                                                         / videoPanel.getSpeed());
                                if (videoStopped == false) {
                                     playFwd(time);
                                 }
                                  // playFwd leaves the frame one past the end, so this brings it
                                  // back to the last frame before playing backwards. After a stop
                                  // the frame is the one shown and stays.
                                  if (videoStopped == false) {
                                      currentVideoFrame = currentVideoFrame - 1;  // back to the last frame
                                  }

                                if (videoStopped == false) {
                                playBck(time);
                                }

                                // Keep the frame within the valid range.
                                 if (currentVideoFrame < 0) {
                                     currentVideoFrame = 0;
                                 }
                                 if (currentVideoFrame >= analysisParams
                                         .getTransformPanel().getFTresult().length) {
                                     currentVideoFrame = analysisParams
                                    .getTransformPanel().getFTresult().length - 1;
                                }
                            }
                             SwingUtilities.invokeLater(videoPanel::unPauseButtons);
                        }
                   });
                   videoPlayThread.start(); // run the thread
                   break;


                case "Loop":

                    videoStopped = false;

                    // Open a thread to allow screen movements whilst
                    // frames flick past.
                    videoPlayThread = new Thread(new Runnable() {
                         public void run() {

                             // Loop plays forward repeatedly from frame 0 until stopVideo sets the
                             // flag.
                             while (videoStopped == false) {
                                 stdInterval = ((double) analysisParams
                                        .getTransformPanel()
                                        .getFtStepSamples()
                                     / analysisParams.getAnalysisWindow()
                                     .getFtInputPanel().getSampleRate()) * 1000.0;
                                 long time = (long) (stdInterval
                                                         / videoPanel.getSpeed());
                                if (videoStopped == false) {
                                     playFwd(time);
                                 }
                                  // The frame is reset to 0 even after a stop, so the clamp that
                                  // follows leaves frame 0.
                                  currentVideoFrame = 0;  // restart from the first frame
                             }
                             SwingUtilities.invokeLater(videoPanel::unPauseButtons);
                             // Keep the frame within the valid range.
                              if (currentVideoFrame < 0) {
                                  currentVideoFrame = 0;
                              }
                              if (currentVideoFrame >= analysisParams
                                      .getTransformPanel().getFTresult().length) {
                                  currentVideoFrame  = analysisParams
                                 .getTransformPanel().getFTresult().length - 1;
                             }
                        }
                   });
                   videoPlayThread.start(); // run the thread
                   break;

                default:
                    // Any label the video panel sends that is not handled above is reported to the
                    // user instead of being ignored.
                    JOptionPane.showMessageDialog(thisWindow,
                            "Unexpected button " + button
                                    + " in STFT video panel.");
                    break;

            }
       }
    }

    /**
     * Shows the current frame and steps it by the given amount. Swing is used on the event thread
     * only, so both are done there while this thread waits; a stop before it runs leaves both as
     * they are.
     * @return false when the wait was interrupted by a stop
     */
    private boolean showFrameAndStep(int step) {
        try {
            SwingUtilities.invokeAndWait(() -> {
                if (videoStopped == false) {
                    spectrumPanel.getSpectrumPlotPanel().setFrame(currentVideoFrame);
                    // Move the cursor on the input wave.
                    setVideoCursor();
                    videoPanel.updateFrame();
                    currentVideoFrame = currentVideoFrame + step;   // step the frame
                }
            });
            return true;
        } catch (InterruptedException | InvocationTargetException e) {
            return false;
        }
    }

    /**
     * Shows frames from the current one down to 0, pausing between frames. The frame is
     * decremented after display, so on a normal finish it is left at -1; a stop leaves it at the
     * frame shown.
     */
    private void playBck(long time) {

        int firstFrame = currentVideoFrame;
        while (currentVideoFrame >= 0) {
            if (videoStopped == true) {
                break;
            }
            if (showFrameAndStep(-1) == false) {
                break;
            }
            try {
                // An interrupt from stopVideo ends the sleep early. The loop then sees the stop
                // flag and exits, so the exception needs no handling.
                Thread.sleep(time);
            } catch (InterruptedException e) { }
        }
        // The frame was stepped past the one shown last.
        if (videoStopped == true && currentVideoFrame != firstFrame) {
            currentVideoFrame = currentVideoFrame + 1;
        }
    }

    /**
     * Shows frames from the current one up to the last, pausing between frames. On a normal finish
     * the frame is left equal to the frame count; a stop leaves it at the frame shown.
     */
    private void playFwd(long time) {

        int firstFrame = currentVideoFrame;
        while (currentVideoFrame < analysisParams.getTransformPanel()
                                         .getFTresult().length) {
            if (videoStopped == true) {
                break;
            }
            if (showFrameAndStep(1) == false) {
                break;
            }
            try {
                Thread.sleep(time);
            } catch (InterruptedException e) { }
        }
        // The frame was stepped past the one shown last.
        if (videoStopped == true && currentVideoFrame != firstFrame) {
            currentVideoFrame = currentVideoFrame - 1;
        }
    }


    /** Set the height of each panel depending on which panels are displayed
     *  and on how much space is required for the video buttons.
     * @param refresh Revalidate the window when set.
     */
    public void configurePanels(boolean refresh) {

        // Counts the visible panels that share the free height. The video and zoom panels are not
        // counted because their own heights are taken off first.
        int panels = 0;

        if (analysisParams.getViewPanel().isShowInput()) {
            if (ftWavePanel != null) {
                ftWavePanel.setVisible(true);
                panels++;
            }
        } else {
            if (ftWavePanel != null) {
                ftWavePanel.setVisible(false);
            }
        }

        if (analysisParams.getViewPanel().isShowSpectrum()) {
            if (spectrumPanel != null) {
                spectrumPanel.setVisible(true);
                panels++;
                // The video panel is shown only in STFT mode and only while the spectrum is shown.
                if (analysisParams.getTransformPanel().
                       getFTcombine() == AnalyPanelTransform.FTcombine.FT_STFT) {
                   videoPanel.setVisible(true);
                } else {
                videoPanel.setVisible(false);
                }
            }
        } else {
            if (spectrumPanel != null) {
                spectrumPanel.setVisible(false);
            }
            // Hide the video panel along with the spectrum.
            videoPanel.setVisible(false);
        }

        if (analysisParams.getViewPanel().isShowPhase()) {
            if (phasePanel != null) {
                phasePanel.setVisible(true);
                panels++;
            }
        } else {
            if (phasePanel != null) {
                phasePanel.setVisible(false);
            }
        }

        if (analysisParams.getViewPanel().isShowDecay()) {
            if (decayWavePanel != null) {
                decayWavePanel.setVisible(true);
                panels++;
            }
        } else {
            if (decayWavePanel != null) {
                 decayWavePanel.setVisible(false);
            }
         }

        // Show the spectrum zoom panel when the spectrum or phase is shown.
        int spectrumZoomHeight = 0;
        // The zoom panel serves both the spectrum and the phase plot, so it stays visible while
        // either one is shown.
        if (analysisParams.getViewPanel().isShowSpectrum()
                    || analysisParams.getViewPanel().isShowPhase()) {
            spectrumZoomPanel.setVisible(true);
            spectrumZoomHeight = spectrumZoomPanel.getHeight();
        } else {
            spectrumZoomPanel.setVisible(false);
        }

        // Free height is the window height less the top inset, the zoom panel and any visible
        // video panel. For example, 800 - 30 - 60 - 50 = 660, which gives 220 each for three
        // panels.
        int insets = thisWindow.getInsets().top;
        int availableHeight = (int) Math.ceil(thisWindow.getHeight()
                       - insets - spectrumZoomHeight);
        if (videoPanel.isVisible()) {
            availableHeight = availableHeight - videoPanel.getHeight();
        }
        // Using at least one avoids dividing by zero when every panel is hidden.
        int height = availableHeight / Math.max(panels, 1);

        // All four panels get the same preferred height, hidden ones included, and all use the
        // input panel's width. The call relies on every panel having been created.
        ftWavePanel.setPreferredSize(new Dimension(
                             ftWavePanel.getWidth(), height));
        spectrumPanel.setPreferredSize(
                new Dimension(ftWavePanel.getWidth(), height));
        phasePanel.setPreferredSize(new Dimension(ftWavePanel.getWidth(),
                                                     height));
        decayWavePanel.setPreferredSize(new Dimension(
                     ftWavePanel.getWidth(), height));

        if (refresh) {
            thisWindow.revalidate();
        }
    }

    /** Set the cursor lines on the STFT input wave
     *  to follow the current video feature.
     */
    private void setVideoCursor() {

        // Cursor sample is the first mark plus one STFT step per frame. For example, mark 1000,
        // step 512 and frame 3 give 2536.
        int cursor = getFtInputPanel().getMark1Samples() +
       analysisParams.getTransformPanel().getFtStepSamples() * currentVideoFrame;
        ftInputPanel.setVideoCursor(cursor);

    }

    /**
     * Get the associated highest level central data structure.
     * @return The highest level parameter panel.
     */
    public AnalysisParameters getAnalysisParameters() {
        return analysisParams;
     }

    /**
     * Get the spectrum panel.
     * @return The spectrum panel.
     */
    public SpectrumPanel getSpectrumPanel() {
        return spectrumPanel;
    }
    /**
     * Get the spectrum zoom panel.
     * @return The spectrum zoom panel.
     */
    public ZoomPanPanel getSpectrumZoomPanel() {
        return spectrumZoomPanel;
    }

    /**
     * Get the FT input wave panel.
     * @return The FT input wave panel.
     */
    public WavePanel getftWavePanel() {
        return ftWavePanel;
    }

    /**
     * Get the FT input panel.
     * @return The FT input panel.
     */
    public InputPanel getFtInputPanel() {
        return ftInputPanel;
    }

    /**
     * Get the decay input panel.
     * @return The decay input panel.
     */
    public DecayPanel getDecayInputPanel() {
        return decayInputPanel;
    }

    /**
     * Get the video panel.
     * @return The video panel.
     */
    public VideoPanel getVideoPanel() {
        return videoPanel;
    }

    /**
     * Set the analysis window title.
     * @param title The text to append to the title.
     */
    public void setAnalysisTitle(String title) {
        thisWindow.setTitle("Analysis: " + title);
    }

    /**
     * Set the current video frame.
     * @param frame The frame number to make current.
     */
    public void setCurrentVideoFrame(int frame) {
        // No range check is made here, so callers must pass a frame from 0 to the frame count
        // minus one.
        currentVideoFrame = frame;
        videoPanel.updateFrame();
        videoPanel.repaint();
    }

    /**
     * Get the current video frame number (zero based).
     * @return The current video frame number (zero based). 
     */
    public int getCurrentVideoFrame() {
        return currentVideoFrame;
    }

    /**
     * Stop any current video run.
     */
    public void stopVideo() {
        // The flag is set before the interrupt, so a play loop woken from its sleep sees the stop
        // at once.
        videoStopped = true;
        if (videoPlayThread != null) {
            videoPlayThread.interrupt();
            // Wait for the play thread to end, so that it changes no frame after the stop. It
            // never waits for this thread once the flag is set.
            try {
                videoPlayThread.join();
            } catch (InterruptedException e) { }
        }
    }

}
