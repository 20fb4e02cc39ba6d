package roundtrip;

import java.util.Arrays;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

/**
 * This class holds the state for one frame: windowing, padding and the DFT, FFT and CZT paths. Its
 * fields are filled by the constructor and by the transform calls. cancel() makes any running loop
 * return an empty array or null.
 */
class FourierTransform {

	/**
	 * 
	 * This class contains 3 distinct FFT methods along with several other support functions The
	 * individual methods are:
	 * <li>
	 * <ul>
	 * <li>
	 * functionDFTpart1 implements the mathematical definition of DFT where complex numbers for
	 * freq, real, imag are initialised and each equation is handled separately <br>
	 * <em> Complex class used for all DFT data</em> <br>
	 * DFT is exact
	 */
	private int n;
	private SpectrumBinList freqResults;
	
	private AnalysisParameters analysisParams;
	private AnalysisWindow analysisWindow;

	private int progressBarIndex;
	private JProgressBar[] ftProgressBars;
	private int ourFrame;
	private int nFrames;

	// input
	private double[] inputWindow;
	private double[] windowedWave;
	private double inputWindowMax;
	private double inputWindowMin;
	private double inputWindowAvg;
	private double[] windowFunction;

	private Complex[] part1Result;
	private int cztLength;
	
	private volatile boolean cancel;

	public enum FTtype {
		DFT, FFT, CZT
	}
	////////////////////////////////////////////////////////////////
	// Constructor also converts wave in Sample + fftWindow
	////////////////////////////////////////////////////////////////
	FourierTransform(AnalysisParameters caller, JProgressBar[] progressBarsIn, int progressBarIndexIn, int inFrame,
			int inNframes, int inWinStartSample, int inWinLength, FTtype typeIn) {
		
		analysisParams = caller;
		analysisWindow = analysisParams.getAnalysisWindow();
		progressBarIndex = progressBarIndexIn;
		ftProgressBars = progressBarsIn;
		ourFrame = inFrame;
		nFrames = inNframes;
		windowFunction = analysisParams.getTransformPanel().getFFTWindowFunction();
		
		cancel = false;

		// Local copy of the wave chopped to the desired frame length

		this.inputWindow = analysisWindow.getFtInputPanel().getSubSample(inWinStartSample,
				inWinStartSample + inWinLength);
		
		// filter DC offset
		if (analysisParams.getTransformPanel().getFilterDC()) {
			
			// DC - Calculate average
			int sum;
			// The sum is an int, so each += truncates the total back to an integer. The average is
			// therefore exact only for integer samples whose sum fits in an int.
			sum = 0;
			for (double element : this.inputWindow) {
				sum += element;
			}
			this.inputWindowAvg = (double) sum / this.inputWindow.length;
			// DC - Correct back to true 0 amplitude (from a sine wave)
			for (int i = 0; i < this.inputWindow.length; i++) {
				// Samples are rounded to whole numbers after the DC offset is removed. For
				// example, 10.4 minus an average of 0.6 gives 9.8, which becomes 10.
				this.inputWindow[i] = (int) Math.round(this.inputWindow[i] - inputWindowAvg);
			}
		}
		
		// calculate windows
		windowedWave = new double[this.inputWindow.length];
		inputWindowMax = -Double.MAX_VALUE;
		inputWindowMin = Double.MAX_VALUE;
		if (windowFunction != null) {
			for (int i = 0; i < this.inputWindow.length; i++) {
				// windowFunction must have at least as many entries as inputWindow. The windowed
				// value is rounded to an integer. For example, 100 times 0.25 gives 25, and 3
				// times 0.1 gives 0.
				this.inputWindow[i] = (int) Math.round(this.inputWindow[i] * windowFunction[i]);
				windowedWave[i] = this.inputWindow[i];
				inputWindowMin = Math.min(inputWindowMin, this.inputWindow[i]);
				inputWindowMax = Math.max(inputWindowMax, this.inputWindow[i]);
			}
		} else {
			JOptionPane.showMessageDialog(caller, "FourierTransform: Window Function is null");
			// Returning early leaves windowedWave all zero, and min and max at their sentinel
			// values, with no padding applied.
			return;
		}
		
		// add zeros - done after windowing, before power of 2 expansion
		int pad = analysisParams.getTransformPanel().getZeroPadding();
		// Zeros go after the windowed samples, so padding never changes the window's shape. For
		// example, 1000 samples with pad 24 give 1024.
		if (pad > 0) {
			double[] paddedWindow = Arrays.copyOf(this.inputWindow, this.inputWindow.length + pad);
			for (int i = this.inputWindow.length; i < this.inputWindow.length + pad; i++) {
				paddedWindow[i] = 0;
			}
			this.inputWindow = paddedWindow;
		}
		
		// fft length is power of 2
		// Now that window is calculated the fft can be padded to a power of 2
		// Only done for the FFT method
		if (typeIn == FTtype.FFT) {
			// Only the FFT path needs a length that is a power of 2; the DFT and CZT accept any
			// length.
			this.inputWindow = windowPower2(this.inputWindow);
		}

	}
	
