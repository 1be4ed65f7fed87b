// Stand-in for WorldEdit 5's com.sk89q.worldedit.UnknownItemException: a block or pattern text names no known block.
package com.sk89q.worldedit;

public class UnknownItemException extends Exception {
    private static final long serialVersionUID = 1L;

    public UnknownItemException(String message) {
        super(message);
    }
}
