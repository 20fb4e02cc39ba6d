/*
 * Lays out the spectrum plot in the centre with a vertical magnification strip at its right edge.
 * It repaints the plot whenever that strip reports a change, and fits the shared zoom/pan controls
 * to the number of bins in the first transform result.
 */
package roundtrip;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

final class SpectrumPanel extends JPanel  {

	private static final long serialVersionUID = 1L;

	private AnalysisParameters analysisParams;
	
	private ZoomPanPanel zoomPanPanel;
	
	private YMagPanel yMagPanel;
	
	private SpectrumPlotPanel plotPanel;

	private int spectrumPanExtent;
	
	SpectrumPanel(FRTmain mainGUI, ZoomPanPanel zoomPanPanel) {
		
		this.zoomPanPanel = zoomPanPanel;
		analysisParams = mainGUI.getAnalysisParams();

		// Y-zoom related
		yMagPanel = new YMagPanel();
		// Each y-magnification event revalidates and repaints the plot through YMagResponder.
		YMagResponder yMagResponder = new YMagResponder();
		yMagPanel.addListener(yMagResponder);

		// Spectrum Plot Panel
		plotPanel = new SpectrumPlotPanel(mainGUI, zoomPanPanel, yMagPanel);	
	
		// plotPanel and yMagPanel
		JPanel spectrumAndYzoom = new JPanel(new BorderLayout());
		spectrumAndYzoom.add(plotPanel, BorderLayout.CENTER);
		yMagPanel.setMaximumSize(new Dimension(25,2000));
		spectrumAndYzoom.add(yMagPanel, BorderLayout.LINE_END);
		
		// Now including yMagPanel						
		setLayout(new BorderLayout()); 
		add(spectrumAndYzoom, BorderLayout.CENTER);
		
		// Run once here so the zoom and pan controls match the data at construction.
		spectrumPanLimits();
	}

	public class YMagResponder implements YMagPanel.YMagListener {
		
		@Override
		public void yMagEvent() {

			plotPanel.revalidate();
			plotPanel.repaint();
			
		}
	}
	
	/**
	 * Skips only while both the slider and the scroll bar are adjusting. With 513 bins the slider
	 * spans 1..512; a slider value of 100 with the scroll at 450 clamps the scroll to min(450,
	 * 412) = 412, with a block increment of 33.
	 */
	void spectrumPanLimits() {
		
		if (zoomPanPanel.isSliderAdjusting() && zoomPanPanel.isScrollAdjusting()) return;
		int nFreqs;
		nFreqs = analysisParams.getTransformPanel().getFTresult()[0].getSize();
		if (nFreqs <= 1) {  // No, or constant data
			return;
		}

		zoomPanPanel.setSliderMax(nFreqs-1); // FFT bins = normalized frequencies
		zoomPanPanel.setSliderMin(1);
		spectrumPanExtent = zoomPanPanel.getSliderValue();

		final int panScrollStart = 0;
		final int panScrollEnd = nFreqs-1;
		final int panScrollCurrent = Math.min(zoomPanPanel.getScrollValue(), panScrollEnd - spectrumPanExtent);
		
		zoomPanPanel.setScrollBlockIncrement(Math.max(spectrumPanExtent/3,1));
		zoomPanPanel.setScrollUnitIncrement(1);
		zoomPanPanel.setScrollValues(panScrollCurrent,spectrumPanExtent,panScrollStart,panScrollEnd);

		zoomPanPanel.repaint();
	}
	
	public SpectrumPlotPanel getSpectrumPlotPanel() { return plotPanel; }
	
	public YMagPanel getSpectrumYMagPanel() { return yMagPanel; }
	
	public int getSpectrumPlotWidth() { return plotPanel.getSpectrumPlotWidth(); }
}