	private double[] windowPower2(double[] inWindow) {
		// given window of length < 2^n for some int n
		// expand to length window = 2^n for the same integer n
		// pad zeros around input window
		double[] expandedWindow;
		int startSize = inWindow.length;
		int expandedWindowWidth = startSize;
		if (Integer.bitCount(expandedWindowWidth) != 1) {
			// not already power of 2
			// get the next higher power of 2
			expandedWindowWidth = Integer.highestOneBit(startSize) << 1;
			expandedWindow = new double[expandedWindowWidth];
			// position original input in centre of expanded window
			int indexOfWindowStart = (expandedWindowWidth - startSize) / 2;
			int indexOfWindowEnd = indexOfWindowStart + startSize;
			// fill window with zeros and collected window
			// set before window starts
			for (int i = 0; i < indexOfWindowStart; i++)
				expandedWindow[i] = 0;
			// copy the input window
			for (int i = indexOfWindowStart; i < indexOfWindowEnd; i++)
				expandedWindow[i] = inWindow[i - indexOfWindowStart];
			// set after the window
			for (int i = indexOfWindowEnd; i < expandedWindowWidth; i++)
				expandedWindow[i] = 0;
		} else {
			// A length that is already a power of 2 is returned as the same array, not a copy.
			expandedWindow = inWindow;
		}
		return expandedWindow;
	}

	public Complex[] functionDFTpart1() {
		// Calculate the Discrete Fourier Transform of the input array (real values)
		// Output is given as a the array freq of size N/2+1
		// Count starting at 0 up to N/2.
		// Frequency equals fs*k/N for the kth array element

		//  the forward DFT definition for a discrete signal x[n] is:
		//      Xk=sum[n=0 -> N-1](x[n](cos(k*2*Pi*n/N)-j*sin(k*2*Pi*n/N))
		//      So loop through each frequency represented N/2 + 1 components
		//      times,  N times 
 

		n = this.inputWindow.length;
		
		// For real input only bins 0 to n/2 are unique; the higher bins mirror them. For example,
		// n of 8 gives 5 bins.
		part1Result = new Complex[n / 2 + 1];
		
		//    part1Result[f] = reSum + j*imSum
		double tmpReal, tmpImag;
		for (int f = 0; f < n / 2 + 1; f++) {
			tmpReal = 0.0; 
			tmpImag = 0.0;
			for (int t = 0; t < n; t++) { // For each input time domain point
				// 2f is a float literal and is widened to double before the multiply, so the
				// result is the same as 2.0.
				tmpReal = tmpReal + this.inputWindow[t] * Math.cos(2f * Math.PI * f * t / n);
				tmpImag = tmpImag - this.inputWindow[t] * Math.sin(2f * Math.PI * f * t / n);
			}
			
			int soFar = 100 * f / (n / 2 + 1);
			ftProgressBars[progressBarIndex].setString("DFT Frame " + (ourFrame + 1) + " of " + nFrames + " " + soFar + " %");
			// On cancel the bins computed so far stay in part1Result, but the caller gets an empty
			// array.
			if (cancel) return new Complex[0];

			part1Result[f] = new Complex(tmpReal, tmpImag);
		}
		return part1Result;
	}

