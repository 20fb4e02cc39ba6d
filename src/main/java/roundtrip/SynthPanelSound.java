/*
 * Builds a Swing panel for the settings of the synthesized sound: frequency, sample rate, sample
 * size, duration, t60 decay, volume, auto-play and a title. It keeps the parsed values in fields
 * that other code reads through the getters. Text-field edits are checked and committed only when
 * the field loses focus for good, and each real change asks the synthesis window to recalculate,
 * passing on the auto-play state. The object does nothing useful until initSynthPanelSound has
 * run, since that method wires every listener and builds the layout. The Save button writes the
 * synthesis window's wave as a mono PCM WAV file, followed by a LIST/INFO chunk that holds the
 * title and a text listing of the harmonics.
 */
package roundtrip;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.NumberFormat;
import java.util.FormatterClosedException;
import java.util.IllegalFormatException;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Panel for specifying the final sound this app will generate as strings of harmonics.
 */


public class SynthPanelSound extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Used as the parent of every dialog this panel shows; set by initSynthPanelSound.
	 */
	private FRTmain ourGUI; // Parent instance
	private JPanel ourPanel; // Reference to this panel
	/**
	 * Source of the synthesis window and the harmonic list. Most handlers check
	 * getSynthesisWindow() for null, because the window may not exist yet.
	 */
	private SynthesisParameters synthParams;

	private JLabel soundFrequencyLabel = new JLabel("Frequency");
	private JTextField soundFrequencyField = new JTextField();
	private String soundFrequencyTip = "Set the frequency with which to play the wave as a sound.";

	private JLabel sampleRateLabel = new JLabel("Sample rate");
	private JTextField sampleRateField = new JTextField();
	private String sampleRateTip = 
		"Set the sample rate in samples per second for the saved WAV file.";


	private JLabel sampleSizeLabel = new JLabel("size");

	/**
	 * Bit depths offered to the user; index 1 (16 bits) is selected during init.
	 */
	private Integer [] sampleSizes = { 8, 16, 24, 32 };
	private JComboBox<Integer> sampleSizeField = new JComboBox<Integer>(sampleSizes);
	private String sampleSizeTip = 
		"Set the sample size in bits for the sound and sending to analysis. NOTE: sound is full volume above 16 bits!";

	private JLabel durationLabel = new JLabel("Duration [s]:");
	private String durationTip = "Set the number of seconds for which the sound will be played.";
	private SpinnerModel durationModel = new SpinnerNumberModel(1, 1, 10, 1);
	private JSpinner durationSpinner = new JSpinner(durationModel);

	private JLabel t60Label = new JLabel("Decay: t60:");
	private JTextField t60Field = new JTextField();
	private String t60Tip =
        "Enter the time in seconds to decay to -60dB. Ener 0 for no decay.";
	
	private JLabel volumeLabel = new JLabel("Volume:");
	/**
	 * Range 0 to 100, starting at 10; the raw value is converted to dB for gainDB.
	 */
	private JSlider volumeSlider = new JSlider(0, 100, 10);
	private String volumeSliderTip =
			"Use the slider to change the sound volume.";

	private JCheckBox playSoundOnRedraw = new JCheckBox("Auto-Play");
	private String playSoundonRedrawTip =
			"If this is checked the sound will be played every time the" +
			" graphic is redrawn or the frequency is changed.";

	private JButton buttonSoundPlay = new JButton("\u25B6");
	private String buttonSoundPlayTip = 
		"Click this to play the sound for the selected duration.";
	
	private JButton buttonSoundStop = new JButton("\u23F9");
	private String buttonSoundStopTip = 
		"Click this to stop the sound playing.";
	private JLabel titleLabel = new JLabel("Title:");
	private JTextField titleField = new JTextField(35);
	private String titleTip = 
		"Enter a title text which will be added as metadata to the saved WAV file";
	
	private JButton buttonSave = new JButton("Save");
	private String buttonSaveTip = 
		"Save the synthesised wave to a sound file .wav.";
	private String newOverwriteDialog = 
		"New output file already exists. Do you want to overwrite it?";

	private FlowLayout flowLayoutLeft = new FlowLayout(FlowLayout.LEFT);

	/**
	 * Empty until the first save, which starts the chooser in the user's home directory;
	 * afterwards it holds the parent folder of the last chosen file.
	 */
	private String currentSaveDir = "";
	
	// Variables we get from the fields:
	private double frequency; // Sound frequency (real) from soundFrequencyField
	/**
	 * Committed values: each changes only after a valid edit, or through a setter, so a rejected
	 * entry leaves the previous value in force.
	 */
	private int sampleRate;  // sample rate in samples/sec (from sample rate field)
	private int duration;
	private NumberFormat freqFormat;
	private float gainDB;
	private double t60Time;
	
	/**
	 * Builds nothing; all wiring happens in initSynthPanelSound, which must be called before the
	 * panel is shown or queried.
	 */
	SynthPanelSound() { 
	}
	
	/**
	 * Stores the parent frame and the parameters, then sets defaults (440 Hz, 44000 samples/s, 16
	 * bits, 1 s, t60 0, volume 10). It attaches a commit-on-focus-loss listener to each editable
	 * field and stacks the sub-panels vertically inside a titled box.
	 */
	void initSynthPanelSound(FRTmain main, SynthesisParameters s) {
		ourGUI = main;
		synthParams = s;
		ourPanel = this;
		

		freqFormat = NumberFormat.getInstance(Locale.getDefault());
		freqFormat.setMaximumFractionDigits(5);
		freqFormat.setMinimumFractionDigits(1);

		float gain = volumeSlider.getValue();
		// Seeds gainDB from the slider's starting value, so getGainDB is valid before the slider
		// is ever moved.
		gainDB = Utils.convertGainToDB(gain);
		
		soundFrequencyLabel.setToolTipText(soundFrequencyTip);
		soundFrequencyField.setToolTipText(soundFrequencyTip);
		
		sampleRateLabel.setToolTipText(sampleRateTip);
		sampleRateField.setToolTipText(sampleRateTip);
		
		sampleSizeLabel.setToolTipText(sampleSizeTip);
		sampleSizeField.setToolTipText(sampleSizeTip);
		
		durationLabel.setToolTipText(durationTip);
		durationSpinner.setToolTipText(durationTip);
		
		t60Label.setToolTipText(t60Tip);
		t60Field.setToolTipText(t60Tip);
		
		titleLabel.setToolTipText(titleTip);
		titleField.setToolTipText(titleTip);
		
			
		playSoundOnRedraw.setToolTipText(playSoundonRedrawTip);
		buttonSoundPlay.setToolTipText(buttonSoundPlayTip);
		buttonSoundStop.setToolTipText(buttonSoundStopTip);
		buttonSave.setToolTipText(buttonSaveTip);
		
		volumeSlider.setToolTipText(volumeSliderTip);
		volumeLabel.setToolTipText(volumeSliderTip);
		
		// Top Panel:
			
		JPanel soundFreqPanel = new JPanel(flowLayoutLeft);
	
		frequency = 440.0;
		soundFrequencyField.setColumns(5);
		soundFrequencyField.setText(String.valueOf(String.format("%.1f", frequency)));
		soundFrequencyField.setHorizontalAlignment(JTextField.LEFT);
		soundFrequencyField.setCaretPosition(0);
		// Selecting all on focus lets a new value replace the old one in one go. On focus loss the
		// text is parsed and range-checked, then committed.
		soundFrequencyField.addFocusListener(new FocusListener() {
			
			@Override
			public void focusGained(FocusEvent f) {
				// On gaining focus select all text - if done
				// synchronously select doesn't work - need to delay it.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
				        JTextField field = (JTextField)f.getSource();
						field.selectAll();
					}
	            });
			}

			@Override
			public void focusLost(FocusEvent f) {
					
			    // A temporary loss, such as switching to another window, is not a finished edit,
			    // so nothing is validated.
			    if (f.isTemporary()) {
			        return;
			    }

		        JTextField field = (JTextField)f.getSource();
		        double tmp = 0.0d;
		        
		        // parseLocalDouble returns a Not-A-Number (NaN) on failure:
		        
		        tmp = Utils.parseLocalDouble(field.getText());
		        if (Double.isNaN(tmp)) {
		        	JOptionPane.showMessageDialog(ourGUI, "Invalid number in frequency field");
		        	return;
		        }
		        // Accepts 1 Hz to 20 kHz inclusive; values outside show a dialog and keep the old
		        // frequency while the bad text stays in the field.
		        if ((tmp < 1.0d) || (tmp > 20000.0d)){
		        	JOptionPane.showMessageDialog(ourGUI, "Frequency must be between 1Hz and 20kHz.");
		        	return;
		        }
		        // Recalculates only on a real change, so tabbing through the field without editing
		        // does not redraw or replay the sound.
		        if (tmp != frequency) {
		        	// Set the new frequency
		        	frequency = tmp;
		        	if (synthParams.getSynthesisWindow() != null) {
		        		synthParams.getSynthesisWindow().recalculate(false, true, playSoundOnRedraw.isSelected());
		        	}
		        }
		        return;
			}
		});
		
		sampleRate = 44000;
		sampleRateField.setColumns(6);
		sampleRateField.setText(String.valueOf(sampleRate));
		sampleRateField.setHorizontalAlignment(JTextField.LEFT);
		sampleRateField.setCaretPosition(0);
		// Same commit pattern as the frequency field, but the input must be an integer: "44100.5"
		// fails parseInt and is rejected.
		sampleRateField.addFocusListener(new FocusListener() {
			
			@Override
			public void focusGained(FocusEvent f) {
				// On gaining focus select all text - if done
				// synchronously select doesn't work - need to delay it.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
				        JTextField field = (JTextField)f.getSource();
						field.selectAll();
					}
	            });
			}

			@Override
			public void focusLost(FocusEvent f) {
					
			    if (f.isTemporary()) {
			        return;
			    }

		        JTextField field = (JTextField)f.getSource();
		        int tmp = 0;
		        
		        // parseInt throws a Number format exception on failure:
		        
		        try {
		        	tmp = Integer.parseInt(field.getText());
		        }
		        catch (NumberFormatException n) {
		        	JOptionPane.showMessageDialog(ourGUI, "Invalid number in sample rate field");
		        	return;
		        }
		        // Accepts 2 to 440000 inclusive.
		        if ((tmp < 2) || (tmp > 440000)) {
		        	JOptionPane.showMessageDialog(ourGUI, "Sample rate must be between 2 and 440 000.");
		        	return;
		        }
		        if (tmp != sampleRate) {
		        	// Set the new sample rate
		        	sampleRate = tmp;
		        	if (synthParams.getSynthesisWindow() != null) {
		        		synthParams.getSynthesisWindow().recalculate(false, true, playSoundOnRedraw.isSelected());
		        	}
		        }
		        return;
			}
		});

		sampleSizeField.setSelectedIndex(1);
		// Duration Spinner:

		JSpinner.DefaultEditor dEditor = (JSpinner.DefaultEditor)durationSpinner.getEditor();
		JTextField durationTxtField = dEditor.getTextField();
		durationTxtField.addFocusListener(new FocusListener() {
			
			@Override
			public void focusGained(FocusEvent f) {
			}
	
			@Override
			public void focusLost(FocusEvent f) {
					
			    if (f.isTemporary()) {
			        return;
			    }
			    // Reads the spinner's current value, which the model limits to 1 to 10 in steps of
			    // 1.
			    int newDuration = (Integer) durationSpinner.getValue();
			    if (newDuration != duration) {
			    	// Something changed.
			    	duration = newDuration;
	        		if (synthParams.getSynthesisWindow() != null) {
	        			synthParams.getSynthesisWindow().recalculate(false, true, playSoundOnRedraw.isSelected());
	        		}
	        	}
			}
		});

		// Set after the listener is attached. setValue does not move focus, so no recalculation
		// happens here.
		duration = 1;
		durationSpinner.setValue(duration);

		soundFreqPanel.add(soundFrequencyLabel);
		soundFreqPanel.add(soundFrequencyField);
		soundFreqPanel.add(sampleRateLabel);
		soundFreqPanel.add(sampleRateField);
		soundFreqPanel.add(sampleSizeLabel);
		soundFreqPanel.add(sampleSizeField);
		soundFreqPanel.add(durationLabel);
		soundFreqPanel.add(durationSpinner);
	
		// Decay Panel:
		

		t60Time = 0.0d;
		t60Field.setColumns(5);
		t60Field.setText(String.valueOf(String.format("%.1f", t60Time)));
		t60Field.setHorizontalAlignment(JTextField.LEFT);
		t60Field.setCaretPosition(0);
		// Same commit pattern as the frequency field; 0 is accepted and means no decay, any
		// negative value is rejected.
		t60Field.addFocusListener(new FocusListener() {
			
			@Override
			public void focusGained(FocusEvent f) {
				// On gaining focus select all text - if done
				// synchronously select doesn't work - need to delay it.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
				        JTextField field = (JTextField)f.getSource();
						field.selectAll();
					}
	            });
			}

			@Override
			public void focusLost(FocusEvent f) {
					
			    if (f.isTemporary()) {
			        return;
			    }

		        JTextField field = (JTextField)f.getSource();
		        double tmp = 0.0d;
		        
		        // parseLocalDouble returns a Not-A-Number (NaN) on failure:
		        
		        tmp = Utils.parseLocalDouble(field.getText());
		        if (Double.isNaN(tmp)) {
		        	JOptionPane.showMessageDialog(ourGUI, "Invalid number in t60 field");
		        	return;
		        }
		        if (tmp < 0.0d){
		        	JOptionPane.showMessageDialog(ourGUI, "t60 must be positive");
		        	return;
		        }
		        if (tmp != t60Time) {
		         	// Set the new decay
		        	t60Time = tmp;
		        	if (synthParams.getSynthesisWindow() != null) {
		        		synthParams.getSynthesisWindow().recalculate(false, true, playSoundOnRedraw.isSelected());
		        	}
		        }
		        return;
			}
		});
		JPanel decayPanel = new JPanel(flowLayoutLeft);
		decayPanel.add(t60Label);
		decayPanel.add(t60Field);
		
		// Middle Panel:
		
		volumeSlider.setPaintTicks(false);
		// Slider moves update gainDB and go straight to the wave as sound gain, with no
		// recalculation.
		volumeSlider.addChangeListener(new VolumeListener());
		volumeSlider.setPaintLabels(false);
	
		JPanel volumePlayPanel = new JPanel(flowLayoutLeft);
		volumePlayPanel.add(volumeLabel);
		volumePlayPanel.add(volumeSlider);

		// Auto-play starts on, so the recalculations triggered above also play the sound by
		// default.
		playSoundOnRedraw.setSelected(true);
		volumePlayPanel.add(playSoundOnRedraw);

		// The play, stop and save buttons start disabled. Being private, they can only be enabled
		// through the enDisable… methods below, which other code calls once a wave exists.
		buttonSoundPlay.setEnabled(false);
		buttonSoundPlay.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				synthParams.getSynthesisWindow().getWave().asyncPlay();
			}
		});
		
		buttonSoundStop.setEnabled(false);
		buttonSoundStop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				synthParams.getSynthesisWindow().getWave().stopSound();
			}
		});
			
		
		volumePlayPanel.add(buttonSoundPlay);
        volumePlayPanel.add(buttonSoundStop);
		
		// Bottom Panel

		buttonSave.setEnabled(false);
		// Asks for a target file, confirms any overwrite, then writes the WAV file: RIFF header,
		// 16-byte fmt chunk, data chunk with the samples, and finally the LIST chunk.
		buttonSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Create a file chooser dialogue
				if  (synthParams.getSynthesisWindow() == null) {
					return;
				}
				if (currentSaveDir == "") {
					currentSaveDir = System.getProperty("user.home");
				}
				JFileChooser outFileChooser = new JFileChooser(currentSaveDir);			

				outFileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
				outFileChooser.setDialogTitle("Save Sound File");
				outFileChooser.setApproveButtonText("Save");
				
				outFileChooser.setMultiSelectionEnabled(false);
				FileNameExtensionFilter filter = new FileNameExtensionFilter(	
						"WAV files", "wav");
				outFileChooser.setFileFilter(filter);
				outFileChooser.setFileHidingEnabled(true);
				outFileChooser.setSelectedFile(new File("newSynthSound.wav"));
				int outfolderChoice = outFileChooser.showSaveDialog(ourGUI);
				// Cancel, or closing the chooser, aborts without writing anything.
				if (outfolderChoice != JFileChooser.APPROVE_OPTION) {
				   return;
				}

				
				File saveFile = outFileChooser.getSelectedFile();
				// Remembered even if the overwrite is then refused, so the next chooser opens in
				// the same folder.
				currentSaveDir = saveFile.getParent();
				if(saveFile.exists()) {
					int newOverwriteSelection = JOptionPane.showConfirmDialog(ourGUI,
						newOverwriteDialog, "That File Already Exists - overwrite it?", 
						JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE);
					// Only YES overwrites; closing the dialog keeps the file like NO.
					if (newOverwriteSelection != JOptionPane.YES_OPTION) {
						return;	
					}
				}
				// OK - now we are ready to write the file.
				 
				// Build the comment string from the frequency and the harmonics:
				String hString = "Frequency=" + synthParams.getSynthesisWindow().getWave().getRealFrequency() +
		        	  "Hz. Harmonics";
				// Adds one entry per harmonic, numbered from 0, giving a string like
				// "Frequency=440.0Hz. Harmonics 0: Freq.=… Ampl.=… Phase=…".
				for (int i = 0; i < synthParams.getHarmonicList().getSize(); i++) {
		       		SpectrumBin h = synthParams.getHarmonicList().getBinByIndex(i);
		       		hString += " " + i + ": Freq.=";
		       		hString += h.getFreqFactor();
		       		hString += " Ampl.=";
		       		hString += h.getAmplitudeLin();
		       		hString += " Phase=";
		       		hString += h.getPhase();
		        }
				// Null-terminate and pad to an even length:
				hString += "\0";
				// RIFF chunks must have an even size. Example: "Test" plus the terminator is 5
				// characters, so a second "\0" makes it 6; "Tests\0" is already 6 and stays as it
				// is.
				if ((hString.length() & 0x00000001) != 0) {
					hString += "\0";
				}
				String dString = titleField.getText();
				dString += "\0";
				if ((dString.length() & 0x00000001) != 0) {
					dString += "\0";
				}
				
				// Whole LIST chunk: "LIST" header, "INFO" and the two tag headers plus strings
				int tagsLength = 8 + 4 + 8 + hString.length() + 8 + dString.length();
				
				//  Now write the file:
				
				try (OutputStream out = Files.newOutputStream(
						Paths.get(saveFile.getAbsolutePath()))) {
					// The sample bytes come ready-made from the wave. Only their count and bytes
					// per sample are used for the header fields.
					byte[] sound = synthParams.getSynthesisWindow().getWave().getSound();
					int bytesPSample = synthParams.getSynthesisWindow().getWave().getBytesPerSample();
					int channels = 1;
					// Example: 2 bytes per sample gives 16 bits per sample.
					int bits = bytesPSample * 8; // NOT by Number of channels!

					int waveChunkSize = 16;
					
					// RIFF size excludes the "RIFF" ID and its own size field. 36 = "WAVE" (4) +
					// fmt header and body (8 + 16) + data header (8).
					int fileSize = sound.length + tagsLength + 36;
					// file size: tagsLength includes the whole LIST chunk,
					// 36 covers "WAVE", the fmt chunk and the data chunk header

					out.write("RIFF".getBytes()); // Chunk ID
					write4ByteValueLE(out, fileSize); // Chunk Size
					out.write("WAVEfmt ".getBytes());
					write4ByteValueLE(out, waveChunkSize);
					write2ByteValueLE(out, 1); // AudioFormat 1 = PCM
					write2ByteValueLE(out, channels); // Number Of Channels
					write4ByteValueLE(out, sampleRate); // Sample rate
					// Example: 44000 samples/s × 1 channel × 2 bytes = 88000 bytes per second.
					write4ByteValueLE(out, sampleRate * channels * bytesPSample); // Byte Rate, ie bytes per second
					write2ByteValueLE(out, channels * bytesPSample); // Block align = channels * bytes per sample
					write2ByteValueLE(out, bits);
					out.write("data".getBytes());
					// The data size is the raw byte count, so the samples must already fit the
					// chosen byte width.
					write4ByteValueLE(out, (sound.length));
					if (bits == 8) { // 8-bit WAV samples are unsigned: shift the signed bytes by 128
						// The XOR is done on a copy so the wave's own buffer keeps signed samples.
						// Example: signed 0 becomes 0x80 (128), and signed −128 (0x80) becomes
						// 0x00.
						sound = sound.clone();
						for (int i = 0; i < sound.length; i++) sound[i] ^= (byte) 0x80;
					}
					out.write(sound); // Actual sound data 
					// Write the LIST metadata after the sound data.
					
					writeTags(out, hString, dString);
					out.flush();
					out.close();
	
				} catch (IOException ex) {
					JOptionPane.showMessageDialog(ourGUI, "Output File: IO Exception opening sound file for write");
					return;
				}
				return;
			}
		});
		JPanel titlePanel = new JPanel(flowLayoutLeft);
		titlePanel.add(titleLabel);
		titlePanel.add(titleField);

		titlePanel.add(buttonSave); // Save to file button.
		
		JPanel soundButtonsPanel = new JPanel(flowLayoutLeft);

		Box soundPanel = Box.createVerticalBox();
		final TitledBorder soundTitle = new TitledBorder(synthParams.getPanelsBorder(), "Sound", TitledBorder.LEFT,
				TitledBorder.TOP);
		soundPanel.setBorder(soundTitle);
		soundPanel.add(soundFreqPanel);
		soundPanel.add(decayPanel);
		soundPanel.add(volumePlayPanel);
		soundPanel.add(titlePanel);
		soundPanel.add(soundButtonsPanel);
		
		setLayout(new BorderLayout());
		add(soundPanel);
		return;
	}
	
    /**
     * Inner class so it can update the panel's gainDB and reach synthParams. It only touches the
     * wave when a synthesis window exists.
     */
    public class VolumeListener implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            JSlider source = (JSlider)e.getSource();
                float gain = source.getValue();
                gainDB = Utils.convertGainToDB(gain);

                if (synthParams.getSynthesisWindow() != null) {
                	synthParams.getSynthesisWindow().getWave().setSoundGain(gainDB);
                }
        }
    }
    
    /**
     * Writes the least significant byte first, which is the byte order RIFF/WAV headers use.
     * For example, 44000 (0x0000ABE0) is written as E0 AB 00 00. A write failure
     * shows a dialog and is not rethrown, so the caller carries on writing.
     */
    private void write4ByteValueLE(OutputStream out, int in) {
    	byte[] buffer = new byte[4];
    	buffer[0] = (byte) (in & 0x000000ff);
    	buffer[1] = (byte) ((in >> 8) & 0x000000ff);
    	buffer[2] = (byte) ((in >> 16) & 0x000000ff);
    	buffer[3] = (byte) ((in >> 24) & 0x000000ff);
    	try {
			out.write(buffer);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(ourGUI, "Wave File: IO Exception writing 4 bytes - " +
	    e.getMessage());
		}
    }
    
    /**
     * Same little-endian scheme as write4ByteValueLE, for 16-bit header fields. Example: 16 is
     * written as 10 00. A write failure shows a dialog and is not rethrown.
     */
    private void write2ByteValueLE(OutputStream out, int in) {
    	byte[] buffer = new byte[2];
    	buffer[0] = (byte) (in & 0x000000ff);
    	buffer[1] = (byte) ((in >> 8) & 0x000000ff);
    		try {
			out.write(buffer);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(ourGUI, "Wave File: IO Exception writing 2 bytes - " +
	    e.getMessage());
		}
    }
    
    /**
     * Writes a LIST/INFO chunk with an INAM (title) and an ICMT (comment) sub-chunk. Both strings
     * must already be null-terminated and padded to even length by the caller.
     */
    private void writeTags(OutputStream out, String harmonics, String description) {
    	
		int dStringLength = description.length();
		int hStringLength = harmonics.length();
		// Excludes the 8-byte "LIST" header: "INFO" (4) + two sub-chunk headers (8 each) + both
		// strings. Example: title 6 and harmonics 100 give 126, and the caller's tagsLength is
		// 134.
		int listLength = 4 + 8 + dStringLength + 8 + hStringLength;
		

    	try {
    		out.write("LIST".getBytes());
    		write4ByteValueLE(out, listLength);
    		out.write("INFO".getBytes());
    		out.write("INAM".getBytes()); // Title
    		write4ByteValueLE(out, dStringLength);
    		// ISO-8859-1 gives one byte per character, so the byte count written matches the
    		// length computed from the character count.
    		out.write(description.getBytes("ISO-8859-1"));
    		out.write("ICMT".getBytes()); // Comment
    		write4ByteValueLE(out, hStringLength);
    		out.write(harmonics.getBytes("ISO-8859-1"));

		} catch (IOException e) {
			JOptionPane.showMessageDialog(ourGUI, "Wave File: IO Exception writing tags - " +
	    e.getMessage());
		}
    }
    
    public void enDisableSoundStop(boolean en) {
    	buttonSoundStop.setEnabled(en);
    }

    public void enDisableSoundPlay(boolean en) {
    	buttonSoundPlay.setEnabled(en);
    }
    
    public void enDisableSoundSave(boolean en) {
    	buttonSave.setEnabled(en);
    }
    
    /**
     * Reads the spinner directly, so it reflects the current spinner value even before the
     * duration listener has committed it.
     */
    public int getSoundDuration() {
    	return (Integer)durationSpinner.getValue();
    }
    
    public void enDisableVolume(boolean x) {
    	volumeSlider.setEnabled(x);
    }

    public double getFrequency() { 
    	return frequency; 
    }
    
    /**
     * Updates the stored value and the displayed text without triggering a recalculation. Because
     * the text shows 3 decimals, a value such as 440.12345 appears as "440.123"; the next
     * permanent focus loss parses that text, sees it differs, and commits 440.123 with a
     * recalculation.
     */
    public void setFrequency(double freq) { 
		// Set the frequency field in this panel
		// format it using locale dependent Decimal place separator.
    	frequency = freq;
    	try {
			// String.format without a Locale uses the default locale, so the decimal separator
			// matches what Utils.parseLocalDouble reads back.
			soundFrequencyField.setText(String.valueOf(String.format("%.3f", frequency)));
		} catch (IllegalFormatException f) {
			JOptionPane.showMessageDialog(ourGUI,
					"Illegal format exception in set Frequency: "
				+ f.getMessage());
		} catch (FormatterClosedException c) {
			JOptionPane.showMessageDialog(ourGUI,
			"Formatter closed exception in set Frequency:"
					+ c.getMessage());
		}
    }
    
    public int getSampleRate() { 
    	return sampleRate;
    }
    
    public int getSampleSize() {
    	return (Integer) sampleSizeField.getSelectedItem();
    }

    /**
     * Sets the value and the field text directly, with no range check and no recalculation.
     */
    public void setSampleRate(int rate) {
		// set the Sample Rate field in this panel
    	sampleRate = rate;
    	try {
			sampleRateField.setText(String.valueOf(rate));
		} catch (IllegalFormatException f) {
			JOptionPane.showMessageDialog(ourGUI, "Illegal format exception in set Sample Rate: " + f.getMessage());
		} catch (FormatterClosedException c) {
			JOptionPane.showMessageDialog(ourGUI, "Formatter closed exception in set Sample Rate:"
				+ c.getMessage());
		}
    }
    
    public double getT60() {
    	return t60Time;
    }
    
    /**
     * The dB value derived from the last slider position, or from the initial 10 if the slider has
     * not moved.
     */
    public float getGainDB() {
    	return gainDB;
    }
    
    public boolean isPlayOnRedraw() {
    	return playSoundOnRedraw.isSelected();
    }
    
    public String getSoundTitle() {
    	return titleField.getText();
    }

	/**
	 * Fills the title field, which the save handler uses for the INAM tag. Moving the caret to 0
	 * shows the start of a long text.
	 */
	public void setDescription(String description) {
		titleField.setText(description);
		titleField.setCaretPosition(0);
	}
  
 }
