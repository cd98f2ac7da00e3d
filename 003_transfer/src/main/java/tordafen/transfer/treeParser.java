package tordafen.transfer;

import tordafen.phylo.node;
import tordafen.phylo.phylogeny;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Given a tree of character strings representing species names, it parses a
 * treedigraph out of a (parenthesized) string.
 *
 * For example, the string to parse could be
 *     "(((WORM,(FLY_r,FLY_l)),HUMAN),(((MOUSE,RAT),(RABBIT,COW)),(DOG,CAT)))";
 *
 * It allocates a StringTokenizer once. Then, readTree() yields a new
 * tree, with its children attached to each inner node.
 */

public class treeParser {
	
	public StringTokenizer tok;
	public static final int GENERAL_TREE_TYPE=1;
	public static final int SPECIES_TREE_TYPE=2;
	public static final int GENE_TREE_TYPE=3;
	
	
	/**
	 * Tokenizes the given tree string.
	 * @param treeString parenthesized tree
	 */
	public treeParser (String treeString){
		// Passing true returns each delimiter as its own token, so the parser can see the
		// parentheses, commas and blanks.
		this.tok=new StringTokenizer(treeString,"(,) ",true);
	}
	

	/**
	 * Parses data in nextToken() of tok and returns a new tree digraph.
	 */
	public phylogeny readTree() throws IOException, treeFormatException{
		// Tokens left after the root's closing ")" are not read or checked, so trailing text is
		// ignored.
		return new phylogeny(this.readTreeHelper(treeParser.GENERAL_TREE_TYPE));
	}
	
        public speciesTree readSpeciesTree() throws IOException, treeFormatException
        {
            // The cast holds because readTreeHelper builds a speciesNode for SPECIES_TREE_TYPE, at
            // every depth of the tree.
            return new speciesTree((speciesNode)this.readTreeHelper(treeParser.SPECIES_TREE_TYPE));
        }

        public geneTree readGeneTree() throws IOException, treeFormatException
        {
            return new geneTree((geneNode)this.readTreeHelper(treeParser.GENE_TREE_TYPE));
        }

        /**
         * Returns a new species tree (if treeType == SPECIES_TREE_TYPE), a new gene tree
         * (if treeType == GENE_TREE_TYPE) or a general tree (else).
         *
         * This is implemented by actually calling the appropriate methods readSpeciesTree(),
         * readGeneTree() and readTree() (to aid intelligibility).
         *
         * @param treeType one of GENERAL_TREE_TYPE, SPECIES_TREE_TYPE and GENE_TREE_TYPE
         * @return object of class phylogeny (for the species and gene types, of subclass speciesTree or geneTree)
         */
        public phylogeny readTree(int treeType) throws IOException, treeFormatException
        {
            // Any value other than the two special types gives a general tree.
            if (treeType == SPECIES_TREE_TYPE)
                return this.readSpeciesTree();
            else if (treeType == GENE_TREE_TYPE)
                return this.readGeneTree();
            else
                return this.readTree();
        }

    /**
     * Parses data in nextToken() of tok and returns a new tree digraph.
     *
     * @param treeType kind of node to create
     */
    private node readTreeHelper(int treeType) throws IOException, treeFormatException {
        node leftChild, rightChild;
		// Tokens come one at a time; the delimiters "(", ",", ")" and " " are tokens themselves
		// because the tokenizer returns delimiters. If the input ends early, nextToken throws
		// NoSuchElementException rather than treeFormatException.
		String currentToken = this.tok.nextToken();
                // remove any leading blanks
                while (currentToken.equals(" "))
                    currentToken = this.tok.nextToken();
		// Only binary nodes are accepted: "(" must be followed by exactly one subtree, ",", one
		// subtree and ")". A third child such as "(A,B,C)" fails at the ")" check.
		if (currentToken.equals("(")){
			leftChild=this.readTreeHelper(treeType);
			// Blanks are skipped only before a subtree, so a space before "," or ")" is read as
			// that token and reported as a format error.
			currentToken = this.tok.nextToken();
			if (currentToken.equals(",")){
				rightChild=this.readTreeHelper(treeType);
				currentToken = this.tok.nextToken();
				if (currentToken.equals(")")){
					// An inner node's name joins the child names with a comma, without
					// parentheses. For example, "(FLY_r,FLY_l)" gives the name "FLY_r,FLY_l" and
					// "((A,B),C)" gives "A,B,C".
					String name=leftChild.getName()+","+rightChild.getName();
					ArrayList nodeNbrs = new ArrayList();
                                        switch (treeType) {
                                            case GENERAL_TREE_TYPE: {
                                                nodeNbrs.add(leftChild);
                                                nodeNbrs.add(rightChild);
                                                return new node(name,nodeNbrs);
                                                }
                                            case SPECIES_TREE_TYPE: {
                                                nodeNbrs.add(leftChild);
                                                nodeNbrs.add(rightChild);
                                                return new speciesNode(name,nodeNbrs);
                                                }
                                            case GENE_TREE_TYPE: {
                                                nodeNbrs.add(leftChild);
                                                nodeNbrs.add(rightChild);
                                                return new geneNode(name,nodeNbrs);
                                                }
                                            default: {
                                                nodeNbrs.add(leftChild);
                                                nodeNbrs.add(rightChild);
                                                return new node(name,nodeNbrs);
                                            }
                                        }
                                } else {
					throw new treeFormatException("')' expected, but got "+ currentToken);
				}
			} else {
				throw new treeFormatException("',' expected, but got" + currentToken);
			}
		} else {
                    // Any token that is not "(" becomes a leaf with no children, including a stray
                    // "," or ")", which then takes that symbol as its name.
                    switch (treeType) {
                        case GENERAL_TREE_TYPE: {
                            return new node(currentToken, new ArrayList());
                        }
                        case SPECIES_TREE_TYPE: {
                            return new speciesNode(currentToken, new ArrayList());
                        }
                        case GENE_TREE_TYPE: {
                                return new geneNode(currentToken, new ArrayList());
                        }
                        default: {
                            System.out.println("Creating new node");
                            return new node(currentToken,new ArrayList());
                        }
                    }
		}
	}
}