	/**
	 * The input array is permuted and overwritten in place, so callers lose their original data.
	 * part1Result gets a separate copy of the references.
	 */
	public Complex[] functionFFTpart1(Complex[] input) {
		
		// FFT, valid for any length that is a power of 2
		// the input window has been padded to a power of 2
		
		int inputWidth = input.length;
		part1Result = new Complex[inputWidth];
		
		// transformation length
		n = input.length;

		// levels = log2(n)
		final int levels = 31 - Integer.numberOfLeadingZeros(n);

		if (1 << levels != n)
			throw new IllegalArgumentException("FFT Length is not a power of 2");

		// Trigonometric tables of length n/2
		double[] cosTable = new double[n / 2];
		double[] sinTable = new double[n / 2];
		for (int i = 0; i < n / 2; i++) {
			cosTable[i] = Math.cos(2 * Math.PI * i / n);
			sinTable[i] = Math.sin(2 * Math.PI * i / n);
		}

		// Result = calculate FFT of window
		// Bit-reversed addressing permutation
		for (int i = 0; i < n; i++) {
			// The low levels bits are reversed. For example, with n of 8, index 1 (001) maps to 4
			// (100). Swapping only when j is greater than i keeps each pair from being swapped
			// twice.
			final int j = Integer.reverse(i) >>> (32 - levels);
			if (j > i) {
				// swap the complex elements
				Complex temp = input[i];
				input[i] = input[j];
				input[j] = temp;
			}
		}

		// Cooley-Tukey decimation-in-time radix-2 FFT.
		// size is the number of points in each butterfly group, doubling each pass
		for (int size = 2; size <= n; size *= 2) {
			
			int halfsize = size / 2;
			// step between values in the trigonometric tables for current size
			int tablestep = n / size;

			for (int i = 0; i < n; i += size) {
				int j = i;
				int k = 0;
				while (j < i + halfsize) {
					
					int l = j + halfsize;
					// twiddle factor applied to the upper element
					double tpre =  input[l].getReal() * cosTable[k] + input[l].getImag() * sinTable[k];
					double tpim = -input[l].getReal() * sinTable[k] + input[l].getImag() * cosTable[k];
					
					// Both results are built from the old input[j] before either slot is written.
					// Writing one first would corrupt the other.
					Complex tmpl = new Complex(input[j].getReal() - tpre, input[j].getImag() - tpim);
					Complex tmpj = new Complex(input[j].getReal() + tpre, input[j].getImag() + tpim);
	
					input[l] = tmpl;
					input[j] = tmpj;
					j++;
					k += tablestep;
	
				}
				
				// Update progress meter: assume rate is constant
				int soFar = 100 * size / n;
				ftProgressBars[progressBarIndex].setString("FFT Frame " + (ourFrame + 1) + " of " + nFrames + " " + soFar + "%");
				if (cancel) {
					if (freqResults != null)
						freqResults.clearBinList();
					return new Complex[0];
				}

			}
			// This has no effect beyond the loop test, since size doubles past n next anyway.
			if (size == n)
				break;
		}
		for (int i = 0; i < n; i++) {
			part1Result[i] = input[i];
		}
		return part1Result;
	}
	
	/**
	 * inverse(X) = conj(FFT(conj(X))) / n. Here `in` is left unchanged, but `working` is permuted
	 * by the forward pass.
	 */
	private Complex[] functionInvFFT(Complex[] in) {
		// using element-wise conjugate
		Complex[] working = new Complex[in.length];
		for (int i = 0; i < in.length; i++) {
			working[i] = in[i].conjugate();
		}
		Complex[] inv = functionFFTpart1(working);
		for (int i = 0; i < in.length; i++) {
			
			int soFar = 100 * i / (in.length + 1);
			ftProgressBars[progressBarIndex].setString("IFFT Frame " + (ourFrame + 1) + " of " + nFrames + " " + soFar + " %");
			if (cancel) return new Complex[0];
			
			// inv is the same array as part1Result. The forward pass also ran cancel checks, so if
			// it was cancelled inv is empty and this index would fail.
			working[i] = inv[i].conjugate().scalarDivide(in.length);
		}
		return working;
	}


