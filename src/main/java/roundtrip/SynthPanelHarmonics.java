package roundtrip;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import roundtrip.SpectrumBinList.SpectrumSortBy;

/**
 * Panel listing each synthesis harmonic as editable frequency, amplitude and phase fields with a
 * delete button per row, plus header buttons that sort the list.
 */
public class SynthPanelHarmonics extends JPanel {

private static final long		serialVersionUID	= 1L;
private FRTmain ourGUI;
private JPanel ourPanel;
private SynthesisParameters synthParams;
// Button labels & arrows
private String frequencyHeader  = "Frequency";
private String amplitudeHeader  = "Amplitude";
private String phaseHeader      = "Phase";
private String sortUpArrow      = "\u2B61";
private String sortDownArrow    = "\u2B63";
private JButton buttonFreqHeader= new JButton( frequencyHeader );
private JButton buttonAmplHeader= new JButton( amplitudeHeader );
private JButton buttonPhaseHeader= new JButton( phaseHeader );
//
private JTextField[] freqFields;
private NumberFormat freqFormat;
private JTextField[] ampFields;
private DecimalFormat ampFormat  = new DecimalFormat("0.00000");
private JTextField[] phaseFields;
private DecimalFormat phaseFormat= new DecimalFormat("0.0");
// Labels for UI display of column headers & data fields
private static final int HARMONIC_COLS      = 10;        // width of text fields
private JButton[] deleteButtons;    // buttons with row delete actions
private JPanel harmonicsPanel;      // Panel holding JLabels and fields
private JScrollPane hScrollPane;    // Scrollable Panel
//
private NumberFormat genFormat      = NumberFormat.getInstance(Locale.getDefault());
//
private SpectrumBinList harmonics;
private SpectrumBinList.SpectrumSortBy currentSort;



/*********************************************************************************/
/*
 *  Harmonics Panel
 *
 *  Contruct a panel listing Harmonics - frequency, amplitude, and phase.
 *  
 */
SynthPanelHarmonics() { }

/**
 * Must be called once before use: it needs the parameters to build the initial sawtooth list and
 * the first panel.
 */
void initSynthPanelHarmonics(FRTmain f, SynthesisParameters s)
{
    ourGUI = f;
    synthParams = s;
    ourPanel = this;
    freqFormat          = NumberFormat.getInstance(Locale.getDefault());
    freqFormat.setMaximumFractionDigits(5);
    freqFormat.setMinimumFractionDigits(1);
    //
    buttonFreqHeader.setToolTipText("Sort harmonics by ascending or descending frequency");
    buttonAmplHeader.setToolTipText("Sort harmonics by ascending or descending amplitude");
    buttonPhaseHeader.setToolTipText("Sort harmonics by ascending or descending phase");
    //
    // Start with the Sawtooth function
    harmonics = new SpectrumBinList();
    harmonics.makeSawtooth(1, synthParams.getProgression(), synthParams.getProgressionX());
    // The initial list is treated as ascending frequency, matching the up arrow put on the
    // frequency header.
    currentSort = SpectrumBinList.SpectrumSortBy.FREQUENCYUP;
    //
    Dimension butSize = new Dimension(120, 20);
    //
    buttonFreqHeader.setText( frequencyHeader  + sortUpArrow );
    buttonFreqHeader.setPreferredSize(butSize);
    buttonFreqHeader.addActionListener(sortButtonsListener);
    //
    buttonAmplHeader.setText( amplitudeHeader);
    buttonAmplHeader.setPreferredSize(butSize);
    buttonAmplHeader.addActionListener(sortButtonsListener);
    //
    buttonPhaseHeader.setText( phaseHeader);
    buttonPhaseHeader.setPreferredSize(butSize);
    buttonPhaseHeader.addActionListener(sortButtonsListener);
    
    
    // start with a vertical box - this holds a grid of harmonics data.
    setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );
    createHaFields();
}

