/*
 * Holds an ordered list of spectrum bins with cached minimum and maximum values for frequency and
 * for linear, full-scale log and relative log amplitude, plus peak indices and per-peak
 * interpolation records. Adding a bin or an interpolation widens the cached ranges one value at a
 * time. Removing or editing a bin rescans all bins through the private recompute helpers. Preset
 * generators rebuild the bin list as harmonic series, and inner comparators let callers reorder
 * the bins by frequency, amplitude or phase in either direction.
 */
package roundtrip;

import java.util.ArrayList;
import java.util.Comparator;

class SpectrumBinList {
	
	/**
	 * Bins in insertion or last sorted order; the peak list holds positions in this list.
	 */
	private ArrayList<SpectrumBin> bins;
    /**
     * Cached ranges, widened by addSpectrumBin and addInterpolation and rebuilt from the bins by
     * the two recompute helpers below.
     */
    private double minFreq = 0.0, maxFreq = 0.0, minAmpLin = 0.0, maxAmpLin = 0.0, 
    		minAmpLogFS = 0.0, maxAmpLogFS = 0.0, minAmpLogRel = 0.0, maxAmpLogRel = 0.0;
    private ArrayList<Integer> peaks; 						// array of peak indices in the spectrum
	private ArrayList<SpectrumInterpolation> interpolations; 	// list of peak interpolations, with interpolated abscissa/ordinates
    
    /**
     * Rescans every bin for the frequency range; on an empty list both bounds keep the start
     * values set on the line above.
     */
    private void setMinMaxFreq() {
    		minFreq = Double.MAX_VALUE; maxFreq = Double.MIN_VALUE;
		if (!bins.isEmpty()) {
			for (SpectrumBin s : bins) {
				maxFreq = Math.max(maxFreq, s.getFreqFactor());	
				minFreq = Math.min(minFreq, s.getFreqFactor());	
			}
		}
    }
    
    /**
     * Rescans every bin for all three amplitude ranges; values folded in earlier by
     * addInterpolation are not revisited, so afterwards the ranges reflect the bins alone.
     */
    private void setMinMaxAmp() {
    		minAmpLin = Double.MAX_VALUE; maxAmpLin = Double.MIN_VALUE;
    		// The log scales are mostly negative dB, so their maxima start at -MAX_VALUE.
    		minAmpLogFS = Double.MAX_VALUE; maxAmpLogFS = -Double.MAX_VALUE;
    		minAmpLogRel = Double.MAX_VALUE; maxAmpLogRel = -Double.MAX_VALUE;
		if (!bins.isEmpty()) {
			for (SpectrumBin s : bins) {
				minAmpLin = Math.min(minAmpLin,  s.getAmplitudeLin());
				maxAmpLin = Math.max(maxAmpLin, s.getAmplitudeLin());
	    			minAmpLogFS = Math.min(minAmpLogFS, s.getAmplitudeLogFS());
	    			maxAmpLogFS = Math.max(maxAmpLogFS, s.getAmplitudeLogFS());
	    			minAmpLogRel = Math.min(minAmpLogRel, s.getAmplitudeLogRel());
	    			maxAmpLogRel = Math.max(maxAmpLogRel, s.getAmplitudeLogRel());
			}	
		}
    }
    
    /**
     * One record per interpolated peak: the peak's bin index, its fractional bin position, and the
     * amplitude at that position on each of the three scales.
     */
    private record SpectrumInterpolation(int peakBin, double interpolatedBin, 
    		double ampLin, double ampLogFS, double ampLogRel) {}

	/**
	 * Starts with empty lists and the same range start values that clearBinList restores.
	 */
	public SpectrumBinList() {
		this.bins = new ArrayList<SpectrumBin>();
		this.bins.clear();
		this.peaks = new ArrayList<Integer>();
		this.peaks.clear();
		this.interpolations = new ArrayList<SpectrumInterpolation>();
		this.interpolations.clear();
		this.minFreq = Double.MAX_VALUE;
		this.maxFreq = Double.MIN_VALUE;
		this.minAmpLin = Double.MAX_VALUE;
		this.maxAmpLin = Double.MIN_VALUE;
		this.minAmpLogFS = Double.MAX_VALUE;
		this.maxAmpLogFS = -Double.MAX_VALUE;
		this.minAmpLogRel = Double.MAX_VALUE;
		this.maxAmpLogRel = -Double.MAX_VALUE;
	}
	
	public int getSize() {
		return bins.size();
	}
    
