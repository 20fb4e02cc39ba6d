package roundtrip;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

// contains the set channel radios, open file, reread and info file buttons 

class AnalyPanelReadFile extends JPanel {
    // This class contains the Read File panel, and associated internal actions to read and open files.

    private static final long serialVersionUID = 1L;

    private FRTmain mainGUI;
    private JPanel ourPanel;
    private AnalysisParameters analysisParams;

    private FlowLayout flowLayoutLeft = new FlowLayout(FlowLayout.LEFT);

    private JLabel channelLabel = new JLabel("Channel");
    // These radios select right or left channel.
    private JRadioButton channelLeftButton = new JRadioButton("Left");
    private JRadioButton channelRightButton = new JRadioButton("Right");
    private String channelTip = "Select the stereo channel to read.";

    // Pressing this button opens a new wave file.
    private JButton buttonOpenFile = new JButton("Open");
    private String openFileTip = "Open a new wave file and read the selected channel.";

    private JButton buttonReread = new JButton("Reread");
    private String rereadTip = "Reread the file with the selected channel";

    private JButton buttonShowInfo = new JButton("Info");
    private String showInfoTip = "Bring up a window with information about the file.";

    // The next three variables keep track of the current/last file directory and path.
    private String myFilePath = "";    // We set this from the open file dialog.
    /**
     * Only updateFilePath changes this, copying myFilePath. A cancelled open therefore leaves
     * Reread pointing at the last committed file.
     */
    private String actualFilePath = "";   // We set this on rereads.
    private String currentFileDir = "";

    private long fileSize;    // Set this when we read the file in the open-file dialog.

    // The next variable remembers where the file came from. Start by assuming a loaded file.
    private boolean fromSynth;

    // This points to the wave if we have one, null otherwise.
    private RawWavFile rawWave;

