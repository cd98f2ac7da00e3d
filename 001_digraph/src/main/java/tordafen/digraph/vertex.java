package tordafen.digraph;

import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class implements vertices for a duplication transducer digraph. Every
 * vertex has an input set which is comprised of other vertices it maps from,
 * and a directed output set which is the image. Implementation of ordering
 * allows for definition of duplication (output?) arity.
 *
 */
public class vertex implements Serializable {

    /** Name of this Digraph's vertex, for disambiguation and easy spotting. */
    protected String name;

    /** ArrayList of in Arc's. This essentially represents every vertex this
     *  vertex takes as input, because this vertex takes in as input all the
     *  tail vertices.
     */
    protected ArrayList inArcs;

    /** ArrayList of out Arc's. This represents the output/image set of this
     *  vertex.
     */
    protected ArrayList outArcs;

    /** ArrayList of edges. Edges are undirected arcs. They're a little
     *  different from specializations of arc because they have no sense of
     *  order (you don't need to be in order to handle them like arcs do).
     */
    protected ArrayList edges;

    /** Maximum in-degree */
    protected int maxInDegree;

    /** Maximum out-degree */
    protected int maxOutDegree;

    /** Maximum edge-degree */
    protected int maxEdgeDegree;

    /** Set once the cycle check has fully explored this vertex - see dig.checkForCycle() */
    protected boolean visited;

    /** Last round I was visited, for acyclicity check only - see dig.checkForCycle() */
    protected boolean visitedThisTurn;

    /** Serves two purposes, need for the arcs and the drawing. */
    protected Point2D.Float coordinates;


    /** Private constructor for vertex with no parameters. */
    private vertex(){}


    /** This is the main method for initiating vertices. They need a name,
     *  which despite what the type of hashes they're being hashed themselves
     *  with in a digraph class can be any kind of string.
     *
     *  The default maxInDegree, outDegree and maxEdgeDegrees are negative values, which means infinity.
     */
    public vertex(String name){

        // Name is the key in a dig's map; two vertices with the same name cannot both be in one
        // dig.
        this.name = name;
        inArcs = new ArrayList();
        outArcs = new ArrayList();
        edges = new ArrayList();
        visited = false;
        visitedThisTurn = false;
        // -1 means no limit; every degree check tests >= 0 first.
        maxInDegree = -1;
        maxOutDegree = -1;
        maxEdgeDegree = -1;
    }


    /** Same as previous, but it forces a max in-degree,out-degree and edge-degree on your
     *  vertex
     */
    public vertex(String name, int maxInDegree, int maxOutDegree, int maxEdgeDegree){
        this(name);

        // A negative argument keeps the unlimited default, and 0 forbids any arcs or edges of that
        // kind.
        if(maxInDegree >= 0){
            this.maxInDegree = maxInDegree;
        }
        if(maxOutDegree >= 0){
            this.maxOutDegree = maxOutDegree;
        }
        if(maxEdgeDegree >= 0){
            this.maxEdgeDegree = maxEdgeDegree;
        }
    }

    /** Create a vertex with a name and coordinates, useful for GUI */
    public vertex(String name, int maxInDegree, int maxOutDegree, int maxEdgeDegree, float xPos, float yPos){
        this(name, maxInDegree, maxOutDegree, maxEdgeDegree);
        coordinates = new Point2D.Float(xPos, yPos);
    }

    /** Create a vertex with a name and coordinates, useful for GUI */
    public vertex(String name, int maxInDegree, int maxOutDegree, int maxEdgeDegree, Point2D.Float coordinates){
        this(name, maxInDegree, maxOutDegree, maxEdgeDegree);
        // The given point is kept, not copied, so changes to it move the vertex.
        this.coordinates = coordinates;
    }

    /** Adds a single arc to the vertex. Checks that this is its head and the in-degree. */
    protected void addInArc(arc a){

        // Rejected arcs are dropped silently; no error reaches the caller.
        if(a.getHead() != this){
            return;
        } else if (maxInDegree >= 0 && inArcs.size() >= maxInDegree) {
            return;
        } else inArcs.add(a);

    }
    /** Adds a single arc to a vertex */
    protected void addOutArc(arc a){
        if(a.getTail() != this){
            return;
        } else if (maxOutDegree >= 0 && outArcs.size() >= maxOutDegree) {
            return;
        } else outArcs.add(a);
    }
    /** Adds a single edge */
    protected void addEdge(edge e){
        if(e.getHead() != this && e.getTail() != this) return;
        else if(maxEdgeDegree >= 0 && edges.size() >= maxEdgeDegree) return;
        else edges.add(e);
    }

    /** Adds an ArrayList of arcs to the vertex. Checks the in-degree. */
    protected void addInArcs(ArrayList a){
        // A batch may bring the count up to the limit, but not past it. The arcs' head is not
        // checked.
        if(maxInDegree >= 0 && a.size() + inArcs.size() > maxInDegree){
            return;
        } else {
            inArcs.addAll(a);
        }
    }

    /** Adds an ArrayList of arcs to the vertex. Checks the out-degree. */
    protected void addOutArcs(ArrayList a){
        // Same rule as addInArcs(): going past the limit refuses the whole batch, and tails are not
        // checked.
        if(maxOutDegree >= 0 && a.size() + outArcs.size() > maxOutDegree) return;
        else outArcs.addAll(a);
    }

    /** Adds an ArrayList of edges */
    protected void addEdges(ArrayList a){
        // Whole batch refused when the total would pass the limit; edges are not checked for
        // touching this vertex.
        if(maxEdgeDegree >= 0 && a.size() + edges.size() > maxEdgeDegree) return;
        else edges.addAll(a);
    }

    /** Remove a single arc */
    protected void removeInArc(arc a){
        // Removes only the first occurrence; throws if the arc is absent.
        inArcs.remove(inArcs.indexOf(a));
    }

    /** Remove an outArc */
    protected void removeOutArc(arc a){
        outArcs.remove(outArcs.indexOf(a));
    }

    /** Remove an edge */
    protected void removeEdge(edge e){
        edges.remove(edges.indexOf(e));
    }

    /** Set the coordinates */
    protected void setCoordinates(Point2D.Float newCoords){
        coordinates = newCoords;
    }

    /** Returns the coordinates with format (x, y) */
    public Point2D.Float getCoordinates(){
        return coordinates;
    }

    /** Returns the name */
    public String getName(){
        return name;
    }




}