public String checkHarmonicInputs()
// Check the text fields for valid numbers and return an error list.
{
    // Only the text is checked; the list itself is not changed, and the error text is empty when
    // every field parses.
    harmonics = getHarmonicList();
    int size = harmonics.getSize();
    String errors = "";
    // Loops over the list size, which equals the field array length as long as createHaFields ran
    // after the last list change.
    for(int i = 0; i < size; i++)
    {
        //bin frequency
        try { genFormat.parse( freqFields[i].getText() ); }
        catch (Exception ex) { errors += "Invalid number in frequency " + i + "\n"; }
        // bins  amplitude at this freq
        try { genFormat.parse( ampFields[i].getText() ); }
        catch (Exception ex) { errors += "Invalid number in amplitude " + i + "\n"; }
        // bin phase
        try { genFormat.parse( phaseFields[i].getText() ); }
        catch (Exception ex) { errors += "Invalid number in phase " + i + "\n"; }
    }
    return errors;
}

public void createHaFields()
// Create the scrollable Panel display of all harmonics. From the current values harmonics List.
{
    // Every list change must be followed by this method, because the field arrays, row names and
    // delete commands are all sized and indexed from the list here.
    harmonics = getHarmonicList();
    int size = harmonics.getSize();
    // The row count is pushed to the shared parameters so the analysis side uses the same number
    // of harmonics.
    synthParams.setNharmonics(size);    // Synchronize this with the analysis tab
    //
    freqFields      = new JTextField[size];
    ampFields       = new JTextField[size];
    phaseFields     = new JTextField[size];
    deleteButtons   = new JButton[size];
    //
    if(harmonicsPanel != null)
        remove( harmonicsPanel );
    if(hScrollPane != null)
        remove( hScrollPane );
    // An outer panel with a border created last to keep both size and contents right
    harmonicsPanel = new JPanel();
    // Add a title at the top left of the panel border.
    TitledBorder hListTitle = new TitledBorder(synthParams.getPanelsBorder(), "Harmonics List", TitledBorder.LEFT, TitledBorder.TOP );
    harmonicsPanel.setBorder(hListTitle);
    // Fill it with a GridBag for layout
    GridBagLayout harmonicsGrid = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    //
    c.anchor    = GridBagConstraints.PAGE_START;
    c.weightx   = 0.0;                          // +  = spread out horizontally
    c.weighty   = 0.0;                          // +  = spread out vertically
    c.insets    = new Insets(2,2,2,2);          // external padding
    //
    harmonicsPanel.setLayout( harmonicsGrid );
    //
    // Headers for the frequency, amplitude, and phase columns
    c.gridx  = 1;
    c.gridy  = 0;
    harmonicsPanel.add( buttonFreqHeader, c);
    //
    c.gridx  = 2;
    c.gridy  = 0;
    harmonicsPanel.add( buttonAmplHeader, c);
    //
    c.gridx  = 3;
    c.gridy  = 0;
    harmonicsPanel.add( buttonPhaseHeader, c);
    //
    Dimension labelSize = new Dimension(40, 20);
    for (int i=0; i<size; i++)
    {
        // --------------------- Label Column -----------------------
        JLabel rowLabel = new JLabel( i + ":", JLabel.RIGHT );
        rowLabel.setPreferredSize(labelSize);
        // --------------------- Frequency: Bin Harmonic ---------------------
        // frequency
        freqFields[i] = new JTextField();
        freqFields[i].setColumns(HARMONIC_COLS);
        // Construct a JTextFiled for each harmonic and inset its initial value
        freqFields[i].setText( freqFormat.format( harmonics.getBinByIndex(i).getFreqFactor() ));
        freqFields[i].setHorizontalAlignment(JTextField.LEFT);
        freqFields[i].setCaretPosition(0);          // show the start of the text
        freqFields[i].addFocusListener(fieldListener);
        freqFields[i].setName("F" + i);
        freqFields[i].setToolTipText("The freqency of the " + i + Utils.ordinalSuffix(i) + " overtone, the N in sin(Nx).");
        // --------------------- Amplitude ---------------------
        // Construct fields for each harmonic amplitude and insert values
        ampFields[i] = new JTextField();
        ampFields[i].setColumns(HARMONIC_COLS);
        ampFields[i].setText(ampFormat.format(harmonics.getBinByIndex(i).getAmplitudeLin()));
        ampFields[i].setHorizontalAlignment(JTextField.LEFT);
        ampFields[i].setCaretPosition(0);
        ampFields[i].addFocusListener(fieldListener);
        ampFields[i].setName("A" + i);
        ampFields[i].setToolTipText("The amplitude of the " + i + Utils.ordinalSuffix(i) + " overtone, the 1/N in (1/N)*sin(Nx+P)");
        // --------------------- Phase ---------------------
        // Phase
        phaseFields[i] = new JTextField();
        phaseFields[i].setColumns(HARMONIC_COLS);
        phaseFields[i].setText(phaseFormat.format(harmonics.getBinByIndex(i).getPhase()));
        phaseFields[i].setHorizontalAlignment(JTextField.LEFT);
        phaseFields[i].setCaretPosition(0);
        phaseFields[i].addFocusListener(fieldListener);
        phaseFields[i].setName("P" + i);
        phaseFields[i].setToolTipText("The phase shift in degrees of the " + i + Utils.ordinalSuffix(i) + " overtone, the P in sin(x+P).");
        // --------------------- Delete This Freq Button ---------------------
        deleteButtons[i] = new JButton("Del.");
        deleteButtons[i].setPreferredSize(new Dimension(60, 20) );
        deleteButtons[i].setActionCommand( String.valueOf(i) );
        deleteButtons[i].addActionListener(hDeleteButtonsListener);
        deleteButtons[i].setToolTipText("Delete this row.");
        // constrain the fields - left to right, top to bottom
        // Left panel is Label
        c.gridx  = 0;
        // Row 0 holds the sort header buttons, so harmonic i sits in grid row i + 1.
        c.gridy  = i + 1;       // row zero is header labels.
        harmonicsPanel.add(rowLabel, c);
        // 1st column is Frequency
        c.gridx  = 1;
        c.gridy  = i + 1;
        harmonicsPanel.add(freqFields[i], c);
        // 2nd column is Amplitude
        ampFields[i].setPreferredSize(labelSize);
        c.gridx  = 2;
        c.gridy  = i + 1;
        harmonicsPanel.add(ampFields[i], c);
        // 3rd column is Phase
        phaseFields[i].setPreferredSize(labelSize);
        c.gridx  = 3;
        c.gridy  = i + 1;
        harmonicsPanel.add(phaseFields[i], c);
        // 4th column is Delete button
        c.gridx  = 4;
        c.gridy  = i + 1;
        // Only the last row gets non-zero weight, which pushes all rows to the top left instead of
        // spreading them through the spare space.
        if( i == size-1)
        {
            // Final button soaks up the spare space
            c.weightx   = 1.0;          // spread out horizontally
            c.weighty   = 1.0;          // spread out vertically
        }
        harmonicsPanel.add(deleteButtons[i], c);
    }
    //
    hScrollPane = new JScrollPane( harmonicsPanel );
    hScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    hScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    //
    add(hScrollPane);
    // Components were swapped after the panel was shown, so layout must be revalidated for the new
    // rows to appear.
    this.revalidate();
}


