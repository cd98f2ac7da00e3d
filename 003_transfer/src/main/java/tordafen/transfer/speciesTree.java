package tordafen.transfer;

import tordafen.digraph.arc;
import tordafen.digraph.dig;
import tordafen.digraph.vertex;
import tordafen.phylo.node;
import tordafen.phylo.phylogeny;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.geom.Line2D;
import java.util.ArrayList;

/**
 * A class representing a species tree.
 */


public class speciesTree extends phylogeny
{
  /**
   * Stays null until setGeneTree runs; findMaps, layoutJPEG and printDig all depend on it being
   * set.
   */
  private geneTree theGeneTree;
  /**
   * Holds transferArc objects in insertion order, one per transfer committed on this tree;
   * hasCycles, setTransferLabels and layoutJPEG walk it.
   */
  protected ArrayList transferList;                
  protected int maxTransfers;                      
  
  /**
   * Initialize a speciesTree object with the
   * specified root
   */
  public speciesTree(node root)
  {
    super(root);
    transferList = new ArrayList();
  }//========== END of CONSTRUCTOR speciesTree(node) ==========



  /**
   * Initialize a species tree object with the
   * specified root and gene tree mapped to it.
   */
  public speciesTree(node root, geneTree theGeneTree) throws mappingException
  {
    // The root has to be in place before setGeneTree, because the lambda mapping looks up species
    // leaves by name through this tree.
    super(root);
    setGeneTree(theGeneTree);
    // Runs only if the mapping succeeded, since a mappingException leaves the constructor before
    // this line.
    transferList = new ArrayList();
  }//========== END of CONSTRUCTOR speciesTree(node, geneTree) ==========



  /**
   * Set the root of the species tree.
   */
  public void setRoot(node newRoot)
  {
    super.setRoot(newRoot);
  }//========== END of METHOD setRoot(node) ==========



  /**
   * Establishes the Lambda Mapping from the gene
   * tree into the species tree.
   */
  public void setGeneTree(geneTree gTree) throws mappingException
  {
    theGeneTree = gTree;
    // A null gene tree is accepted and simply skips the mapping, which leaves findMaps unusable
    // until a real tree is set.
    if (theGeneTree != null) {
      computeLambdaMappings();
    }
  }//========== END of METHOD setGeneTree(geneTree) ==========



  /**
   * Returns the underlying gene tree represented by the
   * species tree.
   */
  protected geneTree getGeneTree()
  {
    return theGeneTree;
  }//========== END of METHOD getGeneTree() ==========



  /**
   * Clears all Lambda mappings and inverses.
   */
  private void clearLambdaMappings()
  {
    // Species leaves are skipped by the recursive clear, so their inverses persist until
    // computeLambdaMapping resets them one leaf at a time.
    clearLambdaMapping((speciesNode) super.getRoot());
    theGeneTree.clearLambdaMapping(); 
  }//========== END of METHOD clearLambdaMappings() ==========



  /**
   * Clears Lambda mappings and inverses beginning at the
   * subtree of the species tree rooted by sNode.
   */
  private void clearLambdaMapping(speciesNode sNode)
  {
    if (sNode == null)
      return;
    // Leaf inverses are left in place here and get replaced when the gene leaf is remapped.
    if (sNode.isLeaf())
      return;
    
    // Clear the inverse of this node of the species tree
    sNode.lambdaInverse.clear();

    // Recurse over children
    if (sNode.isTransferNode()) {
      // A transfer node has only one tree child, so there is no second subtree to clear.
      clearLambdaMapping((speciesNode)sNode.getChild(0));
    }
    else {
      clearLambdaMapping((speciesNode)sNode.getChild(0));
      clearLambdaMapping((speciesNode)sNode.getChild(1));
    }
  }//========== END of METHOD clearLambdaMapping(speciesNode) ==========



