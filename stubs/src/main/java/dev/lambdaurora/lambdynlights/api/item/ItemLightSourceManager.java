// Stand-in for LambDynLights' ItemLightSourceManager: the mod registers no item light sources, so nothing is declared.
package dev.lambdaurora.lambdynlights.api.item;

public interface ItemLightSourceManager {
}
