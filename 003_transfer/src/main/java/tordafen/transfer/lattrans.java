/*
 * Command-line driver that reads a file of species-tree and gene-tree pairs, parses each pair,
 * attaches the gene tree to its species tree, and calls findMaps at transfer counts 0, 1, 2 and
 * upward. The option flag picks one of three output modes: per-count statistics (-m), the first
 * cycle-free scenario per tree under a per-tree limit read from the input (-l), or every
 * cycle-free scenario at the smallest count that has one (default). Results go to the input's path
 * with ".out" appended. In the -l and default modes, -j also writes a JPEG for each printed
 * scenario.
 */
package tordafen.transfer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

/** lattrans - used as a main() for the transfer scenarios program.
    It resides alone because it is
    user-interface specific. I.e., it isn't used anywhere except
    if the user decides to use the command-line version of the program.
    This program requires an inputfile consisting of pairs of a species tree
    and a gene tree. It writes the scenarios found for the given input trees
    to an output file.
*/
public class lattrans
{
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    /**
     * Private, so only lattrans itself can create an instance; the program runs through the static
     * main.
     */
    private lattrans()
    {
        System.out.println("error");
    }
    
/** HowToUse() only provides an explanation for using the program. Call 
from main if a parameter is missing or unusable or -help is called.*/
    private static void howToUse()
    {
        System.out.println("----------------------- Phylogeny package -----------------------");
        System.out.println("--------- See http://www.docs.example/phylogeny ---------");
        System.out.println("---------    for complete documentation and examples    ---------");
        System.out.println();
        System.out.println("Use: java -classpath \"lattrans.jar\" tordafen.transfer.lattrans\\");
        System.out.println("\t\t -help (displays this information)");
        System.out.println("\t\t -{ m | l | j | lj | n } path-name file-name max-transfers   ");        
        System.out.println("");
        System.out.println("-m\t\t\tFind all scenarios with at most max-transfers");
        System.out.println("  \t\t\ttransfers - don't stop when minimal solution ");
        System.out.println("  \t\t\tis found. Only statistical information will  ");
        System.out.println("  \t\t\tbe outputted (no scenarios) due to size.     ");
        System.out.println("-l                  Assume trees were generated according to a   " );
        System.out.println("                    distribution and the number of transfers is  " );
        System.out.println("                    known and included in the input.             " );
        System.out.println("-j\t\t\tOutput JPEG images of the scenarios found.   ");
        System.out.println();
        System.out.println("-n\t\t\tNone of the other options. Use if none of the");
        System.out.println("-n\t\t\tabove is desired. No dashed option is not    ");
        System.out.println("-n\t\t\tallowed and will print this message.         ");
        System.out.println("path-name\t\tWhere the input data file is located. If the ");
        System.out.println("  \t\t\tcurrent directory, use \".\" for this.       ");
        System.out.println("file-name\t\tThe name of the input data file.             ");
        System.out.println("max-transfers\tThe maximum number of transfers the minimal  ");
        System.out.println("  \t\t\tscenario can have. Use \"-1\" if no maximum. ");
        System.out.println();
        System.out.println("---------   Code written 2003 by Jordan Sampleton   ---------");
        System.out.println("--------- and distributed under the GNU Public Licence. ---------");
        System.out.println("---- Visit http://www.gnu.org/copyleft/gpl.html for details. ----");
        System.out.println("-----------------------------------------------------------------");
        // Every call ends the JVM here, so main never continues past a call to howToUse; the
        // parsing in main relies on this, for example reading args[0] only after the length check
        // has passed.
        System.exit(0);
    }		
        
