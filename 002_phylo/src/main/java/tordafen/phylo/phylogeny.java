package tordafen.phylo;

import tordafen.digraph.arc;
import tordafen.digraph.dig;
import tordafen.digraph.vertex;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

/**
 *
 * A data type for the storage of rooted binary
 * trees. Nodes each store pointers to their parent, as well as pointers to
 * their children. Provides recursive methods to compute lowest common
 * ancestors and node depths of a rooted tree, and a routine for laying out
 * trees for JPEG output.
 */
public class phylogeny extends dig{

    private node root;

    /**
     * Shares the digraph's vertex map, so node names must be unique across the whole tree.
     */
    protected HashMap pNodes = super.dVertices;

    /**
     * Construct a new phylogeny rooted at **root**.
     *
     * @param root a pointer to the root of the new phylogeny
     */
    public phylogeny(node root){
        this.root = root;
        super.addVertex(root);
    }

    /**
     * Construct a random phylogeny with **n** leaves, built by repeatedly
     * attaching a new leaf next to a randomly chosen existing node.
     *
     * @param n the number of leaves in the phylogeny
     * @param yuleType currently ignored; the same random construction is
     * used either way.
     */
    public phylogeny (int n, boolean yuleType){


        ArrayList vertices = new ArrayList();
        Random g = new Random(System.currentTimeMillis());

        // This first node is the only node while n is 1, and it is also the tree's first leaf.
        node newInternal = new node ("1");
        this.addNode(newInternal);
        vertices.add (newInternal);


        for (int i=2; i <= n; i++){

            // Any node, leaf or internal, may be picked; its place is taken by a new internal node
            // holding it and the new leaf.
            node oldInternal = (node) vertices.get(g.nextInt(vertices.size()));
            node oldParent = oldInternal.parent;


            node newLeaf = new node(Integer.toString(i));

            ArrayList newChildren = new ArrayList();

            // A coin flip chooses whether the new leaf goes left or right of the picked node.
            if (g.nextInt(2) == 1){
                newChildren.add (newLeaf);
                newChildren.add (oldInternal);
            }
            else{
                newChildren.add (oldInternal);
                newChildren.add (newLeaf);
            }

            if (oldParent != null){

                // Read before the new node is built, because the picked node is moved under the
                // new node and its index changes.
                int oldIndex = oldInternal.getIndex();
                // Internal nodes are named from n+1 upward so they never clash with leaf names
                // 1..n; with n = 4 the internals are 5, 6 and 7.
                newInternal = new node (Integer.toString(n+i-1), newChildren,
                                                       oldParent, oldIndex);
            }
            else{
                newInternal = new node (Integer.toString(n+i-1), newChildren);
            }

            this.addNode(newInternal);
            this.addNode(newLeaf);
            vertices.add (newLeaf);
            vertices.add (newInternal);
        }

        // Splices can push the root down, so the top is found by walking up from the last internal
        // node.
        while (newInternal.getParent() != null){

            newInternal = newInternal.getParent();
        }

        // The root field is still null here, so setRoot has no previous tree to clear from the
        // table.
        this.setRoot(newInternal);

    }

    /**
     * Return the phylogeny's root.
     *
     * @return the phylogeny's root.
     */
    public node getRoot(){

        return this.root;
    }

    /**
     * Set the root of the phylogeny to **r**. The previous root and
     * everything below it are removed from the node table.
     *
     * @param r the new root of the phylogeny
     */
    public void setRoot(node r){

        // Only a node with no parent can become the root.
        if (r.getIndex() > -1){
            System.out.println("Error setting root - new root has a parent");
            return;
        }

        // Clears the old tree's names from the table before adding the new root, which is why
        // setRoot is to be called with a root that has no parent.
        this.removeSubtree(this.root);
        this.addNode(r);
        this.root = r;

    }

    /**
     * Returns a pointer to the requested node.
     *
     * @param name the name of the node in the phylogeny
     *
     * @return the requested node.
     */
    public node getNode(String name){

        return (node) super.getVertex(name);
    }
    /**
     * Adds the given node to the phylogeny's node list; warning, this method
     * should only be called when the modifications to be made to the node
     * involve the node's parent and children.
     *
     * @param n the node to be added to the phylogeny
     */
    public void addNode (node n){

        super.addVertex(n);
    }

