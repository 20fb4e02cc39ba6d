package roundtrip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;

import org.junit.jupiter.api.Test;

/** The rules the panels rest on: axis tops, typed numbers, frame durations, volume gain. */
class UtilsTest {

	@Test
	void niceAxisTopRoundsMagnitudeUpKeepsSignAndIsStable() {
		assertEquals(40000.0, Utils.getNiceAxisTop(32767));		// 16-bit wave amplitude
		assertEquals(-400.0, Utils.getNiceAxisTop(-397));		// spectrum dB floor, Y-mag 1
		assertEquals(-60.0, Utils.getNiceAxisTop(-41));
		// Callers scale by getNiceAxisTop(-niceDBLimit) and reuse nice tops, so both must hold.
		for (double raw : new double[] { 0.29, 0.0011, 7.3, -401, -10000 }) {
			double nice = Utils.getNiceAxisTop(raw);
			assertTrue(Math.abs(nice) >= Math.abs(raw) && Math.signum(nice) == Math.signum(raw));
			// A nice top maps to itself, with either sign.
			assertEquals(nice, Utils.getNiceAxisTop(nice));
			assertEquals(-nice, Utils.getNiceAxisTop(-nice));
		}
	}

	@Test
	void parseLocalDoubleReadsTheLocaleAndGivesNaNForBadEntries() {
		Locale before = Locale.getDefault();
		try {
			Locale.setDefault(Locale.GERMANY);
			// German format: dot groups thousands, comma marks decimals; the leading space is
			// accepted.
			assertEquals(1000.5, Utils.parseLocalDouble(" 1.000,5"));
			assertTrue(Double.isNaN(Utils.parseLocalDouble("")));
			assertTrue(Double.isNaN(Utils.parseLocalDouble("0,5x")));
		} finally {
			// Restores the default locale for the tests that run after this one.
			Locale.setDefault(before);
		}
	}

	@Test
	void framesCoverTheStepsBeforeTheLastFrameAndOneWholeWindow() {
		// 10 frames of 4410 samples stepped by 441 at 44100/s: 9 steps plus one window.
		assertEquals(0.19, Utils.convertFramesToSecs(10, 44100, 4410, 441), 1e-12);
	}

	@Test
	void everyVolumeSliderValueIsAcceptedByAClipsMasterGain() throws Exception {
		try (Clip clip = AudioSystem.getClip()) {
			// 4410 bytes of silence are 2205 16-bit mono frames.
			clip.open(new AudioFormat(44100, 16, 1, true, false), new byte[4410], 0, 4410);
			FloatControl gain = (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
			// Starts at minus infinity so the first value passes; gain must never fall as the
			// slider rises.
			float previous = Float.NEGATIVE_INFINITY;
			for (int slider = 0; slider <= 100; slider++) {
				float dB = Utils.convertGainToDB(slider);
				gain.setValue(dB);					// throws outside the control's range
				assertTrue(dB >= previous);
				previous = dB;
			}
			// The top of the slider leaves the level unchanged.
			assertEquals(0f, Utils.convertGainToDB(100));
		}
	}
}
