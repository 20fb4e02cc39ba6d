package roundtrip;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DecimalFormatSymbols;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.FormatterClosedException;
import java.util.IllegalFormatException;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

class AnalyPanelExpSpectrum extends JPanel {
    
	private static final long serialVersionUID = 1L;
	private FRTmain mainGUI;
	private JPanel ourPanel;
	private AnalysisParameters analysisParams;
	
	private FlowLayout flowLayoutLeft = new FlowLayout(FlowLayout.LEFT);
	
	private JButton buttonSpectrumExport = new JButton("Export Spectrum");
	private String spectrumExportTip = "Export the first n bins as CSV";
	
	private JButton buttonToSynth = new JButton("Send to Synthesis");
	private String toSynthTip="Send the first n bins to the synthesis function";
	
	private JTextField expToSynthNum = new JTextField(3);
	private JLabel expToSynthNumLabel = new JLabel("No. of Bins");
	private String expToSynthNumTip = "Set the number of bins to export or send to synthesis - 0 includes all.";
	
	private String newOverwriteDialog = "New output file already exists. Do you want to overwrite it?";
	private BufferedWriter outBuffer;
	
	private int expToSynthBins = AnalyPanelExpSpectrum.DEFAULT_EXP_BINS;
	private static final int DEFAULT_EXP_BINS = 50;
    
