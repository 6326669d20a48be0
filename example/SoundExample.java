import Media.Sound;

/**
 * Opens the sound at the first path, prints what it holds, plays it and saves it under the
 * second path. Run from the project root after the build:
 * java -cp target/classes example/SoundExample.java IN.wav OUT.wav
 */
public class SoundExample {

	/**
	 * Without two arguments this throws ArrayIndexOutOfBoundsException before any file is opened.
	 */
	public static void main(String[] args){
		Sound sound = new Sound(args[0]);
		System.out.println("Sample rate: " + sound.getSampleRate() + " Hz");
		System.out.println("Sample size: " + sound.getSampleSize() + " bytes");
		System.out.println("Samples: " + sound.getNumSamples());
		// Math.min keeps getSample below getNumSamples, so sounds under five samples print all
		// they have.
		for (int i = 0; i < Math.min(5, sound.getNumSamples()); i++){
			System.out.println("Amplitude " + i + ": " + sound.getSample(i).getAmp());
		}
		sound.play();
		sound.save(args[1]);
		// The save above changes getFile to the path just written.
		System.out.println("Saved to " + sound.getFile());
	}
}