// --------------------------- Action Listeners -------------------------

private ActionListener sortButtonsListener = new ActionListener()
{
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Sort the harmonics Spectrum list
        JButton which = (JButton) e.getSource();
        //
        if(which == buttonFreqHeader)
        {
            // Clicking the active column again reverses its order; clicking another column starts
            // it ascending and clears the arrows on the other headers.
            if( currentSort == SpectrumSortBy.FREQUENCYUP)
            {
                currentSort = SpectrumSortBy.FREQUENCYDOWN;
                buttonFreqHeader.setText( frequencyHeader + sortDownArrow );
            }
            else
            {            	
                currentSort = SpectrumSortBy.FREQUENCYUP;
                buttonFreqHeader.setText( frequencyHeader + sortUpArrow );
               
            }
            buttonAmplHeader.setText( amplitudeHeader );
            buttonPhaseHeader.setText( phaseHeader);
        }
        if(which == buttonAmplHeader)
        {
            if( currentSort == SpectrumSortBy.AMPLITUDEUP)
            {
                currentSort = SpectrumSortBy.AMPLITUDEDOWN;
                buttonAmplHeader.setText( amplitudeHeader+ sortDownArrow );
            }
            else
            {
                currentSort = SpectrumSortBy.AMPLITUDEUP;
                buttonAmplHeader.setText( amplitudeHeader + sortUpArrow );
            }
            buttonFreqHeader.setText( frequencyHeader );
            buttonPhaseHeader.setText( phaseHeader);
        }
        if(which == buttonPhaseHeader)
        {
            if( currentSort == SpectrumSortBy.PHASEUP)
            {
                currentSort = SpectrumSortBy.PHASEDOWN;
                buttonPhaseHeader.setText( phaseHeader + sortDownArrow );
            }
            else
            {
                currentSort = SpectrumSortBy.PHASEUP;
                buttonPhaseHeader.setText( phaseHeader + sortUpArrow );
            }
            buttonFreqHeader.setText( frequencyHeader );         
            buttonAmplHeader.setText( amplitudeHeader );
        }
        // Sort the bins
        getHarmonicList().sortBins(currentSort);
        // Build panel
        createHaFields();       
        // Redraw if automatic redraw is on
        if( synthParams.isAutoRedraw())
            synthParams.reDrawActions();
    }  
};

