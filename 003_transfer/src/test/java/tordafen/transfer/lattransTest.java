/*
 * Runs lattrans end to end on input files written to a temporary folder, covering its options -n,
 * -m, -l and -j and how it handles bad input. Each input file has a header line, then one
 * [species:gene] pair per line, and a pair may add a third part giving its own limit. main takes
 * an option, a folder, an input file name and a maximum transfer count, and the tests read the
 * report from the input name plus .out. The usage checks run in a child JVM; the other tests call
 * main directly and read the report after it returns.
 */
package tordafen.transfer;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class lattransTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A pair that needs one transfer, a or c moving onto the other's branch. */
    static final String ONE_TRANSFER = "[(((a,b),c),d):(((a,c),b),d)";

    /**
     * Writes in.txt with a header line and then each given line; callers add the closing ] and ;
     * or a :n part themselves, since ONE_TRANSFER is left open.
     */
    private void input(String... lines) throws Exception {
        File in = new File(tmp.getRoot(), "in.txt");
        String text = "species:gene\n";
        for (int i = 0; i < lines.length; i++) text += lines[i] + "\n";
        Files.write(in.toPath(), text.getBytes());
    }

    /** Runs lattrans on in.txt in the temporary folder. */
    private void run(String option, String max){
        // Arguments in order: option, folder, input file name, maximum number of transfers.
        lattrans.main(new String[]{option, tmp.getRoot().getPath(), "in.txt", max});
    }

    /** Runs lattrans on in.txt and returns the lines of in.txt.out. */
    private List lattrans(String option, String max) throws Exception {
        run(option, max);
        return Files.readAllLines(new File(tmp.getRoot(), "in.txt.out").toPath());
    }

    @Test
    public void usageIsPrintedForMissingOrUnknownArguments() throws Exception {
        // No arguments, -help, an unknown option and a call without the maximum; each should print
        // the usage, which includes the max-transfers line, and exit 0.
        String[][] calls = {{}, {"-help"}, {"-x", ".", "in.txt", "1"}, {"-n", ".", "in.txt"}};
        for (int i = 0; i < calls.length; i++){
            // The first four words start the class in a new JVM on this test's classpath, and the
            // call's own arguments follow them.
            String[] command = new String[4 + calls[i].length];
            command[0] = System.getProperty("java.home") + "/bin/java";
            command[1] = "-cp";
            command[2] = System.getProperty("java.class.path");
            command[3] = "tordafen.transfer.lattrans";
            System.arraycopy(calls[i], 0, command, 4, calls[i].length);
            File log = tmp.newFile();
            Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
            assertEquals(0, p.waitFor());
            assertTrue(new String(Files.readAllBytes(log.toPath())).contains("max-transfers\tThe maximum"));
        }
    }

    @Test
    public void nPrintsEveryCycleFreeScenarioAtTheLowestCount() throws Exception {
        // With a maximum of -1 the first pair still gives two one-transfer scenarios, one moving a
        // and one moving c, and the second pair is two equal trees.
        input(ONE_TRANSFER + "];", "[((a,b),c):((a,b),c)];");
        List out = lattrans("-n", "-1");
        assertEquals(14, out.size());
        assertEquals("----- Scenario number 1 -----", out.get(4));
        assertEquals("Transfer 1: P(a) --> P(c)", out.get(5));
        assertEquals("----- Scenario number 2 -----", out.get(6));
        assertEquals("Transfer 1: P(c) --> P(a)", out.get(7));
        assertEquals("# Results: Tree # 2", out.get(9));
        assertEquals("S and T are equal. No transfers needed", out.get(13));
    }

    @Test
    public void nReportsAPairBeyondMaxTransfers() throws Exception {
        input(ONE_TRANSFER + "];");
        // With 0 transfers allowed, the pair that needs one finds nothing and says so.
        assertTrue(lattrans("-n", "0").contains("*** Failed to find valid scenarios at max depth.***"));
    }

    @Test
    public void mCountsScenariosAndCyclesForEachTransferCount() throws Exception {
        input(ONE_TRANSFER + "];");
        // -m prints a header, then one row per transfer count from 1 up to the maximum, giving the
        // count, the scenarios and the cyclic ones: 1 transfer gives 2 scenarios, 2 transfers also
        // give 2, and none are cyclic.
        List out = lattrans("-m", "2");
        assertEquals("t\ts\tc", out.get(1));
        assertEquals(">>> Tree size of 0<<<", out.get(2));
        assertEquals("1\t2\t0", out.get(3));
        assertEquals("2\t2\t0", out.get(4));
        assertEquals(5, out.size());
    }

    @Test
    public void lPrintsTheFirstScenarioWithinEachPairsOwnCount() throws Exception {
        // The pairs carry their own limits, 1 and 0, which -l uses instead of the 5 given: the
        // first pair prints only scenario 1, and the second fails at 0.
        input(ONE_TRANSFER + ":1];", ONE_TRANSFER + ":0];");
        List out = lattrans("-l", "5");
        assertEquals("----- Scenario number 1 -----", out.get(4));
        assertEquals("Transfer 1: P(a) --> P(c)", out.get(5));
        assertEquals("*** Failed to find valid scenarios at max depth.***", out.get(7));
        assertFalse(out.contains("----- Scenario number 2 -----"));
    }

    @Test
    public void jWritesPicturesOfEachPrintedScenario() throws Exception {
        input(ONE_TRANSFER + "];");
        // -j prints both scenarios, the second moving c onto a, and writes a species picture and a
        // gene picture for each one; file names number the scenarios from 0.
        assertEquals("Transfer 1: P(c) --> P(a)", lattrans("-j", "1").get(7));
        for (int s = 0; s < 2; s++){
            // The two suffixes differ by the space before the parenthesis, and the names are
            // matched exactly.
            String name = "tree 0, 1transfer(s), scenario " + s + ".jpeg";
            assertEquals(400, ImageIO.read(new File(tmp.getRoot(), name + " (species tree).jpg")).getWidth());
            assertEquals(400, ImageIO.read(new File(tmp.getRoot(), name + "(gene tree).jpg")).getWidth());
        }
    }

    @Test
    public void badInputIsReported() throws Exception {
        // A missing input file produces no report.
        lattrans.main(new String[]{"-n", tmp.getRoot().getPath(), "missing.txt", "1"});
        assertFalse(new File(tmp.getRoot(), "missing.txt.out").exists());

        File out = new File(tmp.getRoot(), "in.txt.out");
        // A line with a species tree and no gene tree produces no report either.
        input("[((a,b),c)];");
        run("-n", "1");
        assertFalse(out.exists());

        // ((a,b,c)) holds a node with three children.
        input("[((a,b),c):((a,b,c))];");
        run("-n", "1");
        assertFalse("a tree still bad when retried ends the run", out.exists());

        // The whole gene tree wrapped in one more pair of parentheses is expected to be read as
        // equal to the species tree.
        input("[((a,b),c):(((a,b),c))];");
        assertTrue(lattrans("-n", "1").contains("S and T are equal. No transfers needed"));
    }

    @Test
    public void differentLeafSetsAreReportedAndTheNextPairRuns() throws Exception {
        input("[((a,b),c):((a,b),d)];", "[((a,b),c):((a,c),b)];");
        // The leaf-set message goes to standard out, not to the report, so System.out is captured
        // and then restored in finally even if main throws.
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        List out;
        try {
            out = lattrans("-n", "1");
        } finally {
            System.setOut(stdout);
        }
        assertTrue(printed.toString().contains("S and T have different leaf sets"));
        // The second pair is still solved after the first is rejected.
        assertTrue(out.contains("# Results: Tree # 2"));
        assertTrue(out.contains("Transfer 1: P(a) --> P(c)"));
    }
}
