/*
 * Holds the program's plot colour palette and shows it in a settings window where colours can be
 * edited, exported to a delimited text file, imported back or reset to defaults. The palette lives
 * in one list built by initColorList, and the int fields store each colour's position in that
 * list. Every public getter reads the current Color at that position, so plotting code sees a
 * change on its next call. The table is rebuilt from the list in list order, which lets row
 * numbers stand for list positions. After any palette change the frame is repainted, and so are
 * the main GUI's synthesis and analysis windows when they exist, so they pick up the new colours.
 */
package roundtrip;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Close only hides the frame, so the palette and the chosen directories survive between showings.
 */
final class Settings extends JFrame {

	private static final long serialVersionUID = 1L;

	private JTabbedPane tabbedPane = new JTabbedPane();

		/**
		 * Fixed pixel widths for the Color, GreyScale and Hex columns; each is used as minimum,
		 * maximum and preferred width, so only the Name column resizes.
		 */
		private static final int COL_0_WIDTH = 70;
		private static final int COL_1_WIDTH = 70;
		private static final int COL_2_WIDTH = 90;
		private DefaultTableModel paletteTableModel = null;
		private JTable paletteTable = null;
		private JScrollPane paletteScroll;
		private LineBorder tlPanelsBorder = new LineBorder(Color.lightGray, 3);

		/**
		 * prefsFrame is this frame, kept in a field so the anonymous listeners can use it as the
		 * parent of their dialogs.
		 */
		private JFrame prefsFrame;
		private FRTmain ourGUI;
	
		/**
		 * These are positions in colorList, not colour values; initColorList sets each one right
		 * after adding its entry, so each equals that entry's index, from 0 to 34.
		 */
		private int synthesisBackground;
		private int analysisBackground;
		private int axisColor;
		private int axisGraticuleColor;
		private int plotColor;
		private int waveColor;
		private int refFigColor;
		private int conFigColor;
		private int refFigVectorColor;
		private int refFigCircleColor;
		private int refPointColor;
		private int conPointColor;
		private int soundColor;
		private int soundWindowColor;
		private int mark1Color;
		private int mark1ColorFull;
		private int mark2Color;
		private int mark2ColorFull;
		private int paddingColor;
		private int fftExpansionColor;
		private int audioCursorColor;
		private int videoCursorColor;
		private int messageColor;
		private int fftWindowColor;
		private int fftOverlapColor;
		private int fftFinalColor;
		private int ftStaleColor;
		private int avgWaveColor;
		private int decayInterpolationColor;
		private int decayInterpolationColorFull;
		private int spectrumNotesColor;
		private int spectrumHarmonicsColor;
		private int spectrumPeakColor;
		private int spectrumInterpolationColor;
		private int spectrumCumulColor;
	
		/**
		 * The palette in display order. Edit and import replace single entries with set, and
		 * initColorList rebuilds the list in the same order, so positions do not shift once the
		 * frame is constructed.
		 */
		private List<GraphicsColor> colorList;
		
		private JButton buttonExport = new JButton("Export");
		private JButton buttonImport = new JButton("Import");
		private JButton buttonDefaults = new JButton("Reset to Defaults");
		private JButton buttonClose = new JButton("Close");
			
		private String exportTip = "Export all the colours to a file.";
		private String importTip = "Import colours from a previously exported file.";
		private String defaultstip = "Reset all the colours to their original values - you might want to export them first!";
		private String closeTip = "Close the window.";
		
		/**
		 * Last directories used by the file choosers. The empty literal means none has been chosen
		 * yet; the listeners test for it with ==, which matches only while the field still
		 * references that initial literal.
		 */
		private String currentExportDir = "";
		private String currentImportDir = "";
		private BufferedWriter outBuffer = null;
		private String newOverwriteDialog  = "New output file already exists. Do you want to overwrite it?";
		private String myFilePath = "";
		/**
		 * Reader of the current import, closed in the import listener's finally block.
		 */
		private BufferedReader in;
		
