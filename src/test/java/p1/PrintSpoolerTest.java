/*
 * Tests start PrintSpooler.main on its own thread and work its Swing windows only through what is
 * showing: find polls every window's component tree, type and click act on the event thread, and
 * press reads the status field while the "ok" button is up. Each test begins with start and ends
 * with quit, which checks that the program thread has ended and that no window is still
 * displayable.
 */
package p1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * Runs PrintSpooler.main as a user would: fills the form, presses its buttons and reads the
 * status field and the text window.
 */
public class PrintSpoolerTest {
	
	/**
	 * The program runs here so the test thread stays free to press the buttons it waits on.
	 */
	private Thread program;
	
	@Before
	public void start() throws Exception {
		program = new Thread(() -> PrintSpooler.main(new String[0]));
		program.start();
		// Waiting for Add Job means the form is showing before a test types into it.
		find(AbstractButton.class, b -> b.getText().equals("Add Job"));
	}
	
	@Test
	public void addedJobsAreCheckedStudentsFirst() throws Exception {
		assertEquals("1 Job Pending", add("report", "Ann", "3", "Faculty"));
		add("essay", "Bob", "2", "Student");
		add("memo", "Cy", "5", "Staff");
		assertEquals("4 Jobs Pending", add("notes", "Di", "1", "Student"));
		// The pages of all four jobs: 3 + 2 + 5 + 1 = 11.
		assertEquals("11 pages left", press("Check"));
		// Students come first, then staff, then faculty, each group in the order added: Bob and
		// Di, then Cy, then Ann.
		assertTrue(text().endsWith("1: Bob's essay:2 pages\n2: Di's notes:1 pages\n3: Cy's memo:5 pages\n"
				+ "4: Ann's report:3 pages\n\nThere is 11 pages left: Student: 2 staff: 1 Faculty: 1\n"));
		quit();
	}
	
	@Test
	public void printNextTakesTheFirstJobUntilNoneIsLeft() throws Exception {
		add("report", "Ann", "3", "Faculty");
		add("essay", "Bob", "2", "Student");
		add("memo", "Cy", "5", "Staff");
		add("notes", "Di", "1", "Student");
		// The first job printed is Bob's, the first Student job, not Ann's, which was added first;
		// three remain.
		assertEquals("A Job printing, 3 jobs left", press("Print Next"));
		assertTrue(text().endsWith("printing Bob's essay:2 pages\nSuccessful print!!!\n"));
		press("Print Next");
		press("Print Next");
		assertEquals("A Job printing, 0 jobs left", press("Print Next"));
		assertTrue(text().endsWith("printing Ann's report:3 pages\nSuccessful print!!!\n"));
		assertEquals("Nothing can be printed", press("Print Next"));
		assertTrue(text().endsWith("There is no print job in line\n"));
		String before = text();
		// Check on an empty queue gives an empty status and writes nothing to the text window.
		assertEquals("", press("Check"));
		assertEquals(before, text());
		quit();
	}
	
	private String add(String description, String sender, String pages, String priority) throws Exception {
		type("description", description);
		type("sender", sender);
		type("page", pages);
		// A priority is chosen by clicking the radio button whose label is its name.
		click(find(AbstractButton.class, b -> b.getText().equals(priority)));
		return press("Add Job");
	}
	
	/**
	 * Presses the button, then "ok" once it shows, and waits for the form to come back.
	 * @return the status that "ok" was pressed on
	 */
	private String press(String button) throws Exception {
		click(find(AbstractButton.class, b -> b.getText().equals(button)));
		AbstractButton ok = find(AbstractButton.class, b -> b.getText().equals("ok"));
		String status = field("status").getText();
		click(ok);
		// BasicForm.accept replaces the button row, so Add Job shows again only once the program
		// has gone back to its main buttons.
		find(AbstractButton.class, b -> b.getText().equals("Add Job"));
		return status;
	}
	
	private void quit() throws Exception {
		click(find(AbstractButton.class, b -> b.getText().equals("Quit")));
		program.join(10000);
		assertFalse(program.isAlive());
		// Window.getWindows still lists disposed windows; not being displayable shows each was
		// disposed.
		for (Window w : Window.getWindows()) {
			assertFalse(w.isDisplayable());
		}
	}
	
	private void click(AbstractButton button) throws Exception {
		// invokeAndWait returns only after the click's listeners have run on the event thread.
		SwingUtilities.invokeAndWait(button::doClick);
	}
	
	private void type(String name, String value) throws Exception {
		JTextField field = field(name);
		SwingUtilities.invokeAndWait(() -> field.setText(value));
	}
	
	private JTextField field(String name) throws Exception {
		// Fields are matched by the component name that BasicForm gives them with setName.
		return find(JTextField.class, f -> name.equals(f.getName()));
	}
	
	private String text() throws Exception {
		// The first showing text area found is read, so the test expects the program's text window
		// to be the only one.
		return find(JTextArea.class, t -> true).getText();
	}
	
	/**
	 * Waits up to ten seconds for a showing component of the type that matches.
	 */
	private <T extends Component> T find(Class<T> type, Predicate<T> match) throws Exception {
		for (int tries = 0; tries < 200; tries++) {
			for (Window w : Window.getWindows()) {
				T found = find(w, type, match);
				if (found != null) {
					return found;
				}
			}
			Thread.sleep(50);
		}
		// fail throws, so the return only satisfies the compiler.
		fail("nothing shown matches");
		return null;
	}
	
	private <T extends Component> T find(Component c, Class<T> type, Predicate<T> match) {
		// Hidden components and all their children are skipped, so a hidden button with the same
		// label is never matched.
		if (!c.isShowing()) {
			return null;
		}
		// The search is depth-first with a component tested before its children, so the first
		// match in window order wins.
		if (type.isInstance(c) && match.test(type.cast(c))) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type, match);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