	/**
	 * Widens the cached ranges by this bin alone instead of rescanning, since an insertion can
	 * only grow them.
	 */
	void addSpectrumBin(SpectrumBin spectrum) {
		bins.add(spectrum);
		minFreq = Math.min(minFreq, spectrum.getFreqFactor());
		maxFreq = Math.max(maxFreq, spectrum.getFreqFactor());
		minAmpLin = Math.min(minAmpLin,  spectrum.getAmplitudeLin());
		maxAmpLin = Math.max(maxAmpLin, spectrum.getAmplitudeLin());
		minAmpLogFS = Math.min(minAmpLogFS,  spectrum.getAmplitudeLogFS());
		maxAmpLogFS = Math.max(maxAmpLogFS, spectrum.getAmplitudeLogFS());
		minAmpLogRel = Math.min(minAmpLogRel, spectrum.getAmplitudeLogRel());
		maxAmpLogRel = Math.max(maxAmpLogRel, spectrum.getAmplitudeLogRel());
	}
    
    public SpectrumBin getBinByIndex(int idx)  {
    		return bins.get(idx);
    }
    
    /**
     * Copies the frequency factors in list order, so element i matches getBinByIndex(i); an empty
     * list yields a zero-length array.
     */
    public double[] getFrequenciesAsArray()  {
		double[] tmp = new double[bins.size()];
		for (int i = 0; i < bins.size(); ++i) {
			tmp[i] = bins.get(i).getFreqFactor();
		}
		return tmp;
	}
    
	public double[] getAmplitudesAsArray()  {   	
		double[] tmp = new double[bins.size()];
		for (int i = 0; i < bins.size(); ++i) {
			tmp[i] = bins.get(i).getAmplitudeLin();
		}
		return tmp;
	}
	
	/**
	 * Removal can shrink the ranges, so both are rebuilt by a full scan; later bins shift down one
	 * position, and stored peak indices are not shifted with them.
	 */
	public void removeBinByIndex(int idx) {
		bins.remove(idx);
		setMinMaxFreq();
		setMinMaxAmp();
	}
	
	/**
	 * Empties only the bins and resets the ranges; peaks and interpolations stay until clearPeaks
	 * or clearInterpolations is called.
	 */
	public void clearBinList() {
		bins.clear();
		minFreq = Double.MAX_VALUE;
		maxFreq = Double.MIN_VALUE;
		minAmpLin = Double.MAX_VALUE;
		maxAmpLin = Double.MIN_VALUE;
		minAmpLogFS = Double.MAX_VALUE;
		maxAmpLogFS = -Double.MAX_VALUE;
    	minAmpLogRel = Double.MAX_VALUE; 
		maxAmpLogRel = -Double.MAX_VALUE;
	}
	
	/**
	 * Also drops the interpolations, whereas clearInterpolations keeps the peak indices.
	 */
	public void clearPeaks() {
		peaks.clear();
		interpolations.clear();
	}
	
	public void clearInterpolations() {
		interpolations.clear();
	}
	
	public double getMinFreq() { return minFreq; }

	public double getMaxFreq() { return maxFreq; }
	
	public double getMinAmpLin() { return minAmpLin; }

	public double getMaxAmpLin() { return maxAmpLin; }
	
	public double getMinAmpLogRel() { return minAmpLogRel; }

	public double getMaxAmpLogRel() { return maxAmpLogRel; }
	
	/**
	 * Overrides the cached relative log bounds directly; the next rescan replaces them and the
	 * next insertion may widen them.
	 */
	public void setMinAmpLogRel(double min) { minAmpLogRel = min; }

	public void setMaxAmpLogRel(double max) { maxAmpLogRel = max; }
	
	public double getMinAmpLogFS() { return minAmpLogFS; }

	public double getMaxAmpLogFS() { return maxAmpLogFS; }
	
	public int getPeakByIndex(int idx) { return peaks.get(idx); }
	
	/**
	 * Unboxes the peak indices in insertion order.
	 */
	public int[] getPeaksAsArray() {
		int[] tmp = new int[peaks.size()];
		for (int i = 0; i < peaks.size(); ++i) {
			tmp[i] = getPeakByIndex(i);
		}
		return tmp;
	}
	
	public int getNpeaks() { return peaks.size(); }
	
	/**
	 * idx counts interpolation records in insertion order, not bins.
	 */
	public double getInterpolatedBinByIndex(int idx) { 
		return interpolations.get(idx).interpolatedBin;
	}
	
	public double getInterpolatedAmpLinByIndex(int idx) { 
		return interpolations.get(idx).ampLin;
	}
	
	public double getInterpolatedAmpLogFSByIndex(int idx) { 
		return interpolations.get(idx).ampLogFS;
	}
	
	public double getInterpolatedAmpLogRelByIndex(int idx) { 
		return interpolations.get(idx).ampLogRel;
	}
	
	public double[] getInterpolatedBinsAsArray() {
		double[] tmp = new double[interpolations.size()];
		for (int i = 0; i < interpolations.size(); ++i) {
			tmp[i] = interpolations.get(i).interpolatedBin;
		}
		return tmp;
	}
	
