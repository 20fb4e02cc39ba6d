package roundtrip;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Random;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;

class SynthesisedWave
{
    private double[] waveResult;
    private double[] figureResultX;
    private double[] figureResultY;
    private double[] constructorResultX;
    private double[] constructorResultY;
    private int sampleRate;
    private int sampleSize;
    private double soundLimit;
    private int duration;
    private int bytesPerSample;
    private byte[] sound;
    private int soundNframes;
    private int soundNbytes;
    private FloatControl gainControl;
    private Clip clip;
    
    public class WaveWork extends SwingWorker<Void,Integer>
    {
        // This method runs in a background thread.  Its results are passed
        // to the Event Dispatch thread before done() is called.
        @Override
        public Void doInBackground()
        {
            // keep references to these for use while working in the background
            synthParams=mainGUI.getSynthParams();
            synthWindow=synthParams.getSynthesisWindow();
            double dAngle=360.0/widthpx;
            numHarmonics=ourHarmonics.getSize();
            // needed to add noise to the additive result
            noisePeak=synthParams.getNoisePeak();

            // and to save a separate sound file
            sampleRate=synthParams.getSampleRate();
            sampleSize=synthParams.getSampleSize();
            // Largest positive signed value for the sample size; e.g. 16 bits gives 32767 and 8
            // bits gives 127.
            soundLimit=Math.pow(2.0, sampleSize-1)-1;
            bytesPerSample=sampleSize/8;
            duration = synthParams.getSoundDuration();
        
            double angle=0.0, freq=1.0, amp=1.0, phase=0.0;

        // if doing wave add waveLen to progress as each point computed
        // if doing sound add soundLen to progress as each point computed

        int toDo = 0; // controls progress bar  get total for percentage display
        if(redoWave) toDo += widthpx;
        if(redoSound){
            // duration is whole seconds, so the frame count is exact; e.g. 2 s at 44100 Hz gives
            // 88200 frames.
            soundNframes = duration * sampleRate;
            // The format is mono, so bytes equal frames times bytes per sample.
            soundNbytes = soundNframes * bytesPerSample;
            sound =  new byte[soundNbytes];
            toDo += soundNframes;
        }
        
        if (redoWave)
        {
            // make arrays big enough to hold one period of the result. 
            waveResult=new double[widthpx];
            figureResultX=new double[widthpx];
            figureResultY=new double[widthpx];
            constructorResultX=new double[widthpx];
            constructorResultY=new double[widthpx];
            peakPos=0.0;
            peakNeg=0.0;
            Random random;
            random = new Random();

            for(int i=0; i<widthpx; i++)  // loop across the screen width
            {
                // adding each harmonic in at a time, reusing the sum
                // make for last graph point exactly 360 for chart grid
                if (i==widthpx-1)
                {
                    // Forces the last point to exactly 360 so that repeated adds of dAngle do not
                    // drift off the chart's final grid line.
                    angle=360;
                }
                waveResult[i]=0;
                // totalDC is reset for each point, so after the loop it holds the DC sum of the
                // last point. The sound pass and getTotalDC rely on that value.
                totalDC = 0;
                figureResultX[i]=0;
                figureResultY[i]=0;
                constructorResultX[i]=0;
                constructorResultY[i]=0;
                maxAmplitude=0;

                for (int j=0; j< numHarmonics; j++)  // loop over the harmonics
                {
                    freq = ourHarmonics.getBinByIndex(j).getFreqFactor();
                    amp = ourHarmonics.getBinByIndex(j).getAmplitudeLin();
                    phase = ourHarmonics.getBinByIndex(j).getPhase();
                    // add each contribution according to the x angle.
                    if (freq == 0)
                    {
                        waveResult[i]=waveResult[i]+amp;
                        totalDC = totalDC + amp;
                    }
                    else
                    {
                        waveResult[i]=waveResult[i]+(Math.sin(Math.toRadians(angle * freq + phase)) * amp);
                    }
                    if (synthParams.isNoiseOn()){
                        // Noise is added once for every harmonic, not once for every point, so its
                        // spread grows with numHarmonics.
                        noise = (random.nextDouble() - 0.5) * 2 * noisePeak;
                        waveResult[i]=waveResult[i] + noise;
                    }

                    if (freq!=0)
                    {
                        figureResultX[i] = figureResultX[i] + Math.cos(Math.toRadians(angle * freq + phase)) * amp;
                    }
                    // waveResult already holds the noise
                    figureResultY[i]=waveResult[i];
                }
                // the peaks of the whole sum, not of its partial sums
                peakPos=Math.max(peakPos,waveResult[i]);
                peakNeg=Math.min(peakNeg , waveResult[i]);
                // get the circumference angle from the x = 90 reference,
                // get the vert diameter from the PCCF amplitude
                // Trig gets the horiz diameter.  Radius is half horiz diameter.
                if (synthParams.getDisplayConFig())
                {
                    double sinAngle=Math.sin(Math.toRadians(angle));
                    double conDC=0;
                    if (synthParams.getDisplayConDC()) conDC = totalDC;
                    double yWithoutDC = waveResult[i]-conDC;
                    double r=0.0;
                    // At 0, 180 and 360 degrees the radius would need a divide by zero, so those
                    // points are NaN, and the drawing code has to skip NaN.
                    if (sinAngle != 0){
                        // the y, but with DC removed
                        r = yWithoutDC / sinAngle;
                        // The abs keeps sqrt from turning rounding error into NaN when r and y are
                        // almost equal.
                        constructorResultX[i]=Math.sqrt(Math.abs((r * r) - (yWithoutDC * yWithoutDC)));
                        // set to negative after going half across
                        if ((angle > 90) && (angle < 270))
                        {
                            constructorResultX[i] = - constructorResultX[i];
                        }
                    }
                    else
                    {
                        r = Double.NaN;
                        constructorResultX[i] = Double.NaN;
                    }
                    constructorResultY[i]=waveResult[i];
                }               

                angle=angle+dAngle;
                                
                if (progress.isCanceled())
                {
                    return null;
                }
                soFar=(i*100)/toDo;
                progress.setNote(String.format("Waves Completed %d%%.\n",soFar));
                publish(soFar);

            } // end of i loop

            // we need this for display  
            maxAmplitude=Math.max(Math.abs(peakNeg) , peakPos);
        }
        if (redoSound)
        {
            // calculate the scaling all at once.
            double soundScale=Math.min(soundLimit,soundLimit/(Math.max(Math.abs(peakNeg),peakPos)+Math.abs(totalDC))*0.90);
            double t60=synthParams.getT60();
            double tau=0;
            if (t60 != 0){
                // time constant giving a decay to 1/1000 (-60 dB) after t60
                tau=t60/Math.log(1e-3);
            }

            int outIdx=0;
        
        for(int i=0; i< soundNframes; i++)  // loop across the sound array
            {
                double soundResult = 0;
            for (int j=0; j< numHarmonics; j++)  // loop over the harmonics
                {
                    freq = ourHarmonics.getBinByIndex(j).getFreqFactor();
                    // use all bins except totalDC
                    if (freq != 0)
                    {
                    amp = ourHarmonics.getBinByIndex(j).getAmplitudeLin();
                    phase = ourHarmonics.getBinByIndex(j).getPhase();
                		// Phase advances by freq*realFrequency*duration*360 degrees over
                		// soundNframes frames, so the harmonic completes freq*realFrequency cycles
                		// per second; e.g. 440 Hz at 44100 frames per second gives about 3.59
                		// degrees per frame.
                		soundResult=soundResult+(Math.sin(Math.toRadians((i * freq * realFrequency * (duration * 360))/soundNframes + phase )) * amp);
                    }
                }
                if (t60 != 0)
                {
                    double time = (double)i/(double)sampleRate;
                    double factor=Math.exp(time/tau);
                    soundResult=soundResult*factor;
                }
                // include scaling and totalDC value calculated above
                soundResult = (soundResult*soundScale)+(soundScale*totalDC);
                if (synthParams.isNoiseOn())
                {
                        Random random = new Random();
                        double noiseAmp = (random.nextDouble() - 0.5) * 2 * noisePeak;
                        soundResult=soundResult + (soundScale*noiseAmp);
                }
                // Write little endian, low byte first, to match the bigEndian=false AudioFormat in
                // playWaveSound. Negative values keep their two's complement bytes.
                int soundInt=(int)Math.round(soundResult);
                
                switch (sampleSize){
                	case 8:
                		sound[outIdx] = (byte)(soundInt & 0xFF);
                		outIdx++;
                		break;
                	case 16:
                		sound[outIdx] = (byte)(soundInt & 0xFF);
                		sound[outIdx+1] = (byte)((soundInt & 0xFF00) >> 8);
                		outIdx=outIdx +2;
                		break;
                	case 24:
                		sound[outIdx] = (byte)(soundInt & 0xFF);
                		sound[outIdx+1] = (byte)((soundInt & 0xFF00) >> 8);
                		sound[outIdx+2] = (byte)((soundInt & 0xFF0000) >> 16);
                		outIdx=outIdx +3;
                		break;
                	case 32:
                		sound[outIdx] = (byte)(soundInt & 0xFF);
                		sound[outIdx+1] = (byte)((soundInt & 0xFF00) >> 8);
                		sound[outIdx+2] = (byte)((soundInt & 0xFF0000) >> 16);
                		// The int shift is arithmetic, but the cast to byte keeps only the low 8
                		// bits, so the sign extension does no harm.
                		sound[outIdx+3] = (byte)((soundInt & 0xFF000000) >> 24);
                		outIdx=outIdx +4;
                		break;
                	default:
                    		 // The dialog is shown from the background thread, and the worker then
                    		 // returns with the sound buffer only partly filled, so done must not play it.
                    		 JOptionPane.showMessageDialog(mainGUI, "SynthesisedWave unknown sample size " + sampleSize);
                    		 play = false;
                		return null;                		
                }
                if (progress.isCanceled())
                {
                    return null;
                }
                // Offset by widthpx, when the wave was redone, so the sound percent follows on
                // from the wave part.
                soFar=(((redoWave ? widthpx : 0) + i)*100)/toDo;
                progress.setNote(String.format("Sound Completed %d%%.\n",soFar));
                publish(soFar);

            } // end of i loop

        }

            // Runs even when no sound was made, as long as the worker was not cancelled or stopped
            // by the default case.
            synthParams.enDisableSoundStart(true);
            synthParams.enDisableSoundSave(true);

        return null;
        }