  /**
   * Sets the Lambda mapping from the vertices of the
   * gene tree into the vertices of the species tree.
   */
  public void computeLambdaMappings() throws mappingException
  {
    computeLambdaMapping((geneNode)theGeneTree.getRoot());
  }//========== END of METHOD computeLambdaMappings() ==========



  /**
   * Sets the Lambda mapping from the vertices of the
   * gene tree into the vertices of the species tree.
   * This method works recursively, starting at the
   * root of the gene tree and recursing down until
   * a leaf node is found, at which point mappings are
   * established for the leaf node in the gene tree
   * and the leaf node in the species tree.
   */
  private void computeLambdaMapping(geneNode gNode) throws mappingException
  {
    
    speciesNode sNode;
    
    // Throw if gNode is null
    if (gNode == null) {
      throw new mappingException("Error: cannot compute lambda map for a null node.");
    }

    // If gNode is a leaf node in the gene tree, set mapping
    else if (gNode.isLeaf() && gNode.getLambdaMapping() == null) {

      // Get leaf with the same name in the species tree
      sNode = (speciesNode)this.getNode(gNode.getName());
      // Every gene leaf needs a species leaf with the same name, otherwise there is nothing to map
      // it to.
      if (sNode == null) {
	throw new mappingException("Error: S and T have different leaf sets");
      }

      // Establish the mappings
      gNode.setLambdaMapping(sNode);
      // Clearing first keeps the inverse of a species leaf at exactly one gene leaf even if an
      // earlier mapping left entries behind.
      sNode.lambdaInverse.clear(); // May be old inverses around
      sNode.lambdaInverse.add(gNode);
    }


    else if (gNode.isLeaf()) {
      // Do nothing - leaf already mapped appropriately.
    }
    // If gNode is an internal node, continue recursing down both children
    else { 

      // Children are mapped first because the parent's mapping is computed from theirs.
      computeLambdaMapping((geneNode)gNode.getChild(0));
      computeLambdaMapping((geneNode)gNode.getChild(1));

      // Now compute the Lambda mapping for this node

      // Case 1 - gNode is a speciation node
      if (gNode.getTransferType() == geneNode.NO_TRANSFER) {
	speciesNode left = ((geneNode)gNode.getChild(0)).getLambdaMapping();
	speciesNode right = ((geneNode)gNode.getChild(1)).getLambdaMapping();
	sNode = (speciesNode)this.findLCA(left, right);
      }

      // Case 2 - gNode is a transfer tail
      else if (gNode.getTransferType() == geneNode.LEFT_TRANSFER) {
	// For a transfer tail, the image follows child 1; for a transfer head below, it follows child
	// 0.
	sNode = ((geneNode)gNode.getChild(1)).getLambdaMapping();
      }

      // Case 3 - gNode is a transfer head
      else if (gNode.getTransferType() == geneNode.RIGHT_TRANSFER) {
	sNode = ((geneNode)gNode.getChild(0)).getLambdaMapping();
      }

      // By definition, there should be no other case. If no transfer type has
      // been set, or one that is invalid, throw an exception
      else {
	throw new mappingException("Invalid transfer value for the gene node");
      }

      // Set the Lambda mappings
      gNode.setLambdaMapping(sNode);
      // Internal species nodes collect their inverses here, so without clearLambdaMappings
      // beforehand a second run would leave duplicate entries.
      sNode.lambdaInverse.add(gNode);
    }
  }//========== END of METHOD computeLambdaMapping(geneNode) ==========



  /**********************/
  /*** FIND FAT NODES ***/
  /**********************/
    
  /**
   * Finds an H-Fat node in the species tree, if any exists, and returns the
   * corresponding geneNode.
   */
  public geneNode findHFatVertex() 
  {
    if (super.getRoot() == null)
      return null;

    return findHFatVertex((speciesNode) super.getRoot());
  }//========== END of METHOD findHFatVertex() ==========



