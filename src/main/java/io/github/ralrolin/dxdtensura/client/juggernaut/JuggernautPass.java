package io.github.ralrolin.dxdtensura.client.juggernaut;

/** The draw passes of the Juggernaut mesh, each fed its own buffer. */
public enum JuggernautPass {
	/**
	 * BODY and OUTLINE take the body texture; GLOW and CORE take the emissive eyes type.
	 */
	BODY,
	OUTLINE,
	GLOW,
	CORE
}