        // SwingWorker method.  Get executed on the Event Dispatch thread
        @Override
        public void process(List<Integer> progUpdate)
        {
             // After a cancel the monitor is closed, so it is not updated again.
             if (progress.isCanceled())
             {
                 return;
             }
            progress.setProgress(soFar);
         }
        
       // SwingWorker method.   Get executed on the Event Dispatch thread
        @Override
        public void done()
        {
        	double scale=1.0;
        	
            // calculate a reasonably nice number above the result
            niceMaxAmplitude = Utils.getNiceAxisTop(maxAmplitude);
            // use this to scale the wave to the height of the wave graph
            double calcScale = (synthWindow.getEffectiveHeight()/niceMaxAmplitude)/2.0;
            // all that is needed if autoScale is checked
            if (synthParams.isAutoScale())
            {
            	scale=calcScale;
            }
            else
            {
            	scale=synthParams.getManScale();
            }
            // copy the calculated scale to the screen in any case
            synthParams.setAutoScale(String.valueOf(String.format("%.2f",calcScale)));
            // set the scale for the wave diagram, either scaled automatically or manually scaled
        	synthWindow.setScale(scale);

            synthWindow.repaint();
            synthParams.enDisableRedraw(true);
            synthWindow.clearInitialising();
                        
        	// Playback starts only after the sound buffer is complete, not after a cancel; asyncPlay
        	// will not start a second one while one is playing.
        	if (play && !progress.isCanceled()){
        		asyncPlay();
        	}
        }
    }   
  
