/*
 * Node holding an int value and links to a parent, a first child, and lower and higher nodes.
 */
package unnamed;

public final class TreeNode {
    int index;
    int value;
    private TreeNode parent;
    TreeNode firstChild;
    TreeNode lower;
    TreeNode higher;
    
    public TreeNode(int _value){
        value=_value;
    }
    
    public TreeNode(int _value,TreeNode _parent){
        value=_value;
        parent=_parent;
    }
    
    /**
     * Lists the values from the root down, separated by spaces, by recursing through the parents,
     * so a chain 1, 2, 3 prints "1 2 3".
     */
    public final String toString(){
        return new StringBuffer()
        .append((parent==null)?"":parent.toString()+" ")
        .append(value)
        .toString();
    }
}