	public Complex[] functionCZTpart1(Complex[] xComplex, double to, double dt, double fo, double df, int mM) {
		// Inputs
		// xComplex[] = input array - only the real parts are used
		// to = time origin
		// dt = time step
		// fo = frequency origin
		// df = frequency step
		// mM = length of return array
		//
		// Output
		// result[k-1] = sum over n of x[n] * exp(-i*2*pi*(to+dt*(n-1))*(fo+df*(k-1)))
		// 1≤n≤N and 1≤k≤M
		
		final int nN = xComplex.length;
		Complex[] result = new Complex[mM];
		
		// reused variables
		//    real = real part of result
		//    imag = imag part of result
		double real = 0, imag = 0;
		for (int i = 0; i < mM; i++) {
			result[i] = new Complex(0d, 0d);
		}
		
		// This is a direct sum, so the cost is mM times nN with no chirp-z shortcut. K and n are
		// 1-based to match the formula above.
		for (int K = 1; K <= mM; K++) {
			// for each frequency step, sweep thru each time domain sample
			real = 0;
			imag = 0;
			
			for (int n = 1; n <= nN; n++) {
                double expTheta = -2 * Math.PI * (to + dt * (n - 1)) * (fo + df * (K - 1));
                // convert to complex: exp(i*theta) = (cos(theta), sin(theta))
                double reE = Math.cos(expTheta);
                double imE = Math.sin(expTheta);
				// Add the input real value times the complex exponential
                real += (xComplex[n-1].getReal() * reE);
                // Because the input is treated as real, the imaginary part is x times sin(theta).
                // Since theta is negative, this gives the same sign as the DFT.
                imag += (xComplex[n-1].getReal() * imE);
			}
			result[K-1] = new Complex(real, imag);
			int soFar = 100 * K / mM;
			ftProgressBars[progressBarIndex].setString("CZT Frame " + (ourFrame + 1) + " of " + nFrames + " " + soFar + " %");
			if (cancel) return new Complex[0];
		}
		// This is set only when the loop finishes. After a cancel it keeps its earlier value.
		cztLength = mM;
		return result;
	}

