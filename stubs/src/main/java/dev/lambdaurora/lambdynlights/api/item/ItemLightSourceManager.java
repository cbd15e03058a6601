// Stand-in: skeleton of dev.lambdaurora.lambdynlights.api.item.ItemLightSourceManager, filled with the members the mod calls.
package dev.lambdaurora.lambdynlights.api.item;

public class ItemLightSourceManager {
}