private ActionListener hDeleteButtonsListener = new ActionListener()
{
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Find which button was hit - delete the row with that index.
        String cmd = e.getActionCommand();
        // The action command is the row index captured when the buttons were built; every rebuild
        // through createHaFields renumbers them, so after a sort or delete the index matches the
        // list order only because the panel is rebuilt each time.
        int index = Integer.parseInt( cmd );    // of the row, may be out of date
        // Always keep at least one harmonic
        harmonics = getHarmonicList();
        // A list of one row ignores the delete, so the harmonics list never becomes empty;
        // addHarmonic and the field arrays rely on at least one bin existing.
        if( harmonics.getSize() < 2 )
            return;
        harmonics.removeBinByIndex( index );
        // Redisplay with that harmonic removed
        createHaFields();       // redisplays with removed list
        if( synthParams.isAutoRedraw())
            synthParams.reDrawActions();
    }  
};

private FocusListener fieldListener = new FocusListener()
{
    @Override
    public void focusGained( FocusEvent f )
    {
        // When we're possibly about to edit a field - select all so it's highlighted. 
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
                JTextField field = (JTextField)f.getSource();
                field.selectAll();
            }
        });
    }        
    @Override
    public void focusLost( FocusEvent f )
    {
        // We have usually moved out of the field after text editing or modification so redraw
        if( f.isTemporary())
            return;
        JTextField field = (JTextField) f.getSource();
        Number n;
        String name = field.getName();          // retrieve component.setName() set on creation
        if(name == null || name == "" || name.isEmpty())
            return;
        // The name is set on creation as one type letter followed by the row index, e.g. "A3"
        // gives type "A" and index 3.
        String type = name.substring(0, 1);     // never "" because null and length tested earlier
        // Get the index of the array
        int i = 0;
        try {
             i = Integer.parseInt( name.substring(1) );
        }
        catch (NumberFormatException ex)
        {
            // Never happen
            JOptionPane.showMessageDialog(ourGUI, "Internal index of field " + name + " is invalid - written when fields created.");
            return;
        }
        //
        switch( type )
        {
            case "F":
                try {
                    // The edited field was bin's frequency
                    n = genFormat.parse(field.getText());
                }
                catch (Exception n1)
                {
                    // error message
                    JOptionPane.showMessageDialog(ourGUI, "Invalid number in frequency " + i + "\n");
                    // Put the focus back on the field with the bad number
                    field.requestFocus();
                    field.selectAll();
                    return;
                }
                double freq = n.doubleValue();
                harmonics.setFrequencyOfIndex(i, freq);
                break;
            case "A":
                try {
                    // The edited field was bin's amplitude
                    n = genFormat.parse(field.getText());
                }
                catch (Exception n1)
                {
                    JOptionPane.showMessageDialog(ourGUI, "Invalid number in amplitude " + i + "\n");
                    field.requestFocus();
                    field.selectAll();
                    return;
                }
                // Negative amplitudes are refused; a sign flip is expressed as a phase shift
                // instead, so the amplitude column stays non-negative.
                if( n.doubleValue() < 0)
                {
                    JOptionPane.showMessageDialog(ourPanel, "Amplitude " + i + " cannot be negative - use the phase.\n");
                    field.requestFocus();
                    field.selectAll();
                    return;
                }
                double amp = n.doubleValue();
                harmonics.setAmplitudeOfIndex(i, amp);
                break;
            case "P":
                try {
                    n = genFormat.parse(field.getText());
                }
                catch (Exception n1)
                {
                    JOptionPane.showMessageDialog(ourGUI, "Invalid number in phase " + i + "\n");
                    field.requestFocus();
                    field.selectAll();
                    return;
                }
                double phase = n.doubleValue();
                harmonics.setPhaseOfIndex(i, phase);
                break;
            default:
                JOptionPane.showMessageDialog(ourGUI, "Internal type of field " + name + " is invalid - written when fields created.");
                break;
        }
        // Reached only after a value was stored or an unknown field type was reported; every parse
        // or range failure returns before this.
        if( synthParams.isAutoRedraw())
            synthParams.reDrawActions();
    }
};

