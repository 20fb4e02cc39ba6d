/*
 * Builds the titled "View" panel, whose check boxes choose which diagrams and wave traces the
 * analysis window shows, and whose controls set the temperament, the reference frequency of A and
 * the frequency of the first harmonic. initAnalyPanelView fills the panel, sets the initial
 * selections and attaches the listeners, and it must run before the setters and getters that use
 * the formats or the Temperaments object. Each listener reaches the analysis window through the
 * shared AnalysisParameters and leaves the window alone while it is null. The setters for
 * spectrum, notes and harmonics then recompute which dependent controls are enabled.
 */
package roundtrip;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
	View panel
 *
 */

class AnalyPanelView extends JPanel {							//	View ------------------------------------

	private static final long serialVersionUID = 1L;
	
	/**
	 * Holds this panel so the listeners' anonymous classes, where this means the listener, can
	 * pass it as the parent of their message dialogs.
	 */
	private JPanel ourPanel;

	private AnalysisParameters analysisParams;						//	Access to all parameters
	
	private FlowLayout flowLayoutLeft = new FlowLayout(FlowLayout.LEFT);
	/**
	 * genFormat parses the text of both frequency fields and decimalFormat writes values back into
	 * them; both use the default locale, so a value written as "442,5" in a comma locale is read
	 * back as 442.5.
	 */
	private NumberFormat decimalFormat, genFormat = NumberFormat.getInstance(Locale.getDefault());		//	For the A fields
	
	private JCheckBox showDecayBox = new JCheckBox("Decay");
	private String showDecayBoxTip = "Check to show the average and decay analysis";
	
	private JCheckBox showSpectrumBox = new JCheckBox("Spectrum");
	private String showSpectrumTip = "Show the spectrum diagram";	

	private JCheckBox showCumulBox = new JCheckBox("Cumul.");
	private String showCumulTip = "Check to show the cumulative line spectrum";
	
	private JCheckBox showInterpBox = new JCheckBox("Interp.");
	private String showInterpTip = "Show the interpolated frequency bins in the spectrum";
	
	private JCheckBox showPhaseBox = new JCheckBox("Phase");
	private String showPhaseTip = "Show Phase diagram";

	private JCheckBox showNotesBox = new JCheckBox("Notes -");
	private String showNotesTip = "Show the musical notes in the spectrum";
	private JComboBox<String> temperamentBox = new JComboBox<String>();			//	The box for selecting the temperament
	private String temperamentTip = "Select the temperament in which to show the frequencies of the notes";
	private JLabel aLabel = new JLabel("A:");									//	A label for the text field
	private JTextField aField = new JTextField();								//	The field for A
	private String aTip = "Set the frequency of A for the notes";
	private JLabel aHzLabel = new JLabel("Hz");
	
	private JCheckBox showHarmonicsBox = new JCheckBox("Harmonics");
	private String showHarmonicsTip = "Check to show the harmonics in the spectrum";
	private JLabel harmonicsFromLabel = new JLabel("from");
	private String harmonicsFromTip = "Set the frequency of the first harmonic (fundamental) in Hz";
	private JTextField harmonicsFromField = new JTextField();
	private JLabel harmonicsHzLabel = new JLabel("Hz");
	
	private JCheckBox showInputBox = new JCheckBox("Input");
	private String showInputTip = "Show or hide the Input panel";
	private JLabel showInputSeparator = new JLabel("-");
	private JCheckBox showWindowBox = new JCheckBox("Window");
	private String showWindowTip = "Show the window function - if none of window, frames, original and final are selected, the input wave panel will not be shown";
	private JCheckBox showFramesBox = new JCheckBox("Frames");
	private String showFramesTip = "Show the frames of Averaged or STFT"; 
	private JCheckBox showOriginalBox = new JCheckBox("Original");
	private String showOriginalTip = "Show the original wave - if none of window, original and final are selected, the input wave will not be shown";
	private JCheckBox showFinalBox = new JCheckBox("Final");
	private String showFinalTip = "show the final wave after applying the selected window - if none of window, original and final are selected, the input wave will not be shown";
	
