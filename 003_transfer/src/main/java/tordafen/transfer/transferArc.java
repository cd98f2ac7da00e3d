package tordafen.transfer;

import tordafen.digraph.edge;

public class transferArc extends edge {
  
  /**********************
   ***** INSTANCES ****** 
   **********************/
  protected boolean traversed = false;
  /**
   * Set only through setTransferLabels and used when printing and labeling arcs.
   */
  private String JPEGName;             // For output ONLY
  
  
  /***********************
   ****** CONSTRUCTOR ****
   ***********************/
  /**
   * Creates an arc with no head and no tail.
   */
  public transferArc() {
    super(null, null);
  }

  /**
   * Creates an arc connecting head to tail.
   */
  public transferArc(speciesNode head, speciesNode tail) {
    super(head, tail);
  }
  /***********************
   ***********************
   ***********************/


  protected void setJPEGName(String name) {
    JPEGName = name;
  }
  protected String getJPEGName() {
    return JPEGName;
  }
  
}//============ END of CLASS transferArc ============
