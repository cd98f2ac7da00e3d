/*
 * A checked exception that adds an "Invalid tree format: " prefix to its message and prints the
 * bare message to standard output.
 */
package tordafen.transfer;

public class treeFormatException extends Exception
{

  //********* CONSTRUCTORS *********
  public treeFormatException(String msg)
  {
    super("Invalid tree format: "+msg);
    System.out.println(msg);
  }

  public treeFormatException(String msg, int line)
  {
    // The line number goes into the message first, so the printed text and the prefixed message
    // both carry it.
    this(msg+" (at line "+line+")");
  }
}