	public void addPeak(int peak) { this.peaks.add(peak); }
	
	/**
	 * Edits the bin at index and rescans only the frequency range, since amplitudes are untouched.
	 */
	public void setFrequencyOfIndex(int index, double freq) { // for manually setting frequency by target value
		SpectrumBin b = bins.get(index);
		b.setFreqFactor(freq);
		bins.set(index, b);
		setMinMaxFreq();
	}
	
	/**
	 * Edits the linear amplitude and rescans the amplitude ranges.
	 */
	public void setAmplitudeOfIndex(int index, double amplitude) { // for manually setting amplitude by target value
		SpectrumBin sb = bins.get(index);
		sb.setAmplitudeLin(amplitude);
		bins.set(index, sb);
		setMinMaxAmp();
	}
	
	/**
	 * Phase has no cached range, so no rescan follows.
	 */
	public void setPhaseOfIndex(int index, double phase) {
		SpectrumBin b = bins.get(index);
		b.setPhase(phase);
		bins.set(index, b);
	}
	
	/**
	 * The record is appended without any check against the peak list; its peakBin is stored as
	 * given.
	 */
	public void addInterpolation(int peakBin, double interpolatedBin, double lin, double fs, double rel) {
		interpolations.add(new SpectrumInterpolation(peakBin, interpolatedBin, lin, fs, rel));
		// the overall amplitude min/max also take the interpolated values into account
		minAmpLin = Math.min(minAmpLin,  lin);
		maxAmpLin = Math.max(maxAmpLin, lin);
		minAmpLogFS = Math.min(minAmpLogFS,  fs);
		maxAmpLogFS = Math.max(maxAmpLogFS, fs);
		minAmpLogRel = Math.min(minAmpLogRel, rel);
		maxAmpLogRel = Math.max(maxAmpLogRel, rel);
	}
	
	public int getNumberOfInterpolations() { return interpolations.size(); }
	
	public SpectrumInterpolation getInterpolationByIndex(int idx) { return interpolations.get(idx); }
	
	/**
	 * Converts every stored phase from radians to degrees in place, e.g. Math.PI becomes 180; a
	 * second call converts again, turning that 180 into about 10313.
	 */
	public void radToDeg() {
		for (int i = 0; i < bins.size(); ++i) {
			SpectrumBin tmp = bins.get(i);
			tmp.setPhase(Math.toDegrees(tmp.getPhase()));
			bins.set(i, tmp);
		}
	}
	
	// The following methods create pseudo-cycles from a harmonic ensemble of sinusoids
	public void makeSawtooth(int n, SynthPanelPresets.Progression progression, double x) { // n = number of bins, x = rate of decay
		// Earlier bins and their ranges are discarded here, while peaks and interpolations are
		// kept.
		clearBinList();
		for (int i = 1; i <= n; ++i) { // sawtooth shape
			double freq = i;
		    double amplitude = 1.0;
		    if (progression.equals(SynthPanelPresets.Progression.LINEAR)) amplitude = 1.0/i;
		    else if (progression.equals(SynthPanelPresets.Progression.X_POWER_N)) {
		    		amplitude = Math.pow(x, i - 1);
		    }
		    else if (progression.equals(SynthPanelPresets.Progression.N_POWER_X)) {
		    		amplitude = 1.0/Math.pow(i, x);
		    }
		    final SpectrumBin tmp = new SpectrumBin(freq, amplitude, 0.0, 0.0, 0.0, 0.0);
		    addSpectrumBin(tmp);
		}
	}
	
	/**
	 * Steps i over the odd harmonics 1, 3, ..., 2n-1, so n bins result. X_POWER_N still uses i-1,
	 * so n=3, x=0.5 gives exponents 0, 2, 4 and amplitudes 1, 0.25, 0.0625.
	 */
	public void makeSquare(int n, SynthPanelPresets.Progression progression, double x) { // n = number of bins, x = rate of decay
		clearBinList();
		for (int i = 1; i <= n*2; i += 2) { // square shape; sum of odd harmonics
			double freq = i;
		    double amplitude = 1.0;
		    if (progression.equals(SynthPanelPresets.Progression.LINEAR)) amplitude = 1.0/i;
		    else if (progression.equals(SynthPanelPresets.Progression.X_POWER_N)) {
		    		amplitude = Math.pow(x, i - 1);
		    }
		    else if (progression.equals(SynthPanelPresets.Progression.N_POWER_X)) {
		    		amplitude = 1.0/Math.pow(i, x);
		    }
		    final SpectrumBin tmp = new SpectrumBin(freq, amplitude, 0.0, 0.0, 0.0, 0.0);
		    addSpectrumBin(tmp);
		}
	}
	
