package roundtrip;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One panel with a set of buttons for QuickActions and other control from the menus.
 * Used by the main GUI
 *
 */
final class QuickPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private JPanel quickPanel;	// the JPanel of the quickAction buttons

	// shortcut buttons to actions in the wave panel
	private JButton buttonGoToStart = new JButton("<<");		// Jump to start of file
	private JButton buttonGoToMark1 = new JButton("1|<");		// Jump to first mark
	private JButton buttonGoToWindow = new JButton(">| |<");	// Width of the window
	private JButton buttonGoToMark2 = new JButton(">|2");		// Jump to second mark
	private JButton buttonGoToEnd = new JButton(">>");			// Jump to end of file
	private JButton buttonZoomMin = new JButton("Min");		// Zoom right out
	private JButton buttonZoomMinus = new JButton("-");		// Zoom out by a step factor
	private JButton buttonZoomPlus = new JButton("+");		// Zoom in by a step factor
	private JButton buttonZoomMax = new JButton("Max");		// Zoom in by a lot

	private JLabel syncLabel = new JLabel("Sync:");

	private JCheckBox boxSyncZoom = new JCheckBox("Zoom");	// flag to synchronise Zoom
	private JCheckBox boxSyncMarks = new JCheckBox("Marks");	// flag to synchronise marks

	private String goToStartEndTip = "Go to the Start or End of the track.";
	private String goToMarkTip = "Go to the first or second mark.";
	private String goToWindowTip = "Show the time between the marks.";
	private String zoomMaxMinTip = "Set zoom to the maximum or minimum.";
	private String zoomPlusMinusTip = "Zoom in or out by one step.";
	private String syncTip = "Check to synchronise zoom/pan and/or marks between " +
				"Input and Average and Decay panels. " +
				"The settings will be sent from here to the other panel.";

	private WavePanel parentPanel;	// the wavePanel in which this is displayed

	// display properties of quickAction buttons
	private FlowLayout flowLayoutCenter = new FlowLayout(FlowLayout.CENTER);

	/**
	 * @brief Listener for which button to be actioned.  Annoying that it is necessary.
	 * 
	 * Needs the outer class to declare that it will implement the interface.
	 */
	@FunctionalInterface
	interface QuickButtonListener {
	    /**
	     * Receives one of "Start", "End", "Mark1", "Window", "Mark2", "ZoomIn", "ZoomOut", "ToMax"
	     * or "ToMin"; receivers have to match these exact strings.
	     */
	    public void quickEvent(String button);
	}
	
	/**
	 * Listeners run in the order they were added; adding the same one twice makes it run twice per
	 * click.
	 */
	private List<QuickButtonListener> listeners = new ArrayList<QuickButtonListener>();	// listener instances
 
	/**
	 * @brief Constructor: prepares quickAction buttons for all the common
	 *        QuickActions
	 * 
	 * @param panel
	 *            holding the wave panel
	 */
	QuickPanel(WavePanel panel) {
		// set parent
		parentPanel = panel;
		
		// set hints
		// set tool tip texts for the whole set of buttons
		buttonGoToStart.setToolTipText(goToStartEndTip);
		buttonGoToEnd.setToolTipText(goToStartEndTip);
		buttonGoToMark1.setToolTipText(goToMarkTip);
		buttonGoToWindow.setToolTipText(goToWindowTip);
		buttonGoToMark2.setToolTipText(goToMarkTip);
		buttonZoomMax.setToolTipText(zoomMaxMinTip);
		buttonZoomMin.setToolTipText(zoomMaxMinTip);
		buttonZoomPlus.setToolTipText(zoomPlusMinusTip);
		buttonZoomMinus.setToolTipText(zoomPlusMinusTip);
		boxSyncZoom.setToolTipText(syncTip);
		boxSyncMarks.setToolTipText(syncTip);

		// create a panel for the buttons
		quickPanel = new JPanel(flowLayoutCenter);

		quickPanel.add(buttonGoToStart);
		quickPanel.add(buttonGoToMark1);
		quickPanel.add(buttonGoToWindow);
		quickPanel.add(buttonGoToMark2);
		quickPanel.add(buttonGoToEnd);
		quickPanel.add(new JLabel(" "));	// a blank divider
		quickPanel.add(buttonZoomMin);
		quickPanel.add(buttonZoomMinus);
		quickPanel.add(buttonZoomPlus);
		quickPanel.add(buttonZoomMax);
		quickPanel.add(syncLabel);
		quickPanel.add(boxSyncZoom);
		quickPanel.add(boxSyncMarks);

		this.setLayout(new BorderLayout());
		
		/*
		 * Insert the quickpanel aligned with the bottom of the main panel.
		 * This is about the simplest way to control the positioning
		 */
		this.add(quickPanel, BorderLayout.PAGE_END);

		// Jump to start of track
		buttonGoToStart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				toDoOnAction("Start");
			}
		});
		// Jump to end of track
		buttonGoToEnd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				toDoOnAction("End");
			}
		});
		// Jump to mark1
		buttonGoToMark1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				toDoOnAction("Mark1");
			}
		});
		// Show the window between mark 1 and mark 2
		buttonGoToWindow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				toDoOnAction("Window");
			}
		});
		// Jump to mark 2
		buttonGoToMark2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				toDoOnAction("Mark2");
			}
		});
		// Zoom in
		buttonZoomPlus.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				toDoOnAction("ZoomIn");
			}
		});
		// Zoom out
		buttonZoomMinus.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				toDoOnAction("ZoomOut");
			}
		});
		// Zoom right in
		buttonZoomMax.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				toDoOnAction("ToMax");
			}
		});
		// Zoom right out
		buttonZoomMin.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				toDoOnAction("ToMin");
			}
		});
		
		// Do zoom sync
		boxSyncZoom.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// if sync set, do sync now
				if (boxSyncZoom.isSelected()) {
					// Slider width is set before the scroll position, so the scroll is placed
					// against the new width.
					parentPanel.getOtherPanel().getZoomPanPanel().setSliderValue(
							parentPanel.getZoomPanPanel().getSliderValue());
					parentPanel.getOtherPanel().getZoomPanPanel().setScrollValue(
							parentPanel.getZoomPanPanel().getScrollValue());
				}
				// copy sync setting to other panel only now, so its responder does not send its
				// old view back while the values above arrive
				parentPanel.getOtherPanel().getQuickPanel().setZoomSync(
						boxSyncZoom.isSelected());
			}
		});
		
		boxSyncMarks.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// copy current sync state to other panel
				parentPanel.getOtherPanel().getQuickPanel().setMarksSync(
						boxSyncMarks.isSelected());
				
				//copy current mark positions over to the other panel
				parentPanel.getOtherPanel().getInputOrDecayPanel().setMark1Samples(
						parentPanel.getInputOrDecayPanel().getMark1Samples());
				parentPanel.getOtherPanel().getInputOrDecayPanel().setMark2Samples(
						parentPanel.getInputOrDecayPanel().getMark2Samples());
				// recalculate the in-range flag on the other panel
				parentPanel.getOtherPanel().getInputOrDecayPanel().markMovedActions();
				// repaint the other panel with the new marks
 				parentPanel.getOtherPanel().getInputOrDecayPanel().repaint();
			}
		});
	}

	/**
	 * @brief Setup the listener for the chained event from the quickAction
	 * buttons
	 * 
	 * This class is in the chain. It will pass changes to the actions listed
	 * here.
	 */
	private void toDoOnAction(String button) {
	    // Runs on the Swing event thread as part of the button click; a slow listener delays the
	    // whole GUI.
	    for (QuickButtonListener listener : listeners) {
	        listener.quickEvent(button);
	    }
	}
	
	void addListener(QuickButtonListener listener) {
	    listeners.add(listener);
	}

	/**
	 * @brief Query the state of sync for the Zoom / Pan slider
	 * 
	 * @return T if zoom/pan is synced to main tab
	 */
	public boolean isZoomSynced() {
		return boxSyncZoom.isSelected();
	}

	/**
	 * @brief Set the state of sync for the Zoom / Pan slider
	 * 
	 * @param synced
	 *            true to sync zoom/pan to main tab
	 */
	public void setZoomSync(boolean synced) {
		boxSyncZoom.setSelected(synced);
	}

	/**
	 * @brief Query the state of sync for the mark position sliders
	 * 
	 * @return T if marks are synced to main tab
	 */
	public boolean isMarkSynced() {
		return boxSyncMarks.isSelected();
	}

	/**
	 * @brief Set the state of sync for the mark position sliders
	 * 
	 * @param synced
	 *            true to sync marks to main tab
	 */
	public void setMarksSync(boolean synced) {
		boxSyncMarks.setSelected(synced);
	}

}
