/*
 * Builds the View panel of the synthesis controls: checkboxes choosing what the synthesis window
 * draws, a choice between the automatic and a manual scaling factor, and a Redraw button with an
 * Auto toggle. The panel is set up in two steps, the empty constructor and then
 * initSynthPanelView, which wires every control to the SynthesisParameters it is given. Checkbox
 * listeners keep dependent options enabled only under their parent option and, when Auto is on,
 * call back into SynthesisParameters.reDrawActions. Other classes read the current choices through
 * the is/get accessors. The manual scale changes only when its text field loses focus holding a
 * valid value.
 */
package roundtrip;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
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
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class SynthPanelView extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Used only in initSynthPanelView, to reach the root pane that gets the default button.
     */
    private FRTmain mainGUI;

    /**
     * Parent for the error dialogs shown from the focus listener, where this would refer to the
     * anonymous listener and not the panel.
     */
    private JPanel ourPanel;

    /**
     * Owner of this panel; it takes redraw requests and hands out the synthesis window, which is
     * null until a redraw creates one.
     */
    private SynthesisParameters synthParams;

    // View Panel
    private JCheckBox displayRefFig = new JCheckBox("Reference Figure");
    private String displayRefFigTip = "Select whether to display the Reference Figure.";
    private JCheckBox displayRefVectors = new JCheckBox("Show Vectors");
    private String displayRefVectorsTip = "Select whether to display the vectors of the harmonics.";
    private JCheckBox displayRefCircles = new JCheckBox("Show Circles");
    private String displayRefCirclesTip = "Select whether to display the circles of the harmonics.";

    private JCheckBox displayConFig = new JCheckBox("Constructor Figure");
    private String displayConFigTip = "Select whether to display the Constructor Figure";
    private JCheckBox displayConVerticals = new JCheckBox("Show Vertical");
    private String displayConVertTip = "Select to display vertical height from constructor to wave";
    private JCheckBox displayConDC = new JCheckBox("Show DC as shift");
    private String displayConDCTip = "Select to apply DC as a vertical shift to the constructor figure";

    private JCheckBox displayComponents = new JCheckBox("Components");
    private String displayComponentsTip = "Select to display the component waves";
    private JCheckBox displaySpectrum    = new JCheckBox("Spectrum");
    private String displaySpectrumTip = "Select to display the spectrum";

    private JLabel scaleLabel = new JLabel("Scale");
    private JLabel scaleFactorLabel = new JLabel("Scaling Factor:");
    private JTextField scaleFactorField = new JTextField();
    private String scaleTip = "Set the scaling factor manually if the automatic value is not good enough.";

    private JRadioButton scaleManButton = new JRadioButton("Manual");
    private String scaleManTip = "Use the manual scaling factor.";
    private JRadioButton scaleAutButton = new JRadioButton("Automatic");
    private String scaleAutTip = "Use the automatically calculated scaling factor.";
    private ButtonGroup scaleGroup = new ButtonGroup();

    private JLabel autScaleLabel = new JLabel("not set");
    private String autScaleTip = "This is the automatically calculated scaling factor.";

    private JButton buttonRedraw = new JButton("Redraw");
    private String buttonRedrawTip = "Redraw the diagrams with the current parameters.";
    private JCheckBox autoRedraw = new JCheckBox("Auto");
    private String autoRedrawTip = "Select to auatomatically redraw the graphic whenever a parameter is changed.";

    private FlowLayout flowLayoutLeft = new FlowLayout(FlowLayout.LEFT);

    /**
     * Parses the manual scale text in the default locale, so in a locale with a comma decimal
     * separator "2,5" reads as 2.5.
     */
    private NumberFormat genFormat = NumberFormat.getInstance(Locale.getDefault());
    /**
     * Formats the manual scale for display; initSynthPanelView sets it to show one to five
     * fraction digits.
     */
    private NumberFormat freqFormat;

    /**
     * Shown in autScaleLabel when the panel is built; setAutoScale later replaces the label text.
     */
    private double calcScale;  // automatic scale number
    /**
     * Last accepted manual scale, starting at 100.0; only focusLost on the scale field changes it,
     * and only to a value of at least 0.1.
     */
    private double manScale;   // manual scale number

    /**
     * Leaves all wiring to initSynthPanelView, which must run before the panel is shown or its
     * accessors are read.
     */
    SynthPanelView() {
    }

    /**
     * Wires the controls, sets their defaults and lays out the panel, and makes Enter in the main
     * window press Redraw. main must already sit inside a root pane, because the root pane found
     * for it is dereferenced directly. The focus and action listener fields are instance
     * initialisers, so they already exist when this method attaches them.
     */
    void initSynthPanelView(FRTmain main, SynthesisParameters s) {
        mainGUI = main;
        synthParams = s;
        ourPanel = this;


        // Formats
        freqFormat = NumberFormat.getInstance(Locale.getDefault());
        // With one to five fraction digits, 100 shows as 100.0 and 0.123456 as 0.12346 in an
        // English locale.
        freqFormat.setMaximumFractionDigits(5);
        freqFormat.setMinimumFractionDigits(1);

        // Button focus
        SwingUtilities.getRootPane(mainGUI).setDefaultButton(buttonRedraw);

        // ******************** View Panel ****************
        // init tip texts
        displayRefFig.setToolTipText(displayRefFigTip);
        displayRefVectors.setToolTipText(displayRefVectorsTip);
        displayRefCircles.setToolTipText(displayRefCirclesTip);
        displayConFig.setToolTipText(displayConFigTip);
        displayConVerticals.setToolTipText(displayConVertTip);
        displayConDC.setToolTipText(displayConDCTip);
        displayComponents.setToolTipText(displayComponentsTip);
        displaySpectrum.setToolTipText(displaySpectrumTip);
        scaleFactorLabel.setToolTipText(scaleTip);
        scaleFactorField.setToolTipText(scaleTip);
        scaleManButton.setToolTipText(scaleManTip);
        scaleAutButton.setToolTipText(scaleAutTip);
        autScaleLabel.setToolTipText(autScaleTip);
        buttonRedraw.setToolTipText(buttonRedrawTip);
        autoRedraw.setToolTipText(autoRedrawTip);

        // enable redraw
        buttonRedraw.setEnabled(true);

        // scaling panel
        JPanel scalePanel = new JPanel(flowLayoutLeft);
        // Manual scaling starts at 100 while Automatic is selected, so this value has no effect
        // until the user picks Manual.
        manScale = 100.0;
        scaleFactorField.setColumns(5);
        scaleFactorField.setText(freqFormat.format(manScale));

        scaleGroup.add(scaleManButton);
        scaleGroup.add(scaleAutButton);
        scaleAutButton.setSelected(true);

        // One listener serves all three scale controls. It checks the event source before acting
        // on the text field, but a permanent focus loss on any of them can trigger a
        // recalculation.
        scaleFactorField.addFocusListener(scaleListener);
        scaleFactorField.setName("ScaleField");
        scaleAutButton.addFocusListener(scaleListener);
        scaleAutButton.setName("ScaleAut");
        scaleManButton.addFocusListener(scaleListener);
        scaleManButton.setName("ScaleMan");
        scalePanel.add(scaleLabel);
        scalePanel.add(scaleAutButton);
        // Initial text only, formatted with eight fraction digits.
        autScaleLabel.setText(String.valueOf(String.format("%.8f", calcScale)));
        scalePanel.add(autScaleLabel);
        scalePanel.add(scaleManButton);
        scalePanel.add(scaleFactorLabel);
        scalePanel.add(scaleFactorField);

        // panel containing the display options for reference & constructor figures,
        // components and spectrum
        JPanel figuresPanel = new JPanel();
        figuresPanel.setLayout(new GridLayout(3, 3));
        // first row
        figuresPanel.add(displayRefFig);
        figuresPanel.add(displayConFig);
        figuresPanel.add(displayComponents);
        // second row
        figuresPanel.add(displayRefVectors);
        figuresPanel.add(displayConVerticals);
        figuresPanel.add(displaySpectrum);
        // third row
        figuresPanel.add(displayRefCircles);
        figuresPanel.add(displayConDC);
        // defaults
        displayRefFig.setSelected(true);
        displayRefVectors.setSelected(true);
        displayRefCircles.setSelected(false);
        displayConFig.setSelected(false);
        displayConVerticals.setSelected(true);
        // The constructor options start disabled because Constructor Figure starts unselected; its
        // listener below keeps that rule whenever it is toggled.
        displayConVerticals.setEnabled(false);
        displayConDC.setSelected(true);
        displayConDC.setEnabled(false);
        displayComponents.setSelected(true);
        displaySpectrum.setSelected(true);
        autoRedraw.setSelected(true);
        // listeners
        displayRefFig.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Vectors are enabled only while the Reference Figure is shown, and circles only
                // while both the figure and the vectors are selected; unchecking the figure
                // disables both even if vectors stay checked.
                if (displayRefFig.isSelected()) {
                    displayRefVectors.setEnabled(true);
                    if (displayRefVectors.isSelected()) {
                        displayRefCircles.setEnabled(true);
                    } else {
                        displayRefCircles.setEnabled(false);
                    }
                } else {
                    displayRefVectors.setEnabled(false);
                    displayRefCircles.setEnabled(false);
                }
                // Redraws only when Auto is on; otherwise the change waits for the Redraw button.
                if (autoRedraw.isSelected()) {
                    synthParams.reDrawActions();
                }
            }
        });
        // Does not recheck the Reference Figure, because this box can only be clicked while it is
        // enabled, which requires the figure to be selected.
        displayRefVectors.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (displayRefVectors.isSelected()) {
                    displayRefCircles.setEnabled(true);
                } else {
                    displayRefCircles.setEnabled(false);
                }
                if (autoRedraw.isSelected()) {
                    synthParams.reDrawActions();
                }
            }
        });
        displayRefCircles.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (autoRedraw.isSelected()) {
                    synthParams.reDrawActions();
                }
            }
        });
        // Both constructor options follow the Constructor Figure, keeping their own checked state
        // while disabled.
        displayConFig.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (displayConFig.isSelected()) {
                    displayConVerticals.setEnabled(true);
                    displayConDC.setEnabled(true);
                } else {
                    displayConVerticals.setEnabled(false);
                    displayConDC.setEnabled(false);
                }
                if (autoRedraw.isSelected()) {
                    synthParams.reDrawActions();
                }
            }
        });
        displayConVerticals.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (autoRedraw.isSelected()) {
                    synthParams.reDrawActions();
                }
            }
        });
        displayConDC.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (autoRedraw.isSelected()) {
                    synthParams.reDrawActions();
                }
            }
        });

        // These two boxes only show or hide the component/spectrum area of the synthesis window
        // and do not request a redraw.
        displayComponents.addActionListener(componentSpectrumListener);
        displaySpectrum.addActionListener(componentSpectrumListener);

        // redraw panel
        JPanel redrawPanel = new JPanel(flowLayoutLeft);
        buttonRedraw.setPreferredSize(new Dimension(80, 20));
        buttonRedraw.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Moving focus to the button makes a focused scale field lose focus, which runs
                // the scale check in focusLost.
                buttonRedraw.requestFocus();
                synthParams.reDrawActions();
            }
        });
        redrawPanel.add(buttonRedraw);
        redrawPanel.add(autoRedraw);

        // View Box
        Box displayPanel = Box.createVerticalBox();
        // The border comes from SynthesisParameters, which gives every sub panel the same look.
        TitledBorder displayTitle = new TitledBorder(synthParams.getPanelsBorder(), "View", TitledBorder.LEFT, TitledBorder.TOP);
        displayPanel.setBorder(displayTitle);
        displayPanel.add(figuresPanel);
        displayPanel.add(scalePanel);
        displayPanel.add(redrawPanel);

        // *************************************************
        // Combine everything in the synthesis parameters panel

        this.setLayout(new BorderLayout());
        this.add(displayPanel);

    }

    // focus listener for scaling factor jtextfields
    private FocusListener scaleListener = new FocusListener() {
        // Clicking into the field switches to manual scaling. selectAll is deferred with
        // invokeLater so it runs after the focus change has been processed, letting typed text
        // replace the old value.
        public void focusGained(FocusEvent f) {
            if (f.getSource() == scaleFactorField) {
                scaleManButton.setSelected(true);
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        JTextField field = (JTextField) f.getSource();
                        field.selectAll();
                    }
                });
            }
        }
        public void focusLost(FocusEvent f) {
            // Temporary losses, such as switching to another window, skip both validation and
            // recalculation.
            if (f.isTemporary()) {
                return;
            }
            if (f.getSource() == scaleFactorField) {
                boolean scaleOK = true;
                Number tmp = 0;
                double tmp2 = 0;
                try {         // parse string to get numerical value of string
                    // NumberFormat.parse reads the longest valid prefix, so "150abc" gives 150,
                    // while empty or non-numeric text throws and shows the error dialog.
                    tmp = genFormat.parse(scaleFactorField.getText());
                } catch (Exception n) {
                    JOptionPane.showMessageDialog(ourPanel,
                            "Invalid number in Scaling Factor");
                    scaleOK = false;
                }
                if (scaleOK) {
                    tmp2 = tmp.doubleValue();
                    // Entering "0.05" shows this message and manScale keeps its previous value;
                    // the field keeps the text as typed.
                    if (tmp2 < 0.1) {
                        JOptionPane.showMessageDialog(ourPanel,
                                "Scaling Factor cannot be less than 0.1");
                        scaleOK = false;
                    }
                }
                if (scaleOK) {
                    manScale = tmp2;
                }
            }
            // Runs after every permanent focus loss of the three scale controls, including after a
            // rejected entry, but only when a synthesis window exists and Auto is on.
            if (synthParams.getSynthesisWindow()!=null && autoRedraw.isSelected()) {
                synthParams.getSynthesisWindow().recalculate(true, false, false);
            }
        }
    };

    // componentSpectrumListener
    private ActionListener componentSpectrumListener = new ActionListener() {
        // Hides the component/spectrum area only when both boxes are unchecked and shows it when
        // either is checked. Before a synthesis window exists, nothing happens.
        public void actionPerformed(ActionEvent e) {
            if (synthParams.getSynthesisWindow() != null) {
                if (!displayComponents.isSelected() && !displaySpectrum.isSelected()) {
                    synthParams.getSynthesisWindow().setComponentSpectrumVisible(false);
                } else {
                    synthParams.getSynthesisWindow().setComponentSpectrumVisible(true);
                }
            }
        }
    };

    public boolean isDisplayRefFig() {
        return displayRefFig.isSelected();
    }

    public boolean isDisplayRefVectors() {
        return displayRefVectors.isSelected();
    }

    public boolean isDisplayRefCircles() {
        return displayRefCircles.isSelected();
    }

    public boolean isDisplayConFig() {
        return displayConFig.isSelected();
    }

    public boolean isDisplayConVerticals() {
        return displayConVerticals.isSelected();
    }

    public boolean isDisplayConDC() {
        return displayConDC.isSelected();
    }

    public boolean isDisplayComponents() {
        return displayComponents.isSelected();
    }

    public boolean isDisplaySpectrum() {
        return displaySpectrum.isSelected();
    }

    /**
     * Returns the last accepted value, not the field's current text, which is parsed only on focus
     * loss.
     */
    public double getManScale() {
        return manScale;
    }

    /**
     * The two scale buttons share a ButtonGroup and Automatic starts selected, so false here means
     * Manual is selected.
     */
    public boolean isAutoScale() {
        return scaleAutButton.isSelected();
    }

    /**
     * Only replaces the label text; the string is not parsed or stored as a number.
     */
    public void setAutoScale(String s) {
        autScaleLabel.setText(s);
    }

    /**
     * Asks for focus only within the window that already has focus.
     */
    public void focusOnRedraw() {
        buttonRedraw.requestFocusInWindow();
    }

    public boolean isAutoReDraw() {
        return autoRedraw.isSelected();
    }

    /**
     * Reached through SynthesisParameters, which disables the button during reDrawActions and
     * enables it when a synthesis window is created.
     */
    public void enDisableRedraw (boolean redraw) {
        buttonRedraw.setEnabled(redraw);
    }

}
