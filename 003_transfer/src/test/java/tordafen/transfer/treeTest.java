/*
 * Unit tests for parsing and searching in the transfer package. treeParser turns a parenthesised
 * string into a phylogeny, treeFileParser reads tree pairs from a file, and a speciesTree joined
 * to a gene tree is mapped and searched for transfer scenarios. The pair helper shows the order
 * the tests rely on: read the species tree, attach the gene tree with setGeneTree, and only then
 * read the lambda mapping or call findMaps with a transfer limit.
 */
package tordafen.transfer;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tordafen.phylo.phylogeny;

public class treeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static speciesTree pair(String species, String gene) throws Exception {
        speciesTree s = new treeParser(species).readSpeciesTree();
        s.setGeneTree(new treeParser(gene).readGeneTree());
        return s;
    }

    @Test
    public void parserNamesInnerNodesByTheirLeaves() throws Exception {
        // Inner nodes are named by their leaves joined with commas, so the root is A,B,C; a
        // leading space and a space after a comma are accepted.
        phylogeny t = new treeParser(" ((A, B),C)").readTree(treeParser.GENERAL_TREE_TYPE);
        assertEquals("A,B,C", t.getRoot().getName());
        assertEquals("A,B", t.getRoot().getChild(0).getName());
        assertEquals("((A,B),C)", t.toString());
        assertTrue(new treeParser("(a,b)").readTree(treeParser.SPECIES_TREE_TYPE).getRoot() instanceof speciesNode);
        assertTrue(new treeParser("(a,b)").readTree(treeParser.GENE_TREE_TYPE) instanceof geneTree);
    }

    @Test
    public void parserRefusesTreesThatAreNotBinary() throws Exception {
        // Three children, one child, and a space before a comma are each expected to raise
        // treeFormatException.
        String[] bad = {"(a,b,c)", "((a,b) ,c)", "(a)"};
        for (int i = 0; i < bad.length; i++){
            try {
                new treeParser(bad[i]).readTree();
                fail(bad[i]);
            } catch (treeFormatException e) {
            }
        }
    }

    @Test
    public void fileParserReadsPairsAndLambdaTriples() throws Exception {
        Files.write(new File(tmp.getRoot(), "p.txt").toPath(),
                    "head\n[(a,b):(b,a):1];\n[(a,c):(c,a):2];\n".getBytes());
        String dir = tmp.getRoot().getPath();
        // With true, a third :n part is accepted; each line adds a String[] of its two trees
        // followed by its Integer limit, so two lines give four entries.
        ArrayList triples = treeFileParser.getTrees(dir, File.separator, "p.txt", true);
        assertEquals(4, triples.size());
        assertEquals("(a,b)", ((String[]) triples.get(0))[0]);
        assertEquals("(c,a)", ((String[]) triples.get(2))[1]);
        assertEquals(new Integer(2), triples.get(3));
        assertNull("a third part needs lambda", treeFileParser.getTrees(dir, File.separator, "p.txt", false));

        Files.write(new File(tmp.getRoot(), "q.txt").toPath(), "head\n[(a,b)(b,a)];\n".getBytes());
        // No colon between the trees, a trailing blank line and a missing file each give null
        // rather than a partial list.
        assertNull(treeFileParser.getTrees(dir, File.separator, "q.txt", false));
        Files.write(new File(tmp.getRoot(), "r.txt").toPath(), "head\n[(a,b):(b,a)];\n\n".getBytes());
        assertNull("a blank line is no pair", treeFileParser.getTrees(dir, File.separator, "r.txt", false));
        assertNull(treeFileParser.getTrees(dir, File.separator, "none.txt", false));
    }

    @Test
    public void lambdaMapsGeneNodesToTheLowestCommonSpecies() throws Exception {
        speciesTree s = pair("(((a,b),c),d)", "(((a,c),b),d)");
        // a,c in the gene tree maps to a,b,c, the lowest species node above both of its leaves;
        // the gene root maps to the species root, and a,b,c's inverse list holds two gene nodes.
        geneNode ac = (geneNode) s.getGeneTree().getNode("a,c");
        assertSame(s.getRoot(), ((geneNode) s.getGeneTree().getRoot()).getLambdaMapping());
        assertSame(s.getNode("a,b,c"), ac.getLambdaMapping());
        assertEquals(2, ((speciesNode) s.getNode("a,b,c")).lambdaInverse.size());
        try {
            // A gene leaf d that has no species leaf raises mappingException.
            pair("((a,b),c)", "((a,b),d)");
            fail();
        } catch (mappingException e) {
        }
    }

    @Test
    public void searchAddsTransfersOnlyWhereTheTreesDiffer() throws Exception {
        // Trees equal up to child order need no transfer, and findMaps(0) returns the tree itself.
        speciesTree equal = pair("((a,b),c)", "((b,a),c)");
        assertSame(equal, equal.findMaps(0).get(0));

        // One transfer is the least needed: 0 gives nothing and 1 gives two scenarios, each a new
        // tree with one transfer, while s keeps none.
        speciesTree s = pair("(((a,b),c),d)", "(((a,c),b),d)");
        assertTrue(s.findMaps(0).isEmpty());
        ArrayList maps = s.findMaps(1);
        assertEquals(2, maps.size());
        speciesTree first = (speciesTree) maps.get(0);
        assertNotSame(s, first);
        assertEquals(1, first.transferList.size());
        assertEquals(0, s.transferList.size());
        assertFalse(first.hasCycles());
    }

    @Test
    public void aWalkBackToItsStartIsACycleAfterAnySearch() throws Exception {
        speciesTree s = new treeParser("((a,b),c)").readSpeciesTree();
        speciesNode ab = (speciesNode) s.getNode("a,b");
        speciesNode a = (speciesNode) s.getNode("a");
        speciesNode top = new speciesNode("x", new ArrayList());
        speciesNode below = new speciesNode("y", new ArrayList());
        // x is put above a,b and y between a,b and a, and one transfer arc joins y and x, with no
        // findMaps call made first.
        s.extendArc(ab.getParentArc(), top);
        s.extendArc(a.getParentArc(), below);
        transferArc t = new transferArc(below, top);
        top.setTransferArc(t);
        below.setTransferArc(t);
        speciesNode c = (speciesNode) s.getNode("c");
        // a is expected not to reach c, while c is expected to reach a,b.
        assertFalse(a.ancestorOfWithCycles(c));
        assertTrue(c.ancestorOfWithCycles(ab));
    }

    @Test
    public void hasCyclesCountsCyclicScenarios() throws Exception {
        speciesTree s = pair("(4,((1,(5,2)),3))", "((4,(1,2)),(3,5))");
        // This five-leaf pair finds nothing within one transfer; three transfers give ten
        // scenarios, two of which contain cycles.
        assertTrue(s.findMaps(1).isEmpty());
        ArrayList maps = s.findMaps(3);
        assertEquals(10, maps.size());
        int cycles = 0;
        for (int i = 0; i < maps.size(); i++)
            if (((speciesTree) maps.get(i)).hasCycles()) cycles++;
        assertEquals(2, cycles);
    }
}
