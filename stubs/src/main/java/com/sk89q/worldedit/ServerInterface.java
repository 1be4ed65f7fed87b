// Stand-in for WorldEdit 5's com.sk89q.worldedit.ServerInterface: the server WorldEdit runs on.
package com.sk89q.worldedit;

public class ServerInterface {
}
