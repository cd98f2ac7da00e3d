package tordafen.digraph;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import tordafen.cloner.ObjectCloner;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This is the class for implementing a duplication transducer digraph.
 */
public class dig implements Serializable{

    
    /** The name of this digraph */
    public String name;
    
    
    /** The map of the dig's vertices, maps a vertices' name to the vertex. Prevents
     *  duplication of vertex addition.
     */
    protected HashMap dVertices;
    
    /** Constructor for dig. Initializes the vertices HashMap. */
    public dig(){
        dVertices = new HashMap();
    }
    
    /** Constructor with HashMap of vertices simply copies those into the dVertices HashMap */
    public dig(HashMap vertices){
        this();
        dVertices.putAll(vertices);
    }
    
    /** Constructor with HashMap of vertices and a name */
    public dig(HashMap vertices, String name){
        this(vertices);
        this.name = name;
    }
    
    /** Add a vertex. Checks if the vertex is in the HashMap using its name, because
     *  vertices may be re-used. Adds children (both in/out) recursively, depth-
     *  first. Also adds edges. Avoids potential infinite jamming.
     */
    public void addVertex(vertex v){
        // Vertices are keyed by name, so a second vertex with an already used name is ignored
        // along with everything reachable only through it.
        if(dVertices.get(v.name) == null){
            // Inserting before recursing is what stops the recursion on cycles: a revisited vertex
            // is already in the map.
            dVertices.put(v.name, v);
            for(int i = 0; i < v.outArcs.size(); i++){
                addVertex(((arc)v.outArcs.get(i)).getHead());
            }
            for(int i = 0; i < v.inArcs.size(); i++){
                addVertex(((arc)v.inArcs.get(i)).getTail());
            }
            for(int i = 0; i < v.edges.size(); i++){
                // Arcs are only followed, never registered; an edge reaches this vertex, so
                // otherEnd() is not null here.
                addVertex(((edge)v.edges.get(i)).otherEnd(v));
            }
        } else return;
    }
    
    /** Add a bunch fo vertices */
    public void addVertices(ArrayList vertices){
        for(int i = 0; i < vertices.size(); i++){
            addVertex((vertex)vertices.get(i));
        }
    }
    
    /** Returns the vertex with the given name, or null if the dig has none. */
    public vertex getVertex(String name){
        return (vertex)dVertices.get(name);
    }
    
    /** This method attaches an arc to its two vertices, if the vertices are
     *  given. An arc without vertices is no good. The vertices themselves
     *  enforce their degree limits.
     */
    public void addArc(arc a){
        vertex head = a.head;
        vertex tail = a.tail;
        // Arcs with a missing end are silently dropped.
        if(head == null || tail == null) return;
        
        // The tail and head check degree limits on their own, so an arc can end up listed at one
        // end only.
        tail.addOutArc(a);
        head.addInArc(a);

    }
    
    /** Add a bunch of arcs */
    public void addArcs(ArrayList arcs){
        for(int i = 0; i < arcs.size(); i++){
            addArc((arc)arcs.get(i));
        }
    }
    
    /** Add an edge to the dig */
    public void addEdge(edge e){
        vertex head = e.head;
        vertex tail = e.tail;
        if(head == null || tail == null) return;
        
        // Each end applies its own edge-degree limit, so the edge may be recorded at one end only.
        tail.addEdge(e);
        head.addEdge(e);
    }
    
    /** Add a bunch of edges */
    public void addEdges(ArrayList edges){
        for(int i = 0; i < edges.size(); i++){
            addEdge((edge)edges.get(i));
        }
    }
    
    /** Remove an arc from the dig */
    public void removeArc(arc a){
        // Both ends must be in this dig; otherwise nothing is removed.
        if(!(dVertices.containsKey(a.head.name) && dVertices.containsKey(a.tail.name))) return;
        // Throws if the arc is not in the head's list, since indexOf() returns -1 and remove(-1)
        // fails.
        a.head.removeInArc(a);
        a.tail.removeOutArc(a);
    }
    
    /** Remove a bunch of arcs */
    public void removeArcs(ArrayList arcs){
        for(int i = 0; i < arcs.size(); i++){
            removeArc((arc)arcs.get(i));
        }
    }
    
    /** Remove an edge from the dig */
    public void removeEdge(edge e){
        if(!(dVertices.containsKey(e.head.name) && dVertices.containsKey(e.tail.name))) return;
        e.head.removeEdge(e);
        e.tail.removeEdge(e);
    }
    
    /** Remove a bunch of edges */
    public void removeEdges(ArrayList edges){
        for(int i = 0; i < edges.size(); i++){
            removeEdge((edge)edges.get(i));
        }
    }
    
