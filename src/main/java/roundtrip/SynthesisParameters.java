/*
 * Assembles the synthesis side of the interface from five sub panels (view, sound, presets,
 * controls and harmonics) and acts as the hub between them, the main window and the synthesis
 * window. Each sub panel receives a back reference to this object while it is constructed and
 * reaches its siblings through the delegating getters and setters here. reDrawActions validates
 * the harmonics, opens the synthesis window on first use and recalculates it. synthesisClosed
 * clears the window reference so the next redraw opens a new window.
 */
package roundtrip;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

final class SynthesisParameters extends JPanel {
    private static final long serialVersionUID = 1L;

    private FRTmain ourGUI;

    /**
     * Null until the first valid reDrawActions and again after synthesisClosed, so code outside
     * reDrawActions must check it before use.
     */
    private SynthesisWindow synthesis;  // synthesis window

    // Subpanels
    private SynthPanelView synthView;

    private SynthPanelSound synthSound;

    private SynthPanelPresets synthPresets;

    private SynthPanelControls synthControls;

    private SynthPanelHarmonics synthHarmonics;


    /**
     * The sub panels are initialised in this order, each receiving this, so synthHarmonics is
     * still null while the earlier panels initialise; delegates such as getHarmonicList would fail
     * if called at that stage.
     */
    SynthesisParameters (FRTmain parentGUI) {
        ourGUI = parentGUI;

        // Init View Panel
        synthView = new SynthPanelView();
        synthView.initSynthPanelView(ourGUI, this);

        // Init Sound Parameters Panel
        synthSound = new SynthPanelSound();
        synthSound.initSynthPanelSound(ourGUI, this);

        // Init Presets Panel
        synthPresets = new SynthPanelPresets();
        synthPresets.initSynthPanelPresets(ourGUI, this);

        // Init Controls Panel
        synthControls = new SynthPanelControls();
        synthControls.initSynthControls(ourGUI, this);

        // Init Harmonics Panel
        synthHarmonics = new SynthPanelHarmonics();
        synthHarmonics.initSynthPanelHarmonics(ourGUI, this);

        // create and show the harmonic bin list
        synthHarmonics.reCreateHarmonicList();
        if (synthesis != null) {
            synthesis.recalculate(true, true, isPlayOnRedraw());
        }

        // The four control panels stack vertically at the top, and the harmonics panel takes the
        // remaining space in the centre.
        Box top = Box.createVerticalBox();
        top.add(synthView);
        top.add(synthSound);
        top.add(synthPresets);
        top.add(synthControls);

        this.add(synthHarmonics);

        this.setLayout(new BorderLayout());
        this.add(top, BorderLayout.NORTH);
        this.add(synthHarmonics, BorderLayout.CENTER);


    } // end synthesisparameters

    //--------- helper routines -------------------------------------------------------------------------


    // Actions to be performed when redraw button is pressed or when parameters
    // are changed and auto redraw is selected
    // checks for valid harmonic inputs
    // sorts the harmonics list
    // creates harmonics fields from the harmonics list
    // stops any sound
    // calls recalculate
    public void reDrawActions() {
        // check if there are errors in the harmonics fields
        String errors = synthHarmonics.checkHarmonicInputs();
        // An empty string means every harmonic field is valid; any message aborts the redraw
        // before the window or the sound is touched.
        if (!errors.equals("")) {
            return;  // abort if there are errors
        }
        // create new one if not already open
        if (synthesis == null) {
            // createSynthesisWindow enables the redraw button, but the steps below disable it
            // again, so a redraw ends with it disabled.
            createSynthesisWindow();
        }
        synthHarmonics.getHarmonicList().sortBins(synthHarmonics.getCurrentSort());
        synthHarmonics.createHaFields();
        enDisableRedraw(false);  // disable redraw button
        // synthesis cannot be null here because of the creation step above, so the sound can be
        // stopped before recalculating.
        synthesis.getWave().stopSound();  // stop sound if playing
        // The new sound plays after the recalculation only when the sound panel's play-on-redraw
        // option is set.
        synthesis.recalculate(true, true, synthSound.isPlayOnRedraw());
    }

    // Create a synthesis window
    public void createSynthesisWindow() {
        enDisableRedraw(true); // enable redraw button
        // Replaces the reference without closing an existing window; reDrawActions calls this only
        // when the reference is null.
        synthesis = new SynthesisWindow(ourGUI);
    }


    public SpectrumBinList getHarmonicList() {
        return synthHarmonics.getHarmonicList();
    }

    public void setHarmonicsList(SpectrumBinList h) {
        synthHarmonics.setHarmonicsList(h);
    }


    public void addHarmonic() {
        synthHarmonics.addHarmonic();
    }


    public void clearPhases() {
        synthHarmonics.clearPhases();
    }