  /**
   * Finds an H-Fat node in the subtree rooted at sNode
   * and returns the gene node that should be manipulated
   * to break that edge.
   */
  private geneNode findHFatVertex(speciesNode sNode)
  {

    // Return null if sNode is a leaf
    if (sNode.isLeaf()) {
      return null;
    }

    // Otherwise, recurse over children
    else if (sNode.isTransferNode()) 
      return findHFatVertex((speciesNode) sNode.getChild(0));
    else {
      speciesNode left  = (speciesNode) sNode.getChild(0); 
      // At a transfer tail the second branch searched is the transfer arc's head, not child 1.
      speciesNode right = (sNode.isTransferTail() ? ((speciesNode)sNode.getTransferArc().getHead()) : ((speciesNode) sNode.getChild(1)));
      geneNode returnNode = findHFatVertex(left);

      if (returnNode == null)
	returnNode = findHFatVertex(right);

      if (returnNode != null) 
	return returnNode;
    }

    /* If we have arrived here, all nodes below sNode have been processed.
       Determine if sNode is H-Fat on its own, and return if so */
      
    // IF THERE IS ONLY ONE ELEMENT IN THE Lambda INVERSE
    // IT CANNOT BE AN H-FAT NODE
    if (sNode.lambdaInverse.size() < 2)
      return null;
    
    geneNode descendent, ancestor, temp;
    int size = sNode.lambdaInverse.size();
    int count;
    // The scan keeps the deepest gene node as descendent, and as ancestor a speciation node above
    // it that sits lowest among such candidates.
    descendent = (geneNode) sNode.lambdaInverse.get(0);
    ancestor = descendent;
    for (count = 0; count < size; count++) {
      temp = (geneNode) sNode.lambdaInverse.get(count);
      if (descendent.ancestorOf(temp)) 
	descendent = temp;
      else if (temp.getTransferType() == geneNode.NO_TRANSFER && temp.ancestorOf(descendent)) {
	if (ancestor.ancestorOf(temp) || ancestor == descendent)
	  ancestor = temp;
      }
    }

    // Determine and return the gene node that should be altered
    if (ancestor == descendent)
      return null;
    else {
      // Leaf gene nodes cannot be split by a move, so they are skipped.
      if (descendent.getChild(0) == null || descendent.getChild(1) == null)
	return null;

      // Mark the descendent as H-fat
      descendent.setFatType(geneNode.H_FAT_TYPE);
      return descendent;
    }
  }//========= END of METHOD findHFatVertex(speciesNode) =========



  /**
   * Finds an I-Fat node in the species tree, if any exists, and returns a pair
   * of gene nodes in the corresponding gene tree that should be modified.
   */
  private iFatPair findIFatVertex() 
  {
    return findIFatVertex((speciesNode) super.getRoot());
  }//========= END of METHOD findIFatVertex() =========



