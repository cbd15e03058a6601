// Stand-in: skeleton of net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent, filled with the members the mod calls.
package net.neoforged.neoforge.client.extensions.common;

public class RegisterClientExtensionsEvent {
}