	/**
	 * The defaults seed the stored frequencies and stay as fallbacks in the focus checks; freqA
	 * and fundamental change only through a successful focus check or the setters.
	 */
	private static final double DEFAULT_A = 440.0;
	private double freqA = DEFAULT_A;
	private static final double DEFAULT_FUNDAMENTAL = 256.0;
	private double fundamental = DEFAULT_FUNDAMENTAL;
	
	private Temperaments ourTemperaments;						//	This has the tunings of the notes in the different temperaments


	/**
	 * Lays the panel out as four left-aligned rows stacked vertically: the diagram boxes, notes
	 * with temperament and A, harmonics with their start frequency, and the input wave traces.
	 */
	void initAnalyPanelView(AnalysisParameters params) {
		analysisParams = params;

		ourPanel = this;
		
		// Written values get at most five fraction digits and, once the minimum is left at zero,
		// none when the value is whole, so 440.0 shows as "440" and 261.625565 as "261.62557".
		decimalFormat = NumberFormat.getInstance(Locale.getDefault());
		decimalFormat.setMaximumFractionDigits(5);
		decimalFormat.setMinimumFractionDigits(1);
		decimalFormat.setMinimumFractionDigits(0);
		
		// The Temperaments object is created here, before the combo box that lists its names; the
		// A field and setFreqA pass their frequency to it.
		ourTemperaments = new Temperaments();
		
		// The combo box is built here from the temperament names and replaces the instance made by
		// the field initializer; the tooltip and listener below attach to this one.
		temperamentBox = new JComboBox<String>(ourTemperaments.getTemperamentNames());
		
		aField.setText(decimalFormat.format(DEFAULT_FUNDAMENTAL));
		harmonicsFromField.setText(decimalFormat.format(DEFAULT_FUNDAMENTAL));
		
		
		showInputBox.setToolTipText(showInputTip);
		showDecayBox.setToolTipText(showDecayBoxTip);
		showCumulBox.setToolTipText(showCumulTip);
		showWindowBox.setToolTipText(showWindowTip);
		showFramesBox.setToolTipText(showFramesTip);
		showOriginalBox.setToolTipText(showOriginalTip);
		showFinalBox.setToolTipText(showFinalTip);
		showSpectrumBox.setToolTipText(showSpectrumTip);
		showInterpBox.setToolTipText(showInterpTip);
		showPhaseBox.setToolTipText(showPhaseTip);
		showNotesBox.setToolTipText(showNotesTip);
		temperamentBox.setToolTipText(temperamentTip);
		aField.setToolTipText(aTip);
		showHarmonicsBox.setToolTipText(showHarmonicsTip);
		harmonicsFromField.setToolTipText(harmonicsFromTip);
		
		// The same FlowLayout instance is given to all four rows; each row keeps its components
		// left-aligned.
		JPanel viewPanel1 = new JPanel(flowLayoutLeft);
		viewPanel1.add(showDecayBox);
		viewPanel1.add(showSpectrumBox);
		viewPanel1.add(showCumulBox);
		viewPanel1.add(showInterpBox);
		viewPanel1.add(showPhaseBox);
		
		JPanel viewPanel2 = new JPanel(flowLayoutLeft);
		viewPanel2.add(showNotesBox);			
		viewPanel2.add(temperamentBox);
		viewPanel2.add(aLabel);
		viewPanel2.add(aField);
		viewPanel2.add(aHzLabel);
		
		JPanel viewPanel3 = new JPanel(flowLayoutLeft);
		viewPanel3.add(showHarmonicsBox);
		viewPanel3.add(harmonicsFromLabel);
		viewPanel3.add(harmonicsFromField);
		viewPanel3.add(harmonicsHzLabel);
		
		JPanel viewPanel4 = new JPanel(flowLayoutLeft);
		viewPanel4.add(showInputBox);
		viewPanel4.add(showInputSeparator);
		viewPanel4.add(showWindowBox);
		viewPanel4.add(showFramesBox);
		viewPanel4.add(showOriginalBox);
		viewPanel4.add(showFinalBox);
		
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		// The border style comes from the shared parameters, with the title "View" drawn at the
		// left of the top edge.
		TitledBorder viewPanelTitle = new TitledBorder(analysisParams.getPanelsBorder(), "View", TitledBorder.LEFT, TitledBorder.TOP);
		setBorder(viewPanelTitle);
		add(viewPanel1);
		add(viewPanel2);
		add(viewPanel3);
		add(viewPanel4);
		
		// Spectrum, interpolation and every input trace start selected; decay, cumulative, phase,
		// notes and harmonics start cleared.
		showDecayBox.setSelected(false);							//	Initial settings
		showSpectrumBox.setSelected(true);
		showCumulBox.setSelected(false);
		showInterpBox.setSelected(true);
		showPhaseBox.setSelected(false);
		showNotesBox.setSelected(false);
		showHarmonicsBox.setSelected(false);
		showInputBox.setSelected(true);
		showWindowBox.setSelected(true);
		showFramesBox.setSelected(true);
		showOriginalBox.setSelected(true);
		showFinalBox.setSelected(true);

		// With the initial settings the spectrum is shown but notes and harmonics are not, so the
		// temperament, A and harmonic fields all start disabled.
		enDisableNotesHarmonics();										//	They are related to spectrum (actually, they should be disabled when notes false
		enDisableNotesFields(showNotesBox.isSelected());
		enDisableHarmonicsFields(showHarmonicsBox.isSelected());
		
																				//	Methods for changes in the check boxes
		showDecayBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Before the analysis window exists these listeners only toggle the box; the
				// window is expected to read the state through the getters when it is built.
				if (analysisParams.getAnalysisWindow() != null) {
					analysisParams.getAnalysisWindow().configurePanels(true);
					// The decay input's wave panel limits are recomputed after the panels are
					// reconfigured and before the repaint; the decay panel then updates its own
					// fields for the new setting.
					analysisParams.getAnalysisWindow().getDecayInputPanel().getWavePanel().inputPanLimits();
					analysisParams.getAnalysisWindow().repaint();
					analysisParams.getDecayPanel().enDisableDecayFields();
				}
			}
		});
		showSpectrumBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (analysisParams.getAnalysisWindow() != null) {
					analysisParams.getAnalysisWindow().configurePanels(true);
					analysisParams.getAnalysisWindow().repaint();
				}
				// Runs even without a window, so notes, cumulative, interpolation and harmonics
				// controls follow the spectrum box at all times.
				enDisableNotesHarmonics();
			}
		});
		showCumulBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (analysisParams.getAnalysisWindow() != null)
					analysisParams.getAnalysisWindow().repaint();
			}
		});
		showInterpBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (analysisParams.getAnalysisWindow() != null)
					analysisParams.getAnalysisWindow().repaint();
			}
		});
		showPhaseBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Showing or hiding the phase diagram changes the panel layout, so the panels are
				// reconfigured rather than only repainted.
				if (analysisParams.getAnalysisWindow() != null)
					analysisParams.getAnalysisWindow().configurePanels(true);
			}
		});
		showNotesBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only the notes fields are switched here; the notes box can be clicked only while
				// it is enabled, which enDisableNotesHarmonics allows only when the spectrum is
				// shown.
				enDisableNotesFields(showNotesBox.isSelected());
				if (analysisParams.getAnalysisWindow() != null)
					analysisParams.getAnalysisWindow().repaint();
			}
		});
		
		temperamentBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (analysisParams.getAnalysisWindow() != null) {
					// The temperament is applied only when the window exists. A selection made
					// before that is applied by postNewLogic through setSelectedTemperament.
					ourTemperaments.setTemperament(getSelectedTemperament());
					analysisParams.getAnalysisWindow().repaint();
				}
			}
		});
		
		// The A field shows the default A, and four columns suit values of that size.
		aField.setText(decimalFormat.format(DEFAULT_A));
		aField.setColumns(4);
		
		aField.addFocusListener(new FocusListener() {					//	Checks the TextField for A at Focus lost
			public void focusGained(final FocusEvent f) {
				// The selectAll is queued on the event thread so it runs after Swing finishes
				// handling the focus change, and a mouse click placing the caret does not undo the
				// selection.
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						JTextField field = (JTextField) f.getSource();  
						field.selectAll();							//	When gains the focus, the field should be completely selected
					}
				});
			}
			public void focusLost(FocusEvent f) {
				// A temporary loss, such as when another window takes focus, skips the check; the
				// value is checked when focus moves away for good.
				if (f.isTemporary()) {				//	Ignore temporary focus changes
					return;
				}
				JTextField field = (JTextField) f.getSource();
				boolean f0OK = true;
				// These starting values only satisfy definite assignment; tmp2 is used only once
				// parsing succeeds.
				Number tmp = 0;
				double tmp2 = DEFAULT_A;
				try {
					// NumberFormat.parse reads from the start of the text and stops at the first
					// character it cannot use, so "441Hz" gives 441, while empty or non-numeric
					// text throws.
					tmp = genFormat.parse(field.getText());
				}
				catch (Exception n) {
					JOptionPane.showMessageDialog(ourPanel, "Invalid number in A");
					f0OK = false;
				}
				if (f0OK) {
					tmp2 = tmp.doubleValue();
					// Zero and negative values are rejected, so "0" or "-440" shows the message
					// and freqA keeps its earlier value.
					if (tmp2 <= 0.0) {
						JOptionPane.showMessageDialog(ourPanel, "A must be greater than 0");
						f0OK = false;
					}
				}
				if (f0OK) {
					freqA = tmp2;
					// The new A goes to the Temperaments object as well, so the note frequencies
					// drawn on the spectrum follow it, e.g. typing 442 moves every note relative
					// to A = 442 Hz.
					ourTemperaments.setA(freqA);
				}
				// The window is repainted even after a rejected entry; the stored A is then
				// unchanged and the field text stays as typed.
				if (analysisParams.getAnalysisWindow() != null)
					analysisParams.getAnalysisWindow().repaint();
			}
		});
		
		showHarmonicsBox.addActionListener(new ActionListener() {			//	Actions for harmonics Box and TextField
			public void actionPerformed(ActionEvent e) {
				enDisableHarmonicsFields(showHarmonicsBox.isSelected());
				if (analysisParams.getAnalysisWindow() != null)
					analysisParams.getAnalysisWindow().repaint();
			}
		});
		
		harmonicsFromField.setText(decimalFormat.format(DEFAULT_FUNDAMENTAL));
		harmonicsFromField.setColumns(5);
		
		// Same check as for the A field, except the valid value is stored only in fundamental and
		// is not passed to the temperaments.
		harmonicsFromField.addFocusListener(new FocusListener() {					//	Checks the TextField for the first Harmonic at Focus lost
			public void focusGained(final FocusEvent f) {
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						JTextField field = (JTextField) f.getSource();  
						field.selectAll();							//	When gains the focus, the field should be completely selected
					}
				});
			}
			public void focusLost(FocusEvent f) {
				if (f.isTemporary()) {				//	Ignore temporary focus changes
					return;
				}
				JTextField field = (JTextField) f.getSource();
				boolean f0OK = true;
				Number tmp = 0;
				double tmp2 = DEFAULT_FUNDAMENTAL;
				try {
					// As for A, text such as "128.5x" is read as 128.5 and empty text raises the
					// invalid-number message.
					tmp = genFormat.parse(field.getText());
				}
				catch (Exception n) {
					JOptionPane.showMessageDialog(ourPanel, "Invalid number in first Harmonic");
					f0OK = false;
				}
				if (f0OK) {
					tmp2 = tmp.doubleValue();
					if (tmp2 <= 0.0) {
						JOptionPane.showMessageDialog(ourPanel, "First Harmonic must be greater than 0");
						f0OK = false;
					}
				}
				if (f0OK) {
					fundamental = tmp2;
				}
				if (analysisParams.getAnalysisWindow() != null)
					analysisParams.getAnalysisWindow().repaint();
			}
		});
		
		// Every input-trace box follows the same order: reconfigure the panels, recompute the FT
		// input wave panel's limits, then repaint.
		showInputBox.addActionListener(new ActionListener() {			//	Changes in show input
			public void actionPerformed(ActionEvent e) {
				if (analysisParams.getAnalysisWindow() != null) {
					analysisParams.getAnalysisWindow().configurePanels(true);
					analysisParams.getAnalysisWindow().getFtInputPanel().getWavePanel().inputPanLimits();
					analysisParams.getAnalysisWindow().repaint();
				}
			}
		});
		showWindowBox.addActionListener(new ActionListener() {			//	Changes in show window
			public void actionPerformed(ActionEvent e) {
				if (analysisParams.getAnalysisWindow() != null) {
					analysisParams.getAnalysisWindow().configurePanels(true);
					analysisParams.getAnalysisWindow().getFtInputPanel().getWavePanel().inputPanLimits();
					analysisParams.getAnalysisWindow().repaint();
				}
			}
		});
		showFramesBox.addActionListener(new ActionListener() {			//	Changes in show frames
			public void actionPerformed(ActionEvent e) {
				if (analysisParams.getAnalysisWindow() != null) {
					analysisParams.getAnalysisWindow().configurePanels(true);
					analysisParams.getAnalysisWindow().getFtInputPanel().getWavePanel().inputPanLimits();
					analysisParams.getAnalysisWindow().repaint();
				}
			}
		});
		showOriginalBox.addActionListener(new ActionListener() {			//	Changes in show original
			public void actionPerformed(ActionEvent e) {
				if (analysisParams.getAnalysisWindow() != null) {
					analysisParams.getAnalysisWindow().configurePanels(true);
					analysisParams.getAnalysisWindow().getFtInputPanel().getWavePanel().inputPanLimits();
					analysisParams.getAnalysisWindow().repaint();
				}
			}
		});
		showFinalBox.addActionListener(new ActionListener() {			//	Changes in show final
			public void actionPerformed(ActionEvent e) {
				if (analysisParams.getAnalysisWindow() != null) {
					analysisParams.getAnalysisWindow().configurePanels(true);
					analysisParams.getAnalysisWindow().getFtInputPanel().getWavePanel().inputPanLimits();
					analysisParams.getAnalysisWindow().repaint();
				}
			}
		});
		
	}
																							//	Related to spectrum (actually, they should be disabled when showSpectrumBox is not selected
	private void enDisableNotesHarmonics() {
		// Every spectrum-dependent control is enabled from the spectrum box: with the spectrum
		// hidden, cumulative, notes, harmonics and interpolation are all disabled together with
		// their fields, while their selections stay as they were.
		showCumulBox.setEnabled(showSpectrumBox.isSelected());
		showNotesBox.setEnabled(showSpectrumBox.isSelected());
		enDisableNotesFields(showNotesBox.isSelected());
		// The second call runs last and so decides the result: the temperament and A controls are
		// enabled when the spectrum and the notes are both shown.
		enDisableNotesFields(showSpectrumBox.isSelected() && showNotesBox.isSelected());
		showHarmonicsBox.setEnabled(showSpectrumBox.isSelected());
		enDisableHarmonicsFields(showHarmonicsBox.isSelected());
		// As above, the second call decides: the harmonics fields are enabled when the spectrum
		// and the harmonics are both shown.
		enDisableHarmonicsFields(showSpectrumBox.isSelected() && showHarmonicsBox.isSelected());
		showInterpBox.setEnabled(showSpectrumBox.isSelected());
	}
																							//	Related to showNotesBox
	private void enDisableNotesFields(boolean e) {
		// The temperament selector, the A field and their two labels are enabled or disabled as
		// one group.
		temperamentBox.setEnabled(e);
		aLabel.setEnabled(e);
		aField.setEnabled(e);
		aHzLabel.setEnabled(e);
	}
																							//	Related to showHarmonicsBox
	private void enDisableHarmonicsFields(boolean e) {
		// The harmonics label, field and unit label share one enabled state.
		harmonicsFromLabel.setEnabled(e);
		harmonicsFromField.setEnabled(e);
		harmonicsHzLabel.setEnabled(e);
	}

	public boolean isShowDecay() {
		// Reads the check box directly, so the result always matches what the user sees.
		return showDecayBox.isSelected();
	}

	public void setShowDecay(boolean x) {
		// setSelected does not fire an ActionEvent, so the window is not reconfigured here and the
		// caller must refresh it if needed.
		showDecayBox.setSelected(x);
	}

	public boolean isShowSpectrum() {
		return showSpectrumBox.isSelected();
	}

	public void setShowSpectrum(boolean x) {
		// Unlike the plain setters, this one also refreshes the dependent controls, e.g.
		// setShowSpectrum(false) disables cumulative, notes, harmonics and interpolation with
		// their fields.
		showSpectrumBox.setSelected(x);
		enDisableNotesHarmonics();
	}

	public boolean isShowCumul() {
		return showCumulBox.isSelected();
	}

	public void setShowCumul(boolean cum) {
		showCumulBox.setSelected(cum);
	}

	public boolean isShowInterp() {
		return showInterpBox.isSelected();
	}

	public void setShowInterp(boolean x) {
		showInterpBox.setSelected(x);
	}

	public boolean isShowPhase() {
		return showPhaseBox.isSelected();
	}

	public void setShowPhase(boolean x) {
		showPhaseBox.setSelected(x);
	}

	public boolean isShowNotes() {
		return showNotesBox.isSelected();
	}

	public void setShowNotes(boolean x) {
		// With the spectrum hidden the notes fields stay disabled even after setShowNotes(true),
		// because the enabling rule needs both.
		showNotesBox.setSelected(x);
		enDisableNotesHarmonics();
	}

	public String getSelectedTemperament() {
		// Returns the combo box's current selection cast to String; the box is filled only with
		// the names from getTemperamentNames.
		return (String) temperamentBox.getSelectedItem();
	}

	public void setSelectedTemperament(String t) {
		// Selects the name's position in the box and applies the temperament directly, so this
		// works before the analysis window exists, when the box listener would skip the change.
		temperamentBox.setSelectedIndex(ourTemperaments.getIndexOfTemperament(t));
		ourTemperaments.setTemperament(t);
	}

	public double getFreqA() {
		return freqA;
	}

	public void setFreqA(double freq) {
		// Sets the stored A, the temperaments and the field text together; no positive-value check
		// is made here, unlike the field's focus check.
		freqA = freq;
		ourTemperaments.setA(freq);
		aField.setText(decimalFormat.format(freq));
	}

	public boolean isShowHarmonics() {
		return showHarmonicsBox.isSelected();
	}

	public void setShowHarmonics(boolean x) {
		// Recomputes the enabled state so the harmonics fields follow both this box and the
		// spectrum box.
		showHarmonicsBox.setSelected(x);
		enDisableNotesHarmonics();
	}

	public double getFundamental() {
		return fundamental;
	}

	public void setFundamental(double f) {
		// The value is stored without the positive check made by the field's focus handler.
		fundamental = f;
		// Written in the locale's format, as the focus check reads it.
		harmonicsFromField.setText(decimalFormat.format(f));
	}

	public boolean isShowInput() {
		return showInputBox.isSelected();
	}

	public void setShowInput(boolean x) {
		// Like the other plain setters, this changes only the box; the panel reconfiguration done
		// by its listener does not run.
		showInputBox.setSelected(x);
	}

	public boolean isShowWindow() {
		return showWindowBox.isSelected();
	}

	public void setShowWindow(boolean x) {
		showWindowBox.setSelected(x);
	}

	public boolean isShowFrames() {
		return showFramesBox.isSelected();
	}

	public void setShowFrames(boolean x) {
		showFramesBox.setSelected(x);
	}

	public boolean isShowOriginal() {
		return showOriginalBox.isSelected();
	}

	public void setShowOriginal(boolean x) {
		showOriginalBox.setSelected(x);
	}

	public boolean isShowFinal() {
		return showFinalBox.isSelected();
	}

	public void setShowFinal(boolean x) {
		showFinalBox.setSelected(x);
	}

	public Temperaments getTemperaments() {
		// Gives access to the object that holds the chosen temperament and A, used when note
		// frequencies are drawn.
		return ourTemperaments;
	}

}