    /** Remove a vertex. arcs to it, from it, and edges will disappear. */
    public void removeVertex(vertex v){
        if(!dVertices.containsKey(v.name)) return;
        
        // iterate over copies, since removing shrinks the vertex's own lists
        removeArcs(new ArrayList(v.inArcs));
        removeArcs(new ArrayList(v.outArcs));
        removeEdges(new ArrayList(v.edges));
        // Vertices reached only through the removed arcs stay in the map.
        dVertices.remove(v.name);
    }
    
    /** Removes a bunch of vertices, bang bang bang */
    public void removeVertices(ArrayList a){
        if(a == null) return;
        for(int i = 0; i < a.size(); i++){
            vertex curVertex = (vertex)a.get(i);
            removeVertex(curVertex);
        }
    }
    
    /** Checks for directed cycles = acyclicity. If the dig has no cycles, it's
     *  an acyclic directed digraph.
     */
    public boolean isDAG(){
        // Every vertex is a start point, so cycles in parts not reachable from one another are
        // still found.
        boolean returnValue = true;
        
        Iterator iter = dVertices.values().iterator();
        vertex curVertex;
        while(iter.hasNext()){
            curVertex = (vertex)(iter.next());
            if(checkForCycle(curVertex)){
                returnValue = false;
                break;
            }
        }
        
        // visited is reset for all vertices, including after an early break, so the next call
        // starts clean.
        iter = dVertices.values().iterator();
        while(iter.hasNext()){
            curVertex = (vertex)(iter.next());
            curVertex.visited = false;
        }
        
        return returnValue;
    }
    
    /** Returns true if there is a directed cycle, ie returns true if if finds a vertex which
     *  it visits more than once following its arcs.
     */
    private boolean checkForCycle(vertex n){
        // Reaching a vertex that is still on the current search path means a directed cycle.
        if(n.visitedThisTurn) return true;
        // Fully explored vertices already led to no cycle.
        if(n.visited) return false;
        
        boolean returnValue = false;
        
        n.visitedThisTurn = true;
        for(int i = 0; i < n.outArcs.size(); i++){
            returnValue = checkForCycle(((arc)n.outArcs.get(i)).head);
            if(returnValue){
                n.visitedThisTurn = false;
                return returnValue;
            }
        }
        // Edges may be walked either way, but not straight back over the same edge;
        // traversedThisTurn blocks that for the current path only.
        for(int j = 0; j < n.edges.size(); j++){
            edge curEdge = (edge)n.edges.get(j);
            if(!curEdge.traversedThisTurn){
                curEdge.traversedThisTurn = true;
                returnValue = checkForCycle(curEdge.otherEnd(n));
                curEdge.traversedThisTurn = false;
                
                if(returnValue){
                    n.visitedThisTurn = false;
                    return returnValue;
                }
            }
        }
        // Marked done only when no cycle was found through any out-arc or edge.
        n.visited = true;
        n.visitedThisTurn = false;
        
        return returnValue;
    }
    
    /** Places the vertices on a circle and builds line shapes for arcs and edges. */
    public void layoutJPEG(){
        int i = 0;
        int digSize = dVertices.size();
        Iterator iter = dVertices.values().iterator();
        vertex curVertex;
        while(iter.hasNext()){
            
            curVertex = (vertex)iter.next();
            // Vertex i of n sits at angle 2*pi*i/n on a radius-150 circle; for n = 4, i = 1 gives
            // offsets (0, 150).
            float xOffset = (float)(150*Math.cos((Math.PI*2)*i/digSize));
            float yOffset = (float)(150*Math.sin((Math.PI*2)*i/digSize));
            // Centre (205, 205) keeps the ring inside the 400x400 image: coordinates run from 55
            // to 355.
            curVertex.coordinates = new Point2D.Float(Math.round(200+xOffset+5), Math.round(200+yOffset+5));
            i++;
        }
        
        iter = dVertices.values().iterator();
        while(iter.hasNext()){
            vertex tailVertex = (vertex)iter.next();
            // Order of points in the line only matters for vertical or horizontal pairs; which end
            // a line starts from is not shown visually.
            if(tailVertex == null) continue;
            ArrayList outArcs = tailVertex.outArcs;
            ArrayList edges = tailVertex.edges;
            
            // looking atoutgoing arcs
            vertex headVertex;
            for(i = 0; i < outArcs.size(); i++){
                arc curArc = (arc)outArcs.get(i);
                headVertex = curArc.head;
                // Needs coordinates on the head, so layoutJPEG() has to run before any vertex is
                // added without coordinates being used here.
                if(headVertex.coordinates.getX() == tailVertex.coordinates.getX()){
                    if(headVertex.coordinates.getY() < tailVertex.coordinates.getY()){
                        curArc.look = new Line2D.Float(headVertex.coordinates, tailVertex.coordinates);
                    } else curArc.look = new Line2D.Float(tailVertex.coordinates, headVertex.coordinates);
                } else if(headVertex.coordinates.getY() == tailVertex.coordinates.getY()){
                    if(headVertex.coordinates.getX() < tailVertex.coordinates.getX()){
                        curArc.look = new Line2D.Float(headVertex.coordinates, tailVertex.coordinates);
                    } else curArc.look = new Line2D.Float(tailVertex.coordinates, headVertex.coordinates);
                } else curArc.look = new Line2D.Float(headVertex.coordinates, tailVertex.coordinates);
            }
            
            
            // now looking at the edges connected to this
            for(i = 0; i < edges.size(); i++){

                edge curEdge = (edge)edges.get(i);
                // Each edge is built twice, once from each end; the later pass overwrites look.
                headVertex = curEdge.otherEnd(tailVertex);

                if(headVertex.coordinates.getX() == tailVertex.coordinates.getX()){
                    if(headVertex.coordinates.getY() < tailVertex.coordinates.getY()){
                        curEdge.look = new Line2D.Float(headVertex.coordinates, tailVertex.coordinates);
                    } else curEdge.look = new Line2D.Float(tailVertex.coordinates, headVertex.coordinates);
                } else if(headVertex.coordinates.getY() == tailVertex.coordinates.getY()){
                    if(headVertex.coordinates.getX() < tailVertex.coordinates.getX()){
                        curEdge.look = new Line2D.Float(headVertex.coordinates, tailVertex.coordinates);
                    } else curEdge.look = new Line2D.Float(tailVertex.coordinates, headVertex.coordinates);
                } else curEdge.look = new Line2D.Float(headVertex.coordinates, tailVertex.coordinates);
            }
        }
    }
    