	/**
	 * Builds n odd harmonics with amplitude ±1/i².
	 */
	public void makeTriangle(int n) { // n regulates number of harmonics
		clearBinList();
		for (int i = 1; i <= n*2; i += 2) { // triangle shape; odd harmonics with alternating sign, amplitude 1/i^2
			double freq = i;
		    // Integer division in (i+3)/2 sets the sign: i=1 gives exponent 2 (+1), i=3 gives 3
		    // (-1), i=5 gives 4 (+1), so the bins are 1, -1/9, 1/25.
		    double amplitude = Math.pow(-1.0, (i + 3)/2)*1.0/(i*i);
			final SpectrumBin tmp = new SpectrumBin(freq, amplitude, 0.0, 0.0, 0.0, 0.0);
		    addSpectrumBin(tmp);
		}
	}
	
	/**
	 * Reorders bins with a stable list sort, so equal keys keep their relative order. The ranges
	 * do not change, but peak indices and interpolations are not remapped to the new positions.
	 */
	public void sortBins(SpectrumSortBy criterion) {
		switch(criterion) {
		case FREQUENCYUP   : bins.sort(new FreqSorterUp()); break;
		case AMPLITUDEUP   : bins.sort(new AmpSorterUp()); break;
		case PHASEUP       : bins.sort(new PhaseSorterUp()); break;
		case FREQUENCYDOWN : bins.sort(new FreqSorterDown()); break;
		case AMPLITUDEDOWN : bins.sort(new AmpSorterDown()); break;
		case PHASEDOWN     : bins.sort(new PhaseSorterDown()); break;
		default            : break;
		}
	}
	
	public enum SpectrumSortBy { 		FREQUENCYUP, AMPLITUDEUP, PHASEUP,
										FREQUENCYDOWN, AMPLITUDEDOWN, PHASEDOWN }
	
	/**
	 * Ascending by phase; when neither strict comparison holds, as with NaN, the pair compares
	 * equal.
	 */
	public class PhaseSorterUp implements Comparator<SpectrumBin> {
        @Override
        public int compare(SpectrumBin o1, SpectrumBin o2) {
            if (o1.getPhase()  < o2.getPhase()) return -1;
            if (o1.getPhase()  > o2.getPhase()) return 1;
            if (o1.getPhase()  == o2.getPhase()) return 0;
            return 0;
        }
        
    }
	
	/**
	 * Descending by phase; the sign tests are swapped relative to PhaseSorterUp.
	 */
	public class PhaseSorterDown implements Comparator<SpectrumBin> {
        @Override
        public int compare(SpectrumBin o1, SpectrumBin o2) {
            if (o1.getPhase()  > o2.getPhase()) return -1;
            if (o1.getPhase()  < o2.getPhase()) return 1;
            if (o1.getPhase()  == o2.getPhase()) return 0;
            return 0;
        }
       
    }
	
	/**
	 * Ascending by frequency factor with the same three-way test.
	 */
	public class FreqSorterUp implements Comparator<SpectrumBin> {
        @Override
        public int compare(SpectrumBin o1, SpectrumBin o2) {
            if (o1.getFreqFactor()  < o2.getFreqFactor()) return -1;
            if (o1.getFreqFactor()  > o2.getFreqFactor()) return 1;
            if (o1.getFreqFactor()  == o2.getFreqFactor()) return 0;
            return 0;
        }
        
    }
	
	/**
	 * Descending by frequency factor.
	 */
	public class FreqSorterDown implements Comparator<SpectrumBin> {
        @Override
        public int compare(SpectrumBin o1, SpectrumBin o2) {
            if (o1.getFreqFactor()  > o2.getFreqFactor()) return -1;
            if (o1.getFreqFactor()  < o2.getFreqFactor()) return 1;
            if (o1.getFreqFactor()  == o2.getFreqFactor()) return 0;
            return 0;
        }
       
    }
	
	/**
	 * Ascending by linear amplitude, so negative amplitudes sort before zero.
	 */
	public class AmpSorterUp implements Comparator<SpectrumBin> {
        @Override
        public int compare(SpectrumBin o1, SpectrumBin o2) {
            if (o1.getAmplitudeLin()  < o2.getAmplitudeLin()) return -1;
            if (o1.getAmplitudeLin()  > o2.getAmplitudeLin()) return 1;
            if (o1.getAmplitudeLin()  == o2.getAmplitudeLin()) return 0;
            return 0;
        }
        
    }
	
	/**
	 * Descending by linear amplitude.
	 */
	public class AmpSorterDown implements Comparator<SpectrumBin> {
        @Override
        public int compare(SpectrumBin o1, SpectrumBin o2) {
            if (o1.getAmplitudeLin()  > o2.getAmplitudeLin()) return -1;
            if (o1.getAmplitudeLin()  < o2.getAmplitudeLin()) return 1;
            if (o1.getAmplitudeLin()  == o2.getAmplitudeLin()) return 0;
            return 0;
        }
        
    }	

}
