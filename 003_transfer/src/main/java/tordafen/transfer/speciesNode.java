package tordafen.transfer;

import tordafen.phylo.node;

import java.util.ArrayList;
import java.util.HashSet;

/** speciesNode is a node which inherits from phylo.node.
    It's primary purpose is to add a mapping point from a species tree
    onto a gene tree, as well as function for storing information about that mapping.
    In and of itself, it does nothing except to provide a node structure capable of
    maintaining the pairing between species tree and a gene tree organism.
*/
public class speciesNode extends node
{
    /**
     * Shared by all instances and calls. It holds the nodes on the current upward path of
     * ancestorOfWithCycles and is reset to null whenever that search ends.
     */
    private static HashSet ancestorHelper;
    public speciesNode(String label, ArrayList children)
    {
        super(label,children);
        lambdaInverse = new ArrayList();
    }
    
    protected void setChild(speciesNode n, int childIndex)
    {
        super.setChild(n, childIndex);
    }
    
    /* associates the current speciesNode with a transferArc object */
    public void setTransferArc(transferArc a)
    {
        // An arc may be set only on a node with at most one child. Too many children, a null arc,
        // or an arc that does not touch this node is reported, and the old arc is kept.
        if ( super.childArcs.size() > 1)
        {
           System.out.println("Error - transfer nodes must have only one child");
        }
        else if (a == null)
        {
              System.out.println("Error setting arc: arc node must always");
              System.out.println("have a non-null arc. Returning.");
        }
        else if( a.getHead() != this && a.getTail() != this )
        {
              System.out.println("Error setting arc: either the head or the tail");
              System.out.println("of the arc must be equal to the current node.");
              System.out.println("Returning.");
        }
        else
        {
            nodeArc = a;
        }
    }
    
    /* returns null if this node is not associated with an arc, otherwise, it
     * returns the arc node it is associated with */
    public transferArc getTransferArc()
    {        
        return nodeArc;
    }    
    
    /**
     * A node is a transfer node exactly when an arc has been set.
     */
    public boolean isTransferNode()
    {
        if(nodeArc != null)
        {
            return true;
        }
        return false;
    }
    
    
    public boolean isTransferHead()
    {
        if ( isTransferNode() && nodeArc.getHead() == this)
        {
            return true;
        }
        return false;
    }
    
    public boolean isTransferTail()
    {
        if ( isTransferNode() && nodeArc.getTail() == this )
        {
            return true;
        }
        return false;
    }
    
    public void setJPEGName(String name)
    {
        JPEGName = name;
    }
    
    ArrayList getEdges()
    {
        return edges;
    }
    
    /* walks up from childNode through parents and transfer arcs; true if this node is reached */
    public boolean ancestorOfWithCycles( node childNode )
    {
        if (childNode == null )
        {
            return false;
        }
        
        // The first call of a search creates the visited set. Meeting a node already on the path
        // counts as reaching this node and returns true.
        if ( ancestorHelper != null )
        {
            if ( ancestorHelper.contains( childNode ) )
            {
                ancestorHelper = null;
                return true;
            }
        }
        else
        {
            ancestorHelper = new HashSet();
            ancestorHelper.add( childNode );
        }
        
        
        if(childNode == this)
        {
            ancestorHelper = null;
            return true;
        }
        
        // Parents are tried before the transfer arc, so an ordinary tree ancestor is found without
        // crossing any arc.
        boolean returnValue = this.ancestorOfWithCycles( childNode.getParent() );
        if( returnValue )
        {
            ancestorHelper = null;
            return returnValue;
        }
        
        if (((speciesNode)childNode).isTransferNode())
        {            
            transferArc currentArc = ((speciesNode)childNode).getTransferArc();
            // The traversed flag stops the walk from crossing the same arc twice on one path. It
            // is reset after the recursive call so that other paths may use the arc.
            if(currentArc.traversed)
            {
                ancestorHelper.remove(childNode);
                if (ancestorHelper.isEmpty()) ancestorHelper = null;
                return false;
            }
            currentArc.traversed = true;            
            // From a head the walk continues at the tail, and from a tail at the head, so each end
            // of an arc is treated like a parent of the other.
            if(((speciesNode)childNode).isTransferHead())
            {
                returnValue = ancestorOfWithCycles( (node) currentArc.getTail() );
            }
            else
            {
                returnValue =  ancestorOfWithCycles( (node) currentArc.getHead() );
            }
            currentArc.traversed = false;
            if(returnValue)
            {
                ancestorHelper = null;
                return true;
            }
        }
        // Removing the node on failure keeps the set limited to the current path, and the set
        // goes once the start of the search is removed.
        ancestorHelper.remove(childNode);
        if (ancestorHelper.isEmpty()) ancestorHelper = null;
        return false;       
     }
    
    private String JPEGName = null;
    
    /**
     * Created empty by the constructor, so it is not null on a newly built node.
     */
    public ArrayList lambdaInverse;
    private transferArc nodeArc;

}
