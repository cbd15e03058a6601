// Stand-in for Photon's FXProject: only the file format version the mod stamps on exported effects.
package com.lowdragmc.photon.gui.editor;

public class FXProject {
    public static final int VERSION = 1;
}
