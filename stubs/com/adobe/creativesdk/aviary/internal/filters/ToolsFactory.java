// Stand-in for the image editor of the Creative SDK, which no registry here serves. The editor is
// another app's activity: this only builds the Intent that asks for it, and the host gives its answer.
package com.adobe.creativesdk.aviary.internal.filters;

public class ToolsFactory {
    public enum Tools {
        SPLASH, FRAMES, EFFECTS
    }
}