	/**
	 * Converts the complex transform results into a list of spectrum bins with
	 * amplitudes, phases and cumulative power.
	 */
	public SpectrumBinList ftPart2(Complex[] complexFT, int nFreq) {

		if (cancel) {
			if (freqResults != null)
				freqResults.clearBinList();
			return null;
		}
		// This local hides the field, so the clearBinList calls on cancel only reach a list stored
		// in the field. This method never assigns the field.
		SpectrumBinList freqResults = new SpectrumBinList();
		
		double real,imag;
		// The scale uses the final input length, including padding. The 2/n factor turns a bin
		// magnitude into the amplitude of a sine. For example, a sine of amplitude A over n
		// samples gives a bin of A*n/2.
		n = inputWindow.length;
		double cumulPower = 0.0;
		
		for (int f = 0; f < nFreq; f++) {
			
			real = complexFT[f].getReal();
			imag = complexFT[f].getImag();			
			// calculate amplitude and data straight from DFT data 
			double amplitudeLin = Math.sqrt((real * real) + (imag * imag)) * 2/ n;
			
			double phase = Math.atan2(imag, real);

			// shift phase by PI/2 and fold it back into range
			phase += Math.PI/2;
			// atan2 returns values from -pi to pi, so after adding pi/2 the first check never
			// triggers. Values above pi wrap round by 2pi. For example, 5pi/4 becomes -3pi/4.
			if (phase >= 2*Math.PI)
				phase -= 2*Math.PI;
			if (phase > Math.PI)
				phase -= 2*Math.PI;
			
			// DC component
			if (f == 0) {
				// DC has no mirror bin, so the doubling from 2/n is undone here and its phase is
				// set to 0.
				amplitudeLin /= 2.0d;
				phase = 0.0d;
			}

			// This is dB relative to the largest sample in the raw file. A zero bin gives negative
			// infinity.
			double amplitudeLogFS = 20.0 * Math.log10(amplitudeLin / analysisParams.getReadFilePanel().getRawWave().getMaxAbsSample());

			// Power = amplitude * amplitude
			double power = amplitudeLin * amplitudeLin;

			// accumulate power
			cumulPower += power;  
			freqResults.addSpectrumBin(new SpectrumBin(f, amplitudeLin, amplitudeLogFS, 0.0, phase, cumulPower));
			
			// Update progress meter: assume rate is constant
			int soFar = 100 * f / (n / 2 + 1);
			ftProgressBars[progressBarIndex].setString("Part2a Frame " + (ourFrame + 1) + " of " + nFrames + " " + soFar + " %");
			if (cancel) {
				freqResults.clearBinList();
				return null;
			}
		}
		
		// second pass to calculate relative amplitudes
		// and scale cumulative power values 
		
		double tmpAmp = 0.0d;
		double tmpMinAmp = Double.MAX_VALUE;
		double tmpMaxAmp = -Double.MAX_VALUE;
		
		// get relative power - always have lowest index = 0, highest index = nFreq
		double maxLinAmp = freqResults.getMaxAmpLin();
		// The last bin's running total is the total power, so each bin becomes a percentage from
		// near 0 to 100. A total of zero gives NaN.
		double powerN = freqResults.getBinByIndex(nFreq-1).getCumulPower();
		
		for (int i=0; i < freqResults.getSize(); i++) {

			// Relative amplitude
			tmpAmp = freqResults.getBinByIndex(i).getAmplitudeLin();
			// The largest bin gets 0 dB and all others are negative.
			tmpAmp = 20.0 * Math.log10(tmpAmp / maxLinAmp);
			freqResults.getBinByIndex(i).setAmplitudeLogRel(tmpAmp);
			
			tmpMinAmp = Math.min(tmpMinAmp, tmpAmp);
			tmpMaxAmp = Math.max(tmpMaxAmp, tmpAmp);
			
			// scale cumulative power to percent of total
			double tmpCum = (freqResults.getBinByIndex(i).getCumulPower() / powerN) * 100;  
			freqResults.getBinByIndex(i).setCumulPower(tmpCum);
			
			// Update progress meter: assume rate is constant
			int soFar = 100 * i / freqResults.getSize();
			ftProgressBars[progressBarIndex].setString("Part2b Frame " + (ourFrame + 1) + " of " + nFrames + " " + soFar + " %");
			if (cancel) {
				freqResults.clearBinList();
				return null;
			}
		}
		freqResults.setMinAmpLogRel(tmpMinAmp);
		freqResults.setMaxAmpLogRel(tmpMaxAmp);
		
		return freqResults;
	}
	
