package roundtrip;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

//
//	Handles running (including threads if necessary for STFT's) the 
//	currently selected transform type, which can be a single DFT 
//	or FFT, an average of those, an STFT, or a CZT
//
class FTrunner {
//	RunFT writes the results of running a transform of FT type
//	combineType in the following members:
	private FourierTransform runningTransforms[];  // Used in threads
	private Thread[] threads;
	private Complex[][] part1Result; // Results from part1
	private Complex[] part1Avg; // The average results from part1, if needed
	private double[] windowedWave; // The resulting windowed input 
	private int expandedWindowWidth; // The resulting FT or CZT window width
	private int nFreqs = 0; // The resulting number of frequency bins in FT/CZT
	private SpectrumBinList[] freqResults; // The resulting spectrum bins
	private double overallSTFTmaxAmpLin, overallSTFTmaxAmpLogFS, overallSTFTmaxAmpLogRel;
	private AnalysisParameters analysisParams;
	private int startSample, frameSize, nFrames, stepSize;
	private JProgressBar[]ftProgressBars;
	private FourierTransform.FTtype ftType;
	private AnalyPanelTransform.FTcombine combineType;
	private AtomicInteger stft1NextFrame, stft2NextFrame;
	private RunFT task;
	private volatile boolean cancelled = false;

//	FTrunner constructor does a lot as this is created to start the task
	FTrunner(AnalysisParameters caller, int startSampleIn, int frameSizeIn, 
			int nFramesIn, int stepSizeIn, 
			JProgressBar[] progressBarsIn, FourierTransform.FTtype ftTypeIn,
			AnalyPanelTransform.FTcombine combineTypeIn) {
		analysisParams = caller;
		startSample = startSampleIn;
		frameSize = frameSizeIn;
		nFrames = nFramesIn;
		stepSize = stepSizeIn;
		ftProgressBars = progressBarsIn;
		ftType = ftTypeIn;
		combineType = combineTypeIn;
		// Separate counters for part 1 and part 2 let each pass hand out frames 0 to nFrames-1
		// again; they are never reset, so each FTrunner instance runs only once.
		stft1NextFrame = new AtomicInteger(0);
		stft2NextFrame = new AtomicInteger(0);
		runningTransforms = new FourierTransform[nFrames];
//			Number of threads is always number of progress bars:
		threads = new Thread[ftProgressBars.length];

		// One slot per frame, although the single and averaged cases fill only slot 0.
		freqResults = new SpectrumBinList[nFrames];
		switch(combineType) {
			case FT_SINGLE:
				freqResults[0] = new SpectrumBinList();
				break;
			case FT_AVERAGED:
				freqResults[0] = new SpectrumBinList();
				break;
			case FT_STFT:
				for (int i=0; i<nFrames; i++) {
					freqResults[i] = new SpectrumBinList();
				}
				break;
			default:
				JOptionPane.showMessageDialog(analysisParams, "Unknown FT type in " +
					"doTransfrom()");
		}
		
		// The constructor starts the work at once, so all fields must be set above this line.
		task = new RunFT();
		task.execute();		
	}
	public int getFFTexpandedSize(){ return expandedWindowWidth; }
	public double[] getWindowedWave(){ return windowedWave; }
	public SpectrumBinList[] getFTResult() { return freqResults; }
	public double getOverallSTFTmaxAmpLin() { return overallSTFTmaxAmpLin; }
	public double getOverallSTFTmaxAmpLogFS() { return overallSTFTmaxAmpLogFS; }
	public double getOverallSTFTmaxAmpLogRel() { return overallSTFTmaxAmpLogRel; }
	
	public void cancel() {
		cancelled = true;
		// Entries can be null while worker threads are still claiming frames, hence the check.
		for (FourierTransform runningTransform: runningTransforms) {
			if (runningTransform != null){
				runningTransform.cancel();
			}
		}
	}
	public boolean isCancelled() { return cancelled; }
	
//	RunFT, a worker thread to actually run the specified Fourier transfrom(s)
	@SuppressWarnings("synthetic-access")
	private final class RunFT extends SwingWorker<SpectrumBinList[],Integer> {
		