    /**
     * Adds **newNode** as a child of the node called **parentNode** at index
     * **childIndex**, removing the node already at that index, if there was
     * one.
     *
     * @param newNode the node to be added to the phylogeny as a child of the
     * parent node
     * @param parentNode a string referring to an already existing node,
     * which will be given a new child.
     * @param childIndex the index at which the new child will be placed in the
     * parent's child list
     */
    public void addNode (node newNode, String parentNode, int childIndex){

        node parent = this.getNode(parentNode);

        if (childIndex < 0 || childIndex >= node.BRANCH_FACTOR || parent == null){
            return;
        }

        // Names are the table keys, so a second node with a name already in use is refused.
        if (pNodes.get(newNode.getName()) != null){
            System.out.println("Error adding node to phylogeny: node "+ newNode.getName()
                               +" is already in the phylogeny");
            return;
        }

        this.addNode(newNode);


        if (childIndex < parent.childArcs.size()){

            // The old child and its whole subtree leave the table before the new node takes the
            // slot; detaching it here would shift a second child into slot 0.
            this.removeSubtree((node) ((arc) parent.childArcs.get(childIndex)).getHead());
        }
        parent.setChild(newNode, childIndex);



    }

    /**
     * Sets **child** as the child of node **parentName** at index
     * **childIndex**. Will not perform the operation if it would induce a cycle
     * in the tree. Otherwise, it will either make **child** a new child of
     * **parentName**, or remove **child** from its parent and insert it in
     * **parentName**'s subtree.
     *
     */
    public void setChild (node child, String parentName, int childIndex){


        node parent = this.getNode(parentName);

        if (childIndex < 0 || childIndex >= node.BRANCH_FACTOR || parent == null){
            return;
        }


        if (pNodes.get(child.getName()) != null){
            // Moving a node under one of its own descendants, or under itself, would form a cycle.
            if (child.ancestorOf(parent)){
                System.out.println("Error - would create a cycle");
                return;
            }

            // The child is detached first so it does not stay in two child lists.
            node oldParent = child.getParent();
            int oldIndex = child.getIndex();
            if (oldIndex > -1)
                oldParent.removeChild(oldIndex);


        }
        else{
            this.addNode(child);
        }

        if (childIndex < parent.childArcs.size()){

            this.removeSubtree((node) ((arc) parent.childArcs.get(childIndex)).getHead());
        }
        parent.setChild(child, childIndex);



    }

    /**
     * Replaces an arc in the tree with two arcs, joined by a new node
     * subdivider.
     * This method will only perform the extension if the arc's tail is the
     * arc's head's parent, and if the new node is not already part of the tree.
     *
     * @param a the arc along which the tree is to be extended
     * @param subdivider a new node which will subdivide a
     */
    public void extendArc (arc a, node subdivider){

        node head = (node) a.getHead();
        node tail = (node) a.getTail();
        if (!pNodes.containsKey(head.getName()) ||
            !pNodes.containsKey(tail.getName())){
            return;
        }

        if (head.parent == tail && !pNodes.containsKey(subdivider.getName())){
            pNodes.put(subdivider.getName(), subdivider);
            // The new node takes the old child's slot, and the old child then becomes its first
            // child.
            tail.setChild(subdivider, head.getIndex());
            subdivider.setChild(head, 0);

        }
        return;

    }


    /**
     * Removes every node of the subtree rooted at **subtreeRoot** from the
     * phylogeny's node table. The parent and child links of the nodes are
     * left unchanged, so this should only be called as part of another
     * method which fixes them up; otherwise, use removeNode.
     *
     * @param subtreeRoot the root of the subtree to be removed
     */
    private void removeSubtree (node subtreeRoot){

        // Recurses down child arcs, so every name in the subtree leaves the table, not only the
        // top node.
        if (subtreeRoot == null) return;

        pNodes.remove(subtreeRoot.getName());
        if (subtreeRoot.isLeaf()){
            return;
        }

        for (int i=0; i< subtreeRoot.childArcs.size(); i++){

            node curNode = (node) ((arc) subtreeRoot.childArcs.get(i)).getHead();
            removeSubtree(curNode);

        }
    }

    /**
     * Removes the subtree rooted at **subtreeRoot** from the phylogeny,
     * detaching it from its parent if there is one. Does nothing if
     * **subtreeRoot** is null, is the root, or is not in the phylogeny.
     *
     * @param subtreeRoot the root of the subtree to be removed
     */
    protected void removeNode (node subtreeRoot){

        if (subtreeRoot == null || subtreeRoot == root)
             return;

        if (!pNodes.containsKey(subtreeRoot.getName())){
            return;
        }

        // Detach before clearing the table so the parent's child list no longer points into the
        // removed subtree.
        int childIndex = subtreeRoot.getIndex();
        if (childIndex > -1){
            node parent = subtreeRoot.parent;
            parent.removeChild(childIndex);
        }

        removeSubtree(subtreeRoot);
    }


