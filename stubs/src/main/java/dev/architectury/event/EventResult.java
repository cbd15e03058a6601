// Stand-in: skeleton of dev.architectury.event.EventResult, filled with the members the mod calls.
package dev.architectury.event;

public class EventResult {
}
