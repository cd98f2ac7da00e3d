/*
 * Tests the phylogeny tree class in two ways: its command-line main runs in a child JVM, whose
 * exit code and combined output are checked, and its tree methods run in-process on an eight-node
 * example tree. The example is built by addNode, which takes a parent name and a child slot of 0
 * or 1. toString prints only leaf names in nested parentheses, so most assertions compare that
 * string after an edit. run() keeps the latest output in a field, and each command-line test reads
 * that field right after the call.
 */
package tordafen.phylo;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class phylogenyTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Combined stdout and stderr of the most recent run(); each call overwrites it.
     */
    private String output;

    /** Runs phylogeny.main in its own JVM in the temporary folder, since it ends in System.exit. */
    private int run(String... args) throws Exception {
        // The child uses the same Java and classpath as the test and runs headless, so drawing
        // needs no display.
        List command = new ArrayList(Arrays.asList(new String[]{
            System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
            "-cp", System.getProperty("java.class.path"), "tordafen.phylo.phylogeny"}));
        command.addAll(Arrays.asList(args));
        File log = tmp.newFile();
        // The working directory is the temporary folder, so files that main writes by relative
        // name land there; all output goes to a fresh log file.
        Process p = new ProcessBuilder(command).directory(tmp.getRoot())
            .redirectErrorStream(true).redirectOutput(log).start();
        // waitFor blocks until the child ends and returns its exit code.
        int rc = p.waitFor();
        output = new String(Files.readAllBytes(log.toPath()));
        return rc;
    }

    /** The example tree of phylogeny -example. */
    private static phylogeny example(){
        phylogeny d = new phylogeny(new node("root"));
        // Builds root(a(b, d(e)), c(f, g)); d has only slot 0 filled, which is why it prints as
        // (e).
        d.addNode(new node("a"), "root", 0);
        d.addNode(new node("b"), "a", 0);
        d.addNode(new node("c"), "root", 1);
        d.addNode(new node("d"), "a", 1);
        d.addNode(new node("e"), "d", 0);
        d.addNode(new node("f"), "c", 0);
        d.addNode(new node("g"), "c", 1);
        return d;
    }

    private static String names(ArrayList nodes){
        String s = "";
        // Joins the names in list order; with one-letter names, "baderootfcg" reads as b, a, d, e,
        // root, f, c, g.
        for (int i = 0; i < nodes.size(); i++) s += ((node) nodes.get(i)).getName();
        return s;
    }

    @Test
    public void usageIsPrintedForNoHelpAndUnusableArguments() throws Exception {
        // Covers no arguments, -help, a -rand call with too few values, an option -tree and a type
        // x; each is expected to print the usage and exit 0.
        String[][] calls = {{}, {"-help"}, {"-rand", "t", "3"}, {"-tree", "t", "3", "o"}, {"-rand", "x", "3", "o"}};
        for (int i = 0; i < calls.length; i++){
            assertEquals(0, run(calls[i]));
            assertTrue(output.contains("Command line arguments:"));
        }
        // None of these calls may create the output file o.
        assertFalse(new File(tmp.getRoot(), "o").exists());
    }

    @Test
    public void exampleWritesBothPictures() throws Exception {
        assertEquals(0, run("-example"));
        for (String name : new String[]{"test.jpg", "test1.jpg"}){
            BufferedImage image = ImageIO.read(new File(tmp.getRoot(), name));
            assertEquals(400, image.getWidth());
            assertEquals(400, image.getHeight());
        }
    }

    @Test
    public void randWritesATreeWithLeavesOneToN() throws Exception {
        assertEquals(0, run("-rand", "f", "6", "out.txt"));
        String tree = new String(Files.readAllBytes(new File(tmp.getRoot(), "out.txt").toPath())).trim();
        // Removing the parentheses and splitting on commas leaves the leaf names.
        String[] leaves = tree.replaceAll("[()]", "").split(",");
        Arrays.sort(leaves);
        assertEquals("[1, 2, 3, 4, 5, 6]", Arrays.toString(leaves));
        // A binary tree over six leaves has five inner nodes, each printed with one opening
        // parenthesis.
        assertEquals(5, tree.replaceAll("[^(]", "").length());
    }

    @Test
    public void randRefusesABadSizeOrOutputFile() throws Exception {
        // A size that is not a number, or is not positive, exits 1 before any file is written; an
        // output path inside a missing folder also exits 1.
        assertEquals(1, run("-rand", "t", "six", "out.txt"));
        assertTrue(output.contains("must be an integer"));
        assertEquals(1, run("-rand", "t", "0", "out.txt"));
        assertTrue(output.contains("positive number of leaves"));
        assertFalse(new File(tmp.getRoot(), "out.txt").exists());
        assertEquals(1, run("-rand", "t", "3", "no/such/folder/out.txt"));
        assertTrue(output.contains("could not open output file"));
    }

    @Test
    public void queriesOnTheExampleTree(){
        phylogeny d = example();
        assertEquals("((b,(e)),(f,g))", d.toString());
        // In this order a node sits between its two children, and d, which has one child, comes
        // before e.
        assertEquals("baderootfcg", names(d.inorder()));
        HashMap depths = d.getDepths();
        // All eight nodes get a depth: root at 0 and e at 3, along root, a, d, e.
        assertEquals(8, depths.size());
        assertEquals(new Integer(0), depths.get("root"));
        assertEquals(new Integer(3), depths.get("e"));
        // The lowest common ancestor of a node and one of its ancestors is that ancestor, and a
        // null first argument returns the other node.
        assertSame(d.getNode("a"), d.findLCA(d.getNode("b"), d.getNode("e")));
        assertSame(d.getNode("d"), d.findLCA(d.getNode("e"), d.getNode("d")));
        assertSame(d.getRoot(), d.findLCA(d.getNode("e"), d.getNode("g")));
        assertSame(d.getNode("f"), d.findLCA(null, d.getNode("f")));
    }

    @Test
    public void setChildMovesASubtreeButRefusesACycle(){
        phylogeny d = example();
        // Putting a under its own descendant e would make a cycle, so the tree must stay as it
        // was.
        d.setChild(d.getNode("a"), "e", 0);
        assertEquals("((b,(e)),(f,g))", d.toString());

        // d is held here because c is about to take its place in a's slot 1; d is then hung in
        // root's slot 1, which c has left, and it carries e along.
        node first = d.getNode("d");
        d.setChild(d.getNode("c"), "a", 1);
        d.setChild(first, "root", 1);
        assertEquals("((b,(f,g)),(e))", d.toString());
        assertSame(d.getNode("a"), d.getNode("c").getParent());
        assertSame(d.getNode("e"), d.getNode("d").getChild(0));
    }

    @Test
    public void addNodeReplacesTheSubtreeInItsSlot(){
        phylogeny d = example();
        // x in a's slot 1 drops d and its child e from the tree.
        d.addNode(new node("x"), "a", 1);
        assertEquals("((b,x),(f,g))", d.toString());
        assertNull(d.getNode("d"));
        assertNull(d.getNode("e"));
        // A new node named b, a name already in the tree, is expected to change nothing.
        d.addNode(new node("b"), "x", 0);
        assertEquals("((b,x),(f,g))", d.toString());
    }

    @Test
    public void filledSlotsKeepTheTreeConsistent(){
        phylogeny d = example();
        // x takes b's place in slot 0.
        d.addNode(new node("x"), "a", 0);
        assertEquals("the child in slot 1 stays", "((x,(e)),(f,g))", d.toString());
        d.addNode(new node("y"), "x", 1);
        assertEquals("slot 1 of a leaf is its first", "(((y),(e)),(f,g))", d.toString());

        node g = d.getNode("g");
        // Overwriting c's slot 1 from the node side detaches g, whose index is then expected to be
        // -2.
        d.getNode("c").setChild(new node("z"), 1);
        assertEquals(-2, g.getIndex());
        d.getNode("y").setChild(d.getNode("f"), 0);
        assertEquals("a moved child leaves its old parent", "((((f)),(e)),(z))", d.toString());
    }

    @Test
    public void setRootTakesOnlyANodeWithoutAParent(){
        phylogeny d = example();
        node c = d.getNode("c");
        // c still has a parent, so setRoot keeps the old root.
        d.setRoot(c);
        assertEquals("root", d.getRoot().getName());
        // x takes c's place in root's slot 1 and cuts c loose; c has no parent now, so it can
        // become root, taking f and g with it and leaving a behind.
        d.addNode(new node("x"), "root", 1);
        d.setRoot(c);
        assertSame(c, d.getRoot());
        assertEquals("(f,g)", d.toString());
        assertNull(d.getNode("a"));
        assertSame(d.getNode("f"), c.getChild(0));
    }

    @Test
    public void extendArcSubdividesATreeArcOnly(){
        phylogeny d = example();
        node c = d.getNode("c");
        // s goes between root and c: it takes c's old slot, c becomes its child in slot 0, and c's
        // depth rises from 1 to 2.
        d.extendArc(c.getParentArc(), new node("s"));
        assertEquals("((b,(e)),((f,g)))", d.toString());
        assertSame(d.getNode("s"), c.getParent());
        assertEquals(0, c.getIndex());
        assertEquals(new Integer(2), d.getDepths().get("c"));

        // An arc made up between c and a is not a tree arc, so t must not be added.
        d.extendArc(new tordafen.digraph.arc(c, d.getNode("a")), new node("t"));
        assertNull(d.getNode("t"));
    }
}
