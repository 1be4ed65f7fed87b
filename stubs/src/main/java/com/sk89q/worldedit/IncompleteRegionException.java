// Stand-in for WorldEdit 5's com.sk89q.worldedit.IncompleteRegionException: no complete selection was made.
package com.sk89q.worldedit;

public class IncompleteRegionException extends Exception {
    private static final long serialVersionUID = 1L;

    public IncompleteRegionException(String message) {
        super(message);
    }
}