	/**
	 * The palette is built first because the table rows are filled from colorList before the frame
	 * is packed.
	 */
	Settings(FRTmain mainGUI) {

		prefsFrame = this;
		ourGUI = mainGUI;
		this.initColorList();
		String[] paletteHeader = {"Color","GreyScale","Hex","Name"};
		// Cells refuse user editing, so colours change only through the double-click editor;
		// setValueAt calls made from code still update the model.
		paletteTableModel = new DefaultTableModel(0,4) {
			private static final long serialVersionUID = 1L;

			public boolean isCellEditable(int row, int column) {return false;}
			};
		paletteTableModel.setColumnIdentifiers(paletteHeader);	
		paletteTable = new JTable(paletteTableModel) {
			private static final long serialVersionUID = 1L;
			private Border outside = new MatteBorder(1, 0, 1, 0, Color.RED);
			private Border inside = new EmptyBorder(0,1,0,1);
			private Border highlight = new CompoundBorder(outside, inside);
			private Border noHighlight = new EmptyBorder(0,1,0,1);
			
			// A selected row gets a red line above and below. Both borders keep the same one-pixel
			// left and right padding, so only the top and bottom change on selection.
			public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
			  {
			    Component c = super.prepareRenderer(renderer, row, column);
			    JComponent jc = (JComponent)c;
			    if (isRowSelected(row))
			    {
			      jc.setBorder(highlight);
			    }
			    else
			    {
				    jc.setBorder(noHighlight);	    	
			    }
			    return c;
			  }
			
			// The row under the mouse maps directly to colorList because the model is filled in
			// list order and no sorter is installed. A row without a matching entry leaves the tip
			// null, and a null tip shows no tooltip.
			public String getToolTipText(MouseEvent e) {
	            String tip = null;
	            Point p = e.getPoint();
	            int rowIndex = rowAtPoint(p);
	            try {
	                if (rowIndex >= 0) {
	                	tip = colorList.get(rowIndex).getTip();
	                }
	            } catch (RuntimeException e1) {
	                // no tip if the row has no matching colour
	            }
	            return tip;
	        }

		};
	
		// Single selection means editActions always works on exactly one row.
		paletteTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// A monospaced font lines up the hex strings in column 2.
		paletteTable.setFont(new Font("Monospaced", Font.PLAIN, 12));
		// Columns 0 and 1 both hold the Color object itself, not text, so each renderer receives
		// the Color.
		paletteTable.getColumnModel().getColumn(0).setCellRenderer(new UtilTableColorRenderer());
		paletteTable.getColumnModel().getColumn(1).setCellRenderer(new UtilTableGreyRenderer());
		paletteTable.getColumnModel().getColumn(0).setMinWidth(COL_0_WIDTH);
		paletteTable.getColumnModel().getColumn(0).setMaxWidth(COL_0_WIDTH);
		paletteTable.getColumnModel().getColumn(0).setPreferredWidth(COL_0_WIDTH);
		paletteTable.getColumnModel().getColumn(1).setMinWidth(COL_1_WIDTH);
		paletteTable.getColumnModel().getColumn(1).setMaxWidth(COL_1_WIDTH);
		paletteTable.getColumnModel().getColumn(1).setPreferredWidth(COL_1_WIDTH);
		paletteTable.getColumnModel().getColumn(2).setMinWidth(COL_2_WIDTH);
		paletteTable.getColumnModel().getColumn(2).setMaxWidth(COL_2_WIDTH);
		paletteTable.getColumnModel().getColumn(2).setPreferredWidth(COL_2_WIDTH);
		paletteScroll = new JScrollPane(paletteTable);

		paletteScroll.setPreferredSize(new Dimension(600,450));
		this.updatePaletteTable();
		JPanel tablePanel = new JPanel();
		tablePanel.setLayout(new BorderLayout());
		tablePanel.add(paletteScroll, BorderLayout.CENTER);
		TitledBorder tlColorTitle = new TitledBorder(tlPanelsBorder, "", TitledBorder.LEFT, TitledBorder.TOP);
		tablePanel.setBorder(tlColorTitle);
		// The Name column is last, so it takes any width change; the other three have fixed
		// widths.
		paletteTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		
	    paletteTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent me) {
                // The first click of a double click selects the row, so editActions finds that row
                // selected.
                if (me.getClickCount() == 2) {
                	editActions();
                }
            }
        });
	    
	    JPanel colorsPanel = new JPanel();
	    colorsPanel.setLayout(new BorderLayout());
	    colorsPanel.add(tablePanel, BorderLayout.CENTER);
	    JPanel buttonsPanel = new JPanel();
	    buttonsPanel.add(buttonExport);
	    buttonsPanel.add(buttonImport);
	    buttonsPanel.add(buttonDefaults);
	    buttonsPanel.add(buttonClose);
	    
	    buttonExport.setToolTipText(exportTip);
	    buttonExport.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// On the first export the directory defaults to the last import directory, or else
				// the user's home.
				if (currentExportDir == "") {
					if (currentImportDir == "") {
						currentExportDir = System.getProperty("user.home");
					}
					else {
						currentExportDir = currentImportDir;
					}
				}
				JFileChooser expChooser = new JFileChooser(currentExportDir);
				expChooser.setDialogTitle("Export Colours to File");
				expChooser.setApproveButtonText("Save");
				expChooser.setMultiSelectionEnabled(false);
				FileNameExtensionFilter filter = new FileNameExtensionFilter("CSV files","csv");
				expChooser.setFileFilter(filter);
				expChooser.setFileHidingEnabled(true);
				expChooser.setSelectedFile(new File("newColors.csv"));
				int expChoice = expChooser.showSaveDialog(prefsFrame);
				if (expChoice != JFileChooser.APPROVE_OPTION) {
					return;
				}
				File saveFile = expChooser.getSelectedFile();
				// The chosen folder becomes the start directory for later exports, and also for
				// imports until an import is made.
				currentExportDir = saveFile.getParent();
				if (saveFile.exists()) {
					int newOverwriteSelection = JOptionPane.showConfirmDialog(prefsFrame,
							newOverwriteDialog,
							"That File Already Exists - overwrite it?",
							JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
					// Only an explicit Yes overwrites. No, or closing the dialog, cancels.
					if (newOverwriteSelection != JOptionPane.YES_OPTION)	 {
						return;
					}
				}
				try {
					// createNewFile leaves an existing file untouched. Files.newOutputStream with
					// no options then truncates it, so an approved overwrite replaces the whole
					// content.
					saveFile.createNewFile();
					String path = saveFile.getAbsolutePath();
					Writer outWriter = new BufferedWriter(new OutputStreamWriter(Files.newOutputStream(Paths.get(path)),StandardCharsets.UTF_8));
					outBuffer = new BufferedWriter(outWriter);
				} catch (IOException ioe) {
					JOptionPane.showMessageDialog(ourGUI, "Output File: IO Exception opening file for write");
					return;
				}
				try {
					// The field separator follows the locale. Where the decimal separator is a
					// comma, as in 1,5, fields are separated by ';', otherwise by ','. The choice
					// is written into the header line, so import reads each file with the
					// separator it was written with.
					char decSep = new DecimalFormatSymbols(Locale.getDefault(Locale.Category.FORMAT)).getDecimalSeparator();
					String sep = ",";
					if (",".equals(new String( new char[]{decSep}))) {
						sep = ";";
					}
					// The header is exactly five characters, for example sep=, which is the form
					// the import check expects.
					outBuffer.write("sep=" + sep + "\n");	
					String buffer = "";
					for (GraphicsColor c : colorList) {
						// Each line is name, ARGB hex and tip, for example Synthesis
						// Background,0xfffcfcfc,The background colour of the synthesis plots.
						buffer = buffer + c.getName() + sep + stringFromColor(c.getColor()) + sep + c.getTip() + "\n";
					}
					outBuffer.write(buffer);
					outBuffer.flush();
					outBuffer.close();
				} catch (Exception ioe) {
					JOptionPane.showMessageDialog(prefsFrame, "Output File: IO Exception writing file: " + ioe.getMessage());
				}
			}
		});

	    buttonImport.setToolTipText(importTip);
	    buttonImport.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// On the first import the directory defaults to the last export directory, or else
				// the user's home.
				if (currentImportDir == "") {
					if (currentExportDir == "") {
						currentImportDir = System.getProperty("user.home");
					}
					else {
						currentImportDir = currentExportDir;
					}
				}
				JFileChooser openChooser = new JFileChooser(currentImportDir);
				openChooser.setDialogTitle("Import Colours from File");
				openChooser.setMultiSelectionEnabled(false);
				FileNameExtensionFilter filter = new FileNameExtensionFilter("CSV files","csv");
				openChooser.setFileFilter(filter);
				int openChoice = openChooser.showOpenDialog(prefsFrame);
				if (openChoice != JFileChooser.APPROVE_OPTION) {
					return;
				}
				File chosenOpenFile = openChooser.getSelectedFile();
				currentImportDir = chosenOpenFile.getParent();
				myFilePath = chosenOpenFile.getAbsolutePath();

				String line = " ";
				String sep = ";";
				String errors = "";
				try {
					in = new BufferedReader(new InputStreamReader(Files.newInputStream(Paths.get(myFilePath)),"UTF8"));
					// The header must be exactly five characters and start with lowercase "sep".
					// The fourth character is not checked and the fifth becomes the separator, so
					// sep=; gives ';'. An empty file or any other first line stops the import
					// before any colour changes.
					if ((line = in.readLine()) == null || line.isEmpty() || line.length() != 5 || ! line.startsWith("sep")) {
						JOptionPane.showMessageDialog(prefsFrame,"First line of input file must be Sep; or Sep, etc.");
						return;
					}
					sep = line.substring(4, 5);
					while ((line = in.readLine()) != null) {
						// Blank lines are skipped, and so are lines whose trimmed text starts with
						// //, which count as comments.
						if ( line.trim().length() > 0 && ! line.trim().startsWith("//")) {
							// split takes a regular expression, and ',' and ';' match literally.
							// The limit -1 keeps trailing empty fields, so "name,0xff000000,"
							// yields three parts with an empty tip. Only the third field becomes
							// the tip, so text after a further separator is not read.
							String[] parts = line.split(sep,-1);
							// Names must match exactly and case-sensitively, with no trimming, so
							// a leading space makes a name unknown. Unknown names are gathered and
							// reported together after reading, instead of stopping the import.
							int idx = getIndexOfColor(parts[0]);
							if (idx < 0) {
								errors = errors + " " + parts[0];
								continue;
							}	else {
								// A line with only a name and no separator has no colour field and
								// counts as an invalid colour.
								Color inColor = parts.length > 1 ? colorFromString(parts[1]) : null;
								// Reading stops on the first bad colour, but entries already
								// replaced earlier in the file stay replaced, so the table and
								// plots are still refreshed below.
								if (null == inColor) {
									JOptionPane.showMessageDialog(prefsFrame,"Input File: invalid color " + line + "\nReading stopped.");
									break;
								}
								// An empty or missing third field keeps the existing tip.
								String tip = colorList.get(idx).getTip();
								if (parts.length >= 3 && parts[2] != null && ! parts[2].equals("")) {
									tip = parts[2];
								}
								// The new entry keeps the name read from the file, which equals
								// the stored name, so positions and name lookups stay valid. A
								// name that appears twice ends up with the colour from its last
								// valid line.
								GraphicsColor c = new GraphicsColor(parts[0], inColor, tip);
								colorList.set(idx, c);
							}
						}
					}
					if ( ! errors.equals("")) {
						JOptionPane.showMessageDialog(prefsFrame, "Input file: the following colors are not used:" + errors);
					}
					// The table is rebuilt from the list and the visible plots are repainted so
					// the imported colours show at once.
					updatePaletteTable();
					repaint();
					if (ourGUI.getSynthParams().getSynthesisWindow() != null) {
						ourGUI.getSynthParams().getSynthesisWindow().repaint();
					}
					if (ourGUI.getAnalysisParams().getAnalysisWindow() != null) {
						ourGUI.getAnalysisParams().getAnalysisWindow().repaint();
					}
				} catch (IOException eio) {
					JOptionPane.showMessageDialog(prefsFrame, "Input File: IO Exception reading file: " + eio.getMessage());
					return;
				} finally {
					try {
						if (in != null) {
							in.close();
						}
					} catch (IOException f) {
						JOptionPane.showMessageDialog(prefsFrame,"Input File: IO Exception closing input file");
					}
				}
			}
		});

	    buttonDefaults.setToolTipText(defaultstip);
	    buttonDefaults.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Replaces the list with a fresh default one, which discards all edits and
				// imports; the index fields get the same values again.
				initColorList();
				updatePaletteTable();
				repaint();
				if (ourGUI.getSynthParams().getSynthesisWindow() != null) {
					ourGUI.getSynthParams().getSynthesisWindow().repaint();
				}
				if (ourGUI.getAnalysisParams().getAnalysisWindow() != null) {
					ourGUI.getAnalysisParams().getAnalysisWindow().repaint();
				}
			}
		});

		buttonClose.setToolTipText(closeTip);
		buttonClose.addActionListener(new ActionListener() {
	        	public void actionPerformed(ActionEvent e) {
	        		// Hides instead of disposing, so the palette stays available through the
	        		// getters.
	        		prefsFrame.setVisible(false);
	        	}
	        });

		Box colorsBox = Box.createVerticalBox();
		colorsBox.add(colorsPanel);
		colorsBox.add(buttonsPanel);
		
		tabbedPane.addTab("Colours", null, colorsBox, "Colour settings");
		add(tabbedPane);
		setTitle("Fourier Round Trip Settings");
		pack();
	}

	/**
	 * Reads the selected row's colour and name from columns 0 and 3, finds the list entry by name
	 * and opens the editor on that entry's current colour. It then updates the list, the row and
	 * every plot.
	 */
	private void editActions() {
		Color oldColor = (Color)paletteTable.getValueAt(paletteTable.getSelectedRow(), 0);
		String oldColorName = (String)paletteTable.getValueAt(paletteTable.getSelectedRow(), 3);
		int oldColorIdx = getIndexOfColor(oldColorName);
		if ( ! oldColorName.equals( colorList.get(oldColorIdx).getName())) {
			JOptionPane.showMessageDialog(prefsFrame, "Name difference in  colors " + oldColorName + " " + colorList.get(oldColorIdx).getName());
		}
		
		GraphicsColorEditor editor = new GraphicsColorEditor(prefsFrame,oldColorName, colorList.get(oldColorIdx).getColor());
		// Only a result equal to "OK" applies the new colour. A null or any other result writes
		// the row's old colour back into its three colour cells.
		if (editor.getResult() != null && editor.getResult().equals("OK")) {
			Color newColor = editor.getResultColor();
			// Only the synthesis background is compared, and only exact equality, including alpha,
			// triggers the warning; the colour is applied either way.
			if (newColor.equals(getSynthesisBackground())) {
				JOptionPane.showMessageDialog(prefsFrame, "New color " + oldColorName + " is the same as the graphics background, so will not be visible.");
			}
			// The entry is replaced with the same name and tip, so the getters return the new
			// colour. The row's colour cells are then updated in place instead of rebuilding the
			// table, which would clear the selection.
			colorList.set(oldColorIdx, new GraphicsColor(oldColorName,newColor,colorList.get(oldColorIdx).getTip()));
			paletteTable.setValueAt(newColor, paletteTable.getSelectedRow(), 0);
			paletteTable.setValueAt(newColor, paletteTable.getSelectedRow(), 1);
			paletteTable.setValueAt(stringFromColor(newColor), paletteTable.getSelectedRow(), 2);
		} else {
			paletteTable.setValueAt(oldColor, paletteTable.getSelectedRow(), 0);
			paletteTable.setValueAt(oldColor, paletteTable.getSelectedRow(), 1);
			paletteTable.setValueAt(stringFromColor(oldColor), paletteTable.getSelectedRow(), 2);
		}
		repaint();
		if (ourGUI.getSynthParams().getSynthesisWindow() != null) {
			ourGUI.getSynthParams().getSynthesisWindow().repaint();
		}
		if (ourGUI.getAnalysisParams().getAnalysisWindow() != null) {
			ourGUI.getAnalysisParams().getAnalysisWindow().repaint();
		}
	}


	/**
	 * Clears every row and adds one row per list entry in list order, so row i shows entry i.
	 * Columns 0 and 1 carry the Color itself, and column 2 carries its hex text.
	 */
	private void updatePaletteTable() {
		paletteTableModel.setRowCount(0);
		for (GraphicsColor c: colorList ) {
			paletteTableModel.addRow(new Object[] {c.getColor(), c.getColor(), stringFromColor(c.getColor()), c.getName()} );
		}
	}
		
	/**
	 * Creates a new list of the 35 default entries and records each entry's position in its index
	 * field. A new colour needs its own index field and getter here. Inserting one before an
	 * existing entry means the later index values must move up to match. Names must be unique,
	 * because lookups return the first match.
	 */
	private void initColorList() {

	    this.colorList = new ArrayList<GraphicsColor>();

	    this.colorList.add(new GraphicsColor("Synthesis Background", new Color(0xfc, 0xfc, 0xfc, 0xff), "The background colour of the synthesis plots."));
	    this.synthesisBackground = 0;

	    // Its alpha is 0x0c out of 0xff, so this background is almost transparent.
	    this.colorList.add(new GraphicsColor("Analysis Background", new Color(0xff, 0xa9, 0x0b, 0x0c), "The background colour of the analysis plots."));
	    this.analysisBackground = 1;

	    this.colorList.add(new GraphicsColor("Axis Color", new Color(0x00, 0x00, 0x00, 0xb5), "The colour of the axes in all plots."));
	    this.axisColor = 2;

	    this.colorList.add(new GraphicsColor("Axis Graticule Color", new Color(0x00, 0x00, 0x00, 0x3c), "The colour of the graticule lines over the plot axes."));
	    this.axisGraticuleColor = 3;

	    this.colorList.add(new GraphicsColor("Plot Color", new Color(0xff, 0x00, 0x00, 0xff), "The line colour for plots not otherwise defined."));
	    this.plotColor = 4;

	    this.colorList.add(new GraphicsColor("Wave Color", new Color(0xff, 0x00, 0x00, 0xff), "The line colour of the input wave in input and decay plots."));
	    this.waveColor = 5;

	    this.colorList.add(new GraphicsColor("Reference Figure Color", new Color(0x00, 0x00, 0xff, 0x78), "The line colour of the synthesis reference figure."));
	    this.refFigColor = 6;

	    this.colorList.add(new GraphicsColor("Constructor Figure Color", new Color(0xed, 0x7d, 0x31, 0xb4), "The line colour of the synthesis constructor figure."));
	    this.conFigColor = 7;

	    this.colorList.add(new GraphicsColor("Reference Figure Vector Color", new Color(0x00, 0xcc, 0x33, 0xff), "The line colour of the synthesis reference figure vectors."));
	    this.refFigVectorColor = 8;

	    this.colorList.add(new GraphicsColor("Reference Figure Circle Color", new Color(0x00, 0x99, 0x00, 0x61), "The line colour of the synthesis reference figure circles."));
	    this.refFigCircleColor = 9;

	    this.colorList.add(new GraphicsColor("Reference Figure Point Color", new Color(0xed, 0x7d, 0x31, 0xb4), "The colour of points on the synthesis reference figure."));
	    this.refPointColor = 10;

	    this.colorList.add(new GraphicsColor("Constructor Figure Point Color", new Color(0xff, 0x00, 0x00, 0xff), "The colour of the points on the synthesis constructor figure."));
	    this.conPointColor = 11;

	    this.colorList.add(new GraphicsColor("Sound Color", new Color(0xa0, 0xb4, 0xa0, 0x78), "The colour of the synthesised wave in synthesis or the sound wave in analysis."));
	    this.soundColor = 12;

	    this.colorList.add(new GraphicsColor("Sound Window Color", new Color(0x00, 0xff, 0x00, 0x78), "The colour of the sound wave within the analysis window."));
	    this.soundWindowColor = 13;

	    this.colorList.add(new GraphicsColor("Mark1 Color", new Color(0xff, 0x00, 0x00, 0x80), "The colour of Mark1."));
	    this.mark1Color = 14;

	    this.colorList.add(new GraphicsColor("Mark1 Label Color", new Color(0xff, 0x00, 0x00, 0xff), "The colour of Mark1 labels."));
	    this.mark1ColorFull = 15;

	    this.colorList.add(new GraphicsColor("Mark2 Color", new Color(0x00, 0x00, 0xff, 0x80), "The colour of Mark2."));
	    this.mark2Color = 16;

	    this.colorList.add(new GraphicsColor("Mark2 Label Color", new Color(0x00, 0x00, 0xff, 0xff), "The colour of Mark2 labels."));
	    this.mark2ColorFull = 17;

	    this.colorList.add(new GraphicsColor("Padding Color", new Color(0xff, 0x84, 0x00, 0xb4), "The colour of the zero padding at the end of the analysis window."));
	    this.paddingColor = 18;

	    this.colorList.add(new GraphicsColor("FFT Expansion Color", new Color(0x00, 0x00, 0xff, 0x64), "The colour of the padding to expand the analysis window to a power of 2 for an FFT."));
	    this.fftExpansionColor = 19;

	    this.colorList.add(new GraphicsColor("Audio Cursor Color", new Color(0xc8, 0x84, 0x36, 0xff), "The colour of the audio cursor showing the position of the sound playing."));
	    this.audioCursorColor = 20;

	    this.colorList.add(new GraphicsColor("Video Cursor Color", new Color(0xc8, 0x14, 0x14, 0xff), "The colour of the video cursor showing the position of STFT spectrum being shown."));
	    this.videoCursorColor = 21;

	    this.colorList.add(new GraphicsColor("Message Color", new Color(0xff, 0x32, 0x32, 0xff), "The colour of messages in the analysis plots."));
	    this.messageColor = 22;

	    this.colorList.add(new GraphicsColor("FT Window Color", new Color(0x00, 0x00, 0x00, 0xb4), "The colour of messages in the plots."));
	    this.fftWindowColor = 23;

	    this.colorList.add(new GraphicsColor("FT Overlap Color", new Color(0x00, 0x64, 0x64, 0xb4), "The colour of repeated window functions in analysis when averaging or STFT."));
	    this.fftOverlapColor = 24;

	    this.colorList.add(new GraphicsColor("FT Final Color", new Color(0xff, 0x84, 0x00, 0xb4), "The colour of the final analysis wave after applying the window function."));
	    this.fftFinalColor = 25;

	    this.colorList.add(new GraphicsColor("FT Stale Color", new Color(0xff, 0x00, 0x00, 0xff), "The colour of stale messages in analysis plots."));
	    this.ftStaleColor = 26;

	    this.colorList.add(new GraphicsColor("Average Wave Color", new Color(0x00, 0x96, 0x00, 0xb4), "The colour of the averaged wave in the decay plot."));
	    this.avgWaveColor = 27;

	    this.colorList.add(new GraphicsColor("Decay Interpolation Color", new Color(0xb4, 0x00, 0xff, 0xb4), "The colour of the decay interpolated line."));
	    this.decayInterpolationColor = 28;

	    this.colorList.add(new GraphicsColor("Decay Interpolation Color Full", new Color(0xb4, 0x00, 0xff, 0xff), "The colour of the decay plot labels."));
	    this.decayInterpolationColorFull = 29;

	    this.colorList.add(new GraphicsColor("Spectrum Notes Color", new Color(0x00, 0x00, 0xff, 0x9a), "The colour of the musical notes on the analysis spectrum."));
	    this.spectrumNotesColor = 30;

	    this.colorList.add(new GraphicsColor("Spectrum Harmonics Color", new Color(0x00, 0x78, 0x00, 0xd6), "The colour of the harmonics on the analysis spectrum."));
	    this.spectrumHarmonicsColor = 31;

	    this.colorList.add(new GraphicsColor("Spectrum Peaks Color", new Color(0xb4, 0x00, 0xff, 0xff), "The colour of the peak markers on the analysis spectrum."));
	    this.spectrumPeakColor = 32;

	    this.colorList.add(new GraphicsColor("Spectrum Interpolations Color", new Color(0x00, 0x00, 0xff, 0xff), "The colour of the interpolated bins on the analysis spectrum."));
	    this.spectrumInterpolationColor = 33;

	    this.colorList.add(new GraphicsColor("Spectrum Cumulative Color", new Color(0x00, 0x00, 0x00, 0xff), "The colour of the cumulative line spectrum."));
	    this.spectrumCumulColor = 34;
	    
	}
	
	/**
	 * Linear search that returns the first entry with exactly this name, or null when none
	 * matches.
	 */
	public GraphicsColor getColorByName(String name) {
		for (GraphicsColor element: this.colorList)
			if (element.getName().equals(name))
				return element;
		return null;
	}

	/**
	 * Same search as getColorByName but returns the position, or -1 when the name is absent;
	 * import uses -1 to collect unknown names.
	 */
	private int getIndexOfColor(String name) {

		for (int i = 0; i < this.colorList.size(); i++)
			if (this.colorList.get(i).getName().equals(name))
				return i;
		return -1;
	}
	
	/**
	 * getRGB packs alpha, red, green and blue into one int, alpha in the top byte. toHexString
	 * prints it unsigned and drops leading zeros. For example (0xfc,0xfc,0xfc,0xff) gives
	 * 0xfffcfcfc, while the analysis background (0xff,0xa9,0x0b,0x0c) gives 0xcffa90b, with seven
	 * digits.
	 */
	private String stringFromColor(Color c) {
	    String hex = Integer.toHexString(c.getRGB());
	    return "0x" + hex;
	}

	/**
	 * Reverses stringFromColor. Long.decode accepts 0x or # hex and decimal text, and a long is
	 * needed because 0xfffcfcfc exceeds the int range. Each byte is masked out: 0xcffa90b gives
	 * blue 0x0b, green 0xa9, red 0xff and alpha 0x0c. Any parse failure, including null input,
	 * returns null.
	 */
	private static Color colorFromString(String in) {
		Long colorIn;
		try {
			colorIn = Long.decode(in);
		} catch (Exception e) {
			return null;
		}
		Long blue = colorIn & 0x000000ffL;
		int blue2 = blue.intValue();
		Long green = colorIn & 0x0000ff00L;
		green = green >> 8;
		int green2 = green.intValue();
		Long red = colorIn & 0x00ff0000L;
		red = red >> 16;
		int red2 = red.intValue();
		// Alpha is shifted before masking so only bits 24 to 31 remain; any higher bits of a
		// larger value are discarded.
		Long alpha = colorIn;
		alpha = alpha >> 24;
		alpha = alpha & 0x000000ffL;
		int alpha2 = alpha.intValue();
		return new Color(red2,green2,blue2,alpha2);
	}
	
	/**
	 * Each getter reads the entry at its stored position when called, so a change made in this
	 * window shows on the next call without any notification.
	 */
	public Color getSynthesisBackground() { return this.colorList.get(this.synthesisBackground).getColor(); }

	public Color getAnalysisBackground() { return this.colorList.get(this.analysisBackground).getColor(); }

	public Color getAxisColor() { return this.colorList.get(this.axisColor).getColor(); }

	public Color getAxisGraticuleColor() { return this.colorList.get(this.axisGraticuleColor).getColor(); }

	public Color getPlotColor() { return this.colorList.get(this.plotColor).getColor(); }

	public Color getWaveColor() { return this.colorList.get(this.waveColor).getColor(); }

	public Color getRefFigColor() { return this.colorList.get(this.refFigColor).getColor(); }

	public Color getConFigColor() { return this.colorList.get(this.conFigColor).getColor(); }

	public Color getRefFigVectorColor() { return this.colorList.get(this.refFigVectorColor).getColor(); }

	public Color getRefFigCircleColor() { return this.colorList.get(this.refFigCircleColor).getColor(); }

	public Color getRefPointColor() { return this.colorList.get(this.refPointColor).getColor(); }

	public Color getConPointColor() { return this.colorList.get(this.conPointColor).getColor(); }

	public Color getSoundColor() { return colorList.get(this.soundColor).getColor(); }

	public Color getSoundWindowColor() { return colorList.get(this.soundWindowColor).getColor(); }

	public Color getMark1Color() { return colorList.get(this.mark1Color).getColor(); }

	public Color getMark1ColorFull() { return colorList.get(this.mark1ColorFull).getColor(); }

	public Color getMark2Color() { return colorList.get(this.mark2Color).getColor(); }

	public Color getPaddingColor() { return colorList.get(this.paddingColor).getColor(); }

	public Color getFFTexpansionColor() { return colorList.get(this.fftExpansionColor).getColor(); }

	public Color getMark2ColorFull() { return colorList.get(this.mark2ColorFull).getColor(); }

	public Color getAudioCursorColor() { return colorList.get(this.audioCursorColor).getColor(); }

	public Color getVideoCursorColor() { return colorList.get(this.videoCursorColor).getColor(); }

	public Color getMessageColor() { return colorList.get(this.messageColor).getColor(); }

	public Color getFFTWindowColor() { return colorList.get(this.fftWindowColor).getColor(); }

	public Color getFFTOverlapColor() { return colorList.get(this.fftOverlapColor).getColor(); }

	public Color getFFTFinalColor() { return colorList.get(this.fftFinalColor).getColor(); }

	public Color getFFTStalecolor() { return colorList.get(this.ftStaleColor).getColor(); }

	public Color getAvgWaveColor() { return colorList.get(this.avgWaveColor).getColor(); }

	public Color getDecayInterpolationColor() { return colorList.get(this.decayInterpolationColor).getColor(); }

	public Color getDecayInterpolationColorFull() { return colorList.get(this.decayInterpolationColorFull).getColor(); }

	public Color getSpectrumNotesColor() { return colorList.get(this.spectrumNotesColor).getColor(); }

	public Color getSpectrumHarmonicsColor() { return colorList.get(this.spectrumHarmonicsColor).getColor(); }

	public Color getSpectrumPeakColor() { return colorList.get(this.spectrumPeakColor).getColor(); }

	public Color getSpectrumInterpolationColor() { return colorList.get(this.spectrumInterpolationColor).getColor(); }

	public Color getSpectrumCumulColor() { return colorList.get(this.spectrumCumulColor).getColor(); }

}
