package tordafen.transfer;

/* A mappingException is thrown when an error maping a gene tree to a species tree occurs */

public class mappingException extends Exception
{
    /**
     * Used when no detail is given. main prints the exception text itself.
     */
    public mappingException()
    {
        super("Error mapping S into T");
    }

    public mappingException(String msg)
    {
        super( msg );
    }
}