    /**
     * Returns  the lowest common ancestor (LCA) of the pair of nodes
     * **n** and **m** in the phylogeny.
     *
     * @param m the first node in the node pair
     * @param n the second node in the pair
     * @return the lowest common ancestor of **m** and **n**
     */
    public node findLCA(node m, node n){

        if (m == null && n == null)
            return null;
        if (m == null)
            return n;
        if (n == null)
            return m;


        // The root is an ancestor of every node in the tree, so there is no need to walk up.
        if (m == this.root || n == this.root)
            return this.root;

        // Otherwise m is moved up one level at a time until it is an ancestor of n.
        if (m.ancestorOf(n)) return m;

        return findLCA(m.getParent(), n);
    }

    /**
     * Returns a HashMap, whose keys are the names of
     * the tree's nodes, and whose corresponding values are the node's
     * depth in the tree: root's have depth zero, children of root depth 1,
     * etc.
     *
     */
    public HashMap getDepths(){

        return getDepths(this.root, 0);

    }

    /**
     * Returns a  Hashmap, whose keys are the names of the tree's nodes, and
     * whose corresponding values are the nodes' depths in the tree. Depths
     * are computed starting from **curDepth** at **n**.
     *
     * @param n a pointer to the root of the current subtree
     * @param curDepth the depth that **n** has in the current phylogeny
     */
     private HashMap getDepths(node n, int curDepth){

        HashMap returnTable = new HashMap();

        if (n == null) return returnTable;

        // Depths are keyed by name, so each node name must be unique to keep its own depth.
        returnTable.put(n.getName(), new Integer(curDepth));

        for (int i = 0; i < n.childArcs.size(); i++){

            arc curArc = (arc) n.childArcs.get(i);
            if (curArc != null){
                node curChild = (node) curArc.getHead();
                returnTable.putAll(getDepths(curChild,curDepth+1));
            }
       }
       return returnTable;
    }

    /**
     * Returns an ArrayList of the nodes of the tree, in inorder.
     */
    public ArrayList inorder (){
        return inorder(root);
    }

    /**
     * Returns an ArrayList of the nodes of the tree rooted at n, in inorder.
     */
     private ArrayList inorder (node n){

        ArrayList returnList = new ArrayList();

        if (n == null) return returnList;

        // With two children the first half is child 0, so a binary node comes out as left, node,
        // right; a single child comes after its parent.
        for (int i=0; i< n.childArcs.size()/2; i++){

            arc curArc = (arc) n.childArcs.get(i);
            if (curArc != null){
                node curChild = (node) curArc.getHead();
                returnList.addAll(inorder(curChild));
            }
        }

        returnList.add(n);

        for (int i = n.childArcs.size()/2;
               i < n.childArcs.size(); i++){

                arc curArc = (arc) n.childArcs.get(i);
                if (curArc != null){
                    node curChild = (node) curArc.getHead();
                    returnList.addAll(inorder(curChild));
                }
            }
            return returnList;
     }


     /**
      * Lay out the phylogeny for JPEG conversion in the dig parent class,
      * placing nodes horizontally by inorder position and vertically by depth.
      */
     public void layoutJPEG(){

         HashMap depths = getDepths();
         int maxDepth=0;
         Iterator iter = depths.keySet().iterator();

         node curNode;
         String curName;
         int curDepth;

         while (iter.hasNext()){

            curName = (String) iter.next();
            curDepth = ((Integer) depths.get(curName)).intValue();
            // The deepest depth sets the vertical scale, so the deepest level is drawn at y = 380.
            if (curDepth > maxDepth)  maxDepth = curDepth;
         }


         ArrayList inordered = inorder();
         int numNodes = inordered.size();

         for (int i = 0; i < numNodes; i++){

            curNode = (node) inordered.get(i);
            curName = curNode.getName();
            curDepth = ((Integer) depths.get(curName)).intValue();
            // Positions fill a 360-unit band after a 20-unit margin; e.g. with 7 nodes the node at
            // position 3 gets x = 20 + 3*360/7 = 174, with integer division.
            Point2D.Float curCoords = new Point2D.Float
                            (20 + i*360/numNodes, 20 + (maxDepth == 0 ? 0 : curDepth*360/maxDepth));

            curNode.setCoordinates(curCoords);
         }

           for (int i = 0; i < numNodes; i++){
                curNode = (node) inordered.get(i);
                for (int j=0; j < curNode.childArcs.size(); j++){

                  arc curArc = (arc) curNode.childArcs.get(j);
                  if (curArc != null){
                      node curChild = (node) curArc.getHead();
                      // Lines are drawn from the smaller to the larger coordinate along a shared
                      // axis; otherwise they go from child to parent.
                      if (curChild.getCoordinates().getX() == curNode.getCoordinates().getX()){
                      if (curChild.getCoordinates().getY() < curNode.getCoordinates().getY())
                          curArc.setLook(new Line2D.Float(curChild.getCoordinates(), curNode.getCoordinates()));
                      else
                          curArc.setLook(new Line2D.Float(curNode.getCoordinates(), curChild.getCoordinates()));
                      }
                    else{
                      if (curChild.getCoordinates().getY() == curNode.getCoordinates().getY())
                          if (curChild.getCoordinates().getX() < curNode.getCoordinates().getX())
                              curArc.setLook(new Line2D.Float(curChild.getCoordinates(), curNode.getCoordinates()));
                          else
                              curArc.setLook(new Line2D.Float(curNode.getCoordinates(), curChild.getCoordinates()));
                          else
                              curArc.setLook(new Line2D.Float(curChild.getCoordinates(), curNode.getCoordinates()));
                      }
                 }
                }
           }

     }

