/*
 * Builds the Play Sound panel and plays a chosen range of the loaded wave through a javax.sound
 * Clip, with pause, resume, stop, looping and volume. The From and To choices (file start, Mark1,
 * Mark2, file end) set a frame range. Pressing play while stopped starts a thread running play(),
 * which turns the wave's double samples into signed little-endian mono PCM bytes, opens a Clip
 * with them and starts or loops it. A second thread polls the clip position and moves the audio
 * cursor on the analysis window. The Swing event thread, both worker threads and the clip's line
 * listener all share currentAudioState, outClip, startFrame, endFrame and audioPauseSample.
 * initAnalyPanelPlaySound must run before the panel is used, since it stores the parameters and
 * sets up every listener and layout.
 */
package roundtrip;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The components are created with the object, but tooltips, button groups, listeners and layout
 * are added only by initAnalyPanelPlaySound.
 */
class AnalyPanelPlaySound extends JPanel {
	private static final long serialVersionUID = 1L;
	private JPanel ourPanel;
	private AnalysisParameters analysisParams;
	private FlowLayout flowLayoutLeft = new FlowLayout(FlowLayout.LEFT);
	private JLabel playFromLabel = new JLabel("From");
	private JRadioButton fromStartButton = new JRadioButton("Start");
	private String fromStartButtonTip ="Play from start of file";
	private JRadioButton fromMark1Button = new JRadioButton("Mark1");
	private String fromMark1ButtonTip ="Play from Mark1";
	private JRadioButton fromMark2Button = new JRadioButton("Mark2");
	private String fromMark2ButtonTip ="Play from Mark2";
	private JLabel playToLabel = new JLabel("To");
	private JRadioButton toEndButton = new JRadioButton("End");
	private String toEndButtonTip ="Play to end of file";
	private JRadioButton toMark1Button = new JRadioButton("Mark1");
	private String toMark1ButtonTip ="Play to Mark1";
	private JRadioButton toMark2Button = new JRadioButton("Mark2");
	private String toMark2ButtonTip ="Play to Mark2";
	private JCheckBox playLoopBox = new JCheckBox("Loop");
	private JLabel playLoopTimes = new JLabel("times");
	private String playLoopTip = "Play selected range continually the given number of times.";
	private String playLoopCountTip = "Set the number of times to play the loop";
	/**
	 * The initial count is 10, within a range of 1 to 1,000,000. play() passes the count minus one
	 * to Clip.loop, so the value is the total number of passes.
	 */
	private SpinnerNumberModel playLoopCountModel = new SpinnerNumberModel(10, 1, 1000000, 1);
	private JSpinner playLoopCountSpinner = new JSpinner(playLoopCountModel);
	private JLabel volumeLabel = new JLabel("Volume:");
	/**
	 * The slider runs from 0 to 100 and starts at 10. Its value goes through Utils.convertGainToDB
	 * before it is applied to the clip's master gain.
	 */
	private JSlider volumeSlider = new JSlider(0,100,10);
	private String volumeSliderTip = "Use the slider to change the sound volume.";
	/**
	 * The button shows the symbol for what the next press will do: play while stopped or paused,
	 * pause while playing.
	 */
	private String pause = "\u23F8";
	private String play = "\u25BA";
	private JButton buttonPlayPause = new JButton(play);
	private String buttonPlayPauseTip = "Play or pause the sound";
	private JButton buttonStop = new JButton("\u23F9");
	private String buttonStopTip = "Stop the sound";
	/**
	 * The play thread, the cursor thread and the clip's line listener all read this state.
	 * Reaching STOPPED ends the cursor thread's loop.
	 */
	private AudioState currentAudioState;
	/**
	 * This value is only stored and returned here; play() always builds a one-channel format.
	 */
	private int actualChannel = 0;
	/**
	 * The value is null until the play thread opens a new clip, and it is reset to null at the
	 * start of each play().
	 */
	private Clip outClip = null;
	private Thread soundThread = null;
	private float gainDB;
	/**
	 * This keeps the control of the last clip opened, so the slider listener can change the volume
	 * while that clip plays.
	 */
	private FloatControl gainControl;
	/**
	 * startFrame and endFrame are file sample indexes set by play(). The cursor thread uses them
	 * to map clip positions back to file samples.
	 */
	private int startFrame;
	private int endFrame;
	private Thread audioCursorUpdateThread;
	private int audioCursor = -1;
	/**
	 * A value of -1 means no resume point. The pause button stores a clip-relative frame here, and
	 * any non-negative value makes the next play() use it as startFrame.
	 */
	private int audioPauseSample = -1;
	
