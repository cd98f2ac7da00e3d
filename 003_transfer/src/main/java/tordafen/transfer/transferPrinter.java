package tordafen.transfer;

import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * This class is designed to print transfers for pairs
 * of S and T.
 */

public class transferPrinter {
 
  
  //***********CONSTRUCTORS***********
  // Private, defeating the compiler
  private transferPrinter() {
    System.out.println("Error. This class should never be instantiated");
  } 
  //**********************************




  public static void printTransfers(PrintWriter out, speciesTree sTree, int scenarioNumber) {
  
    transferArc theArc;
    ArrayList transferList;
  
    // Return if either is null or there is no tree committed yet
    if (sTree == null)
      return;
    if (sTree.getGeneTree() == null)
      return;
    
    out.println("----- Scenario number " + scenarioNumber + " -----");

    // If transferList is null or empty, simply indicate this and return
    if (sTree.transferList == null || sTree.transferList.size() == 0) {
      out.println("S and T are equal. No transfers needed");
      return;
    }
    
    // First make the node names of transfers work with the JPEG label stuff
    sTree.setTransferLabels(); //doesn't actually print the names - just sets them.

    transferList = sTree.transferList;
    int size = transferList.size();
    for (int i = 0; i < size; i++) {
      theArc = (transferArc) transferList.get(i);

      // Print the transfer in the proper format...
      out.print("Transfer " + (i+1) + ": ");
      out.println(theArc.getJPEGName());
    }
    
    return;
  }
}
