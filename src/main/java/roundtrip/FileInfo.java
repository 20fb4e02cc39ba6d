package roundtrip;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.MessageFormat;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Input File Info panel
 * <li>
 *  File Info contains a main JEditorPane that contains information about the currently
 *  loaded wave file metadata
 *  <ul>
 *  It allows the user to export the information as an html file, optionally
 *  print it, and close the window.
 *  </ul>
 *  The main panel consists of an html pane held in a scrollpane
 *  The button panel consists of Export, Print, and Close buttons
 *  
 */

final class FileInfo extends JFrame {
	
	private static final long serialVersionUID = 1L;
	private String h1 = "<h1 style=\"margin-bottom:0px\">";
	private String h2 = "<h2 style=\"margin-bottom:0px\">";
	private String file;
	private String content;
	private JEditorPane htmlPane;
	private JScrollPane infoScrollPane;

	// button panel (located at bottom of infoFrame)
	// These JButtons use an internal class ActionListener 
	private JButton exportButton = new JButton("Export");
	private String exportButtonTip = "Export report to an html file.";

	private JButton printButton = new JButton("Print");
	private String printButtonTip = "Print the summary report. Note the number of pages is not available in the print dialog.";

	private JButton closeButton = new JButton("Close");
	private String closeButtonTip = "Close the summary.";

	private FlowLayout flowLayoutCenter = new FlowLayout(FlowLayout.CENTER);

	// export file - initialise to user home
	private String currentExportDir = "";

	private BufferedWriter outBuffer = null;
	private String newOverwriteDialog = "New output file already exists. Do you want to overwrite it?";
	private JFrame infoFrame;
	
	private String buffer;

	/**
	 * The window starts hidden; rows go in through add and the page is built only when showWindow
	 * is called, so nothing shows until then.
	 */
	public FileInfo() {
		super();
		infoFrame = this;
		content = " ";
		// buffer is still null here, so the pane starts empty; showWindow later replaces the text
		// with the composed page.
		htmlPane = new JEditorPane ("text/html", buffer);
		htmlPane.setEditable(false);
		infoScrollPane = new JScrollPane(htmlPane);
		//////////////////////////////////////////////////////////////////
		// Print Button
		//////////////////////////////////////////////////////////////////

		printButton.setToolTipText(printButtonTip);
		printButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent print) {
				// print with a page number in the footer

				try {
					// A null header prints no header; the footer format gets the page number in
					// place of {0}, starting at 1.
					htmlPane.print(null, new MessageFormat("Page - {0}"));
				} catch (PrinterException e) {
					e.printStackTrace();
				}

			}
		});

		//////////////////////////////////////////////////////////////////
		// Export Button
		//////////////////////////////////////////////////////////////////
		exportButton.setToolTipText(exportButtonTip);
		exportButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// set dialog
				// if current export directory is unknown use the user's home directory
				if (currentExportDir == "")
					currentExportDir = System.getProperty("user.home");
				JFileChooser expChooser = new JFileChooser(currentExportDir);
				expChooser.setDialogTitle("Save Report to HTML File");
				expChooser.setMultiSelectionEnabled(false);
				expChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
				FileNameExtensionFilter filter = new FileNameExtensionFilter("HTML files", "htm", "html");
				expChooser.setFileFilter(filter);
				expChooser.setFileHidingEnabled(true);
				int expChoice = expChooser.showSaveDialog(infoFrame);

				if (expChoice != JFileChooser.APPROVE_OPTION) {
					return;
				}

				// check to see if pre-existing - default is "Yes"
				File saveFile = expChooser.getSelectedFile();
				// Remembered so the next export opens in the same folder. This is null when the
				// chosen file has no parent.
				currentExportDir = saveFile.getParent();
				if (saveFile.exists()) {
					int newOverwriteSelection = JOptionPane.showConfirmDialog(infoFrame, newOverwriteDialog,
							"That File Already Exists - overwrite it?", JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE);
					// Only an explicit No stops here; closing the dialog goes on and overwrites.
					if (newOverwriteSelection == JOptionPane.NO_OPTION)
						return;
				}

				try {
					// Files.newOutputStream creates or truncates the file anyway, so this call
					// adds nothing except a possible earlier IOException.
					saveFile.createNewFile();
					String path = saveFile.getAbsolutePath();
					final Writer out = new BufferedWriter(
							new OutputStreamWriter(Files.newOutputStream(Paths.get(path)), StandardCharsets.UTF_8));
					outBuffer = new BufferedWriter(out);
				} catch (IOException ex) {
					JOptionPane.showMessageDialog(infoFrame,
							"Output File: IO Exception opening file for write" + ex.getMessage());
					return;
				}

				try {
					// This writes the full HTML page, so showWindow must have run first. Before
					// that, buffer is null and write throws. A failure is shown to the user.
					outBuffer.write(buffer);
					outBuffer.flush();
					outBuffer.close();
				} catch (Exception ex) {
					JOptionPane.showMessageDialog(infoFrame,
							"Output File: Exception writing file " + ex.getMessage());
				}
			}
		});

		//////////////////////////////////////////////////////////////////
		// Close Button
		//////////////////////////////////////////////////////////////////
		closeButton.setToolTipText(closeButtonTip);
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent close) {
				// close
				infoFrame.dispose();
			}
		});

		////////////////////////////////////////////////////////////
		// Main Page Button Panel = Not Tabbed
		////////////////////////////////////////////////////////////
		final JPanel buttonPanel = new JPanel(flowLayoutCenter);
		buttonPanel.add(exportButton);
		buttonPanel.add(printButton);
		buttonPanel.add(closeButton);

		final Box overallPanel = Box.createVerticalBox();
		overallPanel.add(infoScrollPane);
		overallPanel.add(buttonPanel);
		add(overallPanel);
		pack();
		setVisible(false);
		this.setSize(600, 600);

	}

	/**
	 * This rebuilds the whole page on every call from file and content. The rows in content build
	 * up across calls and are never cleared.
	 */
	void showWindow() {
		// Compose html string from the gathered metadata mapping

		buffer = "";
		appendString("<html><head><title>Fourier Round Trip</title>");
		appendString("<style>table {width: 100%;}table td {word-wrap: break-word;</style>");
		appendString("</head>");
		appendString(h1 + "Input File Info</h1>");
		// file is null until addFilename is called and then prints as "null". The name is not
		// escaped.
		appendString(h2 + "File: " + file + "</h2>");
		appendString("<table  border=\"1\">");
		appendString("<tr> <th>Name</th> <th>Contents</th> <th>Units / Flags</th> </tr>");
		appendString(content);
		appendString("</table></body></html>");
		
		htmlPane.setText(buffer);
		htmlPane.setCaretPosition(0);

		infoFrame.setVisible(true);
		infoFrame.revalidate();
		infoFrame.repaint();
	}
	
	private void appendString(String text) {
		// Each fragment gets its own newline, so the exported file is readable line by line.
		buffer = buffer + text + '\n';
	}
	/**
	 * This adds one table row. The cells are inserted without escaping, so markup in c1 to c3 is
	 * rendered as HTML. The td tags are left unclosed, which the HTML parser allows.
	 */
	public void add(String c1, String c2, String c3) {
		content += "<tr>";
		content +=  "<td>" + c1 + "<td>" + c2 + "<td>" + c3;
		content += "</tr>\n";
	}

	public void addFilename(String filename) {
		this.file = filename;
		// The frame title follows the latest filename.
		infoFrame.setTitle("File Metadata of " + file);
	}
	
	public String getFilename() {
		return this.file;
	}

}
