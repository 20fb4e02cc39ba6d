package roundtrip;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The vertical slider for changing the vertical 
 * magnification of input (amplitude) data.
 * The slider is placed into a container to provide for a 
 * border.
 * Two empty JLabels are used for spacing.
 */
final class YMagPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** The amplitude scale slider. */
	private JSlider slider = new JSlider(JSlider.VERTICAL, 1, 100, 1); //min, max, v
	/** The ToolTip for slider. */
	private String sliderTip = "Use the slider to change the vertical amplitude magnification (zoom)."; 

	// YMagListener interface definition
	/** The listeners monitoring the amplitude magnification actions. */	
	private List<YMagListener> listeners = new ArrayList<>(); 

	/**
	 * Creates the amplitude magnification panel with the slider.
	 */
	YMagPanel() {
		slider.setToolTipText(sliderTip);
		slider.setBackground(Color.WHITE);
		slider.addChangeListener(new ChangeListener() {
			// Listen for changes to slider
			@Override
			public void stateChanged(ChangeEvent e) {
				toDoOnAction();
			}
		});	//end of ChangeListener
		//vertical box for input Y slider - two labels to centre the slider
		Box inputYsliderPanel = Box.createVerticalBox();
		inputYsliderPanel.setBackground(Color.WHITE);
		inputYsliderPanel.setOpaque(true);
		// The blank labels above and below the slider keep it away from the border and share its
		// white background.
		JLabel whiteLabel1 = new JLabel(" "); //white space in upper corner
		whiteLabel1.setBackground(Color.WHITE);
		whiteLabel1.setOpaque(true);
		JLabel whiteLabel2 = new JLabel(" "); //white space...
		whiteLabel2.setBackground(Color.WHITE);
		whiteLabel2.setOpaque(true);
		inputYsliderPanel.add(whiteLabel1);
		inputYsliderPanel.add(slider);
		inputYsliderPanel.add(whiteLabel2);
		//add into a border for drawing a border 
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createLineBorder(Color.black));
		add(inputYsliderPanel);
	}

	//the action listener interface - user action on the slider
	private void toDoOnAction() {
		// Every registered listener is notified on each slider change, including changes made
		// through setSliderValue, and also while the handle is still being dragged.
		for (YMagListener listener : listeners) {
			listener.yMagEvent();
		} //end of for-loop
	}

	// -- listener management
	// a) add listener
	void addListener(YMagListener l) {
		// Listeners are never removed, and adding the same listener twice makes it fire twice per
		// change.
		listeners.add(l);
	}

	// for returning slider-related values
	public int getSliderValue() {
		return slider.getValue();
	}

	/**
	 * Sets the amplitude scaling slider to a provided value;
	 * the input argument is given in slider bits, so
	 * it may need conversion prior to calling this function.
	 * @param s the value of the slider handle scaled to the desired range.
	 */
	public void setSliderValue(int s) {
		slider.setValue(s);
	}

	/**
	 * Returns the maximum of the slider.
	 * @return the current slider maximum value, unconverted (bits).
	 */
	public int getSliderMax() {
		return slider.getMaximum();
	}

	// -- listeners 
	// b) notification
	@FunctionalInterface
	interface YMagListener {
		void yMagEvent();
	}

} //end of YMagPanel
