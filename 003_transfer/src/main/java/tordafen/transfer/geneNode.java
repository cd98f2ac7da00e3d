package tordafen.transfer;

import tordafen.phylo.node;

import java.util.ArrayList;

/** geneNode is a node which inherits from phylo.node.
    It's primary purpose is to add a mapping onto the species tree.
    In and of itself, it does nothing except to provide a node structure capable of
    maintaining the pairing between species tree and a gene tree organism.
*/
public class geneNode extends node
{
    /**
     * Fat-type codes run from 1 to 4. setFatType accepts exactly this range, so a code added here
     * must also widen that check.
     */
    public static final int H_FAT_TYPE = 1;
    public static final int I_FAT_TYPE = 2;
    public static final int J_FAT_TYPE = 3;
    public static final int UNKNOWN_FAT_TYPE = 4;
    
    /**
     * Transfer codes are zero or negative, which keeps them distinct from the positive fat-type
     * codes.
     */
    public static final int NO_TRANSFER = 0;
    public static final int LEFT_TRANSFER = -1;
    public static final int RIGHT_TRANSFER = -2;
    
    public geneNode(String label, ArrayList children)
    {
        super(label, children);
        transferValue = NO_TRANSFER;
    }
    
    public void setLambdaMapping(speciesNode s)
    {
        lambda = s;
    }
    
    public speciesNode getLambdaMapping()
    {
        return lambda;
    }
    
    /** getTransferType returns whether or not the current gene node is considered
     * a transfer 
     * @return int- the transfer value. Using the provided constants,
     * this object has the value 0 (NO_TRANSFER), -1 (LEFT_TRANSFER), or -2 (RIGHT_TRANSFER). */
    public int getTransferType()
    {
        return transferValue;
    }
    
    /** Sets the transfer variable to indicate the type. Inputs may be,
     * 0- no transfer (NO_TRANSFER)
     * -1- left portion of transfer (LEFT_TRANSFER)
     * -2- right portion of transfer (RIGHT_TRANSFER)
     */
    public void setTransfer( int whichSide )
    {
        // Any other value is reported on standard output and the previous transfer value is kept.
        // No exception is thrown.
        if( whichSide == LEFT_TRANSFER ||
            whichSide == RIGHT_TRANSFER ||
            whichSide == NO_TRANSFER )
        {
            transferValue = whichSide;
        }
        else
        {
            System.out.println("Error in method setTransfer in class geneNode.");
            System.out.println("You attempted to set the thransfer value to an invalid number.");
            System.out.println("Please use the static values provided in the geneNode class.");
        }
    }
        
    /** setFatType is used to determine if the fat node represented
     * by this node is of type H, I or J. Use H_FAT_TYPE, I_FAT_TYPE and J_FAT_TYPE
     * as static inputs (see above). use UNKNOWN_FAT_TYPE if you are unable 
     * to determine the type.
     */
    public void setFatType(int type)
    {
        // Accepts 1 to 4, the H, I, J and unknown constants. Any other value leaves the previous
        // type unchanged.
        if (type > 0 && type < 5) //very quick and dirty input check
        {
            fatType = type;
        }
        else
        {
            System.out.println("Error in setFatType() in class speciesNode");
            System.out.println("Invalid type entered. Returning");
        }
    }
    
    /**getFatType() returns H_FAT_TYPE, I_FAT_TYPE or J_FAT_TYPE, or
     UNKNOWN_FAT_TYPE if no type has been saved. */
    public int getFatType()
    {
        return fatType;
    }
    
    private speciesNode lambda;
    private int transferValue = NO_TRANSFER;
    /**
     * Stays UNKNOWN_FAT_TYPE until setFatType is called with a valid code.
     */
    private int fatType = UNKNOWN_FAT_TYPE;
}