    void initAnalyPanelReadFile(AnalysisParameters ap, FRTmain ourGUI) {

	mainGUI = ourGUI;
	ourPanel = this;
	
	analysisParams = ap;

	// Fill in the tool tips. 
	channelLabel.setToolTipText(channelTip);
	channelLeftButton.setToolTipText(channelTip);
	channelRightButton.setToolTipText(channelTip);
	buttonOpenFile.setToolTipText(openFileTip);
	buttonReread.setToolTipText(rereadTip);
	buttonShowInfo.setToolTipText(showInfoTip);
	
	// Reread starts off because there is no committed path yet. Other code turns it on through
	// enDisableReread.
	buttonReread.setEnabled(false);

	setLayout(flowLayoutLeft);
        TitledBorder filePanelTitle = new TitledBorder(analysisParams.getPanelsBorder(),
	  "Read File", TitledBorder.LEFT, TitledBorder.TOP);
        setBorder(filePanelTitle);
	add(channelLabel);
	add(channelLeftButton);
	add(channelRightButton);

	// Now that radio buttons are created, add to button group so toggle-like behavior happens.
	ButtonGroup channelGroup = new ButtonGroup();
	channelGroup.add(channelLeftButton);
	channelGroup.add(channelRightButton);
	// Left, which is channel 0, is the default selection.
	channelLeftButton.setSelected(true);

	// Add the open, reread, and info file buttons.
	add(buttonOpenFile);
	add(buttonReread);
	add(buttonShowInfo);

	// Set up what happens for each button, starting with open file.
	buttonOpenFile.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {

		// Turn off the reread button when trying a new file.
		buttonReread.setEnabled(false);

		// Initialize the open-file dialog with the current file directory.
		if (currentFileDir == "") currentFileDir = System.getProperty("user.home");
		JFileChooser openChooser = new JFileChooser(currentFileDir);
		openChooser.setDialogTitle("Open an Existing File");
		int openChoice = openChooser.showOpenDialog(mainGUI);
		if (openChoice != JFileChooser.APPROVE_OPTION) {
		    // Action was canceled; leave with no panel changes.
		    // Disable reread since we can't assume the chooser opened to the current file.
		    buttonReread.setEnabled(false);
		    return;
		}
		File chosenOpenFile = openChooser.getSelectedFile();
		// Only the pending path is set here. actualFilePath stays unchanged until updateFilePath
		// is called.
		myFilePath = chosenOpenFile.getAbsolutePath();
		// Reset the open-file directory.
		currentFileDir = chosenOpenFile.getParent();
		// This is the only place fileSize is set. After a synthesis it still holds the size of the
		// last opened file.
		fileSize = chosenOpenFile.length();

		// Now read the file in. Create the raw wave from the file.
		rawWave = new RawWavFile(mainGUI, myFilePath);
		// The old analysis window is disposed before the new wave is read, so the old view never
		// outlives the wave it showed.
		if (analysisParams.getAnalysisWindow() != null) analysisParams.getAnalysisWindow().dispose( );
		rawWave.readFile(RawWavFile.PostProcessing.LOGIC1);
		// Do actions that go with a successful open or new synthesis.
		analysisParams.openFileActions();
		
	    }
	});

	
	buttonReread.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {

		// Re-read the file with apparently new channel but not new file. Only matters if there was a previous file.
		if (!actualFilePath.equals("")) {  // Skip all this when there is no previous file.
		    // Swap path to last reread file path before doing re-read.
		    myFilePath = actualFilePath;
		    rawWave = new RawWavFile(mainGUI, actualFilePath);
		    if (analysisParams.getAnalysisWindow() != null) analysisParams.getAnalysisWindow().dispose( );
		    rawWave.readFile(RawWavFile.PostProcessing.LOGIC1);
		    analysisParams.getPlaySoundPanel().enDisablePlayPauseButton(false);
		    analysisParams.getAnalysisWindow().getFtInputPanel().setAnalysisIsStale(true);
		    analysisParams.getAnalysisWindow().repaint();
		}
		
		// This runs even when there was no previous file, so the panel still gets the usual
		// post-open refresh.
		analysisParams.openFileActions();
	    }
	});

	// The info button will produce a window with information about the current wave file.
	buttonShowInfo.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// Before any open or synthesis there is no wave, and the Info button does nothing.
		if (rawWave != null) {
		    analysisParams.showInfoWindow(rawWave.getInfoWindow());
		}
	    }
	});


    }

    // This is a method that immediately creates a raw wave from synthesized sound,
    // replacing the current analysis window and wave.
    void waveFromSynthesis(byte [ ] sound, int sampleRate, int sampleSize) {
	// If we are in midst of a video, stop it.
	if (analysisParams.getAnalysisWindow() != null) analysisParams.getAnalysisWindow().stopVideo( );
	// Synthesized sound is read as channel 0, so the radio is moved to Left to match.
	setChannel(0);   // Doesn't do any damage to reset this.
	if (analysisParams.getAnalysisWindow() != null) analysisParams.getAnalysisWindow().dispose( );
	setRawWave(new RawWavFile(mainGUI, sound, sampleRate, sampleSize));
	analysisParams.postNewLogic(0);
	mainGUI.showAnalysisTab( );
	// Now set a title that doesn't refer to the file name.
	analysisParams.getAnalysisWindow().setTitle("Analysis: from Synthesis");
	// Show that this is from synthesis.
	setFromSynth(true);
	// Disable the reread button.
	enDisableReread(false);
	analysisParams.openFileActions( );
    }

    // Get or update the "true" file path we use for the reread button.
    public String getFilePath() {return actualFilePath;}
    /**
     * Call this only after a read succeeds, so Reread never targets a file that failed to load.
     */
    public void updateFilePath() {actualFilePath = myFilePath;}

    // This returns the channel value based on whether left radio button
    // is selected.
    public int getChannel( ) {
	// Channel 0 means left and 1 means right. The button group keeps exactly one of the two
	// selected.
	if (channelLeftButton.isSelected()) return 0;
	else return 1;
    }
    // This sets the channel radio to match the input channel value.
    public void setChannel(int channel) {
	// Any value other than 0 selects Right.
	if (channel == 0) channelLeftButton.setSelected(true);
	else channelRightButton.setSelected(true);
    }

    public RawWavFile getRawWave() {return rawWave;}
    public void setRawWave(RawWavFile wav) {rawWave = wav;};
	
    // This returns the file size we currently have on record.
    //   The only source of this is the open-file function.
    public long getFileSize( ) {return fileSize;}

    // We have methods here that can control the various buttons, so methods that use AnalyPanelReadFile
    //   don't have to know the names and details of every internal button.
    // Disable means false to the enabled-flag.
    void enDisableOpenFile(boolean enDis) {buttonOpenFile.setEnabled(enDis);}
    /**
     * Passing false disables the button and true enables it. The same holds for the other
     * enDisable methods.
     */
    void enDisableReread(boolean enDis) {buttonReread.setEnabled(enDis);}
    void enDisableShowInfo(boolean enDis) {buttonShowInfo.setEnabled(enDis);}
    /**
     * Marks whether the current wave came from synthesis or from a file.
     */
    void setFromSynth(boolean fIn) {fromSynth = fIn;};
    boolean isFromSynth() {return fromSynth;}

}
