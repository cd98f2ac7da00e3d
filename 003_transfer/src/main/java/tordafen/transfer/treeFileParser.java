package tordafen.transfer;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Static class designed to parse a file of
 * random gene trees for the purpose of 
 * algorithm testing.
 */
public class treeFileParser
{


  //***********CONSTRUCTORS***********
  //Private, defeating the compiler
  private treeFileParser() {}

  //**********************************




  /**
   * Returns pairs of S and T from the specified file. If lambda
   * is true, trees will be read in triples containing the lambda mapping
   * that induced them.
   *
   * @param expDir The directory containing the desired file.
   * @param sep The Operating System's directory separator (e.g. "//" or "\\")
   * @param fName The name of the file.
   * @param lambda If set to true, reads lambda mappings along with
   * the corresponding species and gene trees.
   */
  public static ArrayList getTrees(String expDir, String sep, String fName, boolean lambda) {
    ArrayList returnList = new ArrayList();
    String filename;
    BufferedReader in;
    // A new array is created after each line, because the list keeps the reference it was handed.
    String[] currentPair = new String[2];
    Integer lambdaValue = null;
    String line, type;
    //    Extract the tree file
    filename = expDir + sep + fName;
    try {
      in = new BufferedReader(new FileReader(filename));
    } catch (FileNotFoundException e) {
      System.out.println("Error - file does not exist. Returning null");
      return null;
    }
    //    Read the trees
    try {
      StringTokenizer tok;
      //      In our text files title each column for readability
      line = in.readLine();
      //      Collect pairs until we reach the end of the file (or dont)
      while ((line = in.readLine()) != null) {
	//	Each line contains one pair of trees surrounded by braces
	tok = new StringTokenizer(line, "[:;.]", true); //it doesnt like ; or .
	//	If we find the tag [, take the next token as S
	type = tok.nextToken();
	if (type.equals("[")) {
	  currentPair[0] = tok.nextToken();
	}
	else {
	  System.out.println("Error reading trees. '[' expected. returning null.");
	  return null;
	}
	//        If we next find : then take another token as T
	if (tok.nextToken().equals(":"))
	  currentPair[1] = tok.nextToken();
	else {
	  System.out.println("Error reading trees. ':' expected. returning null.");
	  return null;
	}
	//        Finally make sure we end with tag "]"
	type = tok.nextToken();
	// In lambda mode a bare ']' is refused, so the list holds only (pair, Integer) entries.
	if (!lambda && type.equals("]")) {
	  //	  Add the pair and get ready for the next iteration
	  returnList.add(currentPair);
        } 
	else if (lambda && type.equals(":")) {
	  //	  If we find : then take another token as lambda
	  //          Throws an exception if StringTokenizer begins with ',' or ':'
	  type = tok.nextToken();
	  // A token that is not a number ends the read with null, in the catch below.
	  lambdaValue = new Integer(type.trim());	  
	  if (tok.nextToken().equals("]")) {
	    //	    Add the pair + lambda mapping and get ready for the next iteration
	    returnList.add(currentPair);
	    returnList.add(lambdaValue);
	  }
	  else {
	    System.out.println("Error reading trees. ']' expected. returning null.");
	    return null;
	  }
	}
	else if (lambda) {
	  System.out.println("Error reading trees. ':' expected. returning null.");
	  return null;
	}
	else {
	  System.out.println("Error reading trees. ']' expected. returning null.");
	  return null;
	}
	currentPair = new String[2];
	// Consumes the token after ']', if the line goes on past it.
	if (tok.hasMoreTokens())
	  tok.nextToken();
      }

    } catch (IOException e) {
      System.out.println("Error reading trees. Returning null.");
      return null;
    } catch (NumberFormatException e) {
      System.out.println("Error reading trees. Number expected. returning null.");
      return null;
    } catch (NoSuchElementException e) {
      System.out.println("Error reading trees. Line ends too soon. returning null.");
      return null;
    } finally {
      try {
	in.close();
      } catch (IOException e) {
      }
    }
    return returnList;
  }//========== END of METHOD getTrees(String, String, String, boolean) ==========


}//========== END of CLASS treeFileParser ==========