    /** Draws the laid-out dig and writes it as a JPEG to the given file. */
    public void printDig(String filename){
        try{
            // Needs layoutJPEG() first: vertices and arcs without coordinates or look make the
            // draw calls throw, which ends in the catch below.
            BufferedImage b = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = b.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setPaint(Color.white);
            // Leaves a one-pixel black border, since the image starts black.
            g.fill(new Rectangle2D.Float(1, 1, 398, 398));
            g.setPaint(Color.black);
            
            Iterator iter = dVertices.values().iterator();
            vertex curVertex;
            
            while(iter.hasNext()){
                curVertex = (vertex)iter.next();
                float curX = (float)curVertex.coordinates.getX();
                float curY = (float)curVertex.coordinates.getY();
                g.fill(new Ellipse2D.Float(curX-5, curY-5, 10, 10));
                // Label sits 13 pixels above the dot centre.
                g.drawString(curVertex.getName(), curX, curY-13);
            }
            
            iter = dVertices.values().iterator();
            int i; 

            while(iter.hasNext()){
                vertex tailVertex = (vertex)iter.next();
                if(tailVertex == null) continue;
                ArrayList outArcs = tailVertex.outArcs;
                if(!outArcs.isEmpty()){
                    // looking atoutgoing arcs
                    for(i = 0; i < outArcs.size(); i++){
                        arc curArc = (arc)outArcs.get(i);
                        g.setPaint(curArc.color != null ? curArc.color : Color.black);
                        g.draw(curArc.look);
                        g.draw(curArc.look);
                    }
                }
                
                ArrayList edges = tailVertex.edges;
                if(!edges.isEmpty()){
                    // now looking at the edges connected to this
                    for(i = 0; i < edges.size(); i++){
                        edge curEdge = (edge)edges.get(i);
                        g.setPaint(curEdge.color != null ? curEdge.color : Color.black);
                        g.draw(curEdge.look);
                        g.draw(curEdge.look);
                        
                    }
                }
            }
            // The stream is closed once the encoding ends, whether or not it succeeds.
            FileOutputStream fOut = new FileOutputStream(filename);
            try{
            // encode the jpeg and print it to the file
            JPEGImageEncoder j = JPEGCodec.createJPEGEncoder(fOut);
            // The encoder is from the com.sun JPEG codec, which exists only in older JDKs.
            JPEGEncodeParam jpegParams = j.getDefaultJPEGEncodeParam(b);
            // Quality 1.0 is the highest setting of that encoder.
            jpegParams.setQuality(1.0f, false);
            j.setJPEGEncodeParam(jpegParams);
            j.encode(b);
            } finally {
                fOut.close();
            }
            
            

        } catch(Exception e){
            // Every failure, including a missing layout, is reported with this one message and
            // nothing is thrown.
            System.out.println("Error outputting file " + filename + " - IOException or ImageFormatException.");
        }

    }
    
    
    public static void main(String[] args){
        
    
    }
    
    /** Returns a deep copy of this dig made by serialization, or null if
     *  copying fails.
     */
    public dig copy(){
        try{
            // Copies the whole object graph, including vertices, arcs, edges and their flags and
            // coordinates.
            return (dig)ObjectCloner.deepCopy(this);
        } catch(Exception e){
            System.out.println("Error in copy() in class vertex. Returning null.");
            System.out.println("The exception: " + e);
            // Callers must handle null.
            return null;
        }
    }
}
