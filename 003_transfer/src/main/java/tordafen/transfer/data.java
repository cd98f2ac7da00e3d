/*
 * Serializable wrapper around one label string, which toString returns; the no-argument
 * constructor gives an empty label.
 */
package tordafen.transfer;

import java.io.Serializable;

public class data implements Serializable
{
    public data()
    {
        this("");
    }
    
    public data(String label)
    {
        this.label = label;
    }
    
    public String toString()
    {
        return this.label;
    }
    
    String label;    
}
