// Stand-in: skeleton of net.neoforged.neoforge.network.registration.PayloadRegistrar, filled with the members the mod calls.
package net.neoforged.neoforge.network.registration;

public class PayloadRegistrar {
}
