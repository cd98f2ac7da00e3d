package tordafen.phylo;

import tordafen.digraph.arc;
import tordafen.digraph.vertex;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A node is a vertex of out-degree one or two which keeps a list of its children
 * and pointer back to its parent. It provides methods for inspecting its
 * children and parent but not for modifying them. The idea is that modifications
 * should be done starting from the root and working towards terminal nodes using
 * the methods of the phylogeny class, which is a subclass of dig.
 *
 */
public class node extends vertex{

    public static final int BRANCH_FACTOR = 2; //note changing this won't do anything unless the code got changed somewhere else too

/**
 * Pointers back to the node's parent and the arc it shares with its parent.
 */
    protected node parent;
    protected ArrayList parentArc;

/**
 * Pointers to the node's children and the arcs it shares with those children.
 */
    protected ArrayList childArcs;

    /**
     * Each node keeps a HashMap children which keeps track of the node's
     * children: keys are child node names, values are child node pointers.
     */
    protected HashMap children;

    /**
     * Build a new node with the given name,
     * no parent or children
     *
     * @param name the name of the new node
     */
    public node (String name){
        super(name,1,BRANCH_FACTOR,-1);
        this.parentArc = super.inArcs;
        this.childArcs = super.outArcs;
        this.children  = new HashMap();
    }

    /**
     * Build a new node with the given name and list of
     * children, but no parent.
     *
     * @param name The name of the new node.
     * @param children an ArrayList, each entry of which is a node whose parent is
     * to be set to the new node. childArcs.size() must be <= BRANCH_FACTOR
     */
    public node (String name, ArrayList children){
        // Reuses the single-name constructor so the parent and child lists are the vertex's own in
        // and out arc lists before any child is attached.
        this(name);

        // The size test reads this node's own arc list, which is still empty here, so it never
        // stops a long list; entries past BRANCH_FACTOR are rejected one by one in setChild.
        if (children == null || children.size() == 0 || childArcs.size() > BRANCH_FACTOR)
            return;

        // Entry i goes to slot i; a null entry is skipped, and a slot past the last child is
        // taken as the next free one.
        for (int i = 0; i < children.size(); i++){
            node curChild = (node) children.get(i);
            if (curChild != null){
                arc curArc = new arc (curChild, this);
                setChild(curArc, i);
            }
        }
    }

    /**
     * Build a new node with the given name, list of children,
     * and the assigned node as its parent.
     *
     * @param name The name of the new node.
     * @param children an ArrayList, each entry of which is a node whose parent
     * is to be set to the new node. childArcs.size() must be <= BRANCH_FACTOR
     * @param parent The node which is to be set as the new node's parent.
     * @param childIndex The index of the new node in its parents childList.
     */

    protected node (String name, ArrayList children, node parent,
                    int childIndex){
        this(name);

        // A bad index or a null parent leaves the node without a parent and also skips attaching
        // the children.
        if (childIndex < 0 || childIndex >= BRANCH_FACTOR ||
            parent == null)
            return;

        // The arc runs from this node to the parent, but setChild only accepts an arc whose tail
        // is the node taking the child, so this arc is always refused and no parent link is made.
        arc pArc = new arc (this, parent);
        parent.setChild(pArc, childIndex);

        if (children == null || children.size() == 0 || childArcs.size() > BRANCH_FACTOR)
               return;

        for (int i = 0; i < children.size(); i++){
            node curChild = (node) children.get(i);
            if (curChild != null){
                arc curArc = new arc (curChild, this);
                setChild(curArc, i);
            }
        }
    }

    /**
     * Returns true iff this node is childNode or one of childNode's ancestors.
     *
     * @param childNode the node whose ancestors are searched
     */
    public boolean ancestorOf (node childNode){
        // Walks up parent links; a node counts as its own ancestor, and reaching past the root
        // gives false.
        if (childNode == null) return false;
        if (childNode == this) return true;
        return ancestorOf(childNode.parent);
    }

    /**
     * Sets the given node as a child of this node at the given index.

     * @param n a pointer to the new child node
     * @param childIndex the index at which the child is to be inserted
     */
    protected void setChild (node n, int childIndex){

        if (n == null) return;
        arc newArc = new arc(n, this);
        setChild (newArc, childIndex);
    }