	/**
	 * The state of the audio play button
	 */
	enum AudioState {STOPPED, PLAYING, PAUSED}
	
	void initAnalyPanelPlaySound(AnalysisParameters ap) {
		
		// This reference is the parent for the message dialogs that play() shows from its own
		// thread.
		ourPanel = this;
		analysisParams = ap;
		
		fromStartButton.setToolTipText(fromStartButtonTip);
		fromMark1Button.setToolTipText(fromMark1ButtonTip);
		fromMark2Button.setToolTipText(fromMark2ButtonTip);
		toEndButton.setToolTipText(toEndButtonTip);
		toMark1Button.setToolTipText(toMark1ButtonTip);
		toMark2Button.setToolTipText(toMark2ButtonTip);
		playLoopBox.setToolTipText(playLoopTip);
		playLoopTimes.setToolTipText(playLoopTip);
		playLoopCountSpinner.setToolTipText(playLoopCountTip);
		volumeLabel.setToolTipText(volumeSliderTip);
		volumeSlider.setToolTipText(volumeSliderTip);
		buttonPlayPause.setToolTipText(buttonPlayPauseTip);
		buttonStop.setToolTipText(buttonStopTip);
		
		currentAudioState = AudioState.STOPPED;
		
		ButtonGroup playFromGroup = new ButtonGroup();
		playFromGroup.add(fromStartButton);
		playFromGroup.add(fromMark1Button);
		playFromGroup.add(fromMark2Button);
		
		ButtonGroup playToGroup = new ButtonGroup();
		playToGroup.add(toEndButton);
		playToGroup.add(toMark1Button);
		playToGroup.add(toMark2Button);
		
		// By default the whole file is played, from Start to End.
		fromStartButton.setSelected(true);
		toEndButton.setSelected(true);

		// Every From and To button runs the same logic, so the To choices stay consistent with the
		// chosen From.
		fromStartButton.addActionListener(playButtonListener);
		fromMark1Button.addActionListener(playButtonListener);
		fromMark2Button.addActionListener(playButtonListener);
		toEndButton.addActionListener(playButtonListener);
		toMark1Button.addActionListener(playButtonListener);
		toMark2Button.addActionListener(playButtonListener);
		
		// This call applies the rules once, to the default selection.
		playButtonLogic();
		
		// The grid fills row by row. The labels go in the first row, then the From buttons fill
		// the left column and the To buttons fill the right one in the order Mark1, Mark2, End.
		JPanel playFromToPanel = new JPanel(new GridLayout(4,2));
		playFromToPanel.add(playFromLabel);
		playFromToPanel.add(playToLabel);
		playFromToPanel.add(fromStartButton);
		playFromToPanel.add(toMark1Button);
		playFromToPanel.add(fromMark1Button);
		playFromToPanel.add(toMark2Button);
		playFromToPanel.add(fromMark2Button);
		playFromToPanel.add(toEndButton);

		
		JPanel loopPanel = new JPanel(flowLayoutLeft);
		playLoopBox.setEnabled(true);
		// The count spinner and its label stay disabled until Loop is ticked.
		enDisableLoop(false);
		loopPanel.add(playLoopBox);
		loopPanel.add(playLoopCountSpinner);
		loopPanel.add(playLoopTimes);
		
		JPanel volumePanel = new JPanel(flowLayoutLeft);
		volumeSlider.setPaintTicks(false);
		volumeSlider.setPaintLabels(false);
		volumePanel.add(volumeLabel);
		volumePanel.add(volumeSlider);
		
		JPanel playStopPanel = new JPanel(flowLayoutLeft);
		playStopPanel.add(buttonPlayPause);
		playStopPanel.add(buttonStop);
		
		Box rhsPanel = Box.createVerticalBox();
		rhsPanel.add(loopPanel);
		rhsPanel.add(volumePanel);
		rhsPanel.add(playStopPanel);
		
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		
		TitledBorder playPanelTitle = new TitledBorder(analysisParams.getPanelsBorder(), "Play Sound", TitledBorder.LEFT, TitledBorder.TOP);
		this.setBorder(playPanelTitle);
		
		this.add(playFromToPanel);
		// The glue keeps the range grid on the left and pushes the loop, volume and button column
		// to the right.
		this.add(Box.createHorizontalGlue());
		this.add(rhsPanel);
		
		playLoopBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				enDisableLoop(playLoopBox.isSelected());
			}
		});
		
		// Play, Pause, Resume audio sound:
		buttonPlayPause.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Until the sound thread has made the clip there is nothing to pause yet.
				if(currentAudioState.equals(AudioState.PLAYING) && outClip != null) {
					buttonPlayPause.setText(play);
					// The state becomes PAUSED before outClip.stop(). The line listener acts only
					// while the state is PLAYING, so the STOP event from a pause does not close
					// the clip.
					currentAudioState = AudioState.PAUSED;
					// This is a clip-relative frame. Resuming puts the clip back at it before
					// calling start().
					audioPauseSample = outClip.getFramePosition();
					outClip.stop();
					return;
				}
				if(currentAudioState.equals(AudioState.PAUSED)) {
					buttonPlayPause.setText(pause);
					currentAudioState = AudioState.PLAYING;
					outClip.setFramePosition(audioPauseSample);
					outClip.start();
				} else if(currentAudioState.equals(AudioState.STOPPED)) {
					buttonPlayPause.setText(pause);
					// Building the byte buffer and opening the line happen on this thread, not on
					// the event thread.
					soundThread = new Thread(() -> play());
					// PLAYING is set before either thread starts. This lets the cursor thread
					// enter its loop, which runs until the state is STOPPED.
					currentAudioState = AudioState.PLAYING;
					soundThread.start();
					audioCursorUpdateThread = new Thread(new UpdateAudioCursor());
					audioCursorUpdateThread.start();
					buttonStop.setEnabled(true);
				}
			}
		});
		
		// Stop audio sound:
		buttonStop.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if(outClip != null) {
					outClip.stop();
					outClip.flush();
					outClip.drain();
					outClip.close();
					soundThread.interrupt();
					}
				currentAudioState = AudioState.STOPPED;
				// The interrupt wakes the cursor thread from its sleep, and its catch block clears
				// the cursor.
				audioCursorUpdateThread.interrupt();
				audioCursor = -1;
				analysisParams.getAnalysisWindow().getFtInputPanel().setAudioCursor(audioCursor);
				// Clearing the resume point makes the next play start from the From selection
				// again.
				audioPauseSample = -1;
				buttonPlayPause.setText(play);
				buttonStop.setEnabled(false);
				buttonPlayPause.setEnabled(true);
				}
		});
		// Volume slider:
		volumeSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				JSlider source = (JSlider) e.getSource();
				// The new volume takes effect at once on the playing clip when it has a gain
				// control. play() also reads the slider again for each new clip.
				float gain = source.getValue();
				gainDB = Utils.convertGainToDB(gain);
				if(gainControl != null) gainControl.setValue(gainDB);
			}
		});

	}
	
	private ActionListener playButtonListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			playButtonLogic();
		}
	};
	
	
	/**
	 * play() calls this for an empty range or a failed open. It resets the buttons and state and
	 * interrupts the threads, but it leaves the clip unflushed and open, unlike the Stop button.
	 */
	void stopSound() {
		if(outClip != null && soundThread != null) {
			outClip.stop();
			soundThread.interrupt();
			audioCursorUpdateThread.interrupt();
		}
		currentAudioState = AudioState.STOPPED;
		buttonPlayPause.setText(play);
		buttonStop.setEnabled(false);		
	}
	
	/**
	 * This releases the clip's line and marks the state STOPPED, without touching the buttons or
	 * the cursor thread.
	 */
	void closeSound() {
		if(outClip != null) {
			outClip.stop();
			outClip.flush();
			outClip.drain();
			outClip.close();
		}
		currentAudioState = AudioState.STOPPED;
		return;
	}
	
	/**
	 * This runs on soundThread. It picks the range, converts the samples, opens the clip, sets the
	 * gain, registers the end-of-play listener, then starts the clip once or loops it.
	 */
	private void play() {
		
		// A stored resume point takes priority over the From buttons.
		if(audioPauseSample >= 0) {
			startFrame = audioPauseSample;
		} else {
			if(fromStartButton.isSelected()) startFrame = 0 ;
			if(fromMark1Button.isSelected()) startFrame = analysisParams.getAnalysisWindow().getFtInputPanel().getMark1Samples();
			if(fromMark2Button.isSelected()) startFrame = analysisParams.getAnalysisWindow().getFtInputPanel().getMark2Samples();
		}
		
		// The range ends at the file length unless To Mark1 or To Mark2 is selected.
		endFrame = analysisParams.getReadFilePanel().getRawWave().getFrameLength();
		if(toMark1Button.isSelected()) endFrame = analysisParams.getAnalysisWindow().getFtInputPanel().getMark1Samples();
		if(toMark2Button.isSelected()) endFrame = analysisParams.getAnalysisWindow().getFtInputPanel().getMark2Samples();
		if(toEndButton.isSelected()) endFrame = analysisParams.getReadFilePanel().getRawWave().getFrameLength();
		
		// The field is cleared so that the pause handler finds no clip until the new one is open.
		outClip = null;

		float sampleRate = analysisParams.getReadFilePanel().getRawWave().getSampleRate();
		int sampleSize = analysisParams.getReadFilePanel().getRawWave().getConvertedSampleSize(); // bits per Sample
		// The format is the file's sample rate and converted sample size, with one channel, signed
		// and little-endian, which matches the byte order written below.
		AudioFormat soundInFormat = new AudioFormat(sampleRate, sampleSize, 1, true, false);
		double [] soundIn = analysisParams.getReadFilePanel().getRawWave().getAudioLin();
		// Byte count is (endFrame - startFrame) times the bytes per channel, the frames the loop
		// below fills; for example, frames 100 to 199 at 2 bytes give 200 bytes.
		int lengthToPlay = (endFrame-startFrame)*analysisParams.getReadFilePanel().getRawWave().getConvertedBytesPerChannel();
		// An end at or before the start (such as To Mark1 with Mark1 at 0) gives a zero or
		// negative length: nothing is played, and the buttons are back as after a stop.
		if(lengthToPlay <= 0) {
			stopSound();
			return; // e.g. mark1-start
		}

		byte[] soundToPlay = new byte[lengthToPlay];
		int outIdx = 0;
		long soundSample;
		// Each sample is rounded to a long and written low byte first. outIdx counts frames from
		// zero, so the byte offset is outIdx times the sample width. Example: a 16-bit sample of
		// -2 becomes bytes 0xFE, 0xFF.
		for (int i=startFrame;i<endFrame;i++) {
			soundSample = Math.round(soundIn[i]);
			switch(sampleSize) {
			case 8: 
				soundToPlay[outIdx] = (byte) (soundSample & 0xff);
				break;
			// A 12-bit size takes two bytes per sample, the same as 16-bit.
			case 12:
				soundToPlay[outIdx*2] = (byte) (soundSample & 0xff);
				soundToPlay[outIdx*2 + 1] = (byte) ((soundSample >> 8) & 0xff);
				break;
			case 16: 
				soundToPlay[outIdx*2] = (byte) (soundSample & 0xff);
				soundToPlay[outIdx*2 + 1] = (byte) ((soundSample >> 8) & 0xff);
				break;
			case 24:
				soundToPlay[outIdx*3] = (byte) (soundSample & 0xff);
				soundToPlay[outIdx*3 + 1] = (byte) ((soundSample >> 8) & 0xff);
				soundToPlay[outIdx*3 + 2] = (byte) ((soundSample >> 16) & 0xff);
				break;
			case 32: 
				soundToPlay[outIdx*4] = (byte) (soundSample & 0xff);
				soundToPlay[outIdx*4 + 1] = (byte) ((soundSample >> 8) & 0xff);
				soundToPlay[outIdx*4 + 2] = (byte) ((soundSample >> 16) & 0xff);
				soundToPlay[outIdx*4 + 3] = (byte) ((soundSample >> 24) & 0xff);
				break;
			// soundSample is a long, so the shifts by 32 to 56 give the upper four bytes.
			case 64:
				soundToPlay[outIdx*8] = (byte) (soundSample & 0xff);
				soundToPlay[outIdx*8 + 1] = (byte) ((soundSample >> 8) & 0xff);
				soundToPlay[outIdx*8 + 2] = (byte) ((soundSample >> 16) & 0xff);
				soundToPlay[outIdx*8 + 3] = (byte) ((soundSample >> 24) & 0xff);
				soundToPlay[outIdx*8 + 4] = (byte) ((soundSample >> 32) & 0xff);
				soundToPlay[outIdx*8 + 5] = (byte) ((soundSample >> 40) & 0xff);
				soundToPlay[outIdx*8 + 6] = (byte) ((soundSample >> 48) & 0xff);
				soundToPlay[outIdx*8 + 7] = (byte) ((soundSample >> 56) & 0xff);
				break;
			// For any other size a dialog reports the size, and no bytes are written for that
			// frame.
			default:
				String error = String.valueOf(sampleSize) +" bits per sample not supported!" ;
				JOptionPane.showMessageDialog(ourPanel, "Analysis Parameters: "+error);
			}
			outIdx++;
		}

		try {
			outClip = AudioSystem.getClip();
			ByteArrayInputStream byteStream = new ByteArrayInputStream(soundToPlay);
			AudioInputStream soundStream = new AudioInputStream(byteStream, soundInFormat, soundToPlay.length);
			// Opening the clip loads the whole byte array into it, so the complete range is in
			// memory before play begins.
			outClip.open(soundStream);

			// Without a master gain control the slider is disabled, since moving it could not
			// change this clip.
			if(outClip.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
				volumeSlider.setEnabled(true);

				float gain = volumeSlider.getValue();

				gainDB = Utils.convertGainToDB(gain);
				gainControl = (FloatControl) outClip.getControl(FloatControl.Type.MASTER_GAIN);
				gainControl.setValue(gainDB);
			} else volumeSlider.setEnabled(false);
			
            // A STOP event while the state is PLAYING marks the end of play. The listener then
            // releases the clip, ends the cursor thread, clears the resume point and sets STOPPED.
            outClip.addLineListener(new LineListener() {
                public void update(LineEvent evt) {
                    if (evt.getType() == LineEvent.Type.STOP && (currentAudioState == AudioState.PLAYING)) {
                    	buttonPlayPause.setText(play);
                    	outClip.stop();
                    	outClip.flush();
                    	outClip.drain();
                    	outClip.close();
                    	audioCursorUpdateThread.interrupt();
                    	audioPauseSample = -1;
                    	currentAudioState = AudioState.STOPPED;
                    }
                }
            });
            
			if(playLoopBox.isSelected()) {
				// Clip.loop takes the number of extra repetitions, so a count of 10 gives loop(9),
				// which is ten passes in total.
				outClip.loop((int)playLoopCountSpinner.getValue()-1);
			}else{
				outClip.start();
			}

		} catch (LineUnavailableException l) {
			JOptionPane.showMessageDialog(ourPanel, "Audio Line Unavailable Error!\n"+Utils.displayError(l));
			// Nothing plays: the buttons are back as after a stop.
			stopSound();
		} catch (IOException io) {
			JOptionPane.showMessageDialog(ourPanel, "Audio I/O Error!\n"+Utils.displayError(io));
			stopSound();
		} catch (IllegalArgumentException ia) {
			JOptionPane.showMessageDialog(ourPanel, "Audio I/O Error!\n"+Utils.displayError(ia));
			stopSound();
		}
	}
	
	/**
	 * Requires a clip to have been created by play(). Otherwise outClip is null. The frame is a
	 * file sample; the clip starts at startFrame.
	 */
	public void setSoundFrame(int frame) {
		// A file sample is converted to a clip frame here. With startFrame 1000, sample 1250
		// becomes frame 250, which is also kept as the resume position.
		audioPauseSample = frame - startFrame;
		outClip.setFramePosition(audioPauseSample);
	}
	public AudioState getAudioState() {
		return currentAudioState;
	}

	/**
	 * Only the spinner and its label follow the checkbox; the checkbox itself stays enabled.
	 */
	void enDisableLoop(boolean e) {
		playLoopTimes.setEnabled(e);
		playLoopCountSpinner.setEnabled(e);
		playLoopTimes.setEnabled(e);
	}
	
	/**
	 * From Start leaves every To choice enabled. From Mark1 disables To Mark1 and, if it was
	 * chosen, switches to End. From Mark2 leaves only End enabled and selects it. play() still
	 * rejects any range that is empty or reversed.
	 */
	private void playButtonLogic() {

		if(fromStartButton.isSelected()) {
			toMark1Button.setEnabled(true);
			toMark2Button.setEnabled(true);
			toEndButton.setEnabled(true);
		}
		if(fromMark1Button.isSelected()) {
			toMark1Button.setEnabled(false);
			toMark2Button.setEnabled(true);
			toEndButton.setEnabled(true);
			if(toMark1Button.isSelected()) toEndButton.setSelected(true);
		}
		if(fromMark2Button.isSelected()) {
			toMark1Button.setEnabled(false);
			toMark2Button.setEnabled(false);
			toEndButton.setEnabled(true);
			toEndButton.setSelected(true);
			if(toMark1Button.isSelected() || toMark2Button.isSelected()) toEndButton.setSelected(true);
		}
	}
	
	/**
	 * Updates Audio cursor during sound play
	 */
	private final class UpdateAudioCursor implements Runnable {

		@Override
		public void run() {
			try {
				// Waiting 42 ms gives about 24 cursor updates per second.
				long updateTime = 42;
				audioCursor = 0;
				int pos = 0;
				while(currentAudioState != AudioState.STOPPED) {
					if(currentAudioState == AudioState.PLAYING) {
						if(outClip != null) pos = outClip.getFramePosition();
						// Position 0 is skipped, so the cursor is not moved until the clip has
						// advanced.
						// An empty range (equal marks) makes no clip; an earlier clip's position is
						// then not taken modulo zero.
						if(pos>0 && endFrame > startFrame) {
							// The clip position is taken modulo the range length, so the cursor
							// wraps back to startFrame on each loop pass. Example: start 1000, end
							// 1500, position 1200 gives cursor 1200 % 500 + 1000 = 1200.
							audioCursor = (pos%(endFrame-startFrame))+startFrame;
							analysisParams.getAnalysisWindow().getFtInputPanel().setAudioCursor(audioCursor);
							// The same file sample goes to the wave panel, so both views follow
							// the playing position.
							analysisParams.getAnalysisWindow().getftWavePanel().goToSample(audioCursor);
					}}
					Thread.sleep(updateTime);
				}
			}catch (InterruptedException i) {
				// A value of -1 tells the input panel to show no cursor.
				audioCursor = -1;
				analysisParams.getAnalysisWindow().getFtInputPanel().setAudioCursor(audioCursor);
		    }
		}

	}
	
	public void setActualChannel(int c) {
		actualChannel = c;
	}
	public int getActualChannel() {
		return actualChannel;
	}
	/**
	 * Other classes call these to enable or disable the transport buttons.
	 */
	void enDisableStopButton(boolean enDisable) {
		buttonStop.setEnabled(enDisable);
	}
	void enDisablePlayPauseButton(boolean enDisable) {
		buttonPlayPause.setEnabled(enDisable);
	}

	/**
	 * These setters select a radio button without firing an action event, so playButtonLogic does
	 * not run and the enabled To buttons are not updated. Selecting one button deselects the
	 * others in its group.
	 */
	public void setFromStartButtonSelected(boolean selected) {
		this.fromStartButton.setSelected(selected);
	}
	public boolean isFromStartButtonSelected() {
		return fromStartButton.isSelected();
	}
	
	public void setFromMark1ButtonSelected(boolean selected) {
		this.fromMark1Button.setSelected(selected);
	}
	public boolean isFromMark1ButtonSelected() {
		return this.fromMark1Button.isSelected();
	}
	
	public void setFromMark2ButtonSelected(boolean selected) {
		this.fromMark2Button.setSelected(selected);
	}
	public boolean isFromMark2ButtonSelected() {
		return fromMark2Button.isSelected();
	}
	
	public void setToEndButtonSelected(boolean selected) {
		this.toEndButton.setSelected(selected);
	}
	public boolean isToEndButtonSelected() {
		return toEndButton.isSelected();
	}
	
	public void setToMark1ButtonSelected(boolean selected) {
		this.toMark1Button.setSelected(selected);
	}
	public boolean isToMark1ButtonSelected() {
		return this.toMark1Button.isSelected();
	}
	
	public void setToMark2ButtonSelected(boolean selected) {
		this.toMark2Button.setSelected(selected);
	}
	public boolean isToMark2ButtonSelected() {
		return toMark2Button.isSelected();
	}
	
	public void setPlayLoopBoxSelected(boolean selected) {
		playLoopBox.setSelected(selected);
	}
	public boolean isPlayLoopBoxSelected() {
		return playLoopBox.isSelected();
	}
	
	/**
	 * The value is stored in the spinner model and read as the pass count by the next play().
	 */
	public void setPlayLoopCount(int d) {
		playLoopCountSpinner.setValue(d);
	}
	public int getPlayLoopCount() {
		return ((int) playLoopCountSpinner.getValue());
	}
	
	/**
	 * A changed value fires the slider's change listener, so a playing clip with a gain control
	 * takes the new volume at once.
	 */
	public void setVolume(int v) {
		volumeSlider.setValue(v);
	}
	public int getVolume() {
		return volumeSlider.getValue();
	}
	
	/**
	 * This only stores the value; the input panel's cursor display is not updated.
	 */
	public void setAudioCursor(int pos) {
		audioCursor = pos;
	}
	/**
	 * A non-negative value makes the next play() start at that sample instead of the From choice.
	 */
	public void setAudioPauseSample(int smp) {
		audioPauseSample = smp;
	}
}
