package roundtrip;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/*
 * GraphicsColorEditor.java a very simple color picking gui
 */
final class GraphicsColorEditor extends JDialog {

	private static final long serialVersionUID = 1L;
	private JDialog ourFrame;	// itself
	private JFrame ourParent; 	// parent GUI

	private String oldName = "";	// name of the existing stored entry (to be passed in)
	private Color oldColor;			// existing graphics color (to be passed in)

	/* Information for the main GUI to read when it regains control */
	private Color resultColor; // color to be returned
	private String result; // result: OK, Cancel

	/* Components of the GUI */
	private JLabel nameLabel = new JLabel("Name:");		// name of the color element
	private JTextField nameField = new JTextField(30);	// display field for above
	private JButton buttonOK = new JButton("OK");		// confirm changes
	private JButton buttonCancel = new JButton("Cancel");	// don't change anything

	/**
	 * @brief Constructor provided with the parent GUI and the existing color
	 * 
	 * @param parentFrame
	 *            the window opening this editor
	 * @param inName
	 *            the current name of the entry (for display)
	 * @param inColor
	 *            the graphics color to be edited
	 */
	GraphicsColorEditor(JFrame parentFrame, String inName, Color inColor) {

		// Modal dialog, so setVisible(true) at the end of this constructor blocks until OK or
		// Cancel disposes the window; the caller reads the results only after construction
		// returns.
		super(parentFrame, "Palette Color Editor", true);
		ourFrame = this;
		ourParent = parentFrame;	

	    // Narrows the modality set by super() to the parent's window tree, so other top-level
	    // windows stay usable while this editor is open.
	    setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);

		// Keep the new color selector GUI window close to its parent.
		this.setTitle("Graphics Colour Editor - " + inName);
		int currentX = ourParent.getX();
		int currentY = ourParent.getY();
		// Places the dialog 200 px left of and 100 px below the parent's top-left corner; with the
		// parent at x = 100 the dialog starts at x = -100, partly off screen.
		this.setLocation(currentX - 200, currentY + 100);

		oldName = inName; // pick up the name of the entry
		oldColor = inColor; // pick up the color to be amended

		/*
		 * Panel to show the value of the color entry name. Can't modify this
		 * from here
		 */
		JPanel namePanel = new JPanel();
		nameField.setText(oldName);
		nameField.selectAll();
		// forbid editing of this (for some reason)
		nameField.setEditable(false);

		// Set up the name field
		namePanel.add(nameLabel);
		namePanel.add(nameField);

		// set up the color field by JColorChooser with the old color	
		final JColorChooser ourChooser = new JColorChooser(oldColor);


		/* Set up the OK and Cancel buttons and their functionality */
		// OK button
		buttonOK.setToolTipText("Apply the edits and close the window");
		buttonOK.setPreferredSize(new Dimension(100, 20));
		buttonOK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// result stays null if the window is closed by its frame close button, because
				// neither listener runs; callers must handle a null result and a null colour.
				result = "OK"; // set a flag to indicate success
				resultColor = ourChooser.getColor(); // pass on the new color
				ourFrame.dispose(); // close the color editor window
			}
		});

		// Cancel button
		buttonCancel.setToolTipText("Close the window");
		buttonCancel.setPreferredSize(new Dimension(100, 20));
		buttonCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				result = "Cancel"; // set a flag to indicate nothing needed to
									 // be done
				resultColor = oldColor; // pass on the old color
				ourFrame.dispose(); // close the color editor window
			}
		});

		// put the OK and Cancel buttons on their own panel
		JPanel buttonsPanel = new JPanel();
		buttonsPanel.add(buttonOK);
		buttonsPanel.add(buttonCancel);

		// Put all the panels on a vertical box, and pile them up.
		Box overallBox = Box.createVerticalBox();

		overallBox.add(namePanel);
		overallBox.add(ourChooser);
		overallBox.add(buttonsPanel);

		// stick the vertical box in the main panel of the GUI
		add(overallBox);

		// pack it up and show it
		pack();
		// Must stay the last step: every component and listener has to be in place before this
		// blocking call shows the dialog.
		setVisible(true);

	}

	/**
	 * @brief Method to extract the result from the GraphicsColorEditor GUI
	 * 
	 * @return the result, whether OK or Cancel was clicked
	 */
	public String getResult() {
		return result;
	}

	/**
	 * @brief Method to extract the color value from the GraphicsColorEditor GUI
	 * 
	 * @return the changed color
	 */
	public Color getResultColor() {
		return resultColor;
	}

	/**
	 * @brief Method to extract the name. Bit pointless since it can't be
	 *        changed.
	 * 
	 * @return the unchanged name
	 */
	public String getResultName() {
		return nameField.getText();
	}

}
