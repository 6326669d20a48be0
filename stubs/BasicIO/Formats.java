/*
 * Stand-in for the BasicIO library's Formats, which no registry serves: only the member that
 * p1.PrintSpooler calls.
 */
package BasicIO;

import java.text.NumberFormat;

public class Formats {
	
	public static NumberFormat getCurrencyInstance(){
		return NumberFormat.getCurrencyInstance();
	}
}