     public String toString (){
       return toString(root);
     }

     private String toString (node n){

       // Writes the tree in nested parenthesis form, e.g. ((b,(e)d)a,(f,g)c) for the example tree;
       // a leaf is just its name.
       if (n.isLeaf()) return n.getName();

       int numChilds = n.childArcs.size();
       String returnString = "(";

       for (int i=0; i < numChilds - 1; i++){
         returnString += toString(n.getChild(i)) +",";
       }

       return returnString + toString(n.getChild(numChilds -1)) +")";
     }

    /**
     * Displays a helpful message in case main() is called without arguments.
     */
    private static void howToUse(){
        System.out.println("----------------------- Phylogeny package -----------------------");
        System.out.println("--------- See http://docs.example/phylogeny ---------");
        System.out.println("---------    for complete documentation and examples    ---------");
        System.out.println();
        System.out.println("Use: java -classpath \"phylogeny.jar\" tordafen.phylo.phylogeny \\");
        System.out.println("\t\t command-line-args");
        System.out.println();
        System.out.println("Command line arguments:");
        System.out.println("-help               Displays this information.");
        System.out.println("-example            Outputs a sample test.jpg with a default tree");
        System.out.println("-rand (t|f) n out   Outputs a random tree of size n to file out. ");
        System.out.println("                    Trees are uniformly random if args[1]=\"f\", ");
        System.out.println("                    and are yule-type otherwise.");
        System.out.println();
        System.out.println("---------   Code written 2003 by Sam Rowe   ---------");
        System.out.println("--------- and distributed under the GNU Public Licence. ---------");
        System.out.println("---- Visit http://www.gnu.org/copyleft/gpl.html for details. ----");
        System.out.println("-----------------------------------------------------------------");
    }

    public static void main (String[] args){

        if (args.length == 0){
            howToUse();
        }

        else if (args[0].equalsIgnoreCase("-help")) {
            howToUse();
        }
        else if (args[0].equalsIgnoreCase("-example")){

            phylogeny d = new phylogeny(new node("root"));
            d.addNode(new node("a"), "root", 0);
            d.addNode(new node("b"), "a", 0);
            d.addNode(new node("c"), "root", 1);
            d.addNode(new node("d"), "a", 1);
            d.addNode(new node("e"), "d", 0);
            d.addNode(new node("f"), "c", 0);
            d.addNode(new node("g"), "c", 1);
            d.layoutJPEG();
            d.printDig("test.jpg");

            System.out.println("Outputted test.jpg - swapping subtree rooted at d with subtree rooted at c");

            node first = d.getNode("d");
            node second = d.getNode("c");
            d.setChild(second, "a", 1);
            d.setChild(first, "root", 1);



            d.layoutJPEG();
            d.printDig("test1.jpg");

        }
        else if (args.length < 4){
            howToUse();
        }
        else if (!args[0].equalsIgnoreCase("-rand")){
            howToUse();
        }
        else if (!args[1].equalsIgnoreCase("t") && !args[1].equalsIgnoreCase("f")){
            howToUse();
        }
        else{

            int treeSize = 0;
            // "t" selects the yule kind, but the random constructor ignores that flag.
            boolean isYule = args[1].equalsIgnoreCase("t");

            try{
                treeSize = (new Integer(args[2])).intValue();
            }
            catch (NumberFormatException e){
                System.out.println("Error - number of trees must be an integer value");
                System.out.println();
                howToUse();
                System.exit(1);
            }

            if (treeSize < 1){
                System.out.println("Error - tree must have a positive number of leaves");
                System.out.println();
                howToUse();
                System.exit(1);
            }

            File outFile = new File(args[3]);
            PrintWriter out = null;

            try{
               out = new PrintWriter(new FileWriter(outFile));
            }
            catch (IOException e){

                System.out.println("Error - could not open output file for writing");
                System.exit(1);
            }

            phylogeny d = new phylogeny(treeSize, isYule);
            out.println(d.toString());
            out.flush();
            out.close();
        }
    System.exit(0);
    }

}
