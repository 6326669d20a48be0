package Media;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Iterator;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * An object-oriented version of audio. This class simplifies many
 * of the facilities provided by the AudioSystem, SourceDataLine, and
 * Mixer classes. You should not mix the use of these facilities elsewhere
 * in your program!
 * */
public class Sound implements Iterable<Sample>{
	
	/**
	 * samps holds one Sample per frame, so its length is the frame count that pack, save and the
	 * shared iterator use.
	 */
	private File file;
	private Sample[] samps;
	private AudioFormat format;
	private AudioFileFormat fileFormat;
	
	//We use thread local because it's easier than making sure a new line
	//is created for each playing of the sound
	private ThreadLocal<SourceDataLine> localLine;
	/**
	 * Per-thread buffer of bufferSize bytes that SoundPlayer fills from the packed sound and
	 * writes to that thread's line.
	 */
	private ThreadLocal<byte[]> localBuffer;
	private int bufferSize;
	/**
	 * Shared by hasNext and next, created once per Sound and never reset, so once it runs out
	 * hasNext stays false.
	 */
	private Iterator<Sample> defaultIterator;
	
	/**
	 * Open a dialog for the user to select a file
	 * */
	public Sound(){
		Frame f = new Frame();
		f.setVisible( false );
		FileDialog fd = new FileDialog(f, "Open Audio File", FileDialog.LOAD);
		fd.setVisible( true );
		f.dispose();
		// If the dialog is cancelled, both parts are null and the path becomes "nullnull", so
		// setup throws.
		setup(fd.getDirectory() + fd.getFile());
		defaultIterator = this.iterator();
	}
	
	/**
	 * Given a File, reads that sound
	 * @param file
	 * */
	public Sound(File file){
		setup(file.getPath());
		defaultIterator = this.iterator();
	}

