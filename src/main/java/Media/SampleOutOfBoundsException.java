package Media;

/**
 * Thrown by Sound.getSample for an index outside the sound.
 */
public class SampleOutOfBoundsException extends RuntimeException {
	
	/**
	 * Unchecked, so callers of getSample need not declare it.
	 */
	public SampleOutOfBoundsException(String message){
		super(message);
	}
}