	public void initAnalyPanelExpSpectrum(AnalysisParameters ap,FRTmain ourGUI) {
		
		// store references to other objects
		this.mainGUI = ourGUI;
        this.ourPanel = this;
        this.analysisParams = ap;
        
        // add the tool tips for the components
        buttonSpectrumExport.setToolTipText(spectrumExportTip);
        buttonToSynth.setToolTipText(toSynthTip);
        expToSynthNum.setToolTipText(expToSynthNumTip);
        
        // when export spectrum button pressed, write the csv file save dialog and write the csv file 
        buttonSpectrumExport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e){
           	    // set up and display file choose/save dialog
            	String outfolderPath = System.getProperty("user.home");
            	JFileChooser outFileChooser = new JFileChooser(outfolderPath);
    	   	    outFileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
    	  	    outFileChooser.setDialogTitle("Save spectrum to File");
    	   	    outFileChooser.setApproveButtonText("Save");
    	   	    outFileChooser.setMultiSelectionEnabled(false);
    	   	    FileNameExtensionFilter filter = new FileNameExtensionFilter("csv files","csv");
    	   	    outFileChooser.setFileFilter(filter);
    	   	    outFileChooser.setFileHidingEnabled(true);
    	   	    outFileChooser.setSelectedFile(new File("newSpectrum.csv"));
     	   	    int outfolderChoice = outFileChooser.showSaveDialog(mainGUI);
     	   	    // Any choice other than approve (cancel or error) leaves without writing.
     	   	    if (outfolderChoice != JFileChooser.APPROVE_OPTION) {
     	   	    	return;
     	   	    }; 
    			// get the selected file
    			File sFile = outFileChooser.getSelectedFile();
    			// check if it already exists and if so ask user if OK to overwrite (will not be appending!)
    			if (sFile.exists() == true){
    				int newOverwriteSelection = JOptionPane.showConfirmDialog(mainGUI,newOverwriteDialog,
    		                "That File Already Exists - overwrite it?",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
    		       	         // Only an explicit Yes overwrites; No or closing the dialog (-1)
    		       	         // leaves the file as it is.
    		       	         if (newOverwriteSelection != JOptionPane.YES_OPTION) {
    		       	        	 return; // user did not want to overwrite
    		       	         }
    		 		}	
    			try {
    				// The output stream below truncates an existing file, so rows are never
    				// appended to old content.
    				sFile.createNewFile();
    				String outFileName = sFile.getAbsolutePath();
    				Writer outWriter = new BufferedWriter(new OutputStreamWriter(Files.newOutputStream(Paths.get(outFileName)), StandardCharsets.UTF_8));
    				// The outer writer wraps an already buffered writer; closing it at the end
    				// closes the whole chain.
    				outBuffer = new BufferedWriter(outWriter);
    			} catch (IOException f) {
    				JOptionPane.showMessageDialog(mainGUI,"Spectrum Output CSV File: IO Exception opening file for write");
    				return;
    			}
    			// write csv file header info and then data
    			// the rows are:
     			// row 0 is column separator marker
    			// row 1 is the file description
    			// row 2 is the average frequency and the sample rate
    			// row 3 is set to Noise (False) and 0
    			// row 4 is the headers for the data
    			// rows 5 onwards is the csv data
    			try {
    			    // Determine the separator - use ';' where the decimal separator is ','
    				Locale here = Locale.getDefault();
    				// The decimal separator comes from the FORMAT locale, while numbers below are
    				// formatted with the plain default locale; the two can differ, so a ','
    				// decimal with a ',' column separator is possible only if they disagree.
    				char decSep = new DecimalFormatSymbols(Locale.getDefault(Locale.Category.FORMAT)).getDecimalSeparator();
    				String sep = ",";
    				// If the decimal separator is ',', the column separator becomes ';' so values
    				// such as 1,5 stay in one column; the "sep=" first line tells spreadsheet
    				// readers which one was chosen.
    				if (sep.equals(new String(new char[] {decSep}))) sep=";";
    				outBuffer.write("sep="+sep+"\n");
    				// put out a description string
    				// obtain current date/time
    				LocalDateTime now = LocalDateTime.now();   
    				DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");  
    				String formattedNow = now.format(formatter);
    				String title = analysisParams.getAnalysisWindow().getTitle()+" "+formattedNow;
    				outBuffer.write("Description"+sep+title+"\n");
    				// write out header (0 bins requested means all bins)
    				int nBins = binsToExport();
    				String freq;
    				// For a CZT result the second header field is its start frequency as a
    				// decimal; otherwise it is the bin spacing, sample rate over expanded FFT
    				// size, as a decimal too, so 44100 / 8192 writes 5.383301.
    				if (analysisParams.getTransformPanel().getFTtype() == FourierTransform.FTtype.CZT) {
    					freq = String.format(here,"%f",analysisParams.getTransformPanel().getCZTf0());
    				} else {
        				freq = String.format(here,"%f",binSpacing());
    				}
    					outBuffer.write("Frequency"+sep+freq+sep+analysisParams.getAnalysisWindow().getFtInputPanel().getSampleRate()+"\n");
    				outBuffer.write("Noise"+sep+"false"+sep+"0"+"\n");
    				// write out the header for the data columns
    				outBuffer.write("Frequency"+sep+"Amplitude"+sep+"Phase"+"\n");
    				for (int i=0;i<nBins;i++) {
						// If formatting throws, the user is told and the row stays partial or
						// empty, but it is still written and the loop goes on to the next bin.
						String buffer="";
						try {	
    						buffer = buffer + 
    							String.format(here,"%f",analysisParams.getTransformPanel().getFreqResults0().getBinByIndex(i).getFreqFactor())+sep;
    						buffer = buffer + 
    							String.format(here,"%f",analysisParams.getTransformPanel().getFreqResults0().getBinByIndex(i).getAmplitudeLin())+sep;
    						buffer = buffer +
    							String.format(here,"%f",Math.toDegrees(analysisParams.getTransformPanel().getFreqResults0().getBinByIndex(i).getPhase()))+"\n";
						} catch (IllegalFormatException f) {
							JOptionPane.showMessageDialog(ourPanel,"Illegal format exception in DFT: "+f.getMessage());
						} catch (FormatterClosedException c) {
							JOptionPane.showMessageDialog(ourPanel,"Formatter closed exception in DFT:"+c.getMessage());
						}
    					// and write out to csv file
    					outBuffer.write(buffer);
    				}
    				// and that's it wrap up
    				// flush the buffer writer
				    outBuffer.flush();
	            	// and close it
    				outBuffer.close();
    			    return;
	            } catch (Exception eb) {
	            	// The user is told, and the file is closed with the rows written so far.
	            	JOptionPane.showMessageDialog(mainGUI, "Spectrum Output CSV File: error writing file\n" + Utils.displayError(eb));
	            	try {
	            		outBuffer.close();
	            	} catch (IOException c) {
	            		// already reported above
	            	}
	            }
	        }
        });
        		
	    // add action listener for the send to synthesis button
	    buttonToSynth.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e){
	    
	        	// first of all check that synthesis window has been created - if not, create it
	        	if (mainGUI.getSynthParams().getSynthesisWindow() == null) {
	        		mainGUI.getSynthParams().createSynthesisWindow();
	        	}
	        	double freq;
	        	int nBins;
	        	// A CZT result sends all its CZT bins with the CZT start frequency; otherwise the
	        	// bin spacing and up to the bin count field's bins are sent, 0 sending all.
	        	if (analysisParams.getTransformPanel().getFTtype() == FourierTransform.FTtype.CZT) {
	        		freq = analysisParams.getTransformPanel().getCZTf0();
	        		nBins = analysisParams.getTransformPanel().getCZTnF();
	        	} else {
	        		freq = binSpacing();
	        		nBins = binsToExport(); //up to 'n' bins to go to synthesis
	        	}
	        	// send the 'n' bins to the synthesis engine
	        	mainGUI.getSynthParams().spectrumToSynthesis(analysisParams.getTransformPanel().getFreqResults0(),freq,nBins);
	        	// and show synthesis tab
	            mainGUI.showSynthesisTab();
	            // and bring the synthesis window to the front
	            EventQueue.invokeLater(new Runnable() { 
	                public void run() {
	                	mainGUI.getSynthParams().getSynthesisWindow().toFront();
	                	mainGUI.getSynthParams().getSynthesisWindow().repaint();
	                }
	            });				
	        }
	    });
			
	    // set of how many bins to send across to synthesis function (0=>all)
	    expToSynthBins=AnalyPanelExpSpectrum.DEFAULT_EXP_BINS;
	    expToSynthNum.setColumns(4);
	    expToSynthNum.setText(String.valueOf(expToSynthBins));
	    expToSynthNum.setHorizontalAlignment(JTextField.LEFT);
	    // Keeps the start of the number visible when the field is narrow.
	    expToSynthNum.setCaretPosition(0); // so left hand part of field is visible
        expToSynthNum.addFocusListener(new FocusListener() {
        	@Override
        	public void focusGained(final FocusEvent f) {
        		// Selecting is deferred so it runs after Swing's own focus handling, which could
        		// otherwise clear the selection.
        		SwingUtilities.invokeLater(new Runnable() {
        			public void run() {
        				((JTextField)f.getSource()).selectAll();
        			}
        		});
        	}
        
        	@Override
        	public void focusLost(FocusEvent f){
        		// don't try this for a temporary loss of focus
        		if (f.isTemporary()) {
        			return;
        		}
        		JTextField field = (JTextField) f.getSource();
        		int tmp;
        		try {
        			tmp=Integer.parseInt(field.getText());
        		} catch (NumberFormatException n) {
        			// On bad input the field keeps the invalid text while the stored count stays
        			// unchanged.
        			JOptionPane.showMessageDialog(ourPanel, "Invalid number in First n bins to synthesis field");
        			return;
        		}
        		// The accepted range is 0 to half the sample rate; at 48000 Hz up to 24000 bins
        		// are allowed.
        		if ((tmp < 0) || tmp > (analysisParams.getAnalysisWindow().getFtInputPanel().getSampleRate()/2)){
        			JOptionPane.showMessageDialog(ourPanel, "First n bins to synthesis must be between 0 and sample rate / 2 = "
        					+analysisParams.getAnalysisWindow().getFtInputPanel().getSampleRate()/2 );
        			return;
        		}
        		if (tmp!=expToSynthBins) { // only store a changed value
        			expToSynthBins = tmp;
        		}
        	}        	
        });

	    // add components to the panel
        this.setLayout(flowLayoutLeft);
        this.add(buttonSpectrumExport);
        this.add(buttonToSynth);
        this.add(expToSynthNumLabel);
        this.add(expToSynthNum);
	}
	
	// bin spacing: sample rate divided by the expanded FFT size
	private double binSpacing() {
		return (double)analysisParams.getReadFilePanel().getRawWave().getSampleRate()/
				analysisParams.getTransformPanel().getFTrunner().getFFTexpandedSize();
	}

	// the first 'n' bins of the result; zero or a negative value means no limit
	private int binsToExport() {
		int nBins = analysisParams.getTransformPanel().getFreqResults0().getSize();
		if (expToSynthBins > 0) nBins = Math.min(expToSynthBins, nBins);
		return nBins;
	}

	// enable or disable the export to synthesis components 
	void enDisableToSynth(boolean enDis) {
        buttonToSynth.setEnabled(enDis); // enable send to synthesis
        expToSynthNum.setEnabled(enDis); // enable number of bins for send to synthesis
        expToSynthNumLabel.setEnabled(enDis);		
	}
	
	// enable or disable the export of spectrum component
	void enDisableExpSpectrum(boolean enDis) {
		buttonSpectrumExport.setEnabled(enDis); // enable export spectrum button
	}
}