    private Thread soundThread = null;
    private boolean soundPlaying;

    private double realFrequency;
    private double maxAmplitude;
    private double niceMaxAmplitude;
    private double totalDC;
    private double peakPos =0;
    private double peakNeg =0;
    private double noisePeak =0;
    private double noise;
    private SynthesisParameters synthParams;
    private SynthesisWindow synthWindow;
    private FRTmain mainGUI;
    private SpectrumBinList ourHarmonics;
    private int numHarmonics;
    private int widthpx;
    private boolean redoWave;
    private boolean redoSound;
    private boolean play;
    private ProgressMonitor progress;
    private int soFar;

    private WaveWork worker;
    private boolean cancelled;
  
    public SynthesisedWave()
    {

    }

    void waveRenew(FRTmain mainGUIin, SpectrumBinList hList, double freq, int widthpxIn, boolean doWave, boolean doSound, boolean playWhenDone)
    {
    	mainGUI=mainGUIin;
        ourHarmonics=hList;
        realFrequency=freq;
        widthpx=widthpxIn;
        // At least 3 points are needed so the first, middle and last angle steps all exist.
        if (widthpx < 3) widthpx=3;
        redoWave=doWave;
        redoSound=doSound;
        play=playWhenDone;
        cancelled=false;
        
        progress = new ProgressMonitor(mainGUI,"Making Waves","",0,100);
        soFar=0;
        progress.setProgress(soFar);
        progress.setNote(String.format("0 Completed %d%%.\n",soFar));
        // The monitor appears only if the job is expected to take longer than half a second.
        progress.setMillisToDecideToPopup(100);
        progress.setMillisToPopup(500);
        worker = new WaveWork();
        worker.addPropertyChangeListener(new WorkPropertyChange());
        worker.execute();
    }
	