  /**
   * Finds an I-Fat node in the subtree rooted at sNode
   * and returns the pair of gene nodes that should be manipulated
   * to break that edge.
   */
  private iFatPair findIFatVertex(speciesNode sNode)
  {

    // Return if sNode is a leaf
    if (sNode.isLeaf()) {
      return null;
    }
    // Recurse on the child
    else if (sNode.isTransferNode()) {
      return findIFatVertex((speciesNode) sNode.getChild(0));
    }
    else {
      speciesNode left, right;
      left  = (speciesNode) sNode.getChild(0); 
      right = (speciesNode) sNode.getChild(1);
      iFatPair fatPair = findIFatVertex(left);
      if (fatPair == null) {
	fatPair = findIFatVertex(right);
      }
      if (fatPair != null) {
	return fatPair;
      }
    }


    /* If we have arrived here, all nodes below sNode have been processed.
       Determine if sNode is I-Fat on its own, and return if so */
    // Save the geneNodes whose children's mappings are not both in sNode's Lambda inverse
    ArrayList minimalGeneNodes = new ArrayList();
    
    int size = sNode.lambdaInverse.size();
    int count;
    geneNode inverse, inverseLeft, inverseRight;
    for (count = 0; count < size; count++) {

      inverse = (geneNode) sNode.lambdaInverse.get(count);
      inverseLeft = (geneNode) inverse.getChild(0);
      inverseRight = (geneNode) inverse.getChild(1);
      // Assumes every gene node in the inverse has two children; a gene leaf in the list would
      // send a null into contains and getLambdaMapping.
      if (!sNode.lambdaInverse.contains(inverseLeft) && !sNode.lambdaInverse.contains(inverseRight)) 
	minimalGeneNodes.add(inverse);
    }

    // If minimalGeneNodes is empty, there was no Fat node
    if (minimalGeneNodes.isEmpty()) {
      return null;
    }

    // Otherwise, return the pair of children that need to be manipulated
    if (minimalGeneNodes.size() > 1) {
      return new iFatPair((geneNode) minimalGeneNodes.get(0), (geneNode) minimalGeneNodes.get(1));
    }
    else {

      /* If we have arrived here, sNode contains only one minimal gene node.
	 Recursive upward until we find a another gene node that is minimal
	 for some node in the ancestor chain that is an Fat node. */
      speciesNode ancestorNode = (speciesNode) sNode.getParent();
      while (ancestorNode != null) {

	size = ancestorNode.lambdaInverse.size();
	for (count = 0; count < size; count++) {
	  
	  inverse = (geneNode) ancestorNode.lambdaInverse.get(count);
	  inverseLeft = (geneNode) inverse.getChild(0);
	  inverseRight = (geneNode) inverse.getChild(1);
	  if (ancestorNode.lambdaInverse.contains(inverseLeft) || ancestorNode.lambdaInverse.contains(inverseRight)) 
	    continue;

	  // It is minimal for the ancestor under consideration.
	  // If the ancestor's children are not these gene nodes, choose these for manipulation
	  speciesNode leftMap  = inverseLeft.getLambdaMapping();
	  speciesNode rightMap = inverseRight.getLambdaMapping();
	  if (sNode.ancestorOf(leftMap) && sNode != leftMap)
	    return new iFatPair((geneNode) minimalGeneNodes.get(0), inverse);
	  else if (sNode.ancestorOf(rightMap) && sNode != rightMap)
	    return new iFatPair((geneNode) minimalGeneNodes.get(0), inverse);
	}
	ancestorNode = (speciesNode) ancestorNode.getParent();
      }
    }
    return null;
  }//========= END of METHOD findIFatVertex(speciesNode) =========
 


  /**
   * Finds a Fat node in the species tree
   * and returns the gene node that should be manipulated
   * to break that edge.
   */
  public geneNode findFatVertex()
  {
    geneNode gNode = findHFatVertex();
    System.out.println("Here in findFatVertex.");
    
    // If gNode is null, find an iFatPair...
    if (gNode == null || gNode.getLambdaMapping() == super.getRoot())
      findIFatVertex();

    return gNode;
  }//========= END of METHOD findFatVertex() =========

  
  
  /***********************/
  /*** MOVE OPERATIONS ***/
  /***********************/

