// Stand-in: skeleton of com.lowdragmc.photon.gui.editor.FXProject, filled with the members the mod calls.
package com.lowdragmc.photon.gui.editor;

public class FXProject {
}