    /**
     * Runs on the Event Dispatch thread each time the worker's state or progress changes; this is
     * also what closes the monitor.
     */
    public class WorkPropertyChange implements PropertyChangeListener
	{	
		@Override
		public void propertyChange(PropertyChangeEvent p)
		{
                    progress.setProgress(soFar);
                    progress.setNote(String.format("Completed %d%%.\n",soFar));

                    if (progress.isCanceled())
                    {
                        worker.cancel(true);
                        cancelled=true;
            // have to initialise in this case so not part of doInBackground
            waveResult=new double[widthpx];
            figureResultX=new double[widthpx];
            figureResultY=new double[widthpx];
            constructorResultX=new double[widthpx];
            constructorResultY=new double[widthpx];
                    }
                    if ( progress.isCanceled() || worker.isDone() )
                    {
                        progress.close();               
                    }
                
		}
	}
    
    public void asyncPlay(){	
        if (soundPlaying)
        {
                return; // the sound is already playing
        }
        Runnable soundr;
        soundr = () ->
        {
                playWaveSound();
        };
        soundThread = new Thread(soundr);
        // The flag is set before start, so a second quick call returns at once.
        soundPlaying = true;
        soundThread.start();
    }
    
    /**
     * Runs on its own thread and blocks for the sound's duration. The Clip is closed both in the
     * inner finally and the outer finally, so the outer one also covers a failure in open.
     */
    private void playWaveSound()
    {
        synthParams.enDisableSoundStart(false);
        synthParams.enDisableSoundStop(true);     
        try
        {
            AudioFormat singleChannel = new AudioFormat(sampleRate, sampleSize, 1, true, false);
            clip = AudioSystem.getClip();
            clip.open(singleChannel, sound, 0, sound.length);
            if (clip.isControlSupported(FloatControl.Type.MASTER_GAIN))
            {
                synthParams.enDisableVolume(true);
                gainControl= (FloatControl)clip.getControl(FloatControl.Type.MASTER_GAIN);
                gainControl.setValue(synthParams.getGainDB());
            }
            else
            {
                synthParams.enDisableVolume(false);

            }
            int seconds = synthParams.getSoundDuration();
            clip.setFramePosition(0);
            clip.start();
            try {
                    // Sleep for the clip length; stopSound interrupts this so the finally closes
                    // the clip early.
                    Thread.sleep(1000*seconds,0);
            } catch (InterruptedException e) {
            }
            finally
            {
                clip.stop();
                clip.flush();
                clip.drain();
                clip.close();
            }
        }
        catch (LineUnavailableException | RuntimeException e)
        {
            // The java LINE has failed to be available, or open refused the format or buffer
            JOptionPane.showMessageDialog(mainGUI, "Exception while playing the sound: " + e);
        }
        finally
        {
            if (clip != null)
            {
                clip.stop();
                clip.flush();
                clip.drain(); 
                clip.close();                
            }
        }   
        synthParams.enDisableSoundStart(true);
        synthParams.enDisableSoundStop(false);
        soundPlaying = false;
    }
    
