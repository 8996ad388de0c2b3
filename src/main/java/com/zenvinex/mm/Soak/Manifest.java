package com.zenvinex.mm.Soak;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Generated permission name for C2D messages, scoped to this package.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.zenvinex.mm.Soak.permission.C2D_MESSAGE";
    }
}
