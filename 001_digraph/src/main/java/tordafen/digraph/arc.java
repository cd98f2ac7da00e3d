package tordafen.digraph;

import java.awt.Color;
import java.awt.Shape;
import java.io.Serializable;

/** Class arc implements duplication transducer digraph arcs. An arc consists
 *  of a head vertex and a tail vertex. Arcs are directed.
 */
public class arc implements Serializable {
    /** In/Out vertices */
    protected vertex head, tail;
    
    /** Name of the arc */
    public String name;
    
    /**
     * Drawn by dig.printDig(); set by dig.layoutJPEG() to a line between the end vertices'
     * coordinates.
     */
    protected Shape look;
    
    /**
     * Drawing color; null means printDig() paints the arc black.
     */
    protected Color color;
    
    /** Constructor for arc. need the two vertices it's connecting;
     *  by convention the vertex which the arc points to as the head.
     */
    public arc(vertex head, vertex tail){
        this.head = head;
        this.tail = tail;
        // Both vertices must be non-null here, so dig.addArc()'s null check never sees an arc
        // built with this constructor.
        name = tail.name + " --> " + head.name;
    }
    
    /** Returns the head vertex */
    public vertex getHead(){
        return head;
    }
    
    /** Returns the tail vertex */
    public vertex getTail(){
        return tail;
    }
    
    /** Set shape for look */
    public void setLook(Shape newLook){
        look = newLook;
    }
    
    /** Set color for arc */
    public void setColor(Color c){
        color = c;
    }
}