  /**
   * Makes all possible H-moves on the specified node.
   * @return An ArrayList of species trees that are the result
   * of each individual move OR null if an exception occurred.
   */
  protected ArrayList makeHMoves(geneNode fatNode)
  {
    
    // Save the species node that we would like to reattach the children to.
    // As with previous operations, the speciesNode is repeatedly drawn out
    // to avoid creating cycles or some such junk.
    speciesNode topArcNode, bottomArcNode, newParent;
    speciesNode fatMap = fatNode.getLambdaMapping();
    topArcNode = fatMap;
    bottomArcNode = null;
    newParent = null;

    // Case 1 - fatMap is NOT the root, we must relabel for now...
    if (fatMap != super.getRoot()) {
      speciesNode fatMapParent = (speciesNode)fatMap.getParent();
      while (fatMapParent.isTransferNode()) {
	topArcNode = fatMapParent;
	fatMapParent = (speciesNode) fatMapParent.getParent();
      }
    }
    // While the copies are taken, fatMap is lifted over its chain of transfer nodes to hang
    // directly from the real parent.
    if (topArcNode != fatMap) {
      bottomArcNode = (speciesNode) fatMap.getParent();
      newParent = (speciesNode) topArcNode.getParent();
      newParent.setChild(fatMap, topArcNode.getIndex());
    }

    // Find the respective children's species mappings. Again, draw them out...
    speciesNode leftMap  = ((geneNode) fatNode.getChild(0)).getLambdaMapping();
    speciesNode rightMap = ((geneNode) fatNode.getChild(1)).getLambdaMapping();
    speciesNode leftMapParent  = (speciesNode) leftMap.getParent();
    speciesNode rightMapParent = (speciesNode) rightMap.getParent();
    speciesNode leftEnd, rightEnd;
    arc leftMapArc, rightMapArc;
    transferArc firstArc, secondArc;
    speciesTree firstCopy, secondCopy;

    // In case of transfer node, draw them out...
    if (leftMapParent == null || rightMapParent == null) {
      return null;
    }
    while (leftMapParent.isTransferNode()) {
      leftMap = leftMapParent;
      leftMapParent = (speciesNode) leftMap.getParent();
    }
    while (rightMapParent.isTransferNode()) {
      rightMap = rightMapParent;
      rightMapParent = (speciesNode) rightMap.getParent();
    }

    // Create two new species nodes
    leftEnd = new speciesNode("T"+transferList.size()+"a", new ArrayList());
    rightEnd = new speciesNode("T"+transferList.size()+"b", new ArrayList());

    // Get the arcs, in case we need to extend them
    leftMapArc = leftMapParent.getChildArc(leftMap.getIndex());
    rightMapArc = rightMapParent.getChildArc(rightMap.getIndex());


    // Each child's image arc is split by a new transfer endpoint, and the transfer arc joins the
    // two endpoints.
    super.extendArc(leftMapArc, leftEnd);
    super.extendArc(rightMapArc, rightEnd);

    /* 
       Now make the transfer and call the same operation for its mirror
    */
    // Case 1 - fatMap is the same as the node that we want to reattach to
    if (fatMap == topArcNode) {
      firstArc = new transferArc(rightEnd, leftEnd);
      secondArc = new transferArc(leftEnd, rightEnd);
      leftEnd.setTransferArc(firstArc);
      rightEnd.setTransferArc(firstArc);
      transferList.add(firstArc);
      fatNode.setTransfer(geneNode.RIGHT_TRANSFER);
      // copy() must run while the arc sits in transferList and the transfer type is set, because
      // every later line here undoes those changes.
      firstCopy = (speciesTree) copy();
      transferList.remove(firstArc);
      leftEnd.setTransferArc(secondArc);
      rightEnd.setTransferArc(secondArc);
      transferList.add(secondArc);
      fatNode.setTransfer(geneNode.LEFT_TRANSFER);
      secondCopy = (speciesTree) copy();
      fatNode.setTransfer(geneNode.NO_TRANSFER);
      transferList.remove(secondArc);
      // Reattaching the original children and dropping the new names from pNodes returns this tree
      // to how it was before the move.
      leftMapParent.setChild(leftMap, leftEnd.getIndex());
      rightMapParent.setChild(rightMap, rightEnd.getIndex());
      super.pNodes.remove(leftEnd.getName());
      super.pNodes.remove(rightEnd.getName());
    }

    // Case 2 - fatMap is NOT the same as the node that we want to reattach to
    else {
      firstArc = new transferArc(rightEnd, leftEnd);
      secondArc = new transferArc(leftEnd, rightEnd);
      // Here fatMap's lifted subtree is also moved under leftMapParent for the first copy, then
      // under rightMapParent for the second, before everything is put back.
      leftMapParent.setChild(topArcNode, leftEnd.getIndex());
      bottomArcNode.setChild(leftEnd, 0);
      leftEnd.setTransferArc(firstArc);
      rightEnd.setTransferArc(firstArc);
      transferList.add(firstArc);
      fatNode.setTransfer(geneNode.RIGHT_TRANSFER);
      firstCopy = (speciesTree) copy();
      leftMapParent.setChild(leftEnd, topArcNode.getIndex());
      rightMapParent.setChild(topArcNode,rightEnd.getIndex());
      bottomArcNode.setChild(rightEnd, 0);
      transferList.remove(firstArc);
      leftEnd.setTransferArc(secondArc);
      rightEnd.setTransferArc(secondArc);
      transferList.add(secondArc);
      fatNode.setTransfer(geneNode.LEFT_TRANSFER);
      secondCopy = (speciesTree) copy();
      fatNode.setTransfer(geneNode.NO_TRANSFER);
      transferList.remove(secondArc);
      leftMapParent.setChild(leftMap, leftEnd.getIndex());
      rightMapParent.setChild(rightMap, topArcNode.getIndex());
      newParent.setChild(topArcNode, fatMap.getIndex());
      bottomArcNode.setChild(fatMap, 0);
      // Restore the digraph to its prior state
      super.pNodes.remove(leftEnd.getName());
      super.pNodes.remove(rightEnd.getName());
    }

    // Clear the lambda mappings... check for null object just in case
    // the duplication event was too close to the root.
    try {
      if (firstCopy == null || secondCopy == null)
	return null;
      // Each copy has a different topology, so its mappings are cleared and computed again; a
      // failure drops both copies.
      firstCopy.clearLambdaMappings();
      firstCopy.computeLambdaMappings();
      secondCopy.clearLambdaMappings();
      secondCopy.computeLambdaMappings();
   } catch (mappingException m) {
     System.out.println("Error computing lambda mappings in function");
     System.out.println("makeHMoves in class speciesTree. this should");
     System.out.println("never happen. returning null.");
     return null;
   }
    
    // Finally, create and return the results
    ArrayList returnList = new ArrayList(2);
    returnList.add(firstCopy);
    returnList.add(secondCopy);
    return returnList;
  }//========== END of METHOD makeHMoves(geneNode) ==========



