/*
 * Stand-in for the BasicIO library's BasicForm, which no registry serves: a Swing form window
 * with only the members that p1.PrintSpooler calls.
 */
package BasicIO;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.text.Format;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * A window of labelled fields placed by pixel, over a row of buttons that accept waits on.
 */
public class BasicForm {
	
	private JFrame frame;
	private JPanel fields;
	private JPanel buttonRow;
	private String[] buttons;
	private Map<String, JTextField> textFields = new HashMap<String, JTextField>();
	private Map<String, ButtonGroup> radioGroups = new HashMap<String, ButtonGroup>();
	/**
	 * Index of each button pressed during the current accept.
	 */
	private LinkedBlockingQueue<Integer> pressed = new LinkedBlockingQueue<Integer>();
	
	public BasicForm(String... buttons){
		this.buttons = buttons;
		onScreen(() -> {
			frame = new JFrame();
			fields = new JPanel(null);
			buttonRow = new JPanel(new FlowLayout());
			frame.add(fields, BorderLayout.CENTER);
			frame.add(buttonRow, BorderLayout.SOUTH);
		});
	}
	
	public void setTitle(String title){
		onScreen(() -> frame.setTitle(title));
	}
	
	public void addTextField(String name, String label, int width, int x, int y){
		JTextField field = new JTextField(width);
		field.setName(name);
		textFields.put(name, field);
		onScreen(() -> {
			JLabel l = new JLabel(label);
			place(l, x, y);
			place(field, x + l.getPreferredSize().width + 5, y);
		});
	}
	
	/**
	 * The format is taken and not applied: the field holds the text as typed.
	 */
	public void addTextField(String name, String label, Format format, int width, int x, int y){
		addTextField(name, label, width, x, y);
	}
	
	/**
	 * A titled group of options, one above the other when vertical; none is chosen at first.
	 */
	public void addRadioButtons(String name, String label, boolean vertical, int x, int y, String[] options){
		ButtonGroup group = new ButtonGroup();
		radioGroups.put(name, group);
		onScreen(() -> {
			JPanel box = new JPanel(vertical ? new GridLayout(0, 1) : new GridLayout(1, 0));
			box.setBorder(new TitledBorder(label));
			for (int i = 0; i < options.length; i++){
				JRadioButton option = new JRadioButton(options[i]);
				option.setActionCommand(Integer.toString(i));
				group.add(option);
				box.add(option);
			}
			place(box, x, y);
		});
	}
	
	public void setEditable(String name, boolean editable){
		onScreen(() -> textFields.get(name).setEditable(editable));
	}
	
	public void clearAll(){
		onScreen(() -> {
			for (JTextField field : textFields.values()){
				field.setText("");
			}
			for (ButtonGroup group : radioGroups.values()){
				group.clearSelection();
			}
		});
	}
	
	public int accept(){
		return accept(buttons);
	}
	
	/**
	 * Shows the form with just these buttons and waits until one is pressed.
	 * @return the index of the pressed button among these
	 */
	public int accept(String... names){
		pressed.clear();
		onScreen(() -> {
			buttonRow.removeAll();
			for (int i = 0; i < names.length; i++){
				int index = i;
				JButton button = new JButton(names[i]);
				button.addActionListener(e -> pressed.offer(index));
				buttonRow.add(button);
			}
			frame.pack();
			frame.setVisible(true);
		});
		try {
			return pressed.take();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
	
	public String readString(String name){
		return textFields.get(name).getText();
	}
	
	/**
	 * @return for a radio group, the index of the chosen option or -1 when none is; for a text
	 * field, its text as a whole number
	 */
	public int readInt(String name){
		ButtonGroup group = radioGroups.get(name);
		if (group == null){
			return Integer.parseInt(readString(name).trim());
		}
		ButtonModel chosen = group.getSelection();
		return chosen == null ? -1 : Integer.parseInt(chosen.getActionCommand());
	}
	
	public void writeString(String name, String value){
		onScreen(() -> textFields.get(name).setText(value));
	}
	
	public void close(){
		onScreen(() -> frame.dispose());
	}
	
	/**
	 * Puts c at pixel (x, y) and grows the form to hold it.
	 */
	private void place(JComponent c, int x, int y){
		Dimension size = c.getPreferredSize();
		c.setBounds(x, y, size.width, size.height);
		fields.add(c);
		Dimension all = fields.getPreferredSize();
		fields.setPreferredSize(new Dimension(Math.max(all.width, x + size.width + 10), Math.max(all.height, y + size.height + 10)));
	}
	
	/**
	 * Runs the change on Swing's event thread and waits for it.
	 */
	static void onScreen(Runnable change){
		try {
			SwingUtilities.invokeAndWait(change);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