	/**
	 * Given a string of the path, reads that sound
	 * @param s
	 * */
	public Sound(String s){
		setup(s);
		defaultIterator = this.iterator();
	}

	
	/**
	 * Creates a mono Sound of <em>time</em> samples with
	 * <em>sampleSize</em> bytes per sample and a sampling rate of <em>rate</em>.
	 * @param time
	 * @param sampleSize
	 * @param rate
	 * */
	public Sound(int time, int sampleSize, int rate){
		file = null;
		samps = new Sample[time];
		for (int i = 0 ; i < samps.length; i++){
			samps[i] = new Sample(i);
		}
		localLine = new ThreadLocal<SourceDataLine>();
		localBuffer = new ThreadLocal<byte[]>();
		// One channel of sampleSize*8 bits, little-endian.
		// Sound(t) gives 16-bit mono at 22050 Hz.
		format = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, rate, sampleSize*8, 1, sampleSize, rate, false);
		fileFormat = new AudioFileFormat(AudioFileFormat.Type.WAVE, format, time);
		// Bytes for the whole sound, e.g. 2 bytes × 22050 samples = 44100.
		bufferSize = sampleSize*time;
		defaultIterator = this.iterator();
	}

	/**
	 * Constructs a sound of <em>tn</em> samples with the same format as <em>s</em>
	 * @param tn
	 * @param s
	 * */
	public Sound(int tn, Sound s){
		file = null;
		samps = new Sample[tn];
		for (int i = 0 ; i < samps.length; i++){
			samps[i] = new Sample(i);
		}
		localLine = new ThreadLocal<SourceDataLine>();
		localBuffer = new ThreadLocal<byte[]>();
		// Copies every format field of s, so both Sounds pack and unpack the same way.
		format = new AudioFormat(s.format.getEncoding(), s.format.getSampleRate(), s.format.getSampleSizeInBits(), s.format.getChannels(), s.format.getFrameSize(), s.format.getFrameRate(), s.format.isBigEndian());
		fileFormat = new AudioFileFormat(s.fileFormat.getType(), format, tn);
		bufferSize = format.getFrameSize()*tn;
		defaultIterator = this.iterator();
	}
	
	public Sound(int t){
		this(t,2,22050);
	}

	private void setup(String s){
		try {
			// Backslashes become forward slashes, so a path written either way opens the same
			// file.
			s = s.replace('\\', '/');
			file = new File(s);
			// If reading fails, the error is thrown on, so no Sound is made with null fields.
			fileFormat = AudioSystem.getAudioFileFormat(file);
			AudioInputStream str = AudioSystem.getAudioInputStream(file);
			format = str.getFormat();
			int numSamples = (int) str.getFrameLength();
			localLine = new ThreadLocal<SourceDataLine>();
			localBuffer = new ThreadLocal<byte[]>();
			// Whole-sound size, e.g. 4-byte frames × 1000 frames = 4000 bytes.
			bufferSize = (int) (format.getFrameSize() * str.getFrameLength()); //Frame is one sample, channel * bits
			byte[] b = new byte[bufferSize];
			samps = new Sample[numSamples];
			str.readNBytes(b, 0, b.length);
			str.close();
			unpack(b);
		} catch (UnsupportedAudioFileException e) {
			throw new RuntimeException("Unable to open file: " + e);
		} catch (IOException e) {
			throw new RuntimeException("Unable to open file: " + e);
		}
	}

	public void play(){
		byte[] b = pack();
		ByteArrayInputStream is = new ByteArrayInputStream(b);
		SoundPlayer player = new SoundPlayer(is);
		Thread playThread = new Thread(player);
		// Each play runs on a new thread, so the call returns at once and overlapping plays each
		// get their own line.
		playThread.start();
		return;
	}
	
	/**
	 * Writes the Sound to
	 * @param f using the file type of this Sound.
	 * */
	public void save(File f){
		// The length is samps.length frames, matching the samps.length*frameSize bytes pack
		// returns.
		AudioInputStream aSt = new AudioInputStream(new ByteArrayInputStream(pack()), format , samps.length); 
		try {
			AudioSystem.write(aSt, fileFormat.getType(), f);
		} catch (IOException e) {
			throw new RuntimeException("Unable to save file: " + e);
		}
		// Reached only when the write succeeded, so a failed save keeps the previous file.
		file = f;
	}
	
	/**
	 * Writes and saves the Sound to the file of <em>name</em>.
	 * @param name
	 * */
	public void save(String name){
		save(new File(name));
	}
	
	/**
	 * Opens a dialog for the user to enter a name for the Sound and select a directory.
	 * */
	public void save(){
		FileDialog fd = new FileDialog((Frame)null, "New Audio File", FileDialog.SAVE);
		fd.setVisible( true );
		fd.dispose();
		// A cancelled dialog has no file, and then nothing is saved.
		if (fd.getFile() != null){
			save( new File(fd.getDirectory() + fd.getFile()) );
		}
	}
	
	
	/**
	 * Closes the default mixer if it is open.
	 * */
	public void close(){
		// A null mixer info selects the default mixer.
		Mixer m = AudioSystem.getMixer(null);
		if (m.isOpen()){
			m.close();
		}
	}

	public File getFile(){
		return file;
	}
	
	private Sample[] getSamples(){
		return samps;
	}
	public Sample getSample(int i){
		try{
			return samps[i];
		}
		catch (ArrayIndexOutOfBoundsException e){
			throw new SampleOutOfBoundsException(e.getMessage());
		}
	}
	
	public int getSampleSize(){
		return format.getFrameSize();
	}
		
	public int getNumSamples() {
		return samps.length;
	}

	public int getSampleRate() {
		//the frame rate: how many frames are played per second
		return (int) format.getFrameRate();
	}
	
	protected void threadStarted() {
		try {
			// Waits 200 ms before opening a line; an interruption during the wait is ignored.
			Thread.sleep(200);
		} catch (Exception e) {}
		SourceDataLine line;
		DataLine.Info info = new DataLine.Info(SourceDataLine.class, format);
		try {
			line = (SourceDataLine) AudioSystem.getLine(info);
			// The line's buffer is sized to hold the whole packed sound.
			line.open(format, bufferSize);
		}
		catch (LineUnavailableException e) {
			// No line or buffer is stored here, so SoundPlayer.run then throws "Cannot open
			// sound."
			Thread.currentThread().interrupt();
			return;
		}
		line.start();
		byte b[] = new byte[bufferSize];
		localLine.set(line);
		localBuffer.set(b);
	}
	
	protected void threadStopped() {
		SourceDataLine line = localLine.get();
		if (line != null) {
			// Drain first so bytes already written finish playing before close.
			line.drain();
			line.close();
		}
	}
	
	/**
	 * Plays the bytes of a stream on the thread's own line
	 * */
	private class SoundPlayer implements Runnable {
		private InputStream source;
		public SoundPlayer(InputStream source) {
			this.source = source;
		}
		 
		public void run() {
			threadStarted();
			// These ThreadLocals were filled by threadStarted on this same thread.
			SourceDataLine line = localLine.get();
			byte[] buffer = localBuffer.get();
			if (line == null || buffer == null) {
				throw new RuntimeException("Cannot open sound.");
			}
			try {
				int count = 0;
				while (count != -1) {
					count = source.read(buffer, 0, buffer.length);
					if (count != -1) {
						// Only count bytes are written, since the last read may fill just part of
						// the buffer.
						line.write(buffer, 0, count);
					}
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			threadStopped();
		}	
	}

	public Iterator<Sample> iterator() {
		return new SampleIterator(samps);
	}
	
	private void unpack(byte[] b){
	//go into each frame, take its bytes and turn them into an amp
		int startByte; //where do we start in the data array
		byte[] tmpBytes = new byte[4]; //we need enough bytes for any amp, need an int
		int placeToKeepIndex = 2; //each clean array will start at index 2 and only use 2 indicies
		
		//If big endian we start in the 0 index and go up to the
		//next two, if little endian we start two before the end of
		//the frame, if our sample is only one byte
		//we start at 0 and read one byte (treating
		//it like big)
		
		if (format.isBigEndian()){
			startByte = 0;
		}
		else{//dealing with little endian
				// Little-endian reads the last two bytes of each frame; a one-byte frame gives 0.
				startByte = Math.max(0, format.getFrameSize()-2);
		}
		
	
		for(int sampNum = 0; sampNum < samps.length; sampNum++){ //for each place in the samples
			
			//reset bytes for as many times as we need
			Arrays.fill(tmpBytes, (byte) 0);
			
			//take bytes from data array
			for(int i = 0; i < Math.min(2, format.getFrameSize()); i++){ //for each byte I need to take
				
				if(format.isBigEndian() | format.getFrameSize() == 1){ //big endian or size1
					// The byte lands at index 2, so an 8-bit value is scaled by 256, e.g. 0x40
					// becomes 16384.
					tmpBytes[placeToKeepIndex + i] = b[startByte + i]; //take 'num' byte and put it in tmpArray
				}
				else{ //if dealing with little endian
					// Low byte goes to index 3, high to index 2, so readInt sees bytes 0x2C,0x01
					// as 0x0000012C = 300.
					tmpBytes[3 - i] = b[startByte + i];
				}
			}
			
			//move places to the right in start byte
			startByte = startByte + format.getFrameSize();
		
			//Check if we are signed
			if (format.getEncoding() == AudioFormat.Encoding.PCM_SIGNED && tmpBytes[placeToKeepIndex] < 0){
				// E.g. little-endian 0x00,0x80 becomes FF FF 80 00 = -32768.
				Arrays.fill(tmpBytes, 0, placeToKeepIndex, (byte) -1); //sets indicies before 2 to be all 1's
			}
			
			//turn the bytes into an int I can use for the amp
			try {
				DataInputStream dis  = new DataInputStream(new ByteArrayInputStream(tmpBytes));
				int sampAmp = dis.readInt();
				if (format.getEncoding() == AudioFormat.Encoding.PCM_UNSIGNED){ //adjust Amp value
					sampAmp = sampAmp - 32768; //shift from 0 to 65535 into -32768 to 32767
				}
				samps[sampNum] = new Sample(sampAmp); //create new sample
			} catch (IOException e) {
			System.out.println(e);
			}
		}
	}
	
	private byte[] pack(){
		byte[] returnMe = new byte[samps.length*format.getFrameSize()];
		int maxVal = 32767; //16 bit range: -32768 to 32767, which unpack gives 8 bit sounds too
		// Bytes past the first two of each frame stay zero.
		Arrays.fill(returnMe, (byte) 0);
		
		//where are we starting in the byte array we created that will hold the samples
		int placeToStartIndex = 2; //will always occur here because we shall take out of the int at the end of that array
		int startByte;
		
		
		if (format.isBigEndian()){
			startByte = 0;
		}
		else{ //dealing with little endian
			startByte = Math.max(0, format.getFrameSize()-2);
		}
		
		
		for(int i = 0; i < samps.length; i++){
			//get a byte array output stream and a data one to work with
			ByteArrayOutputStream bos = new ByteArrayOutputStream(4); //big enough to hold a sample amp
			//get a clean, bound sample
			int useMe = Math.min(maxVal, Math.max(-maxVal-1, samps[i].getAmp()));
			if (format.getEncoding() == AudioFormat.Encoding.PCM_UNSIGNED){
				// Moves -32768..32767 to 0..65535.
				useMe = useMe + 32768; //adjust for unsigned
			}
			try {
				DataOutputStream dos = new DataOutputStream (bos);
				dos.writeInt(useMe); //bos will now hold the bytes
			} catch (IOException e) {
				System.out.println(e);
			}
			
			//copy the low bytes of the int into the return array, in order when
			//big endian (or one byte), reversed when little endian
			byte[] tmpByteArray = bos.toByteArray();
			for(int j = 0; j < Math.min(2, format.getFrameSize()); j++){ //for each byte I need to take
			//from | to
				if(format.isBigEndian() | format.getFrameSize() == 1){ //big endian or size1
					// writeInt is big-endian, so indices 2 and 3 hold the low 16 bits: 300 is
					// written as 01 2C.
					returnMe[startByte + j] = tmpByteArray[placeToStartIndex + j]; //take 'num' byte and put it in returnMe
				}
				else{ //if dealing with little endian
					// Reversed for little-endian: 300 is written as 2C 01.
					returnMe[startByte + j] = tmpByteArray[3 - j];
				}
			}
			startByte = startByte + format.getFrameSize(); //move 
		}
		return returnMe;
	}
	
	public boolean hasNext(){
		// Steps through the iterator made at construction; calls from any caller share its
		// position.
		return defaultIterator.hasNext();
	}

	public Sample next(){
		return defaultIterator.next();
	}
}
