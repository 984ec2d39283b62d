package com.valdato.zvt.apdu.commands;

import com.valdato.zvt.apdu.Apdu;

public class Abort extends Apdu {
    //end a currently running process
    public Abort() {
        // Adds no data of its own; the command is only the two codes passed to Apdu.
        super("06", "B0");
    }


}