    /**
     * Sets the given arc's head as a child of this node at the given index,
     * and sets the parent of the child node. If there is currently a child at
     * the given index, replaces that child.

     * @param a an arc to use as connecting edge for new child
     * @param childIndex the index at which the child is to be inserted
     */
    protected void setChild (arc a, int childIndex){
        if (a == null) return;

        // Throughout this class an arc's head is the child and its tail is the parent.
        node newChild = (node) a.getHead();
        if (newChild == null || a.getTail() != this) return;

        if (childIndex < 0 || childIndex >= BRANCH_FACTOR){
            System.out.println("Error, child index out of range - is " + childIndex +". Arc head: "+ newChild.getName());
            return;
        }

        // Child names are keys of the children map, so two children with one name are refused
        // rather than one hiding the other.
        if (children.containsKey(newChild.getName())){
            System.out.println("Error, node "+super.name+" already has a child called "+newChild.getName()+".");
            return;
        }

        // A child that still hangs from another parent is first taken from that parent.
        if (newChild.parent != null && newChild.parent != this)
            newChild.parent.removeChild(newChild.getIndex());

        children.put(newChild.getName(), newChild);

        // A slot past the last child is filled as the next free one, so filling slot 1 of a
        // childless node gives it slot 0.
        if (childIndex >= childArcs.size())
            childArcs.add (a);
        else{
            // Replacing a child drops its name from the map, and the old child loses its parent
            // pointer and parent arc.
            node oldChild = (node) ((arc) childArcs.get(childIndex)).getHead();
            if (oldChild != null){
                children.remove(oldChild.getName());
                oldChild.parent = null;
                oldChild.parentArc.clear();
            }
            childArcs.set (childIndex,a);
        }

        // A node has at most one parent arc, kept at position 0 and overwritten on reparenting.
        if (newChild.parentArc.size() == 0){
            newChild.parentArc.add (a);

        } else{
            newChild.parentArc.set (0,a);
        }

        newChild.parent = this;
    }

    /**
     * Return the pointer to the selected child.
     *
     * @return a pointer to the node's specified child
     */
    public node getChild (int childIndex){

        return (node) ((arc) this.childArcs.get(childIndex)).getHead();
    }

    /**
     * Return the pointer to the selected child arc.
     *
     * @return a pointer to the node's specified child arc.
     */
    public arc getChildArc (int childIndex){

        return (arc) this.childArcs.get(childIndex);
    }

    /**
     * Remove the child at childIndex, if one exists. Does nothing otherwise.
     */
    protected void removeChild (int childIndex){


        // A negative index is not caught here and makes the list lookup throw.
        if (this.childArcs.size() <= childIndex) return;

        arc childArc = (arc) this.childArcs.get(childIndex);
        if (childArc == null) return;

        node childNode = (node) childArc.getHead();

        childNode.parent = null;
        childNode.parentArc.clear();
        // Removing slot 0 shifts a second child down to slot 0, so indexes are positions and not
        // fixed sides.
        this.childArcs.remove(childIndex);
        this.children.remove(childNode.getName());
    }

    /**
     * Return the pointer to the node's parent.
     *
     * @return the pointer to the node's parent.
     */
    public node getParent(){

        return this.parent;
    }

    /**
     * Return the parent arc.
     *
     * @return the pointer to the node's parent arc.
     */
    public arc getParentArc(){

        // Throws for a node without a parent, since its parent arc list is empty.
        return (arc) this.parentArc.get(0);
    }


    /**
     * Return the index of this node in its parent's childList, or -2 if this node
     * has no parent.
     *
     * @return the index of this node in its parent's child list
     */
    public int getIndex(){

        if (this.getParent() == null)
            return -2;
        // Found by identity of the parent arc, so it stays right after siblings shift; -2 marks no
        // parent.
        return this.getParent().childArcs.indexOf(this.parentArc.get(0));
    }

    /**
     * Returns true iff the node is a leaf, ie. iff it has no children.
     */
    public boolean isLeaf (){
        return (childArcs.size() == 0);
    }

    /**
     * Set the coordinates of the node to **newCoords**.
     *
     * @param newCoords the coordinates to which the node is to be moved.
     */
    protected void setCoordinates (Point2D.Float newCoords){

        super.setCoordinates(newCoords);
    }

    /**
     * Return the coordinates of the node.
     *
     * @return the coordinates of the node.
     */
    public Point2D.Float getCoordinates (){

        return super.getCoordinates();
    }
}