  /**
   * Makes all possible I-moves on the specified pair of fat nodes.
   * @return An ArrayList of species trees that are the result of
   * each individual move.
   */
  public ArrayList makeIMoves(iFatPair fatPair) 
  {
    ArrayList returnList = new ArrayList();
    geneNode fatNodeOne = fatPair.get(0);
    geneNode fatNodeTwo = fatPair.get(1);

    // Make all of the H-moves at each node
    ArrayList movesOne = makeHMoves(fatNodeOne);
    if (movesOne != null)
      returnList.addAll(movesOne);
    ArrayList movesTwo = makeHMoves(fatNodeTwo);
    if (movesTwo != null)
      returnList.addAll(movesTwo);
    
    return returnList;
  }//========== END of METHOD makeIMoves(iFatPair) ==========



  /*****************************************/
  /*** PREPARE THE SPACE INDUCED MAPPING ***/
  /*****************************************/
  /**
   * Finds all possible maps (ArrayList of speciesTrees)
   * that replace S in the gene-species mapping induced 
   * by one fewer-duplication.
   * @param remainingTransfers The number of transfers
   * to be tested.
   * @return An ArrayList containing all possible maps that
   * can be induced by adding one transfer event to the 
   * current scenario.
   * @throws A mappingException if an error occurs while 
   * performing a recursive mapping. Used to prune the search space. 
   */
  public ArrayList findMaps(int remainingTransfers) throws mappingException
  {
    geneNode fatNode;
    iFatPair fatPair = null;    
    ArrayList returnList;

    // If this method was called while theGeneTree is not set,
    // something has gone very wrong -- print an error message
    if (theGeneTree == null) {
      System.out.println("Error in findMaps() in SpeciesTree");
      System.out.println("I was called when theGeneTree was not specified");
      return null;
    }

    // Find Fat nodes in the tree
    fatNode = findHFatVertex();
    if (fatNode == null)
      fatPair = findIFatVertex();


    // If S is fat, attempt to add one more transfer event to 
    // possible speciesTrees
    if (fatNode != null || fatPair != null)
      ;
    // If no Fat nodes exist, S and T have the same number 
    // of duplications, and thus have the same number of transfers.
    // Return an ArrayList with this species tree as its only
    // element, as the Lambda mappings already have been established.
    else {
      returnList = new ArrayList();
      returnList.add(this);
      return returnList;
    }

    // Return empty if number of duplications is already has met its limit
    if (remainingTransfers <= 0)
      return new ArrayList();

    // Otherwise, make the possible moves at the fatNode
    returnList = new ArrayList();
    ArrayList fatties;
    if (fatNode != null)
      fatties = makeHMoves(fatNode);
    else
      fatties = makeIMoves(fatPair);

    // No moves could be made
    if (fatties == null)
      return returnList;

    
    // Check each of the fatties to determine if they are valid maps...
    // ... if so the maps are added to the return list
    ArrayList aList;
    speciesTree sTree;

    for (int count = 0; count < fatties.size(); count++) {
      try {
	sTree = (speciesTree) fatties.get(count);
	// A copy that throws during recursion is dropped, which prunes that branch of the search.
	aList = sTree.findMaps(remainingTransfers - 1);
	if (aList != null)
	  returnList.addAll(aList);
      } catch (mappingException m) {
	continue; // The map was not valid... try the next one
      }
    }

    // Finally, return the list of maps
    return returnList;
  }//========== END of METHOD findMaps(int) ==========



