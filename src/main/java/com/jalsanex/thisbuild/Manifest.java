package com.jalsanex.thisbuild;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Holds the same permission string as com.zenvinex.mm.Soak.Manifest.
         */
        public static final String C2D_MESSAGE="com.zenvinex.mm.Soak.permission.C2D_MESSAGE";
    }
}
