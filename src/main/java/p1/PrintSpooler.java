/*
 * Runs a form-driven print queue in which each button press adds a job, prints the head job, lists
 * the queue or quits. Jobs sit in a singly linked list behind a dummy head node. They are grouped
 * as all student jobs, then staff, then faculty, each group in arrival order. The three counters
 * mark the group boundaries, and paperNum is recomputed as their sum after each change. The shared
 * cursor p is repositioned by toPos before each traversal or insertion.
 */
package p1;

import BasicIO.ASCIIDisplayer;
import BasicIO.BasicForm;
import BasicIO.Formats;

public class PrintSpooler {
	
	
	private ASCIIDisplayer dis;
	private BasicForm form;
	
	
	/**
	 * Per-priority job counts; their running sums give the index where the next job of each group
	 * is inserted.
	 */
	private int student, staff, faculty;
	
	private int paperNum;
	private Node list, p;
	
	
	public PrintSpooler(){
		form = new BasicForm("Add Job", "Print Next", "Check", "Quit");
		
		dis = new ASCIIDisplayer();
		setForm();
		// Dummy head: list.next is the first job, so removal and front insertion need no special
		// case.
		list = new Node();
		student = 0;
		staff = 0;
		faculty = 0;
		paperNum = 0;
		int button = 0;
		while (true){
			form.clearAll();
			button = form.accept();
			// Index 3 is the Quit button; 0 to 2 match the add, print and check cases.
			if (button ==3)
				break;
			
			switch (button) {
			case 0:
				addJob(readInput());
			    break;
			case 1:
				printNext();
				break;
			case 2:
				check();
				break;
			}
			form.accept("ok");
		}
	
		dis.close();
		form.close();
		
		
	}
	private void check() {
		int count = 0;
		int pagesTotal = 0;
		if (paperNum == 0){
			return;
		}
		toPos(0);
		while(p !=null){
			PrintJob paper = p.getItem();
			dis.writeString((++count) + ": "+ paper.toString() + "\n" );
			pagesTotal += paper.getPage();
			p = p.next;
		}
		form.writeString("status", pagesTotal + " pages left");
		dis.writeString("\nThere is " + pagesTotal + " pages left: Student: " + student+" staff: "+ staff+
				" Faculty: "+ faculty + "\n");
	
	}


	private void printNext(){
		if (paperNum ==0){
			dis.writeString("There is no print job in line\n");
			form.writeString("status", "Nothing can be printed");
		}
		else {
			toPos(0);
			PrintJob paper = p.getItem();
			int button = paper.getButton();
			if (button==0){
				student--;
			}
			if (button==1){
				staff--;
			}
			if (button==2){
				faculty--;
			}
			
			p = p.next;
			// Unlinks the head job by pointing the dummy head past it.
			list.next = p;
			
			
			paperNum = student + staff + faculty;
			dis.writeString("printing "+ paper.toString()+"\n" +"Successful print!!!\n");
			form.writeString("status","A Job printing, "+paperNum+" jobs left");
		}
	}
	
	private PrintJob readInput(){
		String description = form.readString("description");
		String sender = form.readString("sender");
		int page = form.readInt("page");
		int button = form.readInt("button");
		return new PrintJob(description, sender, page, button);
	}

	private void addJob(PrintJob item) {
		
		switch (item.getButton()){
			case 0:
				if (paperNum ==0){
					list.next = new Node(item);
				}
				else{//if there's items in the list
					toPos(0);
					// The position equals the student count, so toPos lands on the last student
					// and the new job follows it; with no students, toPos(-1) yields the dummy
					// head. Example: 2 students and 1 staff give position 2, inserted before the
					// staff job.
					insertion(item, paperNum - faculty - staff);
				}
				student++;

				break;
			case 1:
				if (paperNum==0){
					list.next = new Node(item);
				}
				else{
					toPos(0);
					insertion(item, paperNum-faculty);
				}
				staff++;
				break;
			case 2:
				if (paperNum==0){
					list.next = new Node(item);
				}
				else{
					toPos(paperNum-1);
					p.next = new Node(item);
				}
				faculty++;
				break;
		}

		paperNum = student + staff + faculty;

		if(paperNum == 1){
			form.writeString("status",paperNum + " Job Pending");
			dis.writeString(item.getSender()+ " prints "+ item.getDescription() + ":"+item.getPage()+" pages"+"\n");
		}
		else{
			form.writeString("status",paperNum+ " Jobs Pending");
			dis.writeString(item.getSender()+ " prints "+ item.getDescription() + ":"+item.getPage()+" pages"+"\n");
		}
	}
	
	
	
	private void insertion(PrintJob item, int pos) {
		toPos(pos - 1);
		if(paperNum ==0){
			addJob(item);
			return;
		}
		p.next = new Node(item, p.next);
	}
	
	/**
	 * Moves pos+1 steps from the dummy head, so 0 yields the first job and -1 yields the head
	 * itself.
	 */
	private void toPos(int pos) {
		p = list;		
		for(; pos != -1; pos--){
			p = p.next;		
		}	
	}
	
	private void setForm() {
		
		form.setTitle("PrintSpooler");
		form.addTextField("description"," Description:", 9, 10, 10);
		form.addTextField("sender", "Sender:", 5, 12, 40);
		form.addTextField("page", "# Pages:", Formats.getCurrencyInstance(), 3, 13, 70);
		form.addRadioButtons("button", "Priority", true, 250, 1, PrintJob.PRIORITY);
		form.addTextField("status", "Status:", 27, 12, 100);
		form.setEditable("status", false);
		
	}

	public static void main(String argv[]){
		
		new PrintSpooler();
		
	}
}
