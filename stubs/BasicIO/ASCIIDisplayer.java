/*
 * Stand-in for the BasicIO library's ASCIIDisplayer, which no registry serves: a Swing text
 * window with only the members that p1.PrintSpooler calls.
 */
package BasicIO;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A window of scrolling text, shown at once.
 */
public class ASCIIDisplayer {
	
	private JFrame frame;
	private JTextArea text;
	
	public ASCIIDisplayer(){
		BasicForm.onScreen(() -> {
			frame = new JFrame("ASCIIDisplayer");
			text = new JTextArea(20, 50);
			text.setEditable(false);
			frame.add(new JScrollPane(text));
			frame.pack();
			frame.setLocation(0, 250);
			frame.setVisible(true);
		});
	}
	
	public void writeString(String s){
		BasicForm.onScreen(() -> text.append(s));
	}
	
	public void close(){
		BasicForm.onScreen(() -> frame.dispose());
	}
}
