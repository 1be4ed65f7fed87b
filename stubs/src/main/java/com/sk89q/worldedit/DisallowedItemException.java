// Stand-in for WorldEdit 5's com.sk89q.worldedit.DisallowedItemException: a block that may not be used.
package com.sk89q.worldedit;

public class DisallowedItemException extends Exception {
    private static final long serialVersionUID = 1L;

    public DisallowedItemException(String message) {
        super(message);
    }
}
