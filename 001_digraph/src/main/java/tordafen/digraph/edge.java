package tordafen.digraph;

/** This class implements un-directed arcs. Edges are simply arcs, except
 *  that they don't need to be ordered into head and tail, they just have
 *  two vertices.
 */
public class edge extends arc{
    
    /**
     * True only while dig.checkForCycle() is crossing this edge, so the search cannot turn
     * straight back along it.
     */
    protected boolean traversedThisTurn; 
    
    /** Constructor for edge. */
    protected edge(vertex head, vertex tail){
        super(head, tail);
        traversedThisTurn = false;
    }
    
    
    /** Returns the other vertex in the edge, or null if the given vertex
     *  is not on this edge.
     */
    protected vertex otherEnd(vertex n){
        // For an edge from a vertex to itself this returns that same vertex.
        if(n == head) return tail;
        else{
            if(n == tail) return head;
        }
        // Callers in dig only pass an end of the edge, so null is not expected there.
        return null;
    }
}
