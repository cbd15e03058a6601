// Stand-in: skeleton of io.github.manasmods.manascore.config.api.Comment, filled with the members the mod calls.
package io.github.manasmods.manascore.config.api;

public class Comment {
}
