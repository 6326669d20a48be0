/*
 * Immutable record of one print request, holding its description, sender, page count and priority
 * index, with a one-line text form built from sender, description and pages.
 */
package p1;

public class PrintJob {

		public final static String[] PRIORITY = { "Student", 
												  "Staff", 
												  "Faculty"};
	
		private String description;
		private String sender;
		private int page;
		/**
		 * PrintSpooler treats 0, 1 and 2 as indices into PRIORITY, read from the priority radio
		 * buttons.
		 */
		private int button;
	
		public PrintJob(String description, String sender, int page, int button ){
			this.description = description;
			this.sender = sender;
			this.page = page;
			this.button = button;
		}
		
		public String getDescription(){
			return description;
		}
		
		public String getSender(){
			return sender;
		}
		
		public int getPage(){
			return page;
		}
		
		public int getButton(){
			return button;
		}
		
		public String toString(){
			return sender+"'s "+ description + ":"+ page+ " pages";
		}
}