// ---------------------end Action Listeners -----------------------

public void reCreateHarmonicList()
// Build the list from the panel fields
{
    // The list is rebuilt from the text fields in row order, so the field arrays must match the
    // current list size, which createHaFields guarantees.
    harmonics.clearBinList();
    for(int i = 0; i < freqFields.length; i++)
    {
        // Any field that fails to parse, or a negative amplitude, becomes 0 after the message, so
        // the rebuilt list always has one bin per row and never throws here.
        Number n = 0;  // Assume errors have been flash=shed up when changing focus
        try {
            // The field is the bin's frequency
            n = genFormat.parse(freqFields[i].getText());
        }
        catch (Exception c)
        {
            // error message
            JOptionPane.showMessageDialog(ourPanel, "Invalid number " + freqFields[i].getText() + " in Frequency field " + i);
            n = 0;
        }
        double freq = n.doubleValue();    	// MUST not throw an excpetion BECAUSE it isn't checke above or below !!
        // ---
        try {
            n = genFormat.parse(ampFields[i].getText());
        }
        catch (Exception c)
        {
            JOptionPane.showMessageDialog(ourPanel, "Invalid number  " + ampFields[i].getText() + " in Amplitude field " + i);
            n= 0;
        }
        if(n.doubleValue() < 0)
        {
            JOptionPane.showMessageDialog(ourPanel, "Invalid number  " + ampFields[i].getText() + " in Amplitude field " + i +
                    " Amplitude cannot be negative - use the phase.");
            n = 0;
        }
        double ampLin = n.doubleValue();
        // ---
        try {
            n = genFormat.parse(phaseFields[i].getText());
        }
        catch (Exception c)
        {
            JOptionPane.showMessageDialog(ourPanel, "Invalid number  " + phaseFields[i].getText() + " in Phase field " + i);
            n = 0;
        }
        double ph = n.doubleValue();
        // Only frequency factor, linear amplitude and phase come from the panel; the other bin
        // values are set to zero.
        harmonics.addSpectrumBin( new SpectrumBin(freq, ampLin, 0.0, 0.0, ph, 0.0) );
    }
}