    public void setSoundGain(float db){
    	if (gainControl != null){
            gainControl.setValue(db);
    	}   	
    }
    
   public void stopSound(){
        if (clip != null)
        {
            // the interrupt and return from sleep causes the clip to be closed in the finally blocks
            clip.stop();
            // soundThread is non-null here because clip is only set on that thread.
            soundThread .interrupt();  // in case the sleep has started
        }
	}
	
    // and the wave diagram gets the complete wave
    public double[] getWave() 
    {
        return waveResult;
    }

    public double[] getFigureX()
    {
        return figureResultX;
    }

    public double[] getFigureY()
    {
        return figureResultY;
    }

    public double[] getConstructorX()
    {
        return constructorResultX;
    }

    public double[] getConstructorY()
    {
        return constructorResultY;
    }

    public double getTotalDC()
    {
    	return totalDC;
    }
    
    // each harmonic has x contribution left right, y contribution up down as a right magnitude triangle
    //                 for each harmonic
    // for the given angle calculate {x1, y1, hyp}, {x2, y2, hyp} ... {xn, yn, hyp}

    public double[][] getFigureVectors(int angle)
    {
        double[][] xVector=new double[ourHarmonics.getSize()][3];
        double freq=1;
        double amp=1;
        double phase = 0.0;
        for (int i = 0; i < ourHarmonics.getSize(); i++)
        {
         freq = ourHarmonics.getBinByIndex(i).getFreqFactor();
         amp = ourHarmonics.getBinByIndex(i).getAmplitudeLin();
         phase = ourHarmonics.getBinByIndex(i).getPhase();
         if (freq == 0)
         {
             xVector[i][0] = 0;
             xVector[i][1] = amp;
         }
        else
        {      
         xVector[i][0] = Math.cos(Math.toRadians(angle * freq + phase)) * amp;
         xVector[i][1] = Math.sin(Math.toRadians(angle * freq + phase)) * amp;
         xVector[i][2] = Math.sqrt((xVector[i][0]*xVector[i][0]) + (xVector[i][1]*xVector[i][1]));
        }
        }
     return xVector;
    }
     
    public byte[] getSound()
    {
        return sound;
    }

    public int getBytesPerSample()
    {
        return bytesPerSample;
    }

    public double getRealFrequency()
    { 
        return realFrequency;
    }

    public double getMaxAmplitude() 
    { 
        // Returns the rounded axis top, not the raw peak.
        return niceMaxAmplitude;
    }

    public boolean getCancelled(){
        return cancelled;
    }
}