  /**
   * A boolean algorithm for determining if
   * there are cycles in a species tree 
   * containing transfers.
   */
  public boolean hasCycles()
  {

    // Iterate through the transferList. At each iteration perform
    // the 'relaxed' ancestor test in both directions. (i.e. allowing
    // the traversal to use (but not count) those arcs contained in 
    // the transferList. If there is a cycle, one of the two will return
    // true. If not, both of the ancestor tests will return false.
    transferArc currentArc;
    speciesNode head, tail;
    int size = transferList.size();
    for (int count = 0; count < size; count++) {
      currentArc = (transferArc) transferList.get(count);
      head = (speciesNode) currentArc.getHead();
      tail = (speciesNode) currentArc.getTail();

      // Look if head is an ancestor of tail
      currentArc.traversed = true;
      if (head.ancestorOfWithCycles(tail)) 
	return true;
      
      // Look if tail is an ancestor of head
      currentArc.traversed = true;
      if (tail.ancestorOfWithCycles(head)) 
	return true;
      currentArc.traversed = false;
    }

    // If no cycles were detected return false
    return false;
  }//========== END of METHOD hasCycles() ==========

  
  /**
   * Set all the labels of transfer nodes
   */
  protected void setTransferLabels()
  {
    for (int i = 0; i < transferList.size(); i++)
      setTransferLabels((transferArc) transferList.get(i));
  }



  /**
   * Set the labels of the transfer nodes at both ends of t
   * and of t itself
   */
  private void setTransferLabels(transferArc t)
  {
    String tailNode, headNode;
    speciesNode curNode = (speciesNode) t.getTail();
    int i = 0;
    // The chain of transfer nodes is walked down to the tree node, and each step wraps the name in
    // P(...); for example, two steps over leaf A give P(P(A)).
    while (curNode.isTransferNode()) {
      curNode = (speciesNode) curNode.getChild(0);
      i++;
    }
    tailNode = curNode.getName();
    while (i > 0) {
      tailNode = "P("+tailNode+")";
      i--;
    }
    ((speciesNode)t.getTail()).setJPEGName(tailNode);

    
    // The counter has already returned to 0 after the tail loop, so the head chain is counted from
    // zero.
    curNode = (speciesNode) t.getHead();
    while (curNode.isTransferNode()) {
      curNode = (speciesNode) curNode.getChild(0);
      i++;
    }
    headNode = curNode.getName();
    while (i > 0) {
      headNode = "P("+headNode+")";
      i--;
    }
    ((speciesNode)t.getHead()).setJPEGName(headNode);

    t.setJPEGName(tailNode+" --> "+headNode);
    
    return;
  }//========== END of METHOD setTransferLabels(transferArc) ==========