    /**
     * Expects an option flag, an input directory, an input file name and a transfer limit, e.g.
     * "-lj . trees.txt 5"; the three booleans record which option letters were given and choose
     * the output branch used after all trees are parsed.
     */
    public static void main(String[] args)
    {
        boolean jpeg = false;
        boolean lambda = false;
        boolean maxtransfers = false;
        
        // No arguments, a first argument without a leading dash, or -help all print usage and
        // exit.
        if(args.length == 0)
        {
            howToUse();
        }
        else if( !args[0].startsWith("-") )
        {
            howToUse();
        }
        else if (args[0].equalsIgnoreCase("-help") )
        {
            howToUse();
        }
        // Drops the leading dash, so -lj gives "lj". Only the listed combinations are accepted, so
        // "-ml" or "-jn" reach the last branch and print usage.
        String params = args[0].substring(1);        
        if(params.equalsIgnoreCase("jm") || params.equalsIgnoreCase("mj") )
        {
            jpeg = true;
            maxtransfers = true;
        }
        else if(params.equalsIgnoreCase("jl") || params.equalsIgnoreCase("lj") )
        {
            jpeg = true;
            lambda = true;
        }
        else if( params.equalsIgnoreCase("l") )
        {
            lambda = true;
        }
        else if (params.equalsIgnoreCase("m") )
        {
            maxtransfers = true;
        }
        else if (params.equalsIgnoreCase("j"))
        {
            jpeg = true;
        }
        else if (!params.equalsIgnoreCase("n"))
        {
            howToUse();
        }  
        // The directory, file name and limit are required in every mode, including -l, which takes
        // its limits from the input instead.
        if(args.length < 4)
        {
            howToUse();
        } 
        //the following code is used by main when working with data files
        String		expDir;
        String		filename;
        String		sep;
        int		numTransfers;
        
        expDir = args[1];
        filename = args[2];
        // Platform path separator, used to join the directory with the input, output and JPEG file
        // names.
        sep = System.getProperty("file.separator");
        // A non-numeric fourth argument exits through howToUse, so this value is kept only for the
        // negative case handled below.
        numTransfers = 1000;
        try
        {
            numTransfers= Integer.parseInt(args[3]);
        }
        catch (NumberFormatException n)
        {
            howToUse();
        }
        // The usage text gives -1 for "no maximum"; any negative value becomes 1000, so "-1" lets
        // the default and -m modes try counts 0 through 1000.
        if(numTransfers < 0)
        {
            numTransfers = 1000;
        }  
        
        speciesTree		sTree;
        geneTree		gTree;
        ArrayList	        scenarios;
        File			outFile;
        PrintWriter	        out;
        int                     count;
        
        
        // In -l mode the list alternates a String[] pair with an Integer transfer limit, as the
        // loop below reads it. A null list ends the run before any output file is opened.
        ArrayList treeStrings = treeFileParser.getTrees(expDir, sep, filename, lambda);
        if (treeStrings == null)
        {
            return;
        }
        // Sized by the raw list length, so in -l mode only half the slots are filled. For example,
        // 4 entries (2 pairs, 2 limits) fill slots 0 and 1 and leave 2 and 3 null, which is why
        // each output loop stops at the first null.
        speciesTree[] sTreeList = new speciesTree[treeStrings.size()];
        
        // In -l mode this total also counts the Integer limit entries.
        System.out.println( treeStrings.size() + " trees in total.");
        
        
        int listLoc = 0;
        String[] treePair;
        for(count = 0; count < treeStrings.size(); count++)
        {
            treePair = (String[]) treeStrings.get(count);
            
            // Element 0 is parsed as the species tree and element 1 as the gene tree, with
            // surrounding whitespace trimmed first.
            treeParser sTreeParser = new treeParser ( treePair[0].trim() );
            treeParser gTreeParser = new treeParser ( treePair[1].trim() );    
            sTree = new speciesTree (new speciesNode("root", new ArrayList() ) );
            gTree = new geneTree( new geneNode("root", new ArrayList() ) );
            try
            {
                // A treeFormatException from reading either tree or from linking them triggers the
                // retry below.
                sTree = sTreeParser.readSpeciesTree();
                gTree = gTreeParser.readGeneTree();
                sTree.setGeneTree(gTree);
            }
            catch( treeFormatException t )
            {
                // The retry reparses both strings but strips only the gene tree's first and last
                // characters, whatever they are; for example "((A,B))" becomes "(A,B)".
                System.out.println("Error - badly formatted tree. Removing a set of brackets and trying again.");
                try
                {
                    String sString = treePair[0].trim();
                    String gString = treePair[1].trim();
                    sTreeParser = new treeParser( sString);
                    gTreeParser = new treeParser( gString.substring( 1, gString.length() - 1 ) );
                    sTree = sTreeParser.readSpeciesTree();
                    gTree = gTreeParser.readGeneTree();
                    sTree.setGeneTree(gTree);
                }
                catch( treeFormatException t2 )
                {
                    System.out.println("Error - badly formatted tree.");
                    // A second format error or a read error returns from main before the output
                    // file is opened, so none of the trees is processed.
                    return;
                }
                catch ( IOException e2 )
                {
                    System.out.println("Error reading tree.");
                    return;
                }
                catch ( mappingException m2 )
                {
                    System.out.println("Error setting gene tree. Error message is below.");
                    // A mapping error is only reported; the loop goes on and stores the parsed
                    // species tree.
                    System.out.println(m2);
                }
            }
            catch ( IOException e )
            {
                System.out.println("Error reading tree");
                return;
            }
            catch ( mappingException m )
            {
                System.out.println("Error setting gene tree. Error message is below.");
                System.out.println(m);
            }
            // Reads the next list entry as this tree's transfer limit. Advancing count here makes
            // the loop's own increment land on the next pair.
            if(lambda)
            {
                count++;
                int transferSize = (Integer) treeStrings.get(count);
                sTree.maxTransfers = transferSize;
           
            }
            // listLoc counts only tree pairs, so in -l mode it trails count and the trees sit
            // contiguously from slot 0.
            sTreeList[listLoc] = sTree; 
            listLoc++;
        }
        int mostTransfers = 0;          
        scenarios = null;
        
        // For directory "." and file "trees.txt" with "/" as separator, this gives
        // "./trees.txt.out".
        outFile = new File(expDir+sep+filename+".out");
        try
        {
            // FileWriter replaces any existing file of that name; if it cannot be opened, the run
            // ends with nothing written.
            out = new PrintWriter( new FileWriter(outFile) );
        }
        catch ( IOException e )
        {
            System.out.println("Error - could not open output file for writing");            
            return;
        }                
        
        // -m mode writes statistics only. It visits every count from 0 to numTransfers inclusive
        // and does not stop at the first count that has scenarios.
        if(maxtransfers)
        {
            out.println("t=number of transfers, s=number of scenarios, c=number of scenarios with cycles");
            out.println("t\ts\tc");
            // count is reused here as an index into sTreeList rather than into the string list.
            count = 0;
            while ( count < treeStrings.size() )
            {
                sTree = sTreeList[count];
                // Console progress marker showing the zero-based index of the tree being
                // processed.
                System.out.print( count + " ");
                if ( sTree == null )
                {
                    break;
                }
    
                out.println(">>> Tree size of " + count +"<<<");                
                mostTransfers = 0;
                while( mostTransfers <= numTransfers)
                {
                    try
                    {
                        // A mappingException at one count is reported and treated as no scenarios,
                        // so the search goes on to the next count.
                        scenarios = sTree.findMaps( mostTransfers );
                    }
                    catch (mappingException m)
                    {
                        System.out.println("Error in findMaps in lattrans.main: " + m);
                        scenarios = null;
                    }
                    if ( scenarios!= null && !scenarios.isEmpty() )
                    {
                        int size = scenarios.size();
                        speciesTree curTree;
                        int numCycles = 0;
                        for (int sCount = 0; sCount < size; sCount++)
                        {
                            curTree = (speciesTree) scenarios.get(sCount);                            
                            if ( curTree.hasCycles() )
                            {
                                numCycles++;
                            }                           
                       }
                       out.println(mostTransfers + "\t" + size + "\t" + numCycles);
                    }
                    
                    mostTransfers++;
                }
                count++;
                // Flushing after each tree keeps finished rows in the file while later trees are
                // still running.
                out.flush();
            }
        }
        else if(lambda)
        {
            // -l mode raises the transfer count for each tree until some scenario is cycle-free,
            // capped by that tree's limit from the input rather than the command-line value.
            for ( count = 0; count < treeStrings.size(); count++)  
            {
                sTree = sTreeList[count];
                System.out.print( count + " ");
                if ( sTree == null )
                {
                    break;
                }  
                // sTree.maxTransfers was set from the list entry that followed this tree's pair.
                mostTransfers = 0;
                while( true )
                {
                    // no cycle-free scenario found within the allowed number of transfers
                    if( mostTransfers > sTree.maxTransfers )
                    {
                        // Reached when no count from 0 to the tree's limit gave a cycle-free
                        // scenario; the notice is written and the next tree begins.
                        out.println("");
                        out.println("*** Failed to find valid scenarios at max depth.***");
                        out.println("");
                        out.flush();
                        break;
                    }
                    try
                    {
                        scenarios = sTree.findMaps(mostTransfers);
                    }
                    catch (mappingException m)
                    {
                        System.out.println(" Error in findMaps in lattrans.main: " + m);
                        scenarios = null;
                    }
                    // A null or empty result moves straight on to the next count, writing no
                    // header and no marker.
                    if (scenarios!= null && !scenarios.isEmpty() )
                    {
                        int size = scenarios.size();
                        int sCount;
                        speciesTree curTree;
                        // Serves as the number passed to printTransfers and as a flag: if it stays
                        // at 1, every scenario at this count had cycles.
                        int foundCycleFree = 1;
                        for (sCount = 0; sCount < size; sCount++)
                        {
                            // Written once for each scenario examined, including those then
                            // skipped because they have cycles.
                            out.println("# ------------------");
                            out.println("# Results: Tree # " + ( count + 1 ));
                            out.println("# -------------------");
                            out.println();
                            out.flush();
                            curTree = (speciesTree) scenarios.get(sCount);
                            if ( curTree.hasCycles() )
                            {
                                continue;                                
                            }
                            // Only the first cycle-free scenario at this count is printed, always
                            // numbered 1.
                            transferPrinter.printTransfers(out, curTree, foundCycleFree);
                            foundCycleFree++;
                            if(jpeg)
                            {
                                // layoutJPEG is called before printDig is given a name such as
                                // "tree 0, 2 transfer(s), scenario 1.jpeg", built from the tree
                                // index, the count and the position in the findMaps list.
                                curTree.layoutJPEG();
                                curTree.printDig( expDir + sep + "tree " + count + ", " +
                                    mostTransfers + " transfer(s), scenario " + 
                                    sCount + ".jpeg" );
                            }
                            // Leaves the scenario loop after one cycle-free scenario, so later
                            // scenarios at this count are not examined.
                            break; //prints 1 scenario per depth
                        }
                        // A printed scenario ends this tree's search.
                        if(foundCycleFree > 1)
                        {
                            break;
                        }
                        // Written only when scenarios existed at this count but all had cycles,
                        // e.g. "C1,", before the next count is tried.
                        out.print("C" + mostTransfers + ",");
                        out.flush();
                    }
                    mostTransfers++;
                }
            }        
        }
        else
        {
            // Default mode finds the smallest count, up to numTransfers, with any cycle-free
            // scenario and prints every cycle-free scenario at that count.
            for ( count = 0; count < treeStrings.size(); count++)  
            {
                sTree = sTreeList[count];
                System.out.println( "Processing tree # " + count );
                if ( sTree == null )
                {
                    break;
                }  
    
                // One header per tree, written before the search starts.
                out.println("# ------------------");
                out.println("# Results: Tree # " + ( count + 1 ));
                out.println("# -------------------");
                out.println();
                out.flush();
                mostTransfers = 0;
                while( true )
                {
                    // no cycle-free scenario found within the allowed number of transfers
                    if( mostTransfers > numTransfers )
                    {
                        // Nothing cycle-free was found for counts 0 through numTransfers.
                        out.println("");
                        out.println("*** Failed to find valid scenarios at max depth.***");
                        out.println("");
                        out.flush();
                        break;
                    }
                    try
                    {
                        scenarios = sTree.findMaps(mostTransfers);
                    }
                    catch (mappingException m)
                    {
                        System.out.println("Error in findMaps in lattrans.main: " + m);
                        scenarios = null;
                    }
                    if (scenarios != null && !scenarios.isEmpty() )
                    {
                        int size = scenarios.size();
                        int sCount;
                        speciesTree curTree;
                        // Numbers the printed scenarios 1, 2 and so on. For example, if count 1
                        // yields three scenarios and the second has cycles, the first and third
                        // print as 1 and 2, this ends at 3, and the search stops.
                        int foundCycleFree = 1;
                        for (sCount = 0; sCount < size; sCount++)
                        {
                            curTree = (speciesTree) scenarios.get(sCount);
                            if ( !curTree.hasCycles() )
                            {
                                transferPrinter.printTransfers(out, curTree, foundCycleFree);
                                foundCycleFree++;
                                if(jpeg)
                                {
                                    curTree.layoutJPEG();
                                    // The scenario number in the name is the position in the
                                    // findMaps list, not the printed number, e.g. "tree 0,
                                    // 1transfer(s), scenario 2.jpeg" for the third list entry.
                                    curTree.printDig( expDir + sep + "tree " + count + ", " +
                                        mostTransfers + "transfer(s), scenario " + 
                                        sCount + ".jpeg" );
                                }
                            }
                        }
                        // Stops at the first count with a printed scenario, so larger counts are
                        // never tried.
                        if(foundCycleFree > 1)
                        {
                            break;
                        }
                    }
                    // Counts with no scenarios, or with only cyclic ones, move on to the next
                    // count.
                    mostTransfers++;
                }
            }
        }
        // Every path that opened the output file reaches this close, which also writes out
        // anything still buffered.
        out.close();  
    }
     
}
