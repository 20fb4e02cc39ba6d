/*
 * Swing panel that fills the shared harmonic list with preset waveforms from a chosen harmonic
 * count, amplitude progression and progression value x, and also holds the noise on/off and peak
 * settings. After the no-args constructor, initSynthPanelPresets must be called to store the
 * FRTmain and SynthesisParameters references, set defaults, wire the listeners and lay out the
 * controls. Each preset button clears the harmonic list and regenerates it from the spinner count,
 * then rebuilds the harmonic fields and redraws when auto-redraw is on. The progression, x and
 * noise peak live in fields that other code reads through the getters. The text fields update them
 * only on a permanent focus loss, and only after the value is checked.
 */
package roundtrip;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * A subpanel to be displayed in the Synthesis pane
 * The panel has controls to set number of harmonics  to set preset harmonic amplitudes.
 *
 */
public class SynthPanelPresets extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Used as the parent component of every error dialog this panel shows.
	 */
	private FRTmain ourGUI;                                // our calling parent
	private JPanel ourPanel;
	/**
	 * Null until initSynthPanelPresets runs; every listener dereferences it, so controls must not
	 * fire before init.
	 */
	private SynthesisParameters synthParams;

	enum Progression {LINEAR, X_POWER_N, N_POWER_X};

	private JLabel harmonicsLabel = new JLabel("Harmonics:");
	/**
	 * Starts at 1 and steps by 1 within 1 to 10000; the listeners cast its value to int, which
	 * works because the model was built from int arguments and so holds Integer values.
	 */
	private SpinnerModel harmonicsModel = new SpinnerNumberModel(1, 1, 10000, 1);
	private JSpinner harmonicsSpinner = new JSpinner(harmonicsModel);
	private String harmonicsTip = "Set the number of harmonics to generate. (The first overtone is the second harmonic.)";
	private JButton buttonPopulateSt = new JButton("All") ;
	private String buttonPopulateStTip = "Generate a wave with all harmonics with the selected amplitude progression>";
	private JButton buttonPopulateSq = new JButton("Odd") ;
	private String buttonPopulateSqTip = "Generate a wave iwth odd harmonics with the selected amplitude progresson";
	private JButton buttonPopulateTr = new JButton("Triangle") ;
	private String buttonPopulateTrTip = "<html>Generate the data for an approximation to a trangular wave with the selected number of harmonics<br>"
			+ "1*sin(x) - (1/3**2)*sin(3x) + (1/5**2)*sin(5x) - ...</html>";

	private JLabel progressionLabel = new JLabel("Progression:");
	private JRadioButton linButton = new JRadioButton("1/n");
	private String buttonLinTip = "Select for a 1/n progression of nth harmonic amplitudes. Note: this does not auto-redraw.";
	private JRadioButton nPowerXButton = new JRadioButton("1/n**x");
	private String buttonNpowerXtip = "Select for 1/n**x progression of nth harmonic amplitudes. Note: this does not auto-redraw.";
	private JRadioButton xPowerNButton = new JRadioButton("x**n");
	private String buttonXpowerNtip = "Select for x**n progression of nth harmonic amplitudes. Note: this does not auto-redraw..";
	private ButtonGroup progressionGroup = new ButtonGroup();
	private JLabel progressionXlabel = new JLabel("x:");
	private JTextField progressionXfield = new JTextField();
	private String progressionXtip = "Enter the value for x in the x**n harmonic progression.";
	/**
	 * Null until init sets it to LINEAR, so getProgression returns null if called before init.
	 */
	private Progression currentProgression;

	private JCheckBox noiseOn = new JCheckBox("Add Noise");
	private JLabel noiseLabel = new JLabel("Peak");
	private String noiseTip = "Check the box to add white noise and enter the positive peak value.";
	private JTextField noisePeakField = new JTextField();

	private FlowLayout flowLayoutLeft = new FlowLayout(FlowLayout.LEFT);

	private NumberFormat freqFormat;
	/**
	 * Holds the last accepted x; the focus listener keeps typed values within 0.01 to 10, and the
	 * default is 0.9.
	 */
	private double progressionX;
	/**
	 * Last accepted noise peak; the focus listener rejects negative input, but setNoisePeak stores
	 * its argument directly.
	 */
	private double noisePeak;

	/**
	 * a no-args constructor
	 */
	SynthPanelPresets() {
	}

	/**
	 * Fill in the panel with controls or optional values etc.
	 */
	void initSynthPanelPresets( FRTmain main, SynthesisParameters s) {
		ourGUI = main;
		synthParams = s;
		ourPanel = this;

		freqFormat = NumberFormat.getInstance(Locale.getDefault());
		freqFormat.setMaximumFractionDigits( 5 );
		freqFormat.setMinimumFractionDigits( 1 );

		// These defaults agree with each other: the 1/n button is selected, the progression is
		// LINEAR and the x field is disabled further down, matching what progressionListener would
		// set for 1/n.
		harmonicsSpinner.setValue(1);
		linButton.setSelected(true);
		currentProgression = Progression.LINEAR;
		progressionX = 0.9;

		harmonicsLabel.setToolTipText(harmonicsTip);
		harmonicsSpinner.setToolTipText(harmonicsTip);
		buttonPopulateSt.setToolTipText(buttonPopulateStTip);
		buttonPopulateSq.setToolTipText(buttonPopulateSqTip);
		buttonPopulateTr.setToolTipText(buttonPopulateTrTip);

		linButton.setToolTipText(buttonLinTip);
		nPowerXButton.setToolTipText(buttonNpowerXtip);
		xPowerNButton.setToolTipText(buttonXpowerNtip);
		progressionXfield.setToolTipText(progressionXtip);
		noiseOn.setToolTipText(noiseTip);
		noiseLabel.setToolTipText(noiseTip);
		noisePeakField.setToolTipText(noiseTip);

		// Get our layouts and set options
		JPanel presetsShapesPanel = new JPanel(flowLayoutLeft);
		presetsShapesPanel.add(harmonicsLabel);
		presetsShapesPanel.add(harmonicsSpinner);
		presetsShapesPanel.add(buttonPopulateSt);
		presetsShapesPanel.add(buttonPopulateSq);
		presetsShapesPanel.add(buttonPopulateTr);

		buttonPopulateSt.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The list is cleared first so bins from an earlier preset don't remain alongside
				// the new ones.
				synthParams.getHarmonicList().clearBinList();
				synthParams.getHarmonicList().makeSawtooth( (int) harmonicsSpinner.getValue(), getProgression(), getProgressionX());
				// The harmonic fields are rebuilt only after the list is refilled, so the editable
				// fields show the new amplitudes.
				synthParams.getSynthHarmonics().createHaFields();
				if (synthParams.isAutoRedraw()) {
					synthParams.reDrawActions();
				}
			}
		});
		buttonPopulateSq.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				synthParams.getHarmonicList().clearBinList();
				synthParams.getHarmonicList().makeSquare( (int) harmonicsSpinner.getValue(), getProgression(), getProgressionX());
				synthParams.getSynthHarmonics().createHaFields();
				if (synthParams.isAutoRedraw()) {
					synthParams.reDrawActions();
				}
			}
		});
		buttonPopulateTr.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				synthParams.getHarmonicList().clearBinList();
				// Triangle takes only the count and ignores progression and x; progressionListener
				// disables this button whenever a power progression is selected.
				synthParams.getHarmonicList().makeTriangle( (int) harmonicsSpinner.getValue());
				synthParams.getSynthHarmonics().createHaFields();
				if (synthParams.isAutoRedraw()) {
					synthParams.reDrawActions();
				}
			}
		});

		progressionGroup.add(linButton);
		progressionGroup.add(nPowerXButton);
		progressionGroup.add(xPowerNButton);
		linButton.addActionListener(progressionListener);
		xPowerNButton.addActionListener(progressionListener);
		nPowerXButton.addActionListener(progressionListener);

		progressionXfield.setColumns(5);
		progressionXfield.setEnabled(false);
		// Formatted to one decimal with the default locale, so the 0.9 default shows as "0.9" in a
		// locale with a decimal point.
		progressionXfield.setText(String.valueOf(String.format("%.1f", progressionX)));
		progressionXfield.setHorizontalAlignment(JTextField.LEFT);
		progressionXfield.setCaretPosition(0);
		progressionXfield.addFocusListener(new FocusListener() {
			public void focusGained(final FocusEvent f) {
				// Selection is deferred with invokeLater, so it runs after the focus event has
				// been handled.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						JTextField field = (JTextField) f.getSource();
						field.selectAll();
					}
				});
			}

			public void focusLost(final FocusEvent f) {
				// A temporary loss, such as focus moving to another window, is ignored because
				// focus will come back to this field.
				if (f.isTemporary()) {
					// Focus will return, ignore it now
					return;
				}
				JTextField field = (JTextField) f.getSource();
				double tmp = 0;
				tmp = Utils.parseLocalDouble(field.getText());
				// parseLocalDouble signals unreadable text with NaN, which is reported here.
				if (Double.isNaN(tmp)) {
					JOptionPane.showMessageDialog(ourGUI, "Invalid number in progression x field");
				} else if (tmp < 0.01 || tmp > 10) {
					JOptionPane.showMessageDialog(ourGUI, "x must be between 0.01 and 10.");
				} 
				else {
					// The synthesis window is recalculated only when x actually changed, whatever
					// the auto-redraw setting; reDrawActions below then runs on every valid exit
					// when auto-redraw is on, even if x was unchanged.
					if (tmp != progressionX) {	
						progressionX = tmp;
						if ( synthParams.getSynthesisWindow() != null) {
							synthParams.getSynthesisWindow().recalculate(true, true, synthParams.isPlayOnRedraw());
						}
					}
					if(synthParams.isAutoRedraw()) { synthParams.reDrawActions(); }
				}
			}
		});

		// Set noise checkbox and peak range below progression 
		noiseOn.setSelected(false);
		noisePeakField.setColumns(5);
		noisePeakField.setEnabled(false);
		noiseLabel.setEnabled(false);
		noiseOn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The peak field and its label follow the checkbox state, so a peak can only be
				// edited while noise is on.
				noisePeakField.setEnabled(noiseOn.isSelected());
				noiseLabel.setEnabled(noiseOn.isSelected());
				if(synthParams.isAutoRedraw()) { synthParams.reDrawActions(); }
			}
		});
		noisePeak = 0.8;
		noisePeakField.setText(String.valueOf(String.format("%.1f", noisePeak)));
		noisePeakField.setHorizontalAlignment(JTextField.LEFT);
		noisePeakField.setCaretPosition(0);
		noisePeakField.addFocusListener(new FocusListener() {
			public void focusGained(final FocusEvent f) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						JTextField field = (JTextField) f.getSource();
						field.selectAll();
					}
				});
			}

			public void focusLost(final FocusEvent f) {
				if (f.isTemporary()) {
					// Focus will return, ignore it now
					return;
				}
				JTextField field = (JTextField) f.getSource();
				double tmp = 0;
				tmp = Utils.parseLocalDouble(field.getText());

				// Unlike the x field, invalid input pulls focus back to this field and selects the
				// text, so the user must correct it before moving on.
				if (Double.isNaN(tmp)) {
					JOptionPane.showMessageDialog(ourGUI, "Invalid number in Noise Peak field");
					field.requestFocus();
					field.selectAll();
					return;  
				} else if (tmp < 0) {
					JOptionPane.showMessageDialog(ourGUI, "Noise Peak must be greater than 0.");
					field.requestFocus();
					field.selectAll();
					return; 
				} else {
					if (tmp != noisePeak) {	
						noisePeak = tmp;
						// Here recalculation needs both an open synthesis window and auto-redraw;
						// a changed peak is stored even when neither holds.
						if ((synthParams.getSynthesisWindow() != null) && (synthParams.isAutoRedraw()) ) {
							synthParams.getSynthesisWindow().recalculate(true, true, synthParams.isPlayOnRedraw());
						}
					}
				}
			}
		});

		// Arrange components
		JPanel progressionNoisePanel = new JPanel(flowLayoutLeft);
		progressionNoisePanel.add(progressionLabel);
		progressionNoisePanel.add(linButton);
		progressionNoisePanel.add(nPowerXButton);
		progressionNoisePanel.add(xPowerNButton);
		progressionNoisePanel.add(progressionXlabel);
		progressionNoisePanel.add(progressionXfield);
		progressionNoisePanel.add(noiseOn);
		progressionNoisePanel.add(noiseLabel);
		progressionNoisePanel.add(noisePeakField);

		Box presetsPanel = Box.createVerticalBox();
		// Wraps both rows in one box titled "Presets", using the border style supplied by
		// synthParams.
		TitledBorder presetsTitle = new TitledBorder( synthParams.getPanelsBorder(), "Presets", TitledBorder.LEFT, TitledBorder.TOP );
		presetsPanel.setBorder( presetsTitle );
		presetsPanel.add(presetsShapesPanel);
		presetsPanel.add(progressionNoisePanel);

		setLayout( new BorderLayout() );
		add(presetsPanel);
	}

	/*
	 * ActionListener for all progression Radio buttons
	 * (Note: auto-redraw diasbled for non numeric progression changes)
	 */
	private ActionListener progressionListener = new ActionListener() {
		// Shared by all three radio buttons. Power progressions enable the x field and disable
		// Triangle, while 1/n disables x and re-enables Triangle. Changing progression alone never
		// regenerates or redraws anything. The final branch runs only if no button in the group is
		// selected.
		public void actionPerformed(ActionEvent e) {
			if (linButton.isSelected()) {
				currentProgression = Progression.LINEAR;
				progressionXfield.setEnabled(false);
				buttonPopulateTr.setEnabled(true);

			} else if (xPowerNButton.isSelected()) {
				currentProgression = Progression.X_POWER_N;
				progressionXfield.setEnabled(true);
				buttonPopulateTr.setEnabled(false);
			}
			else if (nPowerXButton.isSelected()) {
				currentProgression = Progression.N_POWER_X;
				progressionXfield.setEnabled(true);
				buttonPopulateTr.setEnabled(false);
			} else {
				JOptionPane.showMessageDialog(ourGUI, "Invalid Progression type in button listener");
			}
		}
	};

	public Progression getProgression() {
		return currentProgression;
	}

	public double getProgressionX() {
		return progressionX;
	}

	public boolean isNoiseOn() {
		return noiseOn.isSelected();
	}

	/**
	 * Updates the checkbox and the enabled state of the peak controls the same way the checkbox
	 * listener does, but never triggers a redraw.
	 */
	public void setNoiseOn(boolean b) {
		noiseOn.setSelected(b);
		noisePeakField.setEnabled(b);
		noiseLabel.setEnabled(b);
	}

	public double getNoisePeak() {
		return noisePeak;
	}

	/**
	 * Writes the value with String.valueOf rather than the locale formatting used at init, so 0.5
	 * appears as "0.5" in every locale; no range check is applied.
	 */
	public void setNoisePeak(double peak) {
		noisePeak = peak;
		noisePeakField.setText(String.valueOf(peak));	
	}

	/**
	 * set the value of the nharmonics spinner
	 * @param size
	 */
	public void setNharmonics(int size){
		// Only sets the spinner; nothing is generated until one of the preset buttons is pressed.
		harmonicsSpinner.setValue(size);
	}
}
