package Media;

/**
 * One amplitude of a Sound, from -32768 to 32767 whatever the sample size.
 */
public class Sample {
	
	private int amp;
	
	public Sample(int amp){
		this.amp = amp;
	}
	
	public int getAmp(){
		return amp;
	}
}
