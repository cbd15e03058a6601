// Stand-in for Tensura's race Alignment.
package io.github.manasmods.tensura.storage;

public enum Alignment {
    NEUTRAL,
    MAJIN
}
