package com.elvorix.imageeditor;

/**
 * App-wide values: the app's package (also the FileProvider authority Screen1 uses) and the
 * display width that Screen1 records at start.
 */
public class Screen8 {
    public static String packageName = "com.pixleditor.sumitpatel";
    public static int displayWidth;
}
