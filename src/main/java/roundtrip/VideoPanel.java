/*
 * Provides transport controls for stepping through an AnalysisWindow's video frames, and holds the
 * play state and speed. Each button press sends a short command string to every registered
 * VideoButtonListener; the panel never moves frames itself and only asks the window to stop. A
 * shared playing flag turns the play, loop and bounce buttons into toggles: the first press shows
 * a pause glyph and sends the command, and a later press stops playback. Speed is range-checked
 * both when the field loses focus and in setSpeed, and updateFrame rebuilds the frame label from
 * the window's current frame.
 */
package roundtrip;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The controls and state of the video sequencing of frames
 */

final class VideoPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Inner centred FlowLayout row holding every control; it is placed at PAGE_END of this panel's
	 * BorderLayout.
	 */
	private JPanel videoPanel;
	
	private JButton buttonGoToStart = new JButton("<<");
	private JButton buttonGoToEnd = new JButton(">>");

	/**
	 * The play buttons swap their text to this glyph while playing, and unPauseButtons puts the
	 * fwd and bck glyphs back.
	 */
	private String pause = "\u23F8";
	private String fwd = "\u25BA";
	private String bck = "\u25C0";
	private JButton buttonPlayBck = new JButton(bck); 
	private JButton buttonPlayFwd = new JButton(fwd);
	private JButton buttonStepBck = new JButton("<");
	private JButton buttonStepFwd = new JButton(">");
	
	private String loop = "\u21BA";
	/**
	 * The bounce label is the loop glyph followed by a clockwise arrow.
	 */
	private String bounce = loop + "\u21BB"; // Unicode characters, editor may not display properly but they should in execution.
	private JButton buttonLoop = new JButton(loop);
	private JButton buttonBounce = new JButton(bounce);

	private String goToStartTip = "Go to the Start of the frames.";
	private String goToEndTip = "Go to the End of the frames.";
	private String playBckTip = "Play backwards.";
	private String playFwdTip = "Play forwards.";
	private String stepBckTip = "Step back to previous frame.";
	private String stepFwdTip = "Step forward to next frame.";
	private String loopTip = "Repeatedly play from the beginning.";
	private String bounceTip = "Continually play forward from the beginning then backwards from the end.";

	private JLabel labelSpeed = new JLabel("Speed");
	private String speedTip = "Adjust the video speed.";
	private JTextField fieldSpeed = new JTextField(5);
	/**
	 * These bounds are shared by focusLost and setSpeed; their error messages repeat the same
	 * numbers, so change both together.
	 */
	private static double minSpeed = 0.0001, maxSpeed = 1000.0;
	
	private JLabel frameLabel = new JLabel();
	
	private NumberFormat decimalFormat;
	
	private AnalysisWindow parentPanel; // To find out current video frame

	/**
	 * One flag for all four toggle buttons: while it is true, pressing any of play back, play
	 * forward, loop or bounce stops playback instead of starting it.
	 */
	private boolean playing = false;
	
	/**
	 * Changes only after passing the bounds check, so it always stays within minSpeed..maxSpeed;
	 * it starts at DEFAULT_SPEED.
	 */
	private double speed;
	private static final double DEFAULT_SPEED = 0.5;

	private FlowLayout flowLayoutCenter = new FlowLayout(FlowLayout.CENTER);

	// ##############################
	// Local event handler
	// ##############################
	
	// Helper functional interface to provide lambda support.
	@FunctionalInterface 
	interface VideoButtonListener {
			/**
			 * whichButton is one of "Start", "End", "Bck", "Fwd", "StepBck", "StepFwd", "Loop" or
			 * "Bounce".
			 */
			public void videoEvent(String whichButton);
	}
	
	// The listeners for these buttons
	private List<VideoButtonListener> listeners = new ArrayList<VideoButtonListener>();
	
	private void toDoOnAction(String button) {
		// Listeners are called in the order they were added; duplicates are not filtered, so a
		// listener added twice receives each event twice.
		for (VideoButtonListener aListener : listeners)
			aListener.videoEvent(button);
	}
	
	void addListener(VideoButtonListener toAdd) {
		listeners.add(toAdd);
	}

	// ############################# 
	// Constructor
	// #############################
	VideoPanel(AnalysisWindow analysisWindow) {

		parentPanel = analysisWindow;
		
		// The window is queried during construction, so it must already be able to report its
		// current frame.
		frameLabel.setText("Frame: " + parentPanel.getCurrentVideoFrame());

		// Uses the default locale so the decimal separator matches the user's; 1 to 6 fraction
		// digits, so 0.5 shows as "0.5" and 0.0001 keeps all four digits.
		decimalFormat = NumberFormat.getInstance(Locale.getDefault());
		decimalFormat.setMaximumFractionDigits(6);
		decimalFormat.setMinimumFractionDigits(1);
		
		// Set the buttons tool tip
		buttonGoToStart.setToolTipText(goToStartTip);
		buttonGoToEnd.setToolTipText(goToEndTip);
		buttonPlayBck.setToolTipText(playBckTip);
		buttonPlayFwd.setToolTipText(playFwdTip);
		buttonStepBck.setToolTipText(stepBckTip);
		buttonStepFwd.setToolTipText(stepFwdTip);
		buttonLoop.setToolTipText(loopTip);
		buttonBounce.setToolTipText(bounceTip);
		labelSpeed.setToolTipText(speedTip);
		fieldSpeed.setToolTipText(speedTip);
		
		// Initial speed
 		speed = DEFAULT_SPEED;
		fieldSpeed.setText(decimalFormat.format(speed));
		
		fieldSpeed.setHorizontalAlignment(JTextField.LEFT);
		// Keeps the start of the number visible in the five-column field.
		fieldSpeed.setCaretPosition(0);  

		// Set up GUI components 
		videoPanel = new JPanel(flowLayoutCenter); 
		
	 	videoPanel.add(buttonGoToStart);
	 	videoPanel.add(buttonPlayBck);
	 	videoPanel.add(buttonStepBck);
	 	videoPanel.add(buttonStepFwd);
	 	videoPanel.add(buttonPlayFwd);
	 	videoPanel.add(buttonGoToEnd);
	 	videoPanel.add(buttonLoop);
	 	videoPanel.add(buttonBounce);
	 	// Also less important controls.
	 	videoPanel.add(labelSpeed);
	 	videoPanel.add(fieldSpeed);
	 	
	 	videoPanel.add(frameLabel);
	 	
	 	setLayout(new BorderLayout());
		this.add(videoPanel, BorderLayout.PAGE_END);

		// ############################
		// Button actions
		// ############################
		buttonGoToStart.addActionListener(new ActionListener() { @Override
			public void actionPerformed (ActionEvent e) { 
			// Playback is stopped and the buttons reset before the command is sent, so the jump
			// happens with nothing playing and every button showing its play glyph.
			parentPanel.stopVideo();
			unPauseButtons();
			toDoOnAction("Start");
		} });

		buttonGoToEnd.addActionListener(new ActionListener() { @Override
			public void actionPerformed (ActionEvent e) { 
			parentPanel.stopVideo();
			unPauseButtons();
			toDoOnAction("End");
		} });

		buttonPlayBck.addActionListener(new ActionListener() { @Override
			public void actionPerformed (ActionEvent e) { 
			// Toggle: start backward play if idle; otherwise stop whatever mode is running and
			// reset all glyphs.
			if (!playing) { 
				buttonPlayBck.setText(pause);
				playing = true;
				toDoOnAction("Bck"); 
			} else { 
				parentPanel.stopVideo();
				unPauseButtons();
			} }  
		});

		buttonPlayFwd.addActionListener(new ActionListener() { @Override
			public void actionPerformed (ActionEvent e) {
			if (!playing) { 
				buttonPlayFwd.setText(pause);
				playing = true;
				toDoOnAction("Fwd"); 
			} else { 
				parentPanel.stopVideo();
				unPauseButtons();
			} }  
		});
		
		buttonStepBck.addActionListener(new ActionListener() { @Override
			public void actionPerformed (ActionEvent e) {
			parentPanel.stopVideo();
			unPauseButtons();
			toDoOnAction("StepBck");
		} });
		
		buttonStepFwd.addActionListener(new ActionListener() { @Override
			public void actionPerformed (ActionEvent e) {
			parentPanel.stopVideo();
			unPauseButtons();
			toDoOnAction("StepFwd");
		} });
		
		buttonLoop.addActionListener(new ActionListener() { @Override
			public void actionPerformed (ActionEvent e) { 
			// Same toggle pattern as the play buttons; on stop, only the flag is cleared here.
			if (!playing) { 
				buttonLoop.setText(pause);
				playing = true;
				toDoOnAction("Loop"); 
			} else { 
				parentPanel.stopVideo();
				playing = false;
			} }  
		});
		
		buttonBounce.addActionListener(new ActionListener() { @Override
			public void actionPerformed (ActionEvent e) {
			if (!playing) { 
				buttonBounce.setText(pause);
				playing = true;
				toDoOnAction("Bounce"); 
			} else { 
				parentPanel.stopVideo();
				playing = false; 
			} }   		
	});		
		
		// ################################################################
		// Set up speed field listener
		// ################################################################
		fieldSpeed.addFocusListener(new FocusListener() {
			// Select all text when the field gains focus
			@Override 
			public void focusGained(FocusEvent event) {
				// Selection is deferred until after the current focus event has been processed, so
				// all of the text ends up selected.
				SwingUtilities.invokeLater(new Runnable() {@Override
					public void run() { ((JTextField)event.getSource()).selectAll();} });
			}

			/* Check that the field is a sensible value and apply it.
			 */
			@Override // FocusListener
			public void focusLost(FocusEvent event) {
				// Temporary focus loss, such as switching to another window, skips validation
				// until focus really moves elsewhere.
				if (event.isTemporary()) return;
				JTextField field = (JTextField)event.getSource(); 
				if(field == fieldSpeed) {
					// This works a treat at fixing decimal comma use.
					double tmp = 1.0;
					// Text that cannot be parsed comes back as NaN, which the next check catches.
					tmp = Utils.parseLocalDouble(field.getText());
					if (Double.isNaN(tmp) ) {
						JOptionPane.showMessageDialog(parentPanel, "Invalid number in " + "speed" + " field"); 
						// On either error the field keeps the rejected text and speed keeps its
						// previous value.
						return;
					} else if(tmp < minSpeed || tmp > maxSpeed) {
						JOptionPane.showMessageDialog(parentPanel, "Speed must be between 0.0001 and 1000");
						return;
					} else { // looks good
						 	 // Write out rounded to our decimal setting, the range 0.0001 to 1000.0 at six digits after the . is ideal 
						fieldSpeed.setText(decimalFormat.format(tmp));		
						// Speed is updated only after the value is accepted and the field has been
						// rewritten in the normalised format.
						speed = tmp;
					}
				} else {
					// This listener is attached only to fieldSpeed, so this branch acts as a
					// guard.
					JOptionPane.showMessageDialog(parentPanel, "Wrong speed field");
				}
			} // Focus lost
		}); // field listener
	}
	
	// ###########################
	// Buttons manager logic
	// ###########################
	public void unPauseButtons() {
		// Clears the flag and restores all four toggle glyphs together, so any running mode can be
		// reset from one place.
		playing = false;
		buttonPlayFwd.setText(fwd);
		buttonPlayBck.setText(bck); 
		buttonLoop.setText(loop);
		buttonBounce.setText(bounce); 
	}

	// ###########################
	//  Maintain and play at the video speed in the box.
	// ###########################
	public double getSpeed() { return speed; }
	
	public void setSpeed(double s) {
		// An out-of-range value only shows a message; the speed and the field text are left
		// unchanged.
		if(s < minSpeed || s > maxSpeed) {
			JOptionPane.showMessageDialog(parentPanel, "STFT Video Speed must be between 0.0001 and 1000");
		} else {
			speed = s;
			fieldSpeed.setText(decimalFormat.format(s));
		}
	}
	
	// Show the current frame and its time from the start and in the file.
	public void updateFrame() {
		// Seconds into the file = (frame × step samples + mark1 offset) / sample rate; for
		// example, frame 10, step 512, mark1 44100 and rate 44100 give (5120 + 44100) / 44100 ≈
		// 1.116 s.
		double timeInFile = (double)(parentPanel.getCurrentVideoFrame() * 
				parentPanel.getAnalysisParameters().getTransformPanel().getFtStepSamples() 
				+ parentPanel.getFtInputPanel().getMark1Samples()) 
				/ parentPanel.getFtInputPanel().getSampleRate();
		// Same as above without the mark1 offset: 5120 / 44100 ≈ 0.116 s since the first frame.
		double elapsedTime = (double)(parentPanel.getCurrentVideoFrame() * 
				parentPanel.getAnalysisParameters().getTransformPanel().getFtStepSamples())
				/ parentPanel.getFtInputPanel().getSampleRate();

		frameLabel.setText("Frame: " + parentPanel.getCurrentVideoFrame() + " From start: "
				+ Utils.formatShortTime(elapsedTime) + " in File: " + Utils.formatShortTime(timeInFile));
	}

}