	// Fully handle up to 3 separate cases, single FT's, simple average of several
	//	FT's, and STFT.  All will be done in (possibly) multiple threads, although the single
	//	FT will still be run in one thread, so the gui will stay responsive
		@Override
		public SpectrumBinList[] doInBackground() throws Exception {
			// A cancel() issued before the worker starts ends the run here.
			if (cancelled) return new SpectrumBinList[0];
			switch(combineType) {
				case FT_SINGLE:
					// A single transform runs here on the worker thread itself and not through
					// FT1thread, so only runningTransforms[0] is used.
					part1Result = new Complex[1][];
					FourierTransform ourFT = new FourierTransform(analysisParams,
							ftProgressBars, 0, 0, 1, startSample, frameSize, ftType);
					runningTransforms[0] = ourFT;
					switch (ftType){
					case DFT:
					// Part 1 of Direct Fourier Transform is a simple windowed DFT
						expandedWindowWidth = frameSize + 
								analysisParams.getTransformPanel().getZeroPadding();
						// Counts bins up to and including Nyquist for a real input: for example,
						// 512 points give 257 bins.
						nFreqs = expandedWindowWidth/2 + 1;
						part1Result[0] = ourFT.functionDFTpart1();
						break;

					case FFT:
					// Part 1 of FFT
						part1Result[0] = ourFT.functionFFTpart1(ourFT.getFinalInputComplex());
						if (part1Result[0].length == 0) {
							JOptionPane.showMessageDialog(analysisParams, "FFT failed in " +
								"FTrunner.RunFT");
							return new SpectrumBinList[0];
						}
						expandedWindowWidth = ourFT.getExpandedWindowWidth(); 
						nFreqs = expandedWindowWidth/2 + 1;
						break;

					case CZT:
					// Part 1 of CZT, over the frequency range set in the transform panel
						double t0 = 0;
						double dT = 1.0 / analysisParams.getAnalysisWindow().getFtInputPanel().getSampleRate();
						double f0 = analysisParams.getTransformPanel().getCZTf0();
						double dF = analysisParams.getTransformPanel().getCZTdeltaF();
						int nF = analysisParams.getTransformPanel().getCZTnF();
						part1Result[0] = ourFT.functionCZTpart1(ourFT.getFinalInputComplex(),
							t0, dT, f0, dF, nF);
						if (part1Result[0].length == 0) {
							JOptionPane.showMessageDialog(analysisParams, "CZT failed in " +
								"FTrunner.RunFT");

							return new SpectrumBinList[0];
						}
						expandedWindowWidth = ourFT.getExpandedWindowWidth();
						// A CZT's bin count is its own length, set by nF, not derived from the
						// window width.
						nFreqs = ourFT.getCztLength();
						break;

					default:
						JOptionPane.showMessageDialog(analysisParams, "Invalid DFT/FFT/CZT " +
							"type in FTrunner.RunFT");
						return new SpectrumBinList[0];
					}
					
					// Part 2 is run only after the switch has set nFreqs, which it depends on.
					freqResults[0] = ourFT.ftPart2(part1Result[0], nFreqs);
					windowedWave = ourFT.getWindowedWave();
					break;
					
				case FT_AVERAGED:
				case FT_STFT:
				// Do (possibly) multithreaded part1's:
					part1Result = new Complex[nFrames][];
					for (int i=0; i<ftProgressBars.length; i++) {
						Thread anFT = new Thread(new FT1thread(i));
						threads[i] = anFT;
						anFT.start();
					}
					for (int i=0; i<ftProgressBars.length; i++) {
						try {
							threads[i].join();
						} catch (InterruptedException e) { }
					}
					// Both loops above join every thread first, so every part1Result entry is
					// written before this point unless a thread returned early.
					if (cancelled) return new SpectrumBinList[0];
					if (combineType == AnalyPanelTransform.FTcombine.FT_AVERAGED) {
					// For an average, combine resulting part1's from each FT into one
						part1Avg = new Complex[nFreqs];
						// Summing the complex values of part 1 and then running part 2 once gives
						// a coherent average: values of opposite phase cancel, unlike averaging
						// the magnitudes.
						for (int i=0; i<nFreqs; i++) {
							double realSum = 0;
							double imagSum = 0;
							for (int j=0; j<nFrames; j++) {
								if (cancelled) {
									// Leaves freqResults null, so getFTResult() returns null after
									// a cancelled average.
									freqResults = null;
									return new SpectrumBinList[0];
								}
								realSum += part1Result[j][i].getReal();
								imagSum += part1Result[j][i].getImag();
							}
							part1Avg[i] = new Complex(realSum/nFrames, imagSum/nFrames);
						}
						// Then do the one result part2:
						freqResults = new SpectrumBinList[1];
						freqResults[0] = (new FourierTransform(analysisParams,ftProgressBars, 0, 0, 
								1, 0, frameSize, ftType)).ftPart2(part1Avg, nFreqs);
					} else {
					// For an STFT, do part2 for every window width (in several threads,
					//		in case your computer has multiple processors)
						for (int i=0; i<ftProgressBars.length; i++) {  // Always ftProgressBars.length threads
							Thread anFT = new Thread(new FT2thread());
							threads[i] = anFT;
							anFT.start();
						}
						for (int i=0; i<ftProgressBars.length; i++) {
							try {
								threads[i].join();
							} catch (InterruptedException e) { }
						}
						if (cancelled) {
							freqResults = new SpectrumBinList[0];
							return freqResults;
						}
						// Find overall STFT max amplitude:
						overallSTFTmaxAmpLin = Double.MIN_VALUE;
						overallSTFTmaxAmpLogFS = -Double.MAX_VALUE;
						overallSTFTmaxAmpLogRel = -Double.MAX_VALUE;
						for (int i=0; i<nFrames; i++) {
							overallSTFTmaxAmpLin = Math.max(overallSTFTmaxAmpLin, 
									freqResults[i].getMaxAmpLin());
							overallSTFTmaxAmpLogFS = Math.max(overallSTFTmaxAmpLogFS, 
									freqResults[i].getMaxAmpLogFS());
							overallSTFTmaxAmpLogRel = Math.max(overallSTFTmaxAmpLogRel, 
									freqResults[i].getMaxAmpLogRel());
						}
					}
					// Only frame 0's windowed input is kept for display, even when several frames
					// were computed.
					windowedWave = runningTransforms[0].getWindowedWave();
					break;
					
				default:
						JOptionPane.showMessageDialog(analysisParams, "Unknown FT type " +
							"in FTrunner.doTransform()");
						break;
				}
			return freqResults;
		}
		@Override
		public void done() {
			try {
				// get() is called so that an exception from doInBackground is rethrown here and
				// shown; its result is then not taken, as for a cancelled run.
				if (!cancelled) get();
			} catch (Exception e) {
				cancelled = true;
				JOptionPane.showMessageDialog(analysisParams, "The transform failed: " + e.getMessage());
			}
			analysisParams.getTransformPanel().ftDoneActions();
		}
	}
	
//	FT1thread computes part1()'s into part1Result[], taking frames from a shared counter
	private class FT1thread implements Runnable {
		int processorIdx;
		public FT1thread(int processorIdx) {
			this.processorIdx = processorIdx;
		}
		@Override
		public void run() {

			// Frames are claimed from one shared counter, so each frame index goes to exactly one
			// thread and no frame is computed twice; threads that finish early simply claim more.
			int nextFrame = stft1NextFrame.getAndIncrement();
			int nextSample;
			// A thread stops once the counter passes nFrames; each of the other threads does one
			// further getAndIncrement before seeing that, so the counter ends above nFrames.
			while (nextFrame < nFrames){
				int offset = nextFrame * stepSize;
				nextSample = startSample + offset;
				FourierTransform ourFT = new FourierTransform(analysisParams, ftProgressBars,
						processorIdx, nextFrame, nFrames, nextSample, frameSize, ftType);
				// Stored before part 1 runs so that cancel() can reach this transform while it is
				// still working.
				runningTransforms[nextFrame] = ourFT;

				switch (ftType) {
				case DFT:
					// Part 1 of Direct Fourier Transform is a simple windowed DFT
					expandedWindowWidth = frameSize + analysisParams.getTransformPanel().getZeroPadding();
					// For example, frameSize 1000 with zero padding 24 gives 1024, and 1024/2 + 1
					// = 513 bins, from DC up to Nyquist.
					nFreqs = expandedWindowWidth / 2 + 1;
					part1Result[nextFrame] = ourFT.functionDFTpart1();
					if (part1Result[nextFrame].length == 0) {
						// An empty part 1 result ends this thread only; the other threads keep
						// claiming frames.
						return;
					}
					break;

				case FFT:
					// Part 1 of FFT
					part1Result[nextFrame] = ourFT.functionFFTpart1(ourFT.getFinalInputComplex());
					if (part1Result[nextFrame].length == 0) {
						return;
					}
					expandedWindowWidth = ourFT.getExpandedWindowWidth();
					nFreqs = expandedWindowWidth / 2 + 1;
					break;

				case CZT:
					// Part 1 of CZT, over the frequency range set in the transform panel
					double t0 = 0;
					double dT = 1.0 / analysisParams.getAnalysisWindow().getFtInputPanel().getSampleRate();
					double f0 = analysisParams.getTransformPanel().getCZTf0();
					double dF = analysisParams.getTransformPanel().getCZTdeltaF();
					int nF = analysisParams.getTransformPanel().getCZTnF();
					part1Result[nextFrame] = ourFT.functionCZTpart1(ourFT.getFinalInputComplex(), t0, dT, f0, dF, nF);
					if (part1Result[nextFrame].length == 0) {
						return;
					}
					expandedWindowWidth = ourFT.getExpandedWindowWidth();
					nFreqs = ourFT.getCztLength();
					break;

				default:
					JOptionPane.showMessageDialog(analysisParams, "Unknown FT type in FTrunner.FT1Thread()");
					break;
				}
				nextFrame = stft1NextFrame.getAndIncrement();
				// Checked only after the next frame has been claimed, so a cancel takes effect
				// between frames, not in the middle of one.
				if (cancelled) return;
			}
		}
	}

//	FT2thread computes SpectrumBinList's into freqResults[], taking frames from a shared counter
	private class FT2thread implements Runnable {
		public FT2thread() { }
		@Override
		public void run() {
			int nextFrame = stft2NextFrame.getAndIncrement();
			while (nextFrame < nFrames){
				freqResults[nextFrame] = runningTransforms[nextFrame].ftPart2(part1Result[nextFrame], nFreqs);
				nextFrame = stft2NextFrame.getAndIncrement();
			}
		}
	}
}