    public void spectrumToSynthesis(SpectrumBinList h, double frequency, int nBins) {
        synthHarmonics.spectrumToSynthesis(h, frequency, nBins);
    }

    public LineBorder getPanelsBorder( ) {
        // Builds a new 3 pixel light gray border on each call, so the panels never share one
        // border instance.
        return new LineBorder(Color.lightGray, 3);
    }

    //--------- Communication with Instrument panels ----------------------------------------------------

    public SynthPanelView getSynthView()   {
        return synthView;
    }

    public SynthPanelSound getSynthSound()   {
        return synthSound;
    }

    public SynthPanelHarmonics getSynthHarmonics()   {
        return synthHarmonics;
    }


    public SynthesisWindow getSynthesisWindow()  {
        return synthesis;
    }

    //--------- Set/Get sub instrument panels parameters ------------------------------------------------

    // get from View panel
    public boolean getDisplayRefFig()       {
        return synthView.isDisplayRefFig();
    }
    public boolean getDisplayRefVectors()   {
        return synthView.isDisplayRefVectors();
    }
    public boolean getDisplayRefCircles()   {
        return synthView.isDisplayRefCircles();
    }
    public boolean getDisplayConFig()       {
        return synthView.isDisplayConFig();
    }
    public boolean getDisplayConVerticals() {
        return synthView.isDisplayConVerticals();
    }
    public boolean getDisplayConDC()        {
        return synthView.isDisplayConDC();
    }
    public boolean getDisplayComponents()   {
        return synthView.isDisplayComponents();
    }
    public boolean getDisplaySpectrum()     {
        return synthView.isDisplaySpectrum();
    }
    public double getManScale()             {
        return synthView.getManScale();
    }
    public boolean isAutoScale()            {
        return synthView.isAutoScale();
    }

    // get/set from Sound panel
    public double getFrequency()            {
        return synthSound.getFrequency();
    }
    public void setFrequency(double freq)   {
        synthSound.setFrequency(freq);
    }

    public int getSampleRate()            {
        return synthSound.getSampleRate();
    }
    public int getSampleSize()            {
        return synthSound.getSampleSize();
    }
    public void setSampleRate(int rate){
        synthSound.setSampleRate(rate);
    }
    public double getT60()                  {
        return synthSound.getT60();
    }
    public float getGainDB()         {
        return synthSound.getGainDB();
    }
    public boolean isAutoRedraw()  {
        return synthView.isAutoReDraw();
    }
    public void enDisableRedraw(boolean en) {
        synthView.enDisableRedraw(en);
    }
    public void enDisableSoundStop(boolean en) {
        synthSound.enDisableSoundStop(en);
    }
    public void enDisableSoundStart(boolean en) {
        // Start maps onto the sound panel's play control.
        synthSound.enDisableSoundPlay(en);
    }
    public void enDisableSoundSave(boolean en) {
        // Also toggles the harmonics panel's to-analysis control, so it always switches together
        // with save.
        synthSound.enDisableSoundSave(en);
        synthHarmonics.enDisableToAnalysis(en);
    }
    public int getSoundDuration() {
        return synthSound.getSoundDuration();
    }
    public boolean isPlayOnRedraw() {
        return synthSound.isPlayOnRedraw();
    }
    public void setAutoScale(String s) {
        synthView.setAutoScale(s);
    }

    public void enDisableVolume(boolean x) {
        synthSound.enDisableVolume(x);
    }

    public void setNharmonics(int num) {
        synthPresets.setNharmonics(num);
    }

    public SynthPanelPresets.Progression getProgression() {
        return synthPresets.getProgression();
    }

    public double getProgressionX() {
        return synthPresets.getProgressionX();
    }

    public boolean isNoiseOn() {
        return synthPresets.isNoiseOn();
    }

    public void setNoiseOn(boolean b) {
        synthPresets.setNoiseOn(b);
    }

    public double getNoisePeak() {
        return synthPresets.getNoisePeak();
    }

    public void setNoisePeak(double peak) {
        synthPresets.setNoisePeak(peak);
    }

    public String getSoundTitle() {
        return synthSound.getSoundTitle();
    }

    public void focusOnRedraw() {
        synthView.focusOnRedraw();
    }

    /**
     * Unlike enDisableSoundSave, this toggles the to-analysis control on the controls panel, not
     * the one on the harmonics panel.
     */
    public void enDisableToAnalysis(boolean toAn) {
        synthControls.enDisableToAnalysis(toAn);
    }

    public void synthesisClosed() {
        // Dropping the reference makes the next reDrawActions create a new window; play, stop,
        // save and to-analysis are disabled because no window is left for them to act on.
        synthesis = null;
        synthSound.enDisableSoundPlay(false);
        synthSound.enDisableSoundStop(false);
        synthSound.enDisableSoundSave(false);
        synthHarmonics.enDisableToAnalysis(false);
    }

}