	/**
	 * extendedWidth must be a power of 2 and at least as long as window. If it is shorter, the
	 * window array is used directly, and only its first extendedWidth entries are read.
	 */
	public static SpectrumBinList simpleLogFFT(double[] window, int extendedWidth) {
		// standalone fft - no writing to screen, no progress bar
		if (Integer.bitCount(extendedWidth) != 1)
			throw new IllegalArgumentException("Length is not a power of 2");

		SpectrumBinList freqResults = new SpectrumBinList();	
		
		double[] extendedWindow = new double[extendedWidth];
		
		if (extendedWidth > window.length) {
			for (int i = 0; i < window.length; i++) {
				extendedWindow[i] = window[i];
			}
			// pad the rest of the expanded window with zeros
			for (int i = window.length; i < extendedWidth; i++)
				extendedWindow[i] = 0;
		} else {
			extendedWindow = window;
		}
	

		double[] real = new double[extendedWidth];
		double[] imag = new double[extendedWidth];
		for (int i = 0; i < extendedWidth; i++) {
			real[i] = extendedWindow[i];
			imag[i] = 0;
		}

		// FFT
		final int n = real.length;
		if (n != imag.length)
			throw new IllegalArgumentException("Mismatched lengths");

		// levels = log2(n)
		final int levels = 31 - Integer.numberOfLeadingZeros(n);
		if (1 << levels != n)
			throw new IllegalArgumentException("Length is not a power of 2");

		// Trigonometric tables of length n/2
		double[] cosTable = new double[n / 2];
		double[] sinTable = new double[n / 2];
		for (int i = 0; i < n / 2; i++) {
			cosTable[i] = Math.cos(2 * Math.PI * i / n);
			sinTable[i] = Math.sin(2 * Math.PI * i / n);
		}

		// Bit-reversed addressing permutation
		for (int i = 0; i < n; i++) {
			final int j = Integer.reverse(i) >>> (32 - levels);
			if (j > i) {
				// swap reverse bit sequence addresses complex real and imaginary
				double temp = real[i];
				real[i] = real[j];
				real[j] = temp;
				temp = imag[i];
				imag[i] = imag[j];
				imag[j] = temp;
			}
		}

		// Cooley-Tukey decimation-in-time radix-2 FFT
		for (int size = 2; size <= n; size *= 2) {
			// size is the number of points in each butterfly group, doubling each pass
			int halfsize = size / 2;
			int tablestep = n / size;
			for (int i = 0; i < n; i += size) {
				int j = i;
				int k = 0;
				while (j < i + halfsize) {
					int l = j + halfsize;
					double tpre = real[l] * cosTable[k] + imag[l] * sinTable[k];
					double tpim = -real[l] * sinTable[k] + imag[l] * cosTable[k];
					real[l] = real[j] - tpre;
					imag[l] = imag[j] - tpim;
					real[j] += tpre;
					imag[j] += tpim;
					j++;
					k += tablestep;
				}
			}
			if (size == n) break;
		}

		// Only n/2 bins are returned and the Nyquist bin is dropped. DC is not halved here, unlike
		// in ftPart2.
		for (int f = 0; f < n / 2; f++) {
			// calculate amplitude,  here the frequency is implied by the array index
			double amplitude = Math.sqrt((real[f] * real[f]) + (imag[f] * imag[f])) * 2 / n;
			freqResults.addSpectrumBin(new SpectrumBin(f, amplitude, 0.0, 0.0, 0.0, 0.0));

		}
		double maxAmplitude = freqResults.getMaxAmpLin();
		// convert the amplitude to a logarithmic ratio to the max
		for (int i = 0; i < freqResults.getSize(); i++) {
			double ampDb = 20.0 * Math.log10(freqResults.getBinByIndex(i).getAmplitudeLin() / maxAmplitude);
			// The dB value overwrites the linear amplitude field, so callers read dB relative to
			// the peak from getAmplitudeLin.
			freqResults.getBinByIndex(i).setAmplitudeLin(ampDb);
		}
		return freqResults;
	}

	/**
	 * The running loop stops at its next check. The flag is never reset, so every later transform
	 * call on this object also stops.
	 */
	public void cancel() {
		cancel = true;
		return;
	}
	
	public double[] getWindowedWave() {
		return this.windowedWave;
	}
	
	public double[] getFinalInput() {
		return this.inputWindow;
	}
	
	public Complex[] getFinalInputComplex() {
		Complex[] result = new Complex[this.inputWindow.length];
		for (int i=0; i < this.inputWindow.length; i++) {
			result[i] = new Complex(this.inputWindow[i],0.0);
		}
		return result;
	}
	public int getExpandedWindowWidth() {
		// This is the final input length after padding and power-of-2 expansion, not the original
		// window length.
		return this.inputWindow.length;
	}
	public int getCztLength() {
		return this.cztLength;
	}
	public Complex[] getComplexResult() {
		return this.part1Result;
	}

}
