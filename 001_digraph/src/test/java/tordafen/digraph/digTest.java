/*
 * Exercises the dig graph class with JUnit on small graphs of one-letter vertices, checking cycle
 * detection, removal of arcs and vertices, copying, degree limits and printing to a JPEG. Two
 * helpers do the building: vertices() makes one vertex per character of a string, and chain()
 * links them with arcs and adds only the first vertex to the dig, yet the tests expect getVertex
 * to find the others. Each test builds its own graph, so no state carries between tests. The
 * temporary folder rule gives the printing test a fresh directory.
 */
package tordafen.digraph;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class digTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each vertex is named by a one-character substring, so "abc" gives a, b and c at indexes 0 to
     * 2, and an empty string gives an empty array.
     */
    private static vertex[] vertices(String names){
        vertex[] v = new vertex[names.length()];
        for(int i = 0; i < v.length; i++) v[i] = new vertex(names.substring(i, i+1));
        return v;
    }

    /** Arcs a->b, b->c, and with closed set c->a; the dig is built from a. */
    private static dig chain(vertex[] v, boolean closed){
        dig d = new dig();
        // The head comes first in the arc constructor, so arc(v[1], v[0]) is a->b; the copy test
        // confirms this by reading getHead() of a's out-arc as b.
        d.addArc(new arc(v[1], v[0]));
        d.addArc(new arc(v[2], v[1]));
        if(closed) d.addArc(new arc(v[0], v[2]));
        // Only a is added as a vertex; b and c are linked to it by arcs alone.
        d.addVertex(v[0]);
        return d;
    }

    @Test
    public void buildsLaysOutAndPrintsADig() throws Exception {
        dig d = chain(vertices("abc"), false);
        // An open chain a->b->c has no directed cycle.
        assertTrue(d.isDAG());
        d.layoutJPEG();
        File out = new File(tmp.getRoot(), "dig.jpg");
        d.printDig(out.getPath());
        // The picture is read back through ImageIO to prove it is a readable JPEG, and it is
        // expected to be 400 by 400 pixels.
        BufferedImage image = ImageIO.read(out);
        assertEquals(400, image.getWidth());
        assertEquals(400, image.getHeight());
    }

    @Test
    public void isDAGFindsDirectedCyclesThroughArcsAndEdges(){
        // Closing the chain with c->a gives the cycle a->b->c->a.
        assertFalse(chain(vertices("abc"), true).isDAG());

        vertex[] v = vertices("abc");
        dig d = new dig();
        // The edges a-b, b-c and c-a form a triangle, and isDAG is expected to report it as a
        // cycle, so an edge can be walked in either direction.
        d.addEdge(new edge(v[0], v[1]));
        d.addEdge(new edge(v[1], v[2]));
        d.addEdge(new edge(v[2], v[0]));
        d.addVertex(v[0]);
        assertFalse(d.isDAG());
        assertFalse("the flags are reset, so a second check agrees", d.isDAG());
        // Taken as c-a, the second edge touching c, since b-c was added first; removing it leaves
        // the path a-b-c, which only passes if a walk never turns back over the edge it just used.
        d.removeEdge((edge)v[2].edges.get(1));
        assertTrue("an edge is not walked straight back", d.isDAG());

        v = vertices("ab");
        d = new dig();
        // An arc a->b together with an edge a-b make a cycle: out along the arc and back along the
        // edge.
        d.addArc(new arc(v[1], v[0]));
        d.addEdge(new edge(v[1], v[0]));
        d.addVertex(v[0]);
        assertFalse(d.isDAG());
    }

    @Test
    public void removeArcAndRemoveVertexDetachTheirArcs(){
        vertex[] v = vertices("abc");
        dig d = chain(v, true);
        // c's only out-arc is c->a; removing it must also drop that arc from a's in-arcs.
        d.removeArc((arc)v[2].outArcs.get(0));
        assertTrue(d.isDAG());
        assertEquals(0, v[0].inArcs.size());

        // Removing b must detach a->b and b->c from both of their ends, while c can still be found
        // by name.
        d.removeVertex(v[1]);
        assertNull(d.getVertex("b"));
        assertEquals(0, v[0].outArcs.size());
        assertEquals(0, v[2].inArcs.size());
        assertSame(v[2], d.getVertex("c"));
    }

    @Test
    public void copyIsASeparateEqualGraph(){
        vertex[] v = vertices("abc");
        dig d = chain(v, true);
        dig c = d.copy();
        vertex a = c.getVertex("a");
        // The copy shares no vertex with d but keeps its shape: a's out-arc leads to the copy's
        // own b.
        assertNotSame(v[0], a);
        assertEquals("b", ((arc)a.outArcs.get(0)).getHead().getName());
        assertSame(c.getVertex("b"), ((arc)a.outArcs.get(0)).getHead());
        assertFalse(c.isDAG());
        // Cutting b out of the copy breaks its cycle, but the original keeps its cycle and a keeps
        // its out-arc.
        c.removeVertex(c.getVertex("b"));
        assertTrue(c.isDAG());
        assertFalse(d.isDAG());
        assertEquals(1, v[0].outArcs.size());
    }

    @Test
    public void singleAdditionsStopAtTheDegreeLimit(){
        // Every limit is 1, so for each of the three kinds only the first of two additions may
        // stay.
        vertex a = new vertex("a", 1, 1, 1);
        vertex b = new vertex("b");
        vertex c = new vertex("c");
        dig d = new dig();
        d.addArc(new arc(b, a));
        d.addArc(new arc(c, a));
        d.addArc(new arc(a, b));
        d.addArc(new arc(a, c));
        d.addEdge(new edge(a, b));
        d.addEdge(new edge(a, c));
        assertEquals(1, a.outArcs.size());
        assertEquals(1, a.inArcs.size());
        assertEquals(1, a.edges.size());

        // With limits 0, -5 and 0 the in-arc is refused and both out-arcs are kept, so the second
        // number limits out-arcs; zero allows none and a negative value sets no limit.
        vertex none = new vertex("n", 0, -5, 0);
        none.addInArc(new arc(none, b));
        none.addOutArc(new arc(b, none));
        none.addOutArc(new arc(c, none));
        assertEquals(0, none.inArcs.size());
        assertEquals("a negative limit means none", 2, none.outArcs.size());
    }

    @Test
    public void batchesMayReachTheDegreeLimitButNotPassIt(){
        // With a limit of 3 and one of each kind already present, a batch of two reaches exactly 3
        // and is taken, and a later batch of one, which would pass 3, is refused.
        vertex a = new vertex("a", 3, 3, 3);
        vertex b = new vertex("b");
        a.addInArc(new arc(a, b));
        a.addOutArc(new arc(b, a));
        a.addEdge(new edge(a, b));
        ArrayList two = new ArrayList(Arrays.asList(new edge(a, b), new edge(b, a)));
        a.addInArcs(two);
        a.addOutArcs(two);
        a.addEdges(two);
        assertEquals(3, a.inArcs.size());
        assertEquals(3, a.outArcs.size());
        assertEquals(3, a.edges.size());
        ArrayList one = new ArrayList(Arrays.asList(new edge(a, b)));
        a.addInArcs(one);
        a.addOutArcs(one);
        a.addEdges(one);
        assertEquals(3, a.inArcs.size());
        assertEquals(3, a.outArcs.size());
        assertEquals(3, a.edges.size());
    }
}
