/*
 * A phylogeny built from geneNode objects. clearLambdaMapping starts at the root and recurses to
 * reset the species-tree mapping of every internal node.
 */
package tordafen.transfer;

import tordafen.phylo.node;
import tordafen.phylo.phylogeny;

public class geneTree extends phylogeny
{
    public geneTree(node root)
    {
        super(root); 
    }
    
    protected void clearLambdaMapping()
    {        
        this.clearLambdaMapping( (geneNode) super.getRoot() );
    }
    
    private void clearLambdaMapping(geneNode gNode)
    {
        if (gNode == null)
        {
            return;
        }
        // Leaves keep their mapping, and their children are not visited.
        if (gNode.isLeaf())
        {
            return;
        }
        gNode.setLambdaMapping(null);
        // Only children 0 and 1 are visited.
        clearLambdaMapping( (geneNode) gNode.getChild(0) );
        clearLambdaMapping( (geneNode) gNode.getChild(1) );  
    }
    
    public void layoutJPEG()
    {
        super.layoutJPEG();
    }
}
