package com.velvetra.mitid;

//<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
// IMPORTANT
// THESE TWO CONSTANTS NEED TO BE CONFIGURED
//<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
public class BackendSettings
{
    /**
     * Compile-time constants are inlined into callers, so changing one needs a full rebuild.
     */
    public static final String APPLICATION_ID = "YOUR_APPLICATION_ID";
    public static final String ANDROID_SECRET_KEY = "YOUR_ANDROID_SECRET_KEY";

    public static final String VERSION = "v1";
}