    /*******************************/
    /*** GRAPHICS RELATED STUFF! ***/
    /*******************************/
    

    /**
     * Lays out both trees and draws the transfer arcs as arrows.
     */
    public void layoutJPEG() 
    {
      super.layoutJPEG();
      theGeneTree.layoutJPEG();
      
      this.addEdges(transferList);
      for (int i = 0; i < transferList.size(); i++) {
	transferArc curEdge = (transferArc) transferList.get(i);
	if (curEdge != null) {
	curEdge.setColor(Color.blue);
	  speciesNode curNode = (speciesNode) curEdge.getHead();
	  speciesNode otherEnd = (speciesNode) curEdge.getTail();
	  double x1 = curNode.getCoordinates().getX();
	  double y1 = curNode.getCoordinates().getY();
	  double x2 = otherEnd.getCoordinates().getX();
	  double y2 = otherEnd.getCoordinates().getY();
	  double dx = x2 - x1;
	  double dy = y2 - y1;
	  double length = Math.sqrt(dx * dx + dy * dy);
	  if (length == 0) {
	    curEdge.setLook(new Line2D.Float((float)x1, (float)y1, 
						    (float)x2, (float)y2));
	  }
	  else {
	    // The arrowhead base sits 15 pixels from the head end, and the line start is pulled in 5
	    // pixels so it stays off the node.
	    double x3 = x1 + (dx * 15) / length;
	    double y3 = y1 + (dy * 15) / length;
	    x1 += (dx * 5) / length;
	    y1 += (dy * 5) / length;
	    double yoffset, xoffset;
	    if(Math.abs(dx) < 0.5){
	      //this is a vertical line - we can't divide by dx or by dy
	      yoffset = 0.0;
	      xoffset = 5.0;
	    } 
	    else if (Math.abs(dy) < 0.5){
	      //horizontal line
	      xoffset = 0.0;
	      yoffset = 5.0;
	    } 
	    else {
	      //line sloping upward or downward - use same scale to calculate
	      //   offsets in x and y directions so that both arrowhead
	      //   points are only 6.0 pixels from the main line
	      xoffset = Math.sqrt( (36.0 / (1.0 + (dx*dx/(dy*dy)))));
	      yoffset = Math.sqrt( (36.0 / (1.0 + (dy*dy/(dx*dx)))));
	      // Where dx and dy share a sign, one offset turns so the points stay across the line.
	      if (dx * dy > 0) yoffset = -yoffset;
	    }
	    curEdge.setLook(new Polygon(new int[] {(int)x2,(int)(x3-xoffset/5),(int)(x3-xoffset), (int)x1, 
						       (int)(x3+xoffset), (int)(x3+xoffset/5)}, new int[] {(int)y2,(int)(y3-yoffset/5),(int)(y3-yoffset), (int)y1, 
  									      (int)(y3+yoffset),(int)(y3+yoffset/5)},6));

	  }
	}
      }
    }//========== END METHOD layoutJPEG() ==========
    
  
    
  /**
     * For now, we create two files, one to store digraphs and one for the
     * check of the randomly constructed species and gene trees.
     */
  public void printDig(String filename) {
    super.printDig(filename + " (species tree).jpg");
    theGeneTree.printDig(filename + "(gene tree).jpg");
  }//========== END of METHOD printDig(String) ==========
    
    
}//========== END of CLASS speciesTree ==========
