package roundtrip;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;

import javax.swing.JPanel;

/**
 * Displays the synthesised wave. Two parts:
 * Left: the time wave (sinusoidal or sound).
 * Right: the reference figure (optional) and reverse analysis figure (optional with constructor circles)
 */
class SynthesisedWavePanel extends JPanel {
	private static final long serialVersionUID = 1L;

	// ###################################
	// Variables
	// ###################################
	private FRTmain ourGUI; 
	private SynthesisWindow synthesis; 
	private SynthesisParameters ourParams; // Our adjustable parameters.
	
	private String noValidCon = "No valid constructor";
	private Graphics2D g2d;
	private SynthesisedWave waveData; // The wave data being displayed.
	
	private int xWaveBase; // The position of the time signal origin.
	private int yWaveBase;
	private int xWaveWidth; // The width we use (in pixels) for the time signal.
	
	private int xFigBase; // The position of the screen centre of the feature vector space.
	private int yFigBase;
	
	private double scale;
	private int vectorAngle; // to show on the plot if needed.
	
	private double pointRadius = 3.0; // radius of the vector position dot.

	// Pen settings  
	// A solid stroke line, by default 1 pixel wide, is Graphics2D pen default.
	private static final float[] DASH = { 5.0f };
	
	// ###################################
	// Methods of paint
	// ###################################
	SynthesisedWavePanel(FRTmain mainGUI, SynthesisWindow synthesisWindow) {
		ourGUI = mainGUI;  
		synthesis = synthesisWindow;
	}
	
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g); // that's for the super class, not this one!

		// Settings, wave and scale are re-read on every repaint, so changes made elsewhere show at
		// the next paint without any notification to this panel.
		ourParams = ourGUI.getSynthParams();
		waveData = synthesis.getWave();
		scale = synthesis.getScale();

		int xMargin = Utils.getXmarginL();
		
		// The left half holds the time wave with equal margins either side, so one pixel of width
		// stands for one sample step of the wave. For example, a width of 800 and a margin of 40
		// give 800/2 - 80 = 320 pixels.
		xWaveWidth = getWidth() / 2  - xMargin*2; // Right margin is the same as left
		xWaveBase =  xMargin;
		yWaveBase = getHeight() / 2;
		
		// The figure origin sits at three quarters of the width, the middle of the right half, at
		// the same height as the wave axis.
		xFigBase = getWidth()*3/4;
		yFigBase = yWaveBase;
		
		g2d = (Graphics2D)g;// Convert to the superior Graphics2D capabilities

		// Turn on "anti-aliasing" to get smooth curves
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		// Paint the background
		g2d.setColor(ourGUI.getSettings().getSynthesisBackground());
		g2d.fillRect(0, 0, getWidth(), getHeight());
		
		g2d.setStroke(new BasicStroke(1.0f)); // Default line width
		
		// A new window can paint before its first wave is calculated: then only the background.
		if (waveData == null || waveData.getWave() == null) return;
		
		// A cancelled calculation paints only the message, so no axes, wave or figures are drawn
		// from partial data.
		if(waveData.getCancelled()) { // message if the calculation was cancelled.
			g2d.setColor(ourGUI.getSettings().getMessageColor());
			g2d.drawString("Wave caclulation was cancelled!",50, 50);
			return;
		}
		
		// #########################################
		// Paint the time signal wave
		// #########################################
		
		// Paint coordinate axes.
		g2d.setColor(ourGUI.getSettings().getAxisColor());
		g2d.drawLine(xWaveBase, yWaveBase, xWaveBase + xWaveWidth, yWaveBase);// x axis
		
		// The x calibration maps 0 to 360 degrees onto the wave width, so each degree is
		// xWaveWidth/360 pixels.
		Utils.calibrateX(g2d, (double)xWaveWidth / 360.0, 0.0, 360.0, xWaveBase, yWaveBase, 
				Utils.AxisOmit0.KEEP0, Utils.AxisOmitNeg.OMIT_NEG, 4, Utils.getAngleLabel());  
		
		Utils.calibrateY(g2d, scale, waveData.getMaxAmplitude(), xWaveBase, yWaveBase, xWaveWidth, 
				Utils.AxisOmit0.KEEP0, Utils.AxisOmitNeg.KEEP_NEG, 
				Utils.AxisExtendYticks.NO_EXTEND_Y_TICKS, 
				Utils.AxisLeftRight.AXIS_LEFT, 4, Utils.getAmplitudeLabel());
		
		// Store the starting point on the Y axis for the next Line to start from
		int waveX1 = xWaveBase; // start point of line, move along as line drawn.
		int waveY1 = yWaveBase;
		int waveX2 = 0; // End point of line
		int waveY2 = 0;
		
		int figureX1 = xFigBase; // start point of line, move along as line drawn.
		int figureY1 = yFigBase;
		int figureX2 = 0; // End point of line
		int figureY2 = 0;
		
		// Plot the waveform of the synthesised signal.
		g2d.setColor(ourGUI.getSettings().getWaveColor());
		double[] wave = waveData.getWave();
		// Each sample is plotted one pixel to the right of the last one, so the drawn length
		// follows wave.length and not xWaveWidth. Screen y grows downward, which is why amplitude
		// is subtracted from the base.
		for (int i = 0; i < wave.length; i++) {
			waveX2 = xWaveBase + i; // scale to the width of the cos wave data
			waveY2 = yWaveBase - (int)Math.round(wave[i] * scale); 
			
			// The first sample only sets the start point. A line from the axis origin would add a
			// spurious segment.
			if (i > 0) {
				g2d.drawLine(waveX1, waveY1, waveX2, waveY2);
			}
			waveX1 = waveX2;
			waveY1 = waveY2;
		} // end waveX2
		
		// Display the point being plotted in the feature space. First put a dot on the time signal,
		int dotXidx = (int)Math.round((double)xWaveWidth * vectorAngle / 360.0); // Our data points are not quite an even number
		// 360 degrees would map to index xWaveWidth, one past the last pixel, so the index is
		// clamped. The wave array must hold at least xWaveWidth samples.
		dotXidx = Math.min(dotXidx, xWaveWidth -1); // ensure not out of bounds.
		int dotX = xWaveBase + dotXidx;
		// And correspondingly on the ref data
		int dotY = yWaveBase - (int)Math.round(wave[dotXidx] * scale);
		
		// The font is also saved here because the constructor branch below may switch to the
		// message font and restores this one.
		Color oldColor = g2d.getColor(); // While we plot the point we use a different color
		Font oldFont = g2d.getFont();
		g2d.setColor(ourGUI.getSettings().getRefPointColor());

		Ellipse2D circle = new Ellipse2D.Double(dotX - pointRadius, dotY - pointRadius, 2 * pointRadius, 2 * pointRadius );
		g2d.fill(circle);
		g2d.draw(circle);
		
		g2d.setColor(oldColor); // restore colour
		
		// #########################################
		// Build up and plot the resulting sound wave if requested. 
		// #########################################
		boolean plotSound = false; // Sound plotting is disabled.
		if (plotSound) {
			g2d.setColor(ourGUI.getSettings().getSoundColor());

			byte[] soundWave = waveData.getSound();
			// This is the number of samples in one period of the sound. For example, 44100 / 441
			// Hz gives 100.
			int soundBytes = (int)Math.round(ourParams.getSampleRate() / waveData.getRealFrequency()); 
			int soundScale = 1; // use original amplitude for now
			
			// The loop runs up to and including soundBytes, so the sound array must hold one more
			// sample than a period. The x step spans 360 pixels, not xWaveWidth.
			for (int i = 0; i <= soundBytes; i++) {
				waveX2 = xWaveBase + (i * 360 / soundBytes); // scale to the width of the cos wave data
				waveY2 = yWaveBase - (int)Math.round(soundWave[i] * soundScale); 
				if (i > 0) {
					g2d.drawLine(waveX1, waveY1, waveX2, waveY2);
				}
				waveX1 = waveX2;
				waveY1 = waveY2;
			} // end i loop
		} // Plot sound option
		
		// #########################################
		// Plot the reference feature space
		// #########################################
		if (ourParams.getDisplayConFig() || ourParams.getDisplayRefFig()) {
			g2d.setColor(ourGUI.getSettings().getAxisColor());
			// The x axis of the figure is labelled up to a rounded top value, while the y axis
			// keeps the raw maximum amplitude.
			double niceMax = Utils.getNiceAxisTop(waveData.getMaxAmplitude());
			Utils.calibrateX(g2d, synthesis.getScale(), 0.0, niceMax,  
				xFigBase, yFigBase, Utils.AxisOmit0.KEEP0, Utils.AxisOmitNeg.KEEP_NEG, 4, null);
			Utils.calibrateY(g2d, synthesis.getScale(), waveData.getMaxAmplitude(), xFigBase, yFigBase, xWaveWidth, 
				Utils.AxisOmit0.OMIT0, Utils.AxisOmitNeg.KEEP_NEG, 
				Utils.AxisExtendYticks.NO_EXTEND_Y_TICKS, 
				Utils.AxisLeftRight.AXIS_LEFT, 4, null);
			 
		}
		
		if (ourParams.getDisplayRefFig()) {
			g2d.setColor(ourGUI.getSettings().getRefFigColor());
			double[] figureX = waveData.getFigureX();
			double[] figureY = waveData.getFigureY();
			for (int i = 0; i < figureX.length; i++) {
				figureX2 = xFigBase + (int)Math.round(figureX[i] * scale); 
				figureY2 = yFigBase - (int)Math.round(figureY[i] * scale); 
				
				if (i > 0) {
					g2d.drawLine(figureX1, figureY1, figureX2, figureY2);
				}
				figureX1 = figureX2;
				figureY1 = figureY2;
			} // end i
			
			// Plot the reference vectors.
			plotVector(vectorAngle);
		} // end of reference
		
		if (ourParams.getDisplayConFig()) {
			g2d.setColor(ourGUI.getSettings().getConFigColor());
			double[] figureX = waveData.getConstructorX(); 
			double[] figureY = waveData.getConstructorY();

			// The index i is treated as a pixel column along the wave, so the constructor arrays
			// are assumed to match the wave width.
			for (int i = 0; i < figureX.length; i++) {
			    figureY2 = yFigBase - (int)Math.round(figureY[i] * scale);
			    
				figureX2 = 0;
				// A NaN x coordinate has no constructor point. It is marked with MAX_VALUE so that
				// no line is drawn to or from it.
				if (Double.isNaN(figureX[i]))
					figureX2 = Integer.MAX_VALUE;

				// A point is only drawn if it is on the correct side of the DC line for this angle.
				double angle = (double)i * 360.0 / xWaveWidth;
				double ourDCBase = yFigBase;
				// When DC display is on, the dividing line moves by the total DC, so the side test
				// below uses the shifted zero.
				if (ourParams.getDisplayConDC()) // If presented then the Y zero line will be altered
					ourDCBase -= waveData.getTotalDC() * scale;
				int ourDCBaseInt = (int)Math.round(ourDCBase);
				
				// For angles between 0 and 180 degrees, a point is kept only if it is at or above
				// the DC line on screen. Between 180 and 360 degrees it must be at or below. At
				// exactly 0, 180 or 360 degrees every point is rejected.
				if (!((angle > 0.0 && angle < 180.0) && figureY2 <= ourDCBaseInt) &&
					!((angle > 180.0 && angle < 360.0) && figureY2 >= ourDCBaseInt) ) 
					figureX2 = Integer.MAX_VALUE; // This signifies we will not draw the line across the middle.
				// The sentinel is set before the real coordinate is computed, so a rejected NaN
				// point never reaches the rounding step.
				if (figureX2 != Integer.MAX_VALUE)
					figureX2 = xFigBase + (int)Math.round(figureX[i] * scale); 					
				
				// Draw the next constructor line segment; invalid points are coded as MAX_VALUE and leave gaps.
				if (figureX1 != Integer.MAX_VALUE && figureX2 != Integer.MAX_VALUE) {
					g2d.drawLine(figureX1, figureY1, figureX2, figureY2);
				}

				figureX1 = figureX2; // Start of new line
				figureY1 = figureY2;

				// figureX1 was just copied from figureX2, so this test only detects whether the
				// current point is invalid.
				if (figureX1 == Integer.MAX_VALUE || figureX2 == Integer.MAX_VALUE) {
					// No valid constructor point here; mark the current angle with a message.
					if (Math.abs(vectorAngle - angle) < (360.0 / xWaveWidth) / 2) { // If this is close to the angle and line missing mark it                                 
						int x = xFigBase + (int)Math.round(scale * Math.cos(Math.toRadians(angle)));
						int y = ourDCBaseInt - (int)Math.round(scale * Math.sin(Math.toRadians(angle)));
						int xString = x;
						 
						// On the left half the message is shifted left by its own width, so the
						// text ends at the point instead of running into the figure.
						if (x < xFigBase) {
							g2d.setFont(Utils.getMsgFont());
					 		// measure the message and shift it left to exactly fit	  
							FontMetrics metrics = g2d.getFontMetrics(Utils.getMsgFont()); // Get the metrics of the font.
						    xString = xString - metrics.stringWidth(noValidCon);
						}

					    oldColor = g2d.getColor(); 
						g2d.setColor(ourGUI.getSettings().getConPointColor());
						// A dashed pen is used only for this line, and the plain 1-pixel stroke is
						// put back right after it.
						g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, DASH, 0));
						g2d.drawLine(xFigBase, ourDCBaseInt, x, y);
						g2d.setStroke(new BasicStroke(1.0f)); // Restore stroke 
						g2d.setFont(Utils.getMsgFont());
						g2d.drawString(noValidCon, xString, y);
						g2d.setColor(oldColor);
						// oldFont was saved before this loop (or updated in the marker branch), so
						// the font set above does not leak into later text.
						g2d.setFont(oldFont);
					}
					
				} else if (Math.abs(vectorAngle - angle) < (360.0 / xWaveWidth) / 2) { // Mark the constructor point for the current angle
	 				oldColor = g2d.getColor(); 
	 				oldFont = g2d.getFont();
    				g2d.setColor(ourGUI.getSettings().getConPointColor());
			 
					// Dotted line from the DC base to the constructor point
					g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, DASH, 0));
					g2d.drawLine(xFigBase, ourDCBaseInt, figureX2, figureY2);
					
					if (ourParams.getDisplayConVerticals()) {
						g2d.drawLine(figureX2, figureY2, figureX2, yFigBase); // Vertical line to the base
						// This links the dot on the time wave to the constructor point. It relies
						// on dotX and dotY from the time-wave step above.
						g2d.drawLine(dotX, dotY, figureX2, figureY2);
					}
					g2d.setStroke(new BasicStroke(1.0f)); // Restore stroke 
					// Plot the point as a circle 
					circle = new Ellipse2D.Double(figureX2 - pointRadius,
							figureY2 - pointRadius, 2 * pointRadius, 2 * pointRadius );
					g2d.fill(circle);
					g2d.draw(circle);					

					g2d.setColor(oldColor); // Restore colour
					 
				}

			} // next i
				
			
		} // Displaying constructor circles
	
	}
	
	// ############################################
	//  Useful method to access the local vector positions and plot them
	// ############################################
 	public void setVectorAngle(int angle) {
		this.vectorAngle = angle;
	}
	
	/**
	 * g2d must already hold the current paint's graphics, so this may only be called from
	 * paintComponent.
	 */
	private void plotVector(int angle) {

		if (ourParams.getDisplayRefVectors()) {
		    Color tmp  = g2d.getColor(); // save colour here. Pen settings not changed.

		    g2d.setColor(ourGUI.getSettings().getRefFigCircleColor());

		    Path2D.Double vectorPath = new Path2D.Double();
			vectorPath.moveTo(xFigBase, yFigBase); // The start point (initially the 0,0 circle and vector)
			double[][] vectors = waveData.getFigureVectors(angle); 
			
			double x = xFigBase;
			double y = yFigBase;

			// Vectors are chained head to tail. Each entry holds x and y components at indices 0
			// and 1 and a circle radius at index 2, and each circle is centred on the tail of its
			// vector.
			for (double[] vector: vectors){

				if (ourParams.getDisplayRefCircles()) {
					// Draw a circle of radius vector[2] centred at the start of the current vector
					g2d.draw(new Ellipse2D.Double(x - (vector[2] * scale), y - (vector[2] * scale), 
							(2 * scale * (vector[2])), (2 * scale * (vector[2])) ) );
				}

				// Draw the new vector
				x += (vector[0] * scale); 
				// Screen y is inverted, so the upward component is subtracted.
				y -= (vector[1] * scale);
				vectorPath.lineTo(x, y);
			} 
			
			// Finally draw the whole Path2D (vectors only, not circles) constructed above. 
			g2d.setColor(ourGUI.getSettings().getRefFigVectorColor());
			g2d.draw(vectorPath);
			
			g2d.setColor(tmp); // restore colour
		}
		
	}
	
	/**
	 * This returns the width set by the last paint. It is 0 before the first paint.
	 */
	public int getWaveWidth() {
		return xWaveWidth;
	}

	 
} // end of class SynthesisedWavePanel
