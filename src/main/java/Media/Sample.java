package Media;

/**
 * One amplitude of a Sound; a read sound holds -32768 to 32767 whatever its sample size.
 */
public class Sample {
	
	private int amp;
	
	/**
	 * Any int is kept; nothing here checks the range.
	 */
	public Sample(int amp){
		this.amp = amp;
	}
	
	public int getAmp(){
		return amp;
	}
}
