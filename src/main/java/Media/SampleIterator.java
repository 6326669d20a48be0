package Media;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks the samples of a Sound from its first one.
 */
public class SampleIterator implements Iterator<Sample> {
	
	private Sample[] samples;
	/**
	 * Index of the sample next returns; it equals samples.length once every sample is given.
	 */
	private int next;
	
	/**
	 * The array is only kept here, so a Sound whose file failed to open can still build one.
	 * @param samples
	 */
	public SampleIterator(Sample[] samples){
		this.samples = samples;
		next = 0;
	}
	
	public boolean hasNext(){
		return next < samples.length;
	}
	
	public Sample next(){
		if (!hasNext()){
			throw new NoSuchElementException("No sample after " + samples.length);
		}
		// There is no reset, so walking again needs a new iterator.
		return samples[next++];
	}
}