/**
 * nBins must not exceed the size of h. The copied bins hold phase in radians and are converted to
 * degrees for the phase fields.
 */
public void spectrumToSynthesis(SpectrumBinList h, double frequency, int nBins)
// Copy the first nBins of an analysed spectrum into the synthesis harmonics
{
   	harmonics.clearBinList();
    for(int i = 0; i < nBins; i++)
    {
        SpectrumBin tmp = new SpectrumBin(h.getBinByIndex(i).getFreqFactor(),
                h.getBinByIndex(i).getAmplitudeLin(), 0.0, 0.0,
                h.getBinByIndex(i).getPhase(),
                0.0);
        harmonics.addSpectrumBin(tmp);
    }
    harmonics.radToDeg();						        // Make fields in degrees
    createHaFields();                                   // Fill them from the list
    // Sets the shared base frequency after the fields are rebuilt, so analysis and synthesis use
    // one frequency.
    synthParams.setFrequency(frequency);                // Common frequency for Analysis and Synthesis
    //
    if( synthParams.isAutoRedraw())
    {
        SynthesisWindow synthWin = synthParams.getSynthesisWindow();
        synthWin.recalculate(true, true, synthParams.isPlayOnRedraw());
    }
    //
    ourGUI.repaint();
    synthParams.getSynthesisWindow().repaint();
}

/******************************************************************
 * Harmonics List 
 *   Methods to set and get the members list
 ******************************************************************/
public SpectrumBinList getHarmonicList()
{
    return harmonics;
}

/**
 * Each bin is copied, so later edits in this panel do not change the list passed in.
 */
public void setHarmonicsList(SpectrumBinList h)
// Set the bins from a copy of the given list
{
    harmonics = new SpectrumBinList();
    for (int i = 0; i < h.getSize(); i++)
    {
        SpectrumBin tmp = new SpectrumBin(h.getBinByIndex(i).getFreqFactor(),
                h.getBinByIndex(i).getAmplitudeLin(), 0.0, 0.0,
                h.getBinByIndex(i).getPhase(), 0.0);
        harmonics.addSpectrumBin(tmp);
    }
    createHaFields();
    if(synthParams.isAutoRedraw())
        synthParams.reDrawActions();
}


/**
 * Assumes at least one harmonic exists; with a last frequency factor of 5.0 the new bin has 6.0
 * with zero amplitude and phase, so it is silent until edited.
 */
public void addHarmonic()
// Add another base harmonic - the last frequency plus one.
{
    double lastFreq = harmonics.getBinByIndex( harmonics.getSize() - 1).getFreqFactor();
    harmonics.addSpectrumBin(new SpectrumBin( lastFreq+1.0, 0.0, 0.0, 0.0, 0.0, 0.0));
    createHaFields();
    if( synthParams.isAutoRedraw())
        synthParams.reDrawActions();
}


/**
 * Phases are changed in the list bins directly, then the fields are rebuilt to show the zeros.
 */
public void clearPhases()
// Set the phase of every harmonic to zero
{
	for(int i = 0; i < harmonics.getSize(); i++)	
	{
		SpectrumBin h = harmonics.getBinByIndex(i);
		h.setPhase(0.0);
	}
	createHaFields();
	if( synthParams.isAutoRedraw())
		synthParams.reDrawActions();
}


public void enDisableToAnalysis(boolean toAn)
{
	synthParams.enDisableToAnalysis(toAn);
}


public SpectrumBinList.SpectrumSortBy getCurrentSort()
{
	return currentSort;
}

/**************** end harmonics methods ********************************/

}
