package roundtrip;

/**
 * SpectrumBin - one frequency element in the FFT spectrum plot
 */
final class SpectrumBin {
	
	/**
	 * The phase plot's frequency axis is computed from the difference between two of these
	 * factors.
	 */
	private double freqFactor;		// frequency relative to sample frequency
	private double amplitudeLin;	// linear relative amplitude
	private double amplitudeLogFS;		// 20log10(amplitude) (dB)
	/**
	 * 0 dB at the strongest bin and negative for the rest, as the field comment defines it.
	 */
	private double amplitudeLogRel;	// dB relative to max value (max 0 dB)
	/**
	 * Running total, so it does not decrease with bin index when bins are filled in order.
	 */
	private double cumulPower;	// cumulative energy of all bins upto  this one
	/**
	 * The phase plot scales this to pixels and draws graticule lines at +/-pi, so values outside
	 * that range go past those lines.
	 */
	private double phase;		// phase in input [rad -pi, +pi]

	/**
	 * @brief constructor of entry in the frequency plot
	 * 
	 * @param freq
	 *            Normalised frequency
	 * @param ampLin
	 *            Amplitude 0 - 1
	 * @param ampLogFS
	 *            amplitude in dB to full scale
	 * @param ampLogRel
	 *            dB relative to max value
	 * @param phase
	 *            Instantaneous phase in [rad -pi, +pi]
	 * @param cumul
	 *            Cumulative power up to this point
	 */
	SpectrumBin(double freq, double ampLin, double ampLogFS, double ampLogRel,
			double phase, double cumul) {
		this.setFreqFactor(freq);
		this.setAmplitudeLin(ampLin);
		this.setAmplitudeLogFS(ampLogFS);
		this.setAmplitudeLogRel(ampLogRel);
		this.setPhase(phase);
		this.setCumulPower(cumul);

	}

	/**
	 * @return the frequency factor
	 */
	public double getFreqFactor() {
		return freqFactor;
	}

	/**
	 * @param freqFactor
	 *            the frequency factor to set
	 */
	public void setFreqFactor(double freqFactor) {
		this.freqFactor = freqFactor;
	}

	/**
	 * @return the amplitude
	 */
	public double getAmplitudeLin() {
		return amplitudeLin;
	}

	/**
	 * @param linear amplutude to set
	 */
	public void setAmplitudeLin(double amplitude) {
		this.amplitudeLin = amplitude;
	}

	/**
	 * @return the log amplitude rel to full scale
	 */
	public double getAmplitudeLogFS() {
		return amplitudeLogFS;
	}

	/**
	 * @param logAmplitude rel to FS to set
	 */
	public void setAmplitudeLogFS(double amplitude) {
		this.amplitudeLogFS = amplitude;
	}

	/**
	 * @return the log amplitude rel to the largest element in the array
	 */
	public double getAmplitudeLogRel() {
		return amplitudeLogRel;
	}

	/**
	 * @param logAmplitude rel to max element to set
	 */
	public void setAmplitudeLogRel(double amplitude) {
		this.amplitudeLogRel = amplitude;
	}

	/**
	 * @return the cumulative energy
	 */
	public double getCumulPower() {
		return cumulPower;
	}

	/**
	 * @param power
	 *            the cumulative energy to set
	 */
	public void setCumulPower(double power) {
		this.cumulPower = power;
	}

	/**
	 * @return the phase
	 */
	public double getPhase() {
		return phase;
	}

	/**
	 * @param instantaneous
	 *            phase to set
	 */
	public void setPhase(double phase) {
		this.phase = phase;
	}

}
