package com.ec.bpm.util.ui.energyx;

import com.ec.bpm.util.Guard;
import com.ec.bpm.util.model.INamed;

/**
 * Contains list of the available verification status messages in EnergyX
 */
public enum VerificationStatus implements INamed {
    /**
     * Warning indicates that the entered data should be checked and is incorrect or incomplete but critical errors not present
     */
    Warning("warning"),
    /**
     * Showstopper is the most serious error message of EnergyX.
     */
    Showstopper("showstopper"),
    /**
     * Error indicates that the entered data is invalid and has to be corrected before it can be saved.
     */
    Error("error"),
    /**
     * Information hints at additional information to the user.
     */
    Information("information"),
    /**
     * Advice recommends a further action to the user.
     */
    Advice("advice"),
    /**
     * Ok signalizes that the entered data has been verified and is correct.
     */
    OK("ok");

    String name;

    private VerificationStatus(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Parses given string to enum instance.
     *
     * @param name  String to be parsed
     * @return Instance of enum that matches {@code name}, {@code null} otherwise
     */
    public static VerificationStatus parse(String name) {
        Guard.argNotNull("name", name);
        // Lower-cases the input before comparing, and every constant's name is lower-case, so
        // "ERROR" and "Error" both parse to Error. A null input is rejected by the guard.
        final String loweredName = name.toLowerCase();
        for(VerificationStatus s : values()) {
            if(s.getName().equals(loweredName))
                return s;
        }
        // An unknown name gives null rather than an exception, so callers must check the result.
        return null;
    }
}
