/*
 * Holds two geneNode objects at indexes 0 and 1; getTail reaches their parents, and get is the
 * same as getHead.
 */
package tordafen.transfer;

public class iFatPair
{
    protected iFatPair(geneNode n1, geneNode n2)
    {
        // On null input only a message is printed, so the slots keep their earlier values, which
        // are null after construction.
        if (n1 == null || n2 ==null)
        {
            System.out.println("Error in constructor for iFatPair.");
            System.out.println("Both vertices must be non-null; no changes have been made");
            return;
        }
        else
        {
            gNodes[0] = n1;
            gNodes[1] = n2;
        }
   }
   
    public geneNode get(int i)
    {
        return getHead(i);
    }
    
    public geneNode getHead(int i)
    {
        // Any index other than 0 or 1 gives null rather than an exception.
        if ( i < 0 || i > 1)
        {
            return null;
        }
        return gNodes[i];
    }
    
    public geneNode getTail(int i)
    {
        if ( i < 0 || i >1 )
        {
            return null;
        }
        // The tail is the stored node's parent, cast to geneNode.
        return (geneNode) gNodes[i].getParent();
    }
    
    public void setNodes(geneNode n1, geneNode n2)
    {
        if (n1 == null || n2 == null)
        {
            System.out.println("Error in setNodes() in class iFatPair.");
            System.out.println("Both nodes must be non-null. Values are unchanged.");
            return;
        }
        gNodes[0] = n1;
        gNodes[1] = n2;
        return;
    }
    private geneNode gNodes[]= new geneNode[2];      
}
