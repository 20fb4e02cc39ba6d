package roundtrip;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JSlider;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The panel with paired horizontal scrollbar and slider for
 * changing zoom and pan. The two objects are placed
 * into a VerticalBox.
 */
final class ZoomPanPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** The input zoom/pan scroll bar for panning - always horizontal. */
	private JScrollBar scroll = new JScrollBar(JScrollBar.HORIZONTAL, 0, 10, 0, 100); //only a template(defaults) - init and adjusted when input read
	/** The ToolTip for scroll. */
	private String scrollTip = "Use the scrollbar to traverse the input wave.";
	/** The max value for the slider - upper limit. */
	private int sliderMax = 200;
	/** The empty border width at both slider ends. */
	private static final int SLIDERBEND = 10;
	/** The input zoom/pan slider. */
	private JSlider slider = new JSlider(JSlider.HORIZONTAL, 0, sliderMax, 0);
	/** The ToolTip for slider. */
	private String sliderTip = "Use the slider to change the horizontal time magnification (zoom)."; 

	// ZoomPanListener interface definition
	/** The listeners monitoring the zoom/pan module actions. */	
	private List<ZoomPanListener> listeners = new ArrayList<>(); 

	/**
	 * Creates the zoom/pan panel with the slider and the scroll bar.
	 * The argument sets the inversion of the slider direction.
	 * @param invertSlider the indicator for the reversed (inversion) slider direction
	 */
	ZoomPanPanel(boolean invertSlider) {
		scroll.setToolTipText(scrollTip);
		scroll.setBackground(Color.WHITE);
		scroll.addAdjustmentListener(new AdjustmentListener() {
			// Listen for changes to scroll
			@Override
			public void adjustmentValueChanged(AdjustmentEvent a) {
				// Scroll bar and slider changes both go through moved, so listeners cannot tell
				// which control changed and must read both values.
				moved();

			}
		});

		slider.setToolTipText(sliderTip);
		slider.setPaintTicks(false);
		slider.setPaintLabels(false);
		slider.setEnabled(true);
		slider.setValue(0);
		slider.setInverted(invertSlider);
		if(invertSlider) {
			// An inverted slider starts at its maximum, which is drawn at the same end as value 0
			// on a normal slider, so both start visually at the same side.
			slider.setValue(sliderMax);
		}
		slider.addChangeListener(new ChangeListener() {
			// Listen for changes to slider
			public void stateChanged(ChangeEvent e) {
				moved();		
			}
		});	//end of ChangeListener
		//empty border at both slider ends
		slider.setBorder(new EmptyBorder(0, SLIDERBEND, 0, SLIDERBEND));
		//scroll bar and slider stacked vertically in one box
		Box fixedBox = Box.createVerticalBox();
		fixedBox.add(scroll);
		fixedBox.add(slider);
		//whole thing in a panel
		setLayout(new BorderLayout());
		add(fixedBox, BorderLayout.PAGE_END);
	}

	//the action listener interface - user action on the slider or the scroll bar
	private void moved() {
		for (ZoomPanListener zpl : listeners) {
			zpl.zoomedPanned();
		} //end of for-loop
	}

	// -- listener management
	// a) add listener
	void addListener(ZoomPanListener l) {
		listeners.add(l);
	}

	// for returning slider-related values
	public int getSliderValue() {
		return slider.getValue();
	}

	/**
	 * Sets the zoom slider to a provided value, inverted if the slider is inverted;
	 * the input argument is given in slider bits, so
	 * it may need conversion prior to calling this function.
	 * @param s the value of the slider handle scaled to the desired range.
	 */
	public void setSliderValue(int s) {
		int val = s;
		if(slider.getInverted()) {
			// Mirrors the value across the current maximum only; with a non-zero minimum the
			// mirrored value can fall outside the range and be clamped by the slider model.
			val = slider.getMaximum() - s; //invert the value
		}
		slider.setValue(val);
	}

	/**
	 * Sets the slider position directly, without inversion.
	 * @param s the value of the slider handle scaled to the desired range.
	 */
	public void setInvSliderValue(int s) {
		// Used when the caller already has a value in the slider's own, possibly inverted,
		// coordinates.
		slider.setValue(s);
	}

	/**
	 * Returns the maximum of the slider.
	 * @return the current slider maximum value, unconverted (bits).
	 */
	public int getSliderMax() {
		return slider.getMaximum();
	}

	/**
	 * Sets the maximum of the slider - pass-through for the private slider member).
	 * @param m the new slider maximum
	 */
	public void setSliderMax(int m) {
		slider.setMaximum(m);
	}

	/**
	 * Sets the minimum of the slider - pass-through for the private slider member).
	 * @param m the new slider minimum
	 */
	public void setSliderMin(int m) {
		slider.setMinimum(m);
	}

	/**
	 * Returns the empty border width at both slider ends.
	 * @return the current slider bend value, unconverted (bits).
	 */
	public int getSliderBend() {
		// The border width is constant; callers mapping pixel positions to slider values need it
		// because the track is shorter by twice this amount.
		return SLIDERBEND;
	}

	/**
	 * Returns the extent of the slider.
	 * @return the current slider extent value, unconverted (bits).
	 */
	public int getSliderExtent() {
		return slider.getExtent();
	}

	/**
	 * Indicates whether slider is adjusting.
	 * @return <b>true</b> if slider adjusting is in progress, <b>false</b> otherwise
	 */
	public boolean isSliderAdjusting() {
		// True while the user is dragging, which lets listeners defer costly updates until the
		// drag ends.
		return slider.getModel().getValueIsAdjusting();
	}

	/**
	 * Returns the value of the scrollbar.
	 * @return the current scroll bar value, unconverted (bits).
	 */
	public int getScrollValue() {
		return scroll.getValue();
	}

	/**
	 * Sets the scroll bar block increment - jump when its location is clicked on.
	 * @param inc the increment expressed in scroll bar units
	 */
	public void setScrollBlockIncrement(int inc) {
		scroll.setBlockIncrement(inc);
	}

	/**
	 * Sets the scroll bar unit increment - jump when its arrows are clicked on.
	 * @param inc the increment expressed in scroll bar units
	 */
	public void setScrollUnitIncrement(int inc) {
		scroll.setUnitIncrement(inc);
	}

	/**
	 * Sets the scroll bar value.
	 * @param v the new scroll bar value
	 */
	public void setScrollValue(int v) {
		scroll.setValue(v);
	}

	/**
	 * Sets the scroll bar setValues values at one call.
	 * @param current, visible, start, end
	 */
	void setScrollValues(int current, int visible, int start, int end) {
		// Setting all four values in one call avoids the model rejecting an intermediate state,
		// such as a value beyond the old maximum.
		scroll.setValues(current, visible, start, end);
	}

	/**
	 * Indicates whether scroll is adjusting.
	 * @return <b>true</b> if scroll adjusting is in progress, <b>false</b> otherwise
	 */
	public boolean isScrollAdjusting() {
		return scroll.getModel().getValueIsAdjusting();
	}

	/**
	 * Pass-through for scroll bar repaint.
	 */
	void scrollRepaint() {
		scroll.repaint();
	}

	// -- listeners 
	// b) notification
	@FunctionalInterface
	interface ZoomPanListener {
		void zoomedPanned();
	}

} //end of ZoomPanPanel
