/*
 * Linked-list node holding one PrintJob and its successor, which is null at the list's tail.
 */
package p1;

public class Node {
	public PrintJob item;
	public Node next;
	
    public Node(){
    }
    
    public Node(PrintJob job){
    	item =job;
    }
    
    public Node(PrintJob job, Node n){
    	item =job;
    	next = n;
    }
    
    public PrintJob getItem(){
    	return item;
    }
}
