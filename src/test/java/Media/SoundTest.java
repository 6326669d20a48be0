/*
 * Tests write small mono audio files into a JUnit temporary folder with AudioSystem, open them as
 * Sound objects and compare sample rate, sample size and amplitudes with expected values. write
 * builds each file from raw bytes and a format, sixteenBitWav supplies the common 16-bit WAVE
 * input, and amps reads every amplitude through getSample so results compare as int arrays. Saving
 * is checked by opening the written file again rather than by trusting the Sound in memory.
 */
package Media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Opens, saves and plays sound files that the tests write with AudioSystem.
 */
public class SoundTest {
	
	/** 300, -32768, 32767 and 0 as 16-bit little-endian samples. */
	private static final byte[] WAV_BYTES = { 0x2C, 0x01, 0x00, (byte) 0x80, (byte) 0xFF, 0x7F, 0x00, 0x00 };
	/**
	 * The amplitudes, in order, that every reading of WAV_BYTES, and of its big-endian copy, must
	 * give.
	 */
	private static final int[] AMPS = { 300, -32768, 32767, 0 };
	
	/**
	 * Each test gets a fresh folder that is removed afterwards, so fixed names such as in.wav
	 * never meet a file from another test.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	
	@Test
	public void opensEveryAmplitudeByPathAndByFile() throws Exception {
		File wav = sixteenBitWav();
		// Both constructors read the same file, so the path and File overloads must give identical
		// results.
		for (Sound s : new Sound[] { new Sound(wav.getPath()), new Sound(wav) }) {
			assertEquals(8000, s.getSampleRate());
			assertEquals(2, s.getSampleSize());
			assertArrayEquals(AMPS, amps(s));
			List<Integer> looped = new ArrayList<Integer>();
			for (Sample sample : s) {
				looped.add(sample.getAmp());
			}
			List<Integer> stepped = new ArrayList<Integer>();
			// This loop runs on s after the for-each is done, so the test also requires that a
			// for-each over s leaves s's own next position at the first sample.
			while (s.hasNext()) {
				stepped.add(s.next().getAmp());
			}
			assertEquals(List.of(300, -32768, 32767, 0), looped);
			assertEquals(looped, stepped);
			// An index equal to the sample count is the first one past the end and must raise
			// SampleOutOfBoundsException; the AssertionError is not that type, so the catch does
			// not swallow it.
			try {
				s.getSample(AMPS.length);
				throw new AssertionError("getSample past the end returned");
			} catch (SampleOutOfBoundsException expected) {
			}
		}
	}
	
	@Test
	public void savedSoundsOpenAgainUnchanged() throws Exception {
		Sound s = new Sound(sixteenBitWav());
		File byName = new File(dir.getRoot(), "byName.wav");
		s.save(byName.getPath());
		// getFile reports the file most recently saved to, whether it was named by path or by
		// File.
		assertEquals(byName, s.getFile());
		File byFile = new File(dir.getRoot(), "byFile.wav");
		s.save(byFile);
		assertEquals(byFile, s.getFile());
		for (File f : new File[] { byName, byFile }) {
			// getAudioFileFormat reads the type from the file's header, so a .wav name alone would
			// not pass.
			assertEquals(AudioFileFormat.Type.WAVE, AudioSystem.getAudioFileFormat(f).getType());
			assertArrayEquals(AMPS, amps(new Sound(f)));
		}
	}
	
	@Test
	public void blankSoundsSaveAndOpenAgain() throws Exception {
		// With no source sound the defaults are 22050 Hz and 2 bytes; Sound(3, other) instead
		// takes the rate and size from other.
		Sound blank = new Sound(5);
		assertEquals(22050, blank.getSampleRate());
		assertEquals(2, blank.getSampleSize());
		assertEquals(5, blank.getNumSamples());
		Sound like = new Sound(3, new Sound(sixteenBitWav()));
		assertEquals(8000, like.getSampleRate());
		assertEquals(2, like.getSampleSize());
		assertEquals(3, like.getNumSamples());
		for (Sound s : new Sound[] { blank, like }) {
			File f = new File(dir.getRoot(), "blank" + s.getNumSamples() + ".wav");
			s.save(f);
			Sound again = new Sound(f);
			assertEquals(s.getSampleRate(), again.getSampleRate());
			assertEquals(s.getSampleSize(), again.getSampleSize());
			assertArrayEquals(amps(s), amps(again));
		}
	}
	
	@Test
	public void bigEndianAiffKeepsItsAmplitudes() throws Exception {
		// WAV_BYTES with the two bytes of each sample swapped, so the file declares big-endian
		// order and must still read as AMPS.
		byte[] bigEndian = { 0x01, 0x2C, (byte) 0x80, 0x00, 0x7F, (byte) 0xFF, 0x00, 0x00 };
		Sound s = new Sound(write("in.aiff", AudioFileFormat.Type.AIFF, new AudioFormat(8000, 16, 1, true, true), bigEndian));
		assertArrayEquals(AMPS, amps(s));
		File out = new File(dir.getRoot(), "out.aiff");
		s.save(out);
		// The saved file must keep the AIFF type of its input rather than becoming WAVE.
		assertEquals(AudioFileFormat.Type.AIFF, AudioSystem.getAudioFileFormat(out).getType());
		assertArrayEquals(AMPS, amps(new Sound(out)));
	}
	
	@Test
	public void eightBitSoundKeepsItsAmplitudes() throws Exception {
		byte[] unsigned = { (byte) 0x80, (byte) 0xC0, 0x40, (byte) 0xFF };
		Sound s = new Sound(write("in8.wav", AudioFileFormat.Type.WAVE, new AudioFormat(8000, 8, 1, false, false), unsigned));
		// The 8-bit samples must come out on the same -32768 to 32767 scale that Sample gives
		// every read sound, and saving must keep them.
		int[] scaled = { 0, 16384, -16384, 32512 };
		assertArrayEquals(scaled, amps(s));
		File out = new File(dir.getRoot(), "out8.wav");
		s.save(out);
		assertArrayEquals(scaled, amps(new Sound(out)));
	}
	
	/**
	 * Hides save's dialog without a file chosen, as its Cancel button does.
	 */
	@Test
	public void cancelledSaveDialogSavesNothing() throws Exception {
		Sound s = new Sound(sixteenBitWav());
		File opened = s.getFile();
		// save with no argument waits on a dialog, so it runs on its own thread while this one
		// looks for the dialog.
		Thread saving = new Thread(s::save);
		saving.start();
		FileDialog dialog = null;
		for (int tries = 0; tries < 200 && dialog == null; tries++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				if (w instanceof FileDialog && w.isShowing()) {
					dialog = (FileDialog) w;
				}
			}
		}
		// The dialog is copied to a final local for the lambda; if none appeared, dialog stays
		// null and the lambda fails.
		FileDialog shown = dialog;
		// Hiding the dialog on the event thread ends its wait with no file chosen, just as Cancel
		// does.
		EventQueue.invokeAndWait(() -> shown.setVisible(false));
		// The join is bounded at ten seconds so a save that never returns fails the test instead
		// of hanging it.
		saving.join(10000);
		assertFalse(saving.isAlive());
		assertEquals(opened, s.getFile());
	}
	
	/**
	 * stubs/asound.conf, which surefire names in ALSA_CONFIG_PATH, sends what is played to
	 * played.raw.
	 */
	@Test
	public void playWritesTheSoundToTheDevice() throws Exception {
		File played = new File("played.raw");
		// Output left by an earlier run is removed so the length check below sees only this play.
		played.delete();
		new Sound(sixteenBitWav()).play();
		// play may return before the device has the bytes, so this polls up to 100 times at 100 ms
		// until the file is as long as WAV_BYTES.
		for (int tries = 0; tries < 100 && played.length() < WAV_BYTES.length; tries++) {
			Thread.sleep(100);
		}
		assertArrayEquals(WAV_BYTES, Files.readAllBytes(played.toPath()));
		new Sound(1).close();
	}
	
	private File sixteenBitWav() throws Exception {
		return write("in.wav", AudioFileFormat.Type.WAVE, new AudioFormat(8000, 16, 1, true, false), WAV_BYTES);
	}
	
	private File write(String name, AudioFileFormat.Type type, AudioFormat format, byte[] data) throws Exception {
		File f = new File(dir.getRoot(), name);
		// The frame count is bytes over frame size: 8 bytes of 16-bit mono with 2-byte frames give
		// 4 frames.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), format, data.length / format.getFrameSize()), type, f);
		return f;
	}
	
	private static int[] amps(Sound s) {
		int[] amps = new int[s.getNumSamples()];
		for (int i = 0; i < amps.length; i++) {
			amps[i] = s.getSample(i).getAmp();
		}
		return amps;
	}
}
