/*
 * Numeric tags for playerdata records. toString returns the number, so string concatenation writes
 * 3 for Command, and from maps any number without a match to Unknown.
 */
package com.dratanex.log;

public enum PlayerDataType{
    Unknown(-1),
    Login(0),
    Chat(1),
    Spawnegg(2),
    Command(3),
    Death(4),
    Door(5);

    private int v;

    PlayerDataType(int v){
        this.v = v;
    }

    public int getValue(){
        return v;
    }

    @Override
    public String toString() {
        return v+"";
    }

    public static PlayerDataType from(int v){
        for(PlayerDataType pdt : PlayerDataType.values())
            if (pdt.getValue()==v) return pdt;
        return Unknown;
    }
}
