// Stand-in: skeleton of io.github.manasmods.tensura.data.TensuraSkillTags, filled with the members the mod calls.
package io.github.manasmods.tensura.data;

public class TensuraSkillTags {
}
